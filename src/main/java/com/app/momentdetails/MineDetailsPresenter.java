/*
 * Drives the feed-details screen by sending UserApi and MessageApi requests and applying their
 * replies to a MomentDetailsView. Most actions start the view's loading state, build a fresh
 * callback that captures the list positions involved, then send the request. The callback edits
 * the FeedsB returned by view.getFeed in place, calls refreshList, and ends loading. State shared
 * across calls is the last non-empty feeds page, which drives paging, and the chatEnabled flag.
 * chatHandler carries two follow-ups: storing a gift receiver as a chat user, and the no-more-data
 * notice from loadMore. The view's getForm must already answer when the constructor runs, and
 * onDestroy removes the message listener that the constructor may add.
 */
package com.app.momentdetails;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.MessageApi;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.bean.SendMessageB;
import com.app.model.dao.DaoManagerUser;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.TranslateB;
import com.app.model.protocol.UserShortP;
import com.app.model.protocol.bean.AbilitiesP;
import com.app.model.protocol.bean.FeedCommentsB;
import com.app.model.protocol.bean.FeedsB;
import com.app.model.protocol.bean.LikeUsersB;
import com.app.model.protocol.bean.UserShortB;
import com.app.model.protocol.bean.UsersFeedsB;
import com.app.model.state.AlbumPhotoList;
import com.app.model.state.ProfileInfo;
import com.app.moment.R;
import com.app.msg.MessageManager;
import com.app.msg.MsgListener;
import com.app.ui.BaseView;
import com.app.util.Logger;

public class MineDetailsPresenter extends Presenter implements MsgListener {
    private MomentDetailsView view;
    /**
     * Holds the last feeds reply that carried at least one feed. loadMore reads its current_page
     * and total_page and sends it back as the request. It stays null until such a reply arrives.
     */
    private UsersFeedsB feeds = null;
    private UserApi requester;
    private DataCallback<UsersFeedsB> requestCallback = null;

    /**
     * The form's isEnabled flag decides whether this presenter listens for pushed messages.
     */
    public MineDetailsPresenter(MomentDetailsView viewer) {
        super();
        view = viewer;
        requester = ServiceFactory.getUserApi();
        giftMsg = ServiceFactory.getMessageApi();
        if (getUserForm().isEnabled()) {
            MessageManager.getInstance().addMsgListener(this);
        }
    }

    /**
     * A successful reply with items is stored in feeds and its error_reason is shown through
     * requestDataFail. A successful reply without items shows the empty view and leaves feeds
     * unchanged. Every successful reply reaches showUserFeeds, and any reply, including null, ends
     * loading.
     */
    private void initFeedsCallback() {
        requestCallback = new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                onFeeds((UsersFeedsB) data);
            }

