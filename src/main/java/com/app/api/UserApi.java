/*
 * Covers the account, profile, feed, gift, payment and social calls; ServiceFactory.getUserApi
 * returns UserApiImpl's instance. Most methods return void and deliver their result later through
 * a DataCallback typed to the response model. getLocalUsers, getCurrentUser, getCurrentUserId,
 * hasBatchGreetToday and isLoggedIn answer directly instead. updateChatUser2, saveCurrentUserToDb,
 * setSid, onLoginSuccess, saveCurrentUser and loadGreetedUserIds take no callback at all.
 * AuthLoginPresenter calls them in this order: login, setSid with the returned sid,
 * getUserProfile, then onLoginSuccess and loadGreetedUserIds.
 */
package com.app.api;

import com.app.model.PostApi;
import com.app.model.bean.LoginB;
import com.app.model.bean.RegisterB1;
import com.app.model.bean.SearchB;
import com.app.model.protocol.AblumUploadResultP;
import com.app.model.protocol.AdvertisingsP;
import com.app.model.protocol.AlbumsP;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.FeedBackB;
import com.app.model.protocol.FollowersP;
import com.app.model.protocol.FriendsP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftP;
import com.app.model.protocol.GiftSendP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.PaymentsGoogleP;
import com.app.model.protocol.ReceiverGiftP;
import com.app.model.protocol.SearchOptionB;
import com.app.model.protocol.SyncChatMessageListP;
import com.app.model.protocol.TranslateB;
import com.app.model.protocol.UserAccountsInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserEditeBackB;
import com.app.model.protocol.UserShortP;
import com.app.model.protocol.UsersP;
import com.app.model.protocol.bean.AbilitiesP;
import com.app.model.protocol.bean.BatchGreetB;
import com.app.model.protocol.bean.BlackListB;
import com.app.model.protocol.bean.FeedCommentsB;
import com.app.model.protocol.bean.FeedsB;
import com.app.model.protocol.bean.HistoryChatB;
import com.app.model.protocol.bean.LikeListB;
import com.app.model.protocol.bean.MyPositionB;
import com.app.model.protocol.bean.SettingTipsB;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.model.protocol.bean.UserDetailPListB;
import com.app.model.protocol.bean.UserFeedsDetaileB;
import com.app.model.protocol.bean.UserWithdrawalsB;
import com.app.model.protocol.bean.UsersFeedsB;
import com.app.model.protocol.bean.VideoResultP;

import java.util.List;

public interface UserApi {


    void getAdvertisings(int position, DataCallback<AdvertisingsP> callback);

    void refreshCurrentUser(DataCallback<Boolean> callback);

    /**
     * Takes and reports the same FollowersP type, as getVisitors and getMyFollowers do.
     * getFriends, the feed lists, getLikeList, the UsersP searches, the gift lists, updateUserInfo
     * and updateNotifySetting follow the same in-and-out shape.
     */
    void loadLikedMeFollowers(FollowersP p, DataCallback<FollowersP> callback);

    void updateChatUser2(UserDetailP user);

    void getMomentsFeeds(UsersFeedsB usersFeedsB, DataCallback<UsersFeedsB> callback);

    /**
     * AuthLoginPresenter calls this with "" right after setSid. It then reads the error, the error
     * reason and the id from the result.
     */
    void getUserProfile(String user, DataCallback<UserDetailP> callback);

    void requestMobileAuth(String mobile, DataCallback<GeneralResultP> callback);

    /**
     * Upload calls take a PostApi as the last argument, after the callback; uploadCommentImage,
     * uploadAlbumPhoto, uploadVideoRepresentation and postVideoFeed do the same.
     */
    void uploadAvatar(String image, DataCallback<AvatarUploadResultP> callback, PostApi postApi);

    void changePassword(String old, String pwd, DataCallback<GeneralResultP> callback);

    void translateText(String content, String to, String userId, DataCallback<TranslateB> callback);

    /**
     * AuthLoginPresenter checks this list for null before looping over it, and reads id and
     * lastBatchGreetTime from each entry.
     */
    List<UserDetailP> getLocalUsers();

    void getAbilities(int size, DataCallback<AbilitiesP> callback);

    void getEditData( DataCallback<UserEditeBackB> callback);

    void getVisitors(FollowersP followersP, DataCallback<FollowersP> callback);

    void followUser(String user, DataCallback<GeneralResultP> callback);

    void uploadCommentImage(String image, DataCallback<AvatarUploadResultP> callback, PostApi postApi);

    void getGooglePayment(String type, String price, DataCallback<PaymentsGoogleP> callback);

    void reportUser(String user, String accountsB, String name, DataCallback<GeneralResultP> callback);

    UserDetailP getCurrentUser();

    void syncChatMessages(DataCallback<SyncChatMessageListP> callback);
    void deleteAlbums(String by, DataCallback<GeneralResultP> callback);
    /**
     * The callback here is the third parameter, named p2, and it receives a FeedBackB.
     */
    void postFeedback(String userB, String p, DataCallback<FeedBackB> p2);

    String getCurrentUserId();

    void logout(DataCallback<GeneralResultP> callback);

    void bindPushToken(String aliasId, DataCallback<GeneralResultP> callback);

    void postFeedComment(String feedId, String content, DataCallback<FeedCommentsB> callback);

    void saveCurrentUserToDb();

    void getNotifySetting(DataCallback<SettingTipsB> callback);

