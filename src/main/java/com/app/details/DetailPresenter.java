/*
 * Drives a user detail screen. It loads or refreshes a profile, fetches complaint reasons and the
 * gift shop, sends gifts, follows, greets, blocks, checks chat ability and records video views,
 * reporting each result to the DetailView. Requests go to the user and message APIs from
 * ServiceFactory and come back in DataCallback objects; the profile, greet and complaint callbacks
 * live in fields and are rebuilt just before the request that uses them. detailUserId holds the
 * shown user's id and feeds the chat check and the VIP link. After a gift to a new contact, a
 * Handler message hands the chat to a user lookup that stores the contact locally.
 */
package com.app.details;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.MessageApi;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.bean.SendMessageB;
import com.app.model.dao.DaoManagerUser;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserShortP;
import com.app.model.protocol.bean.AbilitiesP;
import com.app.model.protocol.bean.UserShortB;
import com.app.ui.BaseView;
import com.app.util.Logger;

public class DetailPresenter extends Presenter {

    /**
     * Rebuilt by requestUserDetail before each profile request; loadUserDetail and
     * refreshUserDetail both pass it to the API.
     */
    private DataCallback<UserDetailP> userDetailCallback = null;
    private DataCallback<GreetP> greetCallback = null;
    private DataCallback<GeneralResultP> complainCallback = null;
    private DetailView view;
    private UserApi dataManager;
    private MessageApi messageManager;
    /**
     * Replaced only when it is already set and a response carries a different uid.
     */
    private UserDetailP userDetail;
    /**
     * Starts empty and is set from the form bio and from each successful profile. checkChatAbility
     * parses it with Integer.valueOf, so it must hold digits by then; for example, "" throws
     * NumberFormatException.
     */
    private String detailUserId = "";
    /**
     * Reset to false on every successful profile load and set true only by an allowed chat check.
     */
    private boolean canChat;

    /**
     * Created with no Looper, so it runs messages on the thread that built the presenter. Only
     * what 0, posted by sendGift with an MChatB, is handled.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                final MChatB chat = (MChatB) msg.obj;
                // Looks up the gift's recipient by id, turned to text by string concatenation.
                dataManager.syncUsers(chat.user_id + "",
                        new DataCallback<UserShortP>() {

                            @Override
                            public void dataCallback(UserShortP obj) {
                                handleUserList(obj);
                            }

                            public void handleUserList(UserShortP p) {
                                // Ends the loading state whatever the lookup returns, null
                                // included.
                                view.requestDataFinish();
                                if (p != null) {

                                    // Only the first user of a non-empty, error-free list is
                                    // stored; otherwise nothing is saved.
                                    if (p.getError() == p.ErrorNone
                                            && p.getList() != null
                                            && p.getList().size() > 0) {
                                        UserShortB u = p.getList().get(0);

                                        // Combines the looked-up profile with the sent chat's
                                        // content, time and type, owned by the current user.
                                        ChatUserB fr = new ChatUserB(
                                                u.id,
                                                u.nickname,
                                                chat.content,
                                                chat.created_at,
                                                true,
                                                u.avatar_url,
                                                chat.type,
                                                dataManager.getCurrentUserId());
                                        // Marks the contact as synced now, in epoch milliseconds.
                                        fr.last_sync_time = System
                                                .currentTimeMillis();
                                        DaoManagerUser.Instance()
                                                .addChatUser(
                                                        fr,
                                                        dataManager
                                                                .getCurrentUser().id);
                                        Logger.info("detaiswidget\u53d1\u9001\u6d88\u606f\u63d2\u5165\u7528\u6237\u8bb0\u5f55");
                                    }
                                }
                                view.onComplainSubmitted();
                            }
                        });
            }
        }
    };

    /**
     * Both APIs are taken once from ServiceFactory and reused for every request.
     */
    public DetailPresenter(DetailView view) {
        this.view = view;
        this.dataManager = ServiceFactory.getUserApi();
        this.messageManager = ServiceFactory.getMessageApi();
    }

    /**
     * Only builds the callback and starts the loading state. The caller sends the request
     * afterwards, since the API call reads userDetailCallback when it is made.
     */
    private void requestUserDetail() {
        view.startRequestData();
        userDetailCallback = new DataCallback<UserDetailP>() {

            @Override
            public void dataCallback(UserDetailP obj) {
                handleUserDetail(obj);
            }

            public void handleUserDetail(UserDetailP p) {
                if (p != null) {
                    // On success the id, a cleared chat flag and the profile are applied.
                    // requestDataFinish runs for any non-null response, while a null one leaves
                    // loading unfinished.
                    if (p.getError() == BaseProtocol.ErrorNone) {
                        if (userDetail != null
                                && !p.getUid().equals(userDetail.getUid())) {
                            userDetail = null;
                            userDetail = p;

                        }
                        detailUserId = p.getUid();
                        setCanChat(false);
                        view.showUserDetail(p);

                    }

                    view.requestDataFinish();

                }
            }
        };

    }