            public void onFeeds(UsersFeedsB data) {
                if (data != null && data.getError() == BaseProtocol.ErrorNone) {
                    if (data.feeds != null && data.feeds.size() > 0) {
                    	feeds=data;
                    	view.requestDataFail(data.getError_reason());
                    } else {
                    	view.showEmptyView();
                    }
                    view.showUserFeeds(data);
                }
                view.requestDataFinish();
            }
        };
    }


    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onDestroy() {
        // Runs whether or not the constructor registered the listener.
        MessageManager.getInstance().removeMsgListener(this);
    }

    public UsersFeedsB getFeeds() {
        return feeds;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Starts with no previous page object; loadMore passes the stored feeds instead.
     */
    public void loadFeeds() {
        requestFeeds(null);
    }

    private void requestFeeds(UsersFeedsB request) {
    	// Any open comment box is closed before loading starts. The feeds are requested for the
    	// form's bio value.
    	view.hideCommentInput();
    	view.startRequestData();
        initFeedsCallback();
        requester.getUserFeeds(view.getForm().getBio(), request, requestCallback);
    }

    /**
     * With current_page 3 and total_page 3, chatHandler shows the no-data message and ends
     * loading. With current_page 2, the stored reply goes out as the request. While feeds is null
     * this behaves like loadFeeds.
     */
    public void loadMore() {
        if (feeds != null && feeds.current_page >= feeds.total_page) {
        	chatHandler.sendEmptyMessage(1);
        } else requestFeeds(feeds);
    }

    /**
     * Hands the feed's images to the app controller under the poster's user_id, then opens the
     * photo pager at index image_poi.
     */
    public void previewImages(int image_poi, FeedsB item) {
    	view.hideCommentInput();
        getAppController().putExtra(item.user_id, item.feed_images);
        AlbumPhotoList photoList = new AlbumPhotoList();
        photoList.setIndex(image_poi);
        photoList.setPhotos(item.feed_images);
        getAppController().getNavigator().openUserPhotoPager(photoList);
    }

    /**
     * Set once checkChatAbility reports that chat is allowed; the widget's message button then
     * opens the chat without asking the server again.
     */
    private boolean chatEnabled = false;

    public void setChatEnabled(boolean enabled) {
        chatEnabled = enabled;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public void sendComment(String content, int poi) {
        view.startRequestData();
        initCommentCallback(poi);
        // The feed at adapter position poi supplies the id now, and the callback edits that same
        // position when the reply returns.
        requester.postFeedComment(view.getFeed(poi).id, content, requestCommentCallback);
    }

    private DataCallback<FeedCommentsB> requestCommentCallback = null;

    /**
     * Each call replaces the field, but the request already holds the object passed to it, so an
     * earlier reply still uses its own captured poi.
     */
    private void initCommentCallback(final int poi) {
        requestCommentCallback = new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                onCommentResult((FeedCommentsB) data);
            }

            public void onCommentResult(FeedCommentsB data) {
                if (data != null) {
                    if (data.getError() == BaseProtocol.ErrorNone) {
                        FeedCommentsB comment = new FeedCommentsB();
                        comment.id = data.id;
                        comment.feed_id = data.feed_id;
                        comment.user_id = data.user_id;
                        comment.content = data.content;
                        comment.user_avatar_url = data.user_avatar_url;
                        comment.user_nickname = data.user_nickname;
                        // keep the shown comment list short: drop one before adding the new comment
                        if (Integer.valueOf(view.getFeed(poi).feed_comments_num) > 10) {
                        	// Precondition: feed_comments must hold at least ten entries here,
                        	// since List.remove(9) throws otherwise.
                        	view.getFeed(poi).feed_comments.remove(9);
                        }
                        // The count is the server total, not the list size. With feed_comments_num
                        // "12", index 9 is dropped, the new comment goes to the front, and the
                        // count becomes "13". The string must parse as a decimal int.
                        int count = Integer.valueOf(view.getFeed(poi).feed_comments_num);
                        view.getFeed(poi).feed_comments_num = String.valueOf(count + 1);
                        view.getFeed(poi).feed_comments.add(0, comment);
                        view.refreshList();
                    }
                    // Runs after both success and error, so the reply's error_reason is shown
                    // either way.
                    view.requestDataFail(data.getError_reason());
                }
                view.requestDataFinish();
            }
        };
    }

    public void translateText(String key, final int poi, String ll, final String kind, final int inner) {
        view.startRequestData();
        initTranslateCallback(poi, kind, inner);
        requester.translateText("", ll, key, requestTranslate);
    }

    private DataCallback<TranslateB> requestTranslate = null;

    // "tm" translates the feed text, anything else the comment at inner
    private void initTranslateCallback(final int poi, final String types, final int inner) {
        // An empty or missing translation leaves the text unchanged, but a successful reply still
        // refreshes the list.
        requestTranslate = new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                onTranslateResult((TranslateB) data);
            }

            public void onTranslateResult(TranslateB data) {
                if (data != null && data.getError() == BaseProtocol.ErrorNone) {
                    if (types.equals("tm")) {
                        if (data.getContent() != null && !TextUtils.isEmpty(data.getContent()))
                            view.getFeed(poi).content = data.getContent();
                    } else {
                        if (data.getContent() != null && !TextUtils.isEmpty(data.getContent())) {
                            view.getFeed(poi).feed_comments.get(inner).content = data.getContent();
                        }
                    }
                    view.refreshList();
                }
                // Loading ends before the reason message is shown; a null reply only ends loading.
                view.requestDataFinish();
                if (data != null) view.requestDataFail(data.getError_reason());
            }
        };
    }

    /**
     * id is the comment's server id. poi and inner locate the feed and the comment within its
     * feed_comments, which is removed locally once the server confirms.
     */
    public void deleteComment(String id, final int inner, final int poi) {
        view.startRequestData();
        initDeleteCallback(poi, inner);
        requester.deleteFeedComment(id, deleteCallback);
    }

    private DataCallback<GeneralResultP> deleteCallback = null;

    private void initDeleteCallback(final int poi, final int inner) {
        deleteCallback = new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                onDeleteResult((GeneralResultP) data);
            }

            public void onDeleteResult(GeneralResultP data) {
                if (data != null && data.getError() == BaseProtocol.ErrorNone) {
                	view.requestDataFail(data.getError_reason());
                    view.removeComment(poi, inner);
                }
                view.requestDataFinish();
            }
        };
    }

    /**
     * isLike is the feed's current state: true sends unlike and false sends like. The callback
     * flips is_like once the server accepts.
     */
    public void toggleLike(boolean isLike, String id, int position) {
        view.startRequestData();
        initLikeCallback(isLike, position);
        if (isLike) requester.unlikeFeed(id, likeCallback);
        else requester.likeFeed(id, likeCallback);
    }

    private DataCallback<GeneralResultP> likeCallback = null;

    private void initLikeCallback(final boolean isLike, final int position) {
        likeCallback = new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                onLikeResult((GeneralResultP) data);
            }

            public void onLikeResult(GeneralResultP data) {
                if (data != null && data.getError() == BaseProtocol.ErrorNone) {
                    if (isLike) {
                        // Each entry whose id equals the current user's uid is removed, and
                        // like_users_num drops by one per removal, so "5" becomes "4" after one
                        // match.
                        for (int i = 0; i < view.getFeed(position).like_users.size(); i++) {
                            if (view.getFeed(position).like_users.get(i).id.equals(AppManager.getInstance().getUser().getUid())) {
                                view.getFeed(position).like_users.remove(i);
                                view.getFeed(position).like_users_num = String.valueOf(Integer.valueOf(view.getFeed(position).like_users_num) - 1);
                            }
                        }
                    } else {
                        // The current user goes to the front of like_users and the count rises by
                        // one, from "5" to "6" for example. like_users_num must parse as an int.
                        LikeUsersB likeB = new LikeUsersB();
                        likeB.id = AppManager.getInstance().getUser().getUid();
                        likeB.avatar_url = AppManager.getInstance().getUser().avatar_url;
                        likeB.nickname = AppManager.getInstance().getUser().nickname;
                        view.getFeed(position).like_users.add(0, likeB);
                        view.getFeed(position).like_users_num = "" + (Integer.parseInt(view.getFeed(position).like_users_num) + 1);
                    }
                    view.getFeed(position).is_like = isLike ? false : true;
                    view.refreshList();
                    view.requestDataFail(data.getError_reason());
                }
                view.requestDataFinish();
            }
        };
    }
    /**
     * Routes any message to the view's error display.
     */
    public void showError(String str) {
        view.requestDataFail(str);
    }

    /**
     * On success, the widget's measureWidth removes the feed at poi and shows the empty image once
     * no feeds remain. The loading state ends as soon as the request is handed off; the callback
     * only touches the list.
     */
    public void deleteFeed(final int poi, final String id) {
        view.startRequestData();
        requester.deleteFeed(id, new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                onDeleteFeedResult((GeneralResultP) data);
            }

            public void onDeleteFeedResult(GeneralResultP result) {
                if (result != null && result.getError() == BaseProtocol.ErrorNone) {
                	view.measureWidth(poi);
                    view.requestDataFail(result.getError_reason());
                    view.refreshList();
                }
            }
        });
        view.requestDataFinish();
    }

    /**
     * Only a successful reply shows its message, and any reply ends loading. The widget has
     * already marked the follow icon by then.
     */
    public void followUser(String bio) {
        view.startRequestData();
        requester.followUser(bio, new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                onFollowResult((GeneralResultP) data);
            }

            public void onFollowResult(GeneralResultP data) {
                if (data != null && data.getError() == BaseProtocol.ErrorNone) {
                	view.requestDataFail(data.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * No loading state is started or ended; any non-null reply shows its error_reason.
     */
    public void greetUser(String bio) {
        requester.greetUser(bio, "feed", new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                onGreetResult((GreetP) data);
            }

            public void onGreetResult(GreetP data) {
                if (data != null) view.requestDataFail(data.getError_reason());
            }
        });
    }

    /**
     * The widget answers this by asking its host view.
     */
    public ProfileInfo getUserForm() {
        return view.getForm();
    }

    private MessageApi giftMsg = null;

    /**
     * On success, the returned chat record is stored locally with msgType 0 and user_id set to the
     * receiver. If the store returns 1, the follow-up goes to chatHandler message 0 and this
     * callback returns without ending loading; the handler's sync callback ends it instead. Other
     * statuses, errors and a failed check all end loading here.
     */
    public void sendGift(String uid, int gId, int num) {
        view.startRequestData();
        SendMessageB chatB = new SendMessageB();
        chatB.setGift_id(gId);
        chatB.setContent_type("goods/gift");
        chatB.setUid(uid);
        chatB.setGift_num(num);
        giftMsg.sendGift(uid, gId, num, new DataCallback() {
            @Override
            public void dataCallback(final Object data) {
                onSendResult((SendMessageP) data);
            }

            public void onSendResult(final SendMessageP result) {
                if (checkCallbackData(result, true)) {
                    if (result.getError() == BaseProtocol.ErrorNone) {
                        final MChatB msg = result.getChat();
                        msg.setMsgType(0);
                        msg.user_id = msg.receiver_id;
                        int ret_status = DaoManagerUser.Instance().addChatAndUpdateUsers(msg, msg.user_id, requester.getCurrentUser().id);
                        Logger.info("details status= " + ret_status);
                        // a new chat record was stored, so the receiver still has to be saved as a chat user
                        if (ret_status == 1) {
                            // The sync request is started from chatHandler's looper instead of
                            // inside this callback.
                            Message message = chatHandler.obtainMessage();
                            message.obj = msg;
                            message.what = 0;
                            message.sendToTarget();
                            return;
                        }
                    } else view.requestDataFail(result.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }
    // what 0: store the gift receiver as a chat user; otherwise: there is no more data to load
    private Handler chatHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                final MChatB chat = (MChatB) msg.obj;
                // Fetches the receiver by id so the local chat-user row gets a nickname and
                // avatar. Only the first returned user is used.
                requester.syncUsers("" + chat.user_id, new DataCallback() {
                    @Override
                    public void dataCallback(final Object data) {
                    	onUserList((UserShortP) data);
                    }
                    public void onUserList(UserShortP result) {
                    	// Ends the loading state that sendGift left open, whatever the reply.
                    	view.requestDataFinish();
                        if (result != null && result.getError() == result.ErrorNone) {
                            if (result.getList() != null && result.getList().size() > 0) {
                                UserShortB user = result.getList().get(0);
                                ChatUserB chatUser = new ChatUserB(user.id, user.nickname, chat.content, chat.created_at, true, user.avatar_url, chat.type, requester.getCurrentUserId());
                                chatUser.last_sync_time = System.currentTimeMillis();
                                DaoManagerUser.Instance().addChatUser(chatUser, requester.getCurrentUser().id);
                                Logger.info("detaiswidget发送消息插入用户记录");
                            }
                        }
                        view.onRefreshDone();
                    }
                });
            } else {
            	// Reached from loadMore when the last page is already loaded.
            	view.requestDataFail(AppManager.getInstance().getContext().getResources().getString(R.string.souyuan_no_data));
                view.requestDataFinish();
            }
        };
    };
    /**
     * Same form flag that decides message-listener registration and hides the widget's bottom bar.
     */
    public boolean isMale() {
        return view.getForm().isEnabled();
    }


    public void checkChatAbility() {
        // The form's bio must parse as an int or Integer.valueOf throws. If chat is allowed, the
        // flag is remembered and the chat opens; otherwise the page at fee_url opens. Loading is
        // not touched, and errors are not shown.
        requester.getAbilities(Integer.valueOf(view.getForm().getBio()), new DataCallback() {
            @Override
            public void dataCallback(final Object data) {
                onAbilities((AbilitiesP) data);
            }

            public void onAbilities(final AbilitiesP result) {
                if (result != null && result.getError() == BaseProtocol.ErrorNone) {
                    if (result.isCan_chat()) {
                        setChatEnabled(result.isCan_chat());
                        view.openChat();
                    } else {
                        getAppController().getNavigator().openWebUrl(result.fee_url);
                    }
                }
            }
        });
    }

    public void loadGifts() {
        view.startRequestData();
        // Only a successful reply with at least one gift reaches setGift, which builds the gift
        // popup. Errors show their reason, and any reply ends loading.
        requester.getGiftShop((GiftP) null, new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                onGifts((GiftP) data);
            }

            public void onGifts(GiftP param) {
                if (param != null) {
                    if (param.getError() == BaseProtocol.ErrorNone) {
                        if (param.getGifts() != null && param.getGifts().size() > 0)view.setGift(param);
                    } else view.requestDataFail(param.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }

    // -2 opens the error page, -106 asks for video authentication
    public void requestPurchase(int type, String feedId, final String url) {
        // The page opened on success is the caller's url, not one from the reply. Other error
        // codes show their reason, a null reply does nothing, and no loading state is involved.
        requester.recordVideoView(type, feedId, new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                onPurchaseResult((GeneralResultP) data);
            }

            public void onPurchaseResult(GeneralResultP result) {
                if (result != null) {
                    if (result.getError() == BaseProtocol.ErrorNone) {
                        getAppController().getNavigator().openWebUrl(url);
                    } else if (result.getError() == -2) {
                        getAppController().getNavigator().openWebUrl(result.getError_url());
                    } else if (result.getError() == -106) {
                    	view.showVideoAuthDialog();
                    } else view.requestDataFail(result.getError_reason());
                }
            }
        });
    }

    @Override
    public void onMsg(MsgP param) {
        // Only feed-model messages reach the view.
        if (param.isModelFeed()) view.onMessage(param);
    }

}
