/*
 * Drives a feed details screen: it loads a user's feed pages and profile, turns the profile into a
 * header item at the top of the first page, and applies likes, comments, translations, deletions,
 * gifts and chat checks to feed items the view holds. Each action usually calls startRequestData,
 * fires a request on the user or message API with a callback, and the callback edits the feed item
 * that view.getFeed returns for a position, then calls refreshList and requestDataFinish. Paging
 * state lives in usersFeeds, which the feed callback replaces on each success and loadMoreFeeds
 * reads. Gift sends that store a chat post it to messageHandler, which fetches and stores the
 * recipient's user record.
 */
package com.app.feeddetails;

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
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.TranslateB;
import com.app.model.protocol.UserShortP;
import com.app.model.protocol.bean.AbilitiesP;
import com.app.model.protocol.bean.AlbumPhotoB;
import com.app.model.protocol.bean.FeedCommentsB;
import com.app.model.protocol.bean.FeedsB;
import com.app.model.protocol.bean.LikeUsersB;
import com.app.model.protocol.bean.UserShortB;
import com.app.model.protocol.bean.UsersFeedsB;
import com.app.model.state.AlbumPhotoList;
import com.app.momentdetails.MomentDetailsView;
import com.app.moment.R;
import com.app.ui.BaseView;
import com.app.util.Logger;

import java.util.ArrayList;

/**
 * onCreate and onDestroy do nothing, so this class never cancels requests it started when the
 * screen goes away.
 */
public class FeedDetailsPresenter extends Presenter {

    /**
     * Every callback reads feed items from this view by list position and reports results back
     * through it.
     */
    private MomentDetailsView view;

    /**
     * Serves feeds, likes, comments, follow, block, translation, gift list, abilities and user
     * sync requests, and supplies the current user for chat storage.
     */
    private UserApi dataManager;
    /**
     * Used only by sendGift.
     */
    private MessageApi messageManager;

    /**
     * Last successful feed response, with the header item inserted when it was page one; null
     * until the first success.
     */
    private UsersFeedsB usersFeeds = null;

    /**
     * Replaced by initUserFeedsCallback before each feed request.
     */
    private DataCallback<UsersFeedsB> userFeedsCallback = null;
    /**
     * Replaced on each deletion so it carries that request's position and type.
     */
    private DataCallback<GeneralResultP> feedOpCallback = null;
    /**
     * Replaced on each like toggle with that request's like state and position.
     */
    private DataCallback<GeneralResultP> likeCallback = null;

    /**
     * Set only by checkChatAbility when the server allows chat; false until then.
     */
    private boolean canChat;