    /**
     * The form's bio is used as the user id; with no form or no bio the method returns before any
     * request.
     */
    public void loadUserDetail() {
        if (view.getForm() == null || view.getForm().getBio() == null) {
            return;
        }
        detailUserId = view.getForm().getBio();
        requestUserDetail();

        dataManager.getUserProfile(view.getForm().getBio(), userDetailCallback);
    }

    public String getDetailUserId() {
        return detailUserId;
    }

    public void submitUserAction(String taId) {

        // On success the view gets onGreetSent and then the response's error_reason through
        // requestDataFail; errors and null responses produce no call.
        dataManager.followUser(taId,
                new DataCallback<GeneralResultP>() {

                    @Override
                    public void dataCallback(GeneralResultP obj) {
                        handleGeneralResult(obj);
                    }

                    public void handleGeneralResult(GeneralResultP p) {
                        if (p != null && p.getError() == BaseProtocol.ErrorNone) {
                            view.onGreetSent();
                            view.requestDataFail(p.getError_reason());
                        }

                    }
                });
    }

    /**
     * Asks for a random user with the same callback, so a success replaces detailUserId with the
     * new profile's uid.
     */
    public void refreshUserDetail() {
        view.startRequestData();
        requestUserDetail();
        dataManager.getRandomUser(userDetailCallback);

    }

    @Override
    public void onCreate(Context c) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void requestGreet(String sid) {
        // The callback is rebuilt on each call and passed to greetUser with the source label
        // "details"; only a successful reply reaches the view, as its error_reason text.
        initGreetCallback();
        dataManager.greetUser(sid, "details", greetCallback);
    }

    private void initGreetCallback() {
        greetCallback = new DataCallback<GreetP>() {
            @Override
            public void dataCallback(GreetP obj) {
                handleGreet(obj);
            }

            public void handleGreet(GreetP p) {
                if (p != null && p.getError() == BaseProtocol.ErrorNone) {
                    view.requestDataFail(p.getError_reason());

                }

            }
        };

    }


    /**
     * The receiver is whatever detailUserId holds, so "42" ends the path with
     * "&receiver_user_id=42"; the pay channel and session id come from the app config and the
     * current user.
     */
    public void openVipProducts() {
        // 打开 VIP 充值界面
        final String url = "/m/products?fee_type=vip" +
                "&sdks=" + getAppController().getAppConfig().payChannel +
                "&sid=" + ServiceFactory.getUserApi().getCurrentUser().getSid() + "&receiver_user_id=" + getDetailUserId();
        getAppController().getNavigator().openWebUrl(url);

    }

    public void loadComplainReasons() {

        // Builds the callback first because it also starts the loading state and the request reads
        // the field.
        initComplainCallback();
        dataManager.getComplainReasons(complainCallback, "0");
    }

    private void initComplainCallback() {
        view.startRequestData();
        complainCallback = new DataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP obj) {
                handleGeneralResult(obj);

            }