    void syncUsers(String mLastId, DataCallback<UserShortP> callback);

    void checkVerifyCode(String phoneNumber, String code, DataCallback<GeneralResultP> callback);

    void getBatchGreetMatches(DataCallback<BatchGreetB> callback);

    void likeFeed(String feedId, DataCallback<GeneralResultP> callback);

    boolean hasBatchGreetToday();

    void getMyPosition(DataCallback<MyPositionB> callback);
    void unlikeFeed(String feedId, DataCallback<GeneralResultP> callback);

    void getAccountInfo(DataCallback<UserAccountsInfoP> callback);

    void getFeedDetail(String feedId, DataCallback<UserFeedsDetaileB> callback);
    void getRemindStatus(DataCallback<GeneralResultP> callback);
    void deleteFeed(String feedId, DataCallback<GeneralResultP> callback);
    void getRandomUser(DataCallback<UserDetailP> callback);
    void deleteFeedComment(String comnetId, DataCallback<GeneralResultP> callback);
    void getMyVideo( DataCallback<VideoResultP> callback);
    void blockUser(String userId, DataCallback<GeneralResultP> callback);
    void canSendVideo( DataCallback<GeneralResultP> callback);
    void unblockUser( String userId, DataCallback<GeneralResultP> callback);
    void canFollow(String userId, DataCallback<GeneralResultP> callback);
    void getLatelyUsers(String userId, DataCallback<UserDetailPListB> callback);
    void getChatHistory(String userId, DataCallback<HistoryChatB> callback);
     void updateUserInfo(UserEditeBackB request, DataCallback<UserEditeBackB> callback);
    void getOnlineMatchUsers(UsersP request, DataCallback<UsersP> callback);
    void searchUsers(UsersP users, SearchB searchB, DataCallback<UsersP> callback);
    void updateNotifySetting(SettingTipsB settings, DataCallback<SettingTipsB> callback);
    /**
     * Reports a UserDetailP, as login and register do; final on the parameter has no effect in an
     * interface declaration.
     */
    void thirdPartyLogin(final ThirdAuthB request, DataCallback<UserDetailP> callback);
    void getLikeList(String userId, LikeListB model, DataCallback<LikeListB> callback);
    void withdraw(UserWithdrawalsB model, DataCallback<GeneralResultP> callback);
    void getNewestFeeds(UsersFeedsB model, DataCallback<UsersFeedsB> callback);
    /**
     * AuthLoginPresenter passes the sid from the login reply here before getUserProfile. It later
     * sets the same sid on the profile before onLoginSuccess.
     */
    void setSid(String sid);
    void getUserFeeds(String userId, UsersFeedsB model, DataCallback<UsersFeedsB> callback);
    void requestMobilePassword(String mobile, DataCallback<GeneralResultP> callback);
    void uploadAlbumPhoto(String cover, DataCallback<AblumUploadResultP> callback, PostApi postApi);
    void uploadVideoRepresentation(String videoPath, String image, int secs, DataCallback<VideoResultP> callback, PostApi postApi);
    /**
     * The callback comes first here, as in getComplainReasons and postFeeds, so check the argument
     * order when calling.
     */
    void getAlbums(DataCallback<AlbumsP> callback, String userId, UsersP users);
    /**
     * AuthLoginPresenter passes the fetched profile, already carrying the login sid, together with
     * the LoginB the user submitted. It calls rebindPush and loadGreetedUserIds afterwards.
     */
    void onLoginSuccess(UserDetailP userDetailP, LoginB loginB);
    void getComplainReasons(DataCallback<GeneralResultP> callback, String type);
    void saveCurrentUser(UserDetailP obj);
    void getMyFollowers(FollowersP followersP, DataCallback<FollowersP> callback);
    void getFriends(FriendsP followersP, DataCallback<FriendsP> callback);
    void register(RegisterB1 registerDatum, DataCallback<UserDetailP>  callback);
    void loadGreetedUserIds();
    /**
     * AuthLoginPresenter gives this a raw callback and treats the result as a UserDetailP. The
     * result's error field decides success, and its sid is then read.
     */
    void login(LoginB userDatum, DataCallback<UserDetailP> callback);
    void postFeeds(DataCallback<FeedsB> callback, String content, String address, PostApi postApi);
    void greetUser(String userId, String talk, DataCallback<GreetP> callback);
    void verifyPurchase(String itemId, String json, String signature, DataCallback<GeneralResultP> callback);
    void postVideoFeed(String key, String feedContent, String address, String videoPath, int videoSecs, DataCallback<FeedsB> callback, PostApi postApi);
    /**
     * Takes a list of strings at once, unlike greetUser, which takes one user id and a text.
     */
    void batchGreet(List<String> userB, DataCallback<GeneralResultP> callback);
    void shakeUsers( boolean first, DataCallback<UsersP> callback );
     boolean isLoggedIn();
    void getGiftShop(GiftP gift, DataCallback<GiftP> callback);
    void getSentGifts(GiftSendP giftSend, DataCallback<GiftSendP> callback);
    void getReceivedGifts(ReceiverGiftP receiverGiftP, DataCallback<ReceiverGiftP> callback);
    void getSearchOptions( DataCallback<SearchOptionB> callback);
    void recordVideoView(int status, String text, DataCallback<GeneralResultP> callback);
    /**
     * Paged by a plain int rather than by a model object like the other list calls.
     */
    void getBlackList(int page, DataCallback<BlackListB> callback);



}