    // what == 0: no more pages; otherwise obj is a sent chat whose user record must be stored
    private Handler messageHandler = new Handler() {
        // The no-argument Handler constructor binds to the looper of the thread that built the
        // presenter, so these view calls run on that thread.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Reached from loadMoreFeeds when the last page is already loaded; shows a no-data
                // text and ends the loading state.
                view.requestDataFail(AppManager.getInstance().getContext().getResources().getString(R.string.souyuan_no_data));
                view.requestDataFinish();
            } else {
                final MChatB chat = (MChatB) msg.obj;
                // chat.user_id holds the receiver id, copied in sendGift, so this fetches the gift
                // recipient's profile.
                dataManager.syncUsers("" + chat.user_id, new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        handleUserList((UserShortP) object);
                    }

                    public void handleUserList(UserShortP userListP) {
                        view.requestDataFinish();
                        // Only the first user of a successful, non-empty list is used; otherwise
                        // nothing is stored but the refresh still completes.
                        if (userListP != null && userListP.getError() == userListP.ErrorNone && userListP.getList() != null
                                && userListP.getList().size() > 0) {
                            UserShortB userShortB = userListP.getList().get(0);
                            // The row joins the profile's id, nickname and avatar with the sent
                            // message's content, time and type, and is tied to the current user
                            // id.
                            ChatUserB chatUser = new ChatUserB(userShortB.id, userShortB.nickname,
                                    chat.content, chat.created_at, true, userShortB.avatar_url,
                                    chat.type,dataManager.getCurrentUserId());
                            chatUser.last_sync_time = System.currentTimeMillis();

                            DaoManagerUser.Instance().addChatUser(chatUser,dataManager.getCurrentUser().id);
                            Logger.info("detaiswidget发送消息插入用户记录");
                        }
                        // Runs whether or not a user record was stored.
                        view.onRefreshDone();
                    }

                });
            }
        }
    };


    /**
     * On success the response becomes usersFeeds, a header FeedsB is built from its profile fields
     * and, for page one, placed first in the feed list before the page is shown.
     */
    private void initUserFeedsCallback() {
        userFeedsCallback = new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleUsersFeeds((UsersFeedsB) object);
            }

            public void handleUsersFeeds(UsersFeedsB param) {
                if (param != null) {
                    if (param.getError() == BaseProtocol.ErrorNone) {
                        usersFeeds = param;

                        // The header item carries the owner's profile fields rather than a post.
                        FeedsB feedsB = new FeedsB();
                        feedsB.is_follow = param.is_follow;
                        feedsB.user_nickname = param.nickname;
                        feedsB.vip = param.vip;
                        feedsB.user_avatar_url = param.avatar_url;
                        feedsB.country = param.country;
                        feedsB.can_chat = param.can_chat;
                        feedsB.user_age = param.age;
                        feedsB.height = param.height;
                        feedsB.is_ring = param.is_ring;
                        feedsB.album_num = param.album_num;
                        feedsB.user_sex = String.valueOf(param.sex);
                        feedsB.can_give_vip = param.can_give_vip;
                        // Starts empty so the album and video steps below can add to it.
                        feedsB.albums = new ArrayList<AlbumPhotoB>();

                        if (param.albums != null && param.albums.size() > 0) {
                            // At most six album photos are copied: with 8 albums subList(0,6)
                            // copies indexes 0 to 5; with 4, all four are copied.
                            if (param.albums.size() > 6) {
                                for(AlbumPhotoB b :param.albums.subList(0,6)){
                                    feedsB.albums.add(b);
                                }
                            } else {
                                for(AlbumPhotoB b :param.albums){
                                    feedsB.albums.add(b);
                                }
                            }
                        }

                        // A video entry is added only when both the cover image URL and the video
                        // URL are non-empty; its user id is the form value used as the feed owner
                        // id.
                        if (!TextUtils.isEmpty(param.video_image_url) && !TextUtils.isEmpty(param.video_url)) {
                            AlbumPhotoB albumPhotoBVideo = new AlbumPhotoB();
                            albumPhotoBVideo.setBig_url(param.video_image_url);
                            albumPhotoBVideo.video_url = param.video_url;
                            albumPhotoBVideo.setUser_id(view.getForm().getBio());
                            if(feedsB.albums==null&&feedsB.albums.size()<=0){
                                feedsB.albums.add(albumPhotoBVideo);
                            }else{
                                // The video goes to index 0, ahead of the photos, so six photos
                                // plus a video give seven entries with the video first.
                                feedsB.albums.add(0,albumPhotoBVideo);
                            }
                        }

                        // Only the first page gets the header item; later pages go below it.
                        if (feedsB != null && param.current_page <= 1) {
                            // usersFeeds is the same object as param, so this insertion also
                            // changes the page passed to showUserFeeds.
                            if (param.feeds != null && param.feeds.size() > 0) {
                                usersFeeds.feeds.add(0, feedsB);
                            } else {
                                // With no posts on the page, a new list holds only the header,
                                // flagged with isShow.
                                feedsB.isShow = true;
                                usersFeeds.feeds = new ArrayList<FeedsB>();
                                usersFeeds.feeds.add(feedsB);
                            }
                        }

                        view.showUserFeeds(param);
                        // The server's reason text is also passed to requestDataFail after a
                        // successful load.
                        view.requestDataFail(param.getError_reason());
                    } else {
                        view.requestDataFail(param.getError_reason());
                    }
                }
                // Ends the loading state for success, server error and null responses alike.
                view.requestDataFinish();
            }
        };
    }

    /**
     * Every callback dereferences view, so it must not be null.
     */
    public FeedDetailsPresenter(MomentDetailsView view) {
        this.view = view;
        this.dataManager = ServiceFactory.getUserApi();
        this.messageManager = ServiceFactory.getMessageApi();
    }

    @Override
    public void onCreate(Context ctx) {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Returns null before the first successful load.
     */
    public UsersFeedsB getUsersFeeds() {
        return usersFeeds;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * 刷新动态
     */
    public void refreshFeeds() {
        // Passing null instead of the stored response is what separates a refresh from
        // loadMoreFeeds, which passes usersFeeds.
        this.requestUsersFeeds(null);
    }

    private void requestUsersFeeds(UsersFeedsB usersFeeds) {
        // The callback is rebuilt before the call so the field handed to the API belongs to this
        // request.
        view.startRequestData();
        initUserFeedsCallback();
        dataManager.getUserFeeds(
                view.getForm().getBio(),
                usersFeeds,
                userFeedsCallback);
    }

    /**
     * 加载更多动态
     */
    public void loadMoreFeeds() {
        // Loads another page when nothing is loaded yet or current_page is below total_page; e.g.
        // page 2 of 3 requests more, while page 3 of 3 posts message 0 instead.
        if (this.usersFeeds == null || this.usersFeeds.current_page < this.usersFeeds.total_page) {
            requestUsersFeeds(usersFeeds);
        } else {
            messageHandler.sendEmptyMessage(0);
        }
    }
    /**
     * 相册点击大图
     */
    public void openFeedImages(int position, FeedsB feedsB) {
        view.hideCommentInput();
        // Stores the feed's images in the app controller keyed by the poster's user id, then opens
        // the pager at the tapped index.
        getAppController().putExtra(feedsB.user_id, feedsB.feed_images);
        AlbumPhotoList photoList = new AlbumPhotoList();
        photoList.setIndex(position);
        photoList.setPhotos(feedsB.feed_images);
        getAppController().getNavigator().openUserPhotoPager(photoList);

    }

    /**
     * 操作动态（删除）
     */
    public void operateFeed(String fid, int type, int position) {
        // On success the view removes the item at position, with type passed through to
        // removeComment.
        view.startRequestData();
        buildFeedOpCallback(position, type);
        dataManager.deleteFeedComment(fid, feedOpCallback);
    }

    private void buildFeedOpCallback(final int position, final int type) {
        feedOpCallback = new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleFeedOp((GeneralResultP) object);
            }

            public void handleFeedOp(GeneralResultP param) {
                // Failures and null responses only end the loading state; the list is left as it
                // was.
                if (param != null && param.getError() == BaseProtocol.ErrorNone) {
                    view.requestDataFail(param.getError_reason());
                    view.removeComment(position, type);
                }
                view.requestDataFinish();
            }
        };

    }

    /**
     * 点赞/取消赞
     */
    public void toggleLike(final boolean isLike, String fid, final int position) {
        view.startRequestData();
        buildLikeCallback(isLike, position);
        // isLike is the current state: true sends unlikeFeed, false sends likeFeed.
        if(isLike){
            dataManager.unlikeFeed(fid, likeCallback);
        }else{
            dataManager.likeFeed(fid, likeCallback);
        }
    }

    /**
     * On success the feed at position is edited locally instead of reloaded: like_users and the
     * string count like_users_num change and is_like flips.
     */
    private void buildLikeCallback(final boolean isLike, final int position) {
        likeCallback = new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleLike((GeneralResultP) object);
            }

            public void handleLike(GeneralResultP result) {
                if (result != null && result.getError() == BaseProtocol.ErrorNone) {
                    if (isLike) {
                        // Unliking removes entries whose id matches the current user and lowers
                        // the count once per removal, e.g. "5" with one match becomes "4".
                        for (int i = 0; i < view.getFeed(position).like_users.size(); i++) {
                            if (view.getFeed(position).like_users.get(i).id.equals(AppManager.getInstance().getUser().getUid())) {
                                view.getFeed(position).like_users.remove(i);
                                view.getFeed(position).like_users_num = (Integer.valueOf(view.getFeed(position).like_users_num) - 1) + "";
                            }
                        }
                    } else {
                        // Liking puts an entry built from the current user at the front of
                        // like_users and raises the count, e.g. "5" becomes "6".
                        LikeUsersB likeUsersB = new LikeUsersB();
                        likeUsersB.id = AppManager.getInstance().getUser().getUid();
                        likeUsersB.avatar_url = AppManager.getInstance().getUser().avatar_url;
                        likeUsersB.nickname = AppManager.getInstance().getUser().nickname;
                        view.getFeed(position).like_users.add(0, likeUsersB);
                        view.getFeed(position).like_users_num = (Integer.valueOf(view.getFeed(position).like_users_num) + 1) + "";
                    }
                    // is_like becomes the opposite of the state the request started from.
                    view.getFeed(position).is_like = isLike ? false : true;
                    view.refreshList();
                }
                view.requestDataFinish();
                // The reason text shows for success and server errors alike, but not for a null
                // response.
                if (result != null) {
                    view.requestDataFail(result.getError_reason());
                }
            }
        };
    }

    public void showError(String error) {
        view.requestDataFail(error);
    }

    /**
     * 关注用户
     */
    public void removeFeed(String feedId) {
        // Sends followUser with the given id; no loading state is started or finished here.
        dataManager.followUser(feedId, new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleRemove((GeneralResultP) object);
            }

            public void handleRemove(GeneralResultP result) {
                // Only a successful follow shows the server message. A failure gives no feedback.
                if (result != null && result.getError() == BaseProtocol.ErrorNone) {
                    view.requestDataFail(result.getError_reason());
                }
            }
        });
    }

    /**
     * 发打招呼
     */
    public void greetUser(String userId) {
        // Sent with the source tag "feed"; only success shows the server's reason text, and no
        // loading state is touched.
        dataManager.greetUser(
                userId,
                "feed",
                new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        handleGreet((GreetP) object);
                    }

                    public void handleGreet(GreetP param) {
                        if (param != null && param.getError() == BaseProtocol.ErrorNone) {
                            view.requestDataFail(param.getError_reason());
                        }
                    }
                });
    }

    /**
     *动态评论
     */
    public void commentFeed(String content,final int position){
        view.startRequestData();
        buildCommentCallback(position);
        // The feed id is read at this position now, and the same position is read again when the
        // response arrives.
        dataManager.postFeedComment(view.getFeed(position).id, content, commentCallback);
    }
    private DataCallback<FeedCommentsB> commentCallback = null;

    private void buildCommentCallback(final int position){
        commentCallback=new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleComment((FeedCommentsB) object);
            }

            public void handleComment(FeedCommentsB result){
                if(result!=null){
                    if(result.getError()==BaseProtocol.ErrorNone){
                        // The new comment copies only id, feed id, author and content fields from
                        // the response.
                        FeedCommentsB feedCommentsB = new FeedCommentsB();
                        feedCommentsB.id = result.id;
                        feedCommentsB.feed_id = result.feed_id;
                        feedCommentsB.user_id = result.user_id;
                        feedCommentsB.content = result.content;
                        feedCommentsB.user_avatar_url = result.user_avatar_url;
                        feedCommentsB.user_nickname = result.user_nickname;

                        // When the count is above 10 the comment at index 9 is dropped before the
                        // new one goes in at index 0; e.g. count "11" removes index 9, prepends
                        // the new comment, and becomes "12".
                        if(Integer.valueOf(view.getFeed(position).feed_comments_num)>10){
                            view.getFeed(position).feed_comments.remove(9);
                        }
                        // feed_comments_num is kept as a decimal string, so it is parsed,
                        // incremented and written back.
                        int feedComments = Integer.valueOf(view.getFeed(position).feed_comments_num);
                        feedComments++;
                        view.getFeed(position).feed_comments_num = String.valueOf(feedComments);
                        view.getFeed(position).feed_comments.add(0,feedCommentsB);
                        view.refreshList();
                    }
                    // Runs for success and server error, so the reason text shows in both cases.
                    view.requestDataFail(result.getError_reason());
                }
                view.requestDataFinish();
            }
        };

    }

    public void loadReasons() {
        // Hands a non-null reason list to the view; requestDataFinish runs even on failure, though
        // no loading state was started here.
        dataManager.getComplainReasons(new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleReasons((GeneralResultP) object);
            }

            public void handleReasons(GeneralResultP param) {
                if (param != null && param.getError() == BaseProtocol.ErrorNone && param.getReasons() != null) {
                    view.showComplainReasons(param.getReasons());
                }
                view.requestDataFinish();
            }
        }, "0");
    }

    /**
     * 拉黑用户
     */
    public void reportUser(String userId) {
        // Calls blockUser for userId; only success shows the server's reason text.
        dataManager.blockUser(
                userId,
                new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        handleReport((GeneralResultP) object);
                    }

                    public void handleReport(GeneralResultP param) {
                        if (param != null && param.getError() == BaseProtocol.ErrorNone) {
                            view.requestDataFail(param.getError_reason());
                        }
                    }
                });
    }

    /**
     * Replaced on each translation so it captures that request's position, mode and comment index.
     */
    private DataCallback<TranslateB> translateCallback = null;

    /**
     * Mode "tm" translates the feed's own text at position; any other mode translates the comment
     * at commentPosition inside that feed.
     */
    public void translateFeed(String text, int position, String toLang, String mode, int commentPosition) {
        view.startRequestData();
        buildTranslateCallback(position, mode, commentPosition);
        dataManager.translateText("", toLang, text, translateCallback);
    }

    private void buildTranslateCallback(final int position, final String mode, final int commentPosition) {
        translateCallback = new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleTranslate((TranslateB) object);
            }

            public void handleTranslate(TranslateB param) {
                if (param != null && param.getError() == BaseProtocol.ErrorNone) {
                    if (mode.equals("tm")) {
                        // A null or empty translation leaves the existing text in place, though
                        // the list is still refreshed.
                        if (param.getContent() != null && !TextUtils.isEmpty(param.getContent())) {
                            view.getFeed(position).content = param.getContent();
                        }
                    } else {
                        if (param.getContent() != null && !TextUtils.isEmpty(param.getContent())) {
                            view.getFeed(position).feed_comments.get(commentPosition).content = param.getContent();
                        }
                    }
                    view.refreshList();
                }
                view.requestDataFinish();
                // The reason text shows whenever a response arrives, success or not.
                if (param != null) {
                    view.requestDataFail(param.getError_reason());
                }
            }
        };
    }

    /**
     * Returns the same form value used as the feed owner id in every request here.
     */
    public String getCurrentUserId(){
        return view.getForm().getBio();
    }

    public void loadGifts() {
        view.startRequestData();
        // The view receives only a successful result with at least one gift; a server error shows
        // its reason instead.
        dataManager.getGiftShop(null,
                new DataCallback() {

                    @Override
                    public void dataCallback(Object object) {
                        handleGifts((GiftP) object);
                    }

                    public void handleGifts(GiftP giftListP) {
                        if (giftListP != null) {
                            if (giftListP.getError() == BaseProtocol.ErrorNone) {
                                if (giftListP.getGifts() != null && giftListP.getGifts().size() > 0) {
                                    view.setGift(giftListP);
                                }
                            } else {
                                view.requestDataFail(giftListP.getError_reason());
                            }
                        }
                        view.requestDataFinish();
                    }
                });
    }

    public void sendGift(String uid, int giftId, int number) {
        view.startRequestData();
        // sendBean is filled here, but messageManager.sendGift receives uid, giftId and number
        // directly.
        final SendMessageB sendBean = new SendMessageB();
        sendBean.setGift_id(giftId);
        sendBean.setContent_type("goods/gift");
        sendBean.setUid(uid);
        sendBean.setGift_num(number);

        messageManager.sendGift(uid,
                giftId,
                number, new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        handleSend((SendMessageP) object);
                    }

                    public void handleSend(SendMessageP sendMessageP) {
                        // checkCallbackData from Presenter must accept the response before its
                        // fields are read.
                        if (checkCallbackData(sendMessageP, true)) {
                            if (sendMessageP.getError() == BaseProtocol.ErrorNone) {
                                MChatB chat = sendMessageP.getChat();
                                chat.setMsgType(0);
                                // Copying receiver_id into user_id files the chat under the
                                // recipient, stored for the current user.
                                chat.user_id = chat.receiver_id;
                                int status = DaoManagerUser.Instance().addChatAndUpdateUsers(chat, chat.user_id,dataManager.getCurrentUser().id);
                                Logger.info("details status= " + status);
                                // Only status 1 triggers the profile fetch and user record store
                                // in messageHandler.
                                if(status==1){
                                    // obtainMessage returns a Message already targeted at
                                    // messageHandler; any non-zero what selects its user-sync
                                    // branch.
                                    Message msg = messageHandler.obtainMessage();
                                    msg.obj = chat;
                                    msg.what = 1;
                                    msg.sendToTarget();
                                }
                            } else {
                                view.requestDataFail(sendMessageP.getError_reason());
                            }
                        }
                    }
                });
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public boolean getCanChat() {
        return this.canChat;
    }

    public void checkChatAbility(){
        // The form value is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException before any request is sent.
        dataManager.getAbilities(Integer.valueOf(view.getForm().getBio()),new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleAbilities((AbilitiesP) object);
            }

            public void handleAbilities(AbilitiesP result){
                if(result!=null&&result.getError()==BaseProtocol.ErrorNone){
                    // When chat is allowed the flag is cached and chat opens; otherwise the
                    // fee_url page opens. A failed or null response does nothing.
                    if(result.isCan_chat()){
                        setCanChat(result.isCan_chat());
                        view.openChat();
                    }else{
                        getAppController().getNavigator().openWebUrl(result.fee_url);
                    }
                }
            }
        });
    }

    public void handleUnlock(int paymentType, String productId, final String redirectUrl) {
        // The outcome follows the error code: ErrorNone opens redirectUrl, -2 opens the response's
        // error URL, -106 shows the video auth dialog, any other code shows the reason text, and a
        // null response does nothing.
        dataManager.recordVideoView(paymentType, productId, new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleUnlockResult((GeneralResultP) object);
            }

            public void handleUnlockResult(GeneralResultP result) {
                if (result != null) {
                    if (result.getError() == BaseProtocol.ErrorNone) {
                        getAppController().getNavigator().openWebUrl(redirectUrl);
                    } else if(result.getError()==-2){
                        getAppController().getNavigator().openWebUrl(result.getError_url());
                    } else if(result.getError()==-106){
                        view.showVideoAuthDialog();
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }
}