            public void handleGeneralResult(GeneralResultP p) {
                // Reasons are shown only for a successful reply that has them; loading ends for
                // every reply, null included.
                if (p != null && p.getError() == BaseProtocol.ErrorNone) {
                    if (p.getReasons() != null) {
                        view.showComplainReasons(p.getReasons());
                    }

                }
                view.requestDataFinish();

            }
        };
    }

    public void addToBlacklist() {
        view.startRequestData();
        // Uses the view's getUserId rather than detailUserId; success passes error_reason to
        // requestDataFail, and loading always ends.
        dataManager.blockUser(view.getUserId(),
                new DataCallback<GeneralResultP>() {

                    @Override
                    public void dataCallback(GeneralResultP obj) {
                        handleGeneralResult(obj);
                    }

                    public void handleGeneralResult(GeneralResultP p) {
                        if (p != null && p.getError() == BaseProtocol.ErrorNone) {
                            view.requestDataFail(p.getError_reason());
                        }
                        view.requestDataFinish();
                    }
                });
    }

    public void loadGifts() {
        view.startRequestData();
        dataManager.getGiftShop((GiftP) null,
                new DataCallback<GiftP>() {

                    @Override
                    public void dataCallback(GiftP obj) {
                        handleGift(obj);
                    }

                    public void handleGift(GiftP p) {
                        if (p != null) {
                            // An empty gift list on success shows nothing and an error shows its
                            // reason; loading ends either way, even on null.
                            if (p.getError() == BaseProtocol.ErrorNone) {
                                if (p.getGifts() != null && p.getGifts().size() > 0) {
                                    view.showGifts(p);
                                }
                            } else {
                                view.requestDataFail(p.getError_reason());
                            }
                        }
                        view.requestDataFinish();
                    }

                });

    }


    public void sendGift(String uid, int gift_id, int gift_num) {
        view.startRequestData();
        SendMessageB sendBean = new SendMessageB();
        sendBean.setGift_id(gift_id);
        sendBean.setContent_type("goods/gift");
        sendBean.setUid(uid);
        sendBean.setGift_num(gift_num);
        messageManager.sendGift(uid, gift_id, gift_num,
                new DataCallback<SendMessageP>() {

                    @Override
                    public void dataCallback(SendMessageP obj) {
                        handleSendMessage(obj);
                    }

                    public void handleSendMessage(final SendMessageP p) {
                        // checkCallbackData decides whether the reply is handled at all; on an
                        // error the reason is shown.
                        if (checkCallbackData(p, true)) {
                            if (p.getError() == BaseProtocol.ErrorNone) {
                                MChatB chat = p.getChat();
                                chat.setMsgType(0);
                                // Files the stored chat under the recipient's id, which
                                // addChatAndUpdateUsers then uses as the contact.
                                chat.user_id = chat.receiver_id;


                                int status = DaoManagerUser.Instance()
                                        .addChatAndUpdateUsers(chat, chat.user_id, dataManager.getCurrentUser().id);
                                Logger.info("details status= " + status);
                                // Status 1 (a new contact) first looks the user up on the
                                // handler's thread; either way the gift popup then closes.
                                if (status == 1) {
                                    // In this case loading is ended later, by the handler's lookup
                                    // callback.
                                    Message msg = messageHandler.obtainMessage();
                                    msg.obj = chat;
                                    msg.what = 0;
                                    msg.sendToTarget();
                                } else {
                                    view.requestDataFinish();
                                    view.onComplainSubmitted();
                                }

                            } else {
                                view.requestDataFail(p.getError_reason());
                            }
                        }

                    }
                });

    }

    public boolean getCanChat() {
        return canChat;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    /*检查chat能力*/
    public void checkChatAbility() {
        int receiver_id;
        // Throws NumberFormatException when detailUserId is not a number, for example the initial
        // empty string.
        receiver_id = Integer.valueOf(detailUserId);
        dataManager.getAbilities(receiver_id, new DataCallback<AbilitiesP>() {

            @Override
            public void dataCallback(AbilitiesP obj) {
                handleAbilities(obj);
            }


            public void handleAbilities(AbilitiesP p) {

                if (p != null) {
                    if (p.getError() == BaseProtocol.ErrorNone) {
                        // Allowed chat sets canChat and calls onChatAllowed; otherwise the
                        // returned fee_url opens. An error shows its reason, and a null reply does
                        // nothing.
                        if (p.isCan_chat()) {
                            setCanChat(p.isCan_chat());
                            view.onChatAllowed();

                        } else {
                            getAppController().getNavigator()
                                    .openWebUrl(p.fee_url);
                        }
                    } else {
                        view.requestDataFail(p.getError_reason());
                    }
                }
            }
        });

    }

    public void greetUser(String userId) {
        int receiver_id;
        // Parses userId as an int, so non-numeric ids throw, and records a video view for that id
        // with an empty second argument.
        receiver_id = Integer.valueOf(userId);

        dataManager.recordVideoView(receiver_id, "",
                new DataCallback<GeneralResultP>() {

                    @Override
                    public void dataCallback(GeneralResultP obj) {
                        handleGeneralResult(obj);
                    }

                    public void handleGeneralResult(GeneralResultP p) {
                        if (p != null) {
                            // Error 0 lets the video play, -2 opens the returned error URL, -106
                            // reports the video-view limit, and any other code shows its reason. A
                            // null result is ignored.
                            if (p.getError() == BaseProtocol.ErrorNone) {
                                view.onChatUpdated();
                            } else if (p.getError() == -2) {
                                getAppController().getNavigator()
                                        .openWebUrl(p.getError_url());
                            } else if (p.getError() == -106) {
                                view.onChatNotAllowed();

                            } else {
                                view.requestDataFail(p.getError_reason());
                            }
                        }
                    }
                });

    }


}
