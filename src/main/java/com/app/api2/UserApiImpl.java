/*
 * Implements UserApi as one shared instance that turns each call into an HTTP request. Each method
 * resolves a path through AppManager and builds either query text or NameValuePair form fields. It
 * then hands the response class, AppManager's headers and the caller's DataCallback to HTTPCaller.
 * Registration and login first ask the chat service to activate a user when the system config has
 * no sid. Local state lives in AppManager and the DAO managers for the current user, and in
 * greetedUserIds for greeted users. Most list loaders derive the next page from the previously
 * loaded page object. greetUser parses its own reply and delivers it through the Handler.
 */
package com.app.api2;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.PostApi;
import com.app.model.bean.LoginB;
import com.app.model.bean.RegisterB1;
import com.app.model.bean.SearchB;
import com.app.model.dao.DaoManagerSys;
import com.app.model.dao.DaoManagerUser;
import com.app.model.dao.bean.GreetB;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.HttpResponseHandler;
import com.app.model.net.NameValuePair;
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
import com.app.util.CommonUtils2;
import com.app.util.ImageCompressor;
import com.app.util.Logger;
import com.app.util.Prefs;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each method calls AppManager.getInstance().getHeaders() at the moment it builds its request, so
 * no header value is held in this class between requests.
 */
public class UserApiImpl implements UserApi {

    /**
     * Built by the first getInstance call and returned by every later one.
     */
    private static UserApiImpl instance = null;

    /**
     * Stays null until loadGreetedUserIds runs with a logged-in user; after that it holds the ids
     * read from the greet store, plus any id recordGreet adds after a greet the server accepted.
     */
    private Set<String> greetedUserIds = null;

    /**
     * Only greetUser uses it, to parse the raw greet reply; every other request passes a response
     * class to HTTPCaller instead.
     */
    private Gson gson = null;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private UserApiImpl() {
        gson = new Gson();
    }

    /**
     * Builds the instance on first use. Construction also creates the handler field, and the
     * no-argument Handler constructor binds that handler to the Looper of whichever thread made
     * this first call.
     */
    public static UserApiImpl getInstance() {
        if (instance == null) {
            instance = new UserApiImpl();
        }
        return instance;
    }

    @Override
    public void register(final RegisterB1 user, final DataCallback<UserDetailP> callback) {
        if (TextUtils.isEmpty(AppManager.getInstance().getSysConfig().sid)) {
            DataCallback<Boolean> chatCallback = new DataCallback<Boolean>() {
                @Override
                public void dataCallback(Boolean result) {
                    if (result) {
                        postRegister(user, callback);
                    } else {
                        callback.dataCallback(null);
                    }
                }
            };
            ServiceFactory.getChatService().activateUser(chatCallback);
        } else {
            postRegister(user, callback);
        }
    }

    /**
     * Posts the registration form through HTTPCaller with UserDetailP as the reply type; sex is
     * turned into text by concatenation with an empty string.
     */
    private void postRegister(RegisterB1 user, DataCallback<UserDetailP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/register");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("login_name", user.getLogin_name()));
        params.add(new NameValuePair("nickname", user.getNickname()));
        params.add(new NameValuePair("sex", user.getSex() + ""));
        params.add(new NameValuePair("password", user.getPassword()));
        // An empty or null avatar still sends avatar_url, with an empty value, so the field is
        // present in every registration form.
        if (TextUtils.isEmpty(user.getAvatar())) {
            NameValuePair emptyParam = new NameValuePair("avatar_url", "");
            params.add(emptyParam);
        } else {
            NameValuePair avatarParam = new NameValuePair("avatar_url", user.getAvatar());
            params.add(avatarParam);
        }
        NameValuePair brithdayParam = new NameValuePair("birthday", user.getBirthday());
        params.add(brithdayParam);
        HTTPCaller.Instance().post(UserDetailP.class, "register", url, AppManager.getInstance()
                .getHeaders(), params, callback);
    }

    @Override
    public void getSearchOptions(DataCallback<SearchOptionB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/search_options");
        HTTPCaller.Instance().get(SearchOptionB.class, "toGetSearchOption", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void searchUsers(UsersP listData, SearchB search, DataCallback<UsersP> callback) {
        // get or load
        int nextPage = 1;
        if (listData == null || listData.getCurrent_page() >= listData.getTotal_page()) {
            nextPage = 1;
        } else {
            nextPage = listData.getCurrent_page() + 1;
        }
        List<NameValuePair> nParams = null;
        // A null search sends only the paging pair. Each filter is added only when it is set, and
        // a sex id of -2 leaves sex out of the query.
        if (null != search) {
            nParams = new ArrayList<NameValuePair>();
            if (null != search.getAge_id()) {
                nParams.add(new NameValuePair("age_range", search.getAge_id()));
            }
            if (search.getSex_id() != -2) {
                nParams.add(new NameValuePair("sex", Integer.toString(search.getSex_id())));
            }
            if (null != search.getCountry_code()) {
                nParams.add(new NameValuePair("country_id", search.getCountry_code()));
            }
            if (null != search.getLanguage_id()) {
                nParams.add(new NameValuePair("language", search.getLanguage_id()));
            }
        }
        // per_page is fixed at 60, and the filters are appended after the paging pair.
        String url = AppManager.getInstance().resolveUrl("/api/users/search") + String.format("?page=%d&per_page=%d", nextPage, 60);
        if (null != nParams && nParams.size() > 0) {
            // Each pair is appended as &name=value, with the value URL-encoded as UTF-8, so a
            // value "a b" goes out as a+b; names are used as they stand. If encoding throws, the
            // stack trace is printed and that pair is left out of the URL.
            for (int i = 0; i < nParams.size(); i++) {
                try {
                    NameValuePair nv = nParams.get(i);
                    if (i == nParams.size() - 1) {
                        url += "&" + nv.getName() + "=" + URLEncoder.encode(nv.getValue(), "utf-8");
                    } else {
                        url += "&" + nv.getName() + "=" + URLEncoder.encode(nv.getValue(), "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        HTTPCaller.Instance().get(UsersP.class, "getSearchUsersNextPage", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public boolean isLoggedIn() {
        return AppManager.getInstance().getUser() != null && !TextUtils.isEmpty
                (AppManager.getInstance
                () .getUser().getSid()) && !Prefs.getInstance().getBoolean("logout");
    }

    @Override
    public void login(final LoginB loginB, final DataCallback<UserDetailP> callback) {
        if (TextUtils.isEmpty(AppManager.getInstance().getSysConfig().sid)) {
            DataCallback<Boolean> chatCallback = new DataCallback<Boolean>() {
                @Override
                public void dataCallback(Boolean result) {
                    if (result) {
                        postLogin(loginB, callback);
                    } else {
                        callback.dataCallback(null);
                    }
                }
            };
            ServiceFactory.getChatService().activateUser(chatCallback);
        } else {
            postLogin(loginB, callback);
        }
    }

    /**
     * Reads the userName and password fields of LoginB directly and posts them as login_name and
     * password.
     */
    private void postLogin(LoginB loginB, DataCallback<UserDetailP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/login");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("login_name", loginB.userName));
        params.add(new NameValuePair("password", loginB.password));
        HTTPCaller.Instance().post(UserDetailP.class, "login", url, AppManager.getInstance()
                .getHeaders(), params, callback);
    }

    @Override
    public void onLoginSuccess(UserDetailP user, LoginB loginB) {
        AppManager.getInstance().getSysConfig().setLastUid(user.id);
        if (loginB != null) {
            AppManager.getInstance().getSysConfig().setAutoLogin(loginB.autoLogin);
            AppManager.getInstance().loadUser();
        }
        AppManager.getInstance().saveSysConfig();
        saveCurrentUser(user);
        ServiceFactory.getChatService().rebindPush();
    }

    @Override
    public List<UserDetailP> getLocalUsers() {
        return DaoManagerSys.Instance().getUsers();
    }

    @Override
    public UserDetailP getCurrentUser() {
       return AppManager.getInstance().getUser();
    }

    @Override
    public String getCurrentUserId() {
        UserDetailP user = getCurrentUser();
        return user != null ? user.id : "";
    }

    @Override
    public void saveCurrentUser(UserDetailP user) {
        AppManager.getInstance().setUser(user);
        saveCurrentUserToDb();
    }

    @Override
    public void saveCurrentUserToDb() {
        DaoManagerSys.Instance().createOrUpdateUser(AppManager.getInstance().getUser());
    }

    @Override
    public void getOnlineMatchUsers(UsersP listData, DataCallback<UsersP> callback) {
        // get or load
        int nextPage = 1;
        if (listData == null || listData.getCurrent_page() >= listData.getTotal_page()) {
            nextPage = 1;
        } else {
            nextPage = listData.getCurrent_page() + 1;
        }
        String url = AppManager.getInstance().resolveUrl("/api/users/online_match_user") + String
                .format("?page=%d&per_page=%d", nextPage, 60);
        HTTPCaller.Instance().get(UsersP.class, "getUsersNextPage", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void loadGreetedUserIds() {
        if (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().id)) {
            if (this.greetedUserIds == null) {
                this.greetedUserIds = new HashSet<>();
            } else {
                this.greetedUserIds.clear();
            }
            List<GreetB> greats = DaoManagerUser.Instance().getGreatsToady(getCurrentUser().id);
            if (greats != null) {
                for (GreetB great : greats) {
                    this.greetedUserIds.add(great.getUid());
                }
                // The DAO's list is emptied once copied; from here the ids live only in the set.
                greats.clear();
            }
        }
    }

    /**
     * Adds the id to the in-memory set and stores a GreetB that pairs the current user with the
     * greeted user. Any exception is swallowed and reported as false, including the one raised
     * when the set is still null because loadGreetedUserIds has not run. greetUser ignores the
     * returned value.
     */
    private boolean recordGreet(String userId) {
        try {
            this.greetedUserIds.add(userId);
            DaoManagerUser.Instance().addGreat(new GreetB(getCurrentUser().id, userId));
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void greetUser(final String userId, final String src, DataCallback<GreetP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/chats/ring");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", userId));
        if (!TextUtils.isEmpty(src)) {
            params.add(new NameValuePair("src", src));
        }
        url = String.format(url + "?user_id=" + userId + "&src=" + src);
        HTTPCaller.Instance().post(url, AppManager.getInstance().getHeaders(), params, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bodyBytes) {
                try {
                    String responseBody = new String(bodyBytes, "utf-8");
                    if (Logger.enabled) {
                        Logger.info("Great Http:" + statusCode + " " + responseBody);
                    }
                    GreetP greetR = gson.fromJson(responseBody, GreetP.class);
                    if (greetR.getError_code() == greetR.ErrorNone) {
                        recordGreet(userId);
                    }
                    greetR.setUid(userId);
                    dispatchResult(statusCode, greetR, bodyBytes, callback);
                } catch (Exception e) {
                    callback.dataCallback(null);
                }
            }
        });
    }

    @Override
    public void getUserProfile(String uid, DataCallback<UserDetailP> callback) {
        fetchUserProfile(uid, false, callback);
    }

    @Override
    public void refreshCurrentUser(final DataCallback<Boolean> callback) {
        getUserProfile("", new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP data) {
                if(null != data){
                    // The reply is about to replace the stored user, so lastBatchGreetTime is
                    // first copied over from the local record whose id matches the current user;
                    // otherwise hasBatchGreetToday would read the reply's value instead.
                    // getCurrentUser must return a user here, because its id is dereferenced.
                    if (getLocalUsers() != null) {
                        for (int i = 0; i < getLocalUsers().size(); i++) {
                            if (getCurrentUser().id.equals(getLocalUsers().get(i).id)) {
                                data.lastBatchGreetTime = getLocalUsers().get(i).lastBatchGreetTime;
                            }
                        }
                    }
                    saveCurrentUser(data);
                    callback.dataCallback(true);
                }else {
                    callback.dataCallback(false);
                }
            }
        });
    }

    /**
     * Appends &random=1 after the id when random is true; getRandomUser builds its own URL and
     * does not come through here.
     */
    private void fetchUserProfile(String uid, boolean random, DataCallback<UserDetailP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/profile?id=") + uid;
        if (random) {
            url += "&random=1";
        }
        HTTPCaller.Instance().get(UserDetailP.class, "getUserDetails", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void followUser(String uid, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/followers/follow");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", uid));
        url = String.format(url + "?user_id=" + uid);
        postGeneral(url, params, callback);
    }

    @Override
    public void loadLikedMeFollowers(FollowersP listData, DataCallback<FollowersP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/followers/bylike");
        // get or load
        int nextPage;
        if (listData == null || listData.getCurrent_page() >= listData.getTotal_page()) {
            nextPage = 1;
        } else {
            nextPage = listData.getCurrent_page() + 1;
        }
        url = String.format(url + "?page=%d", nextPage);
        HTTPCaller.Instance().get(FollowersP.class, "getFollowMeUsers", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public void uploadAvatar(String path, DataCallback<AvatarUploadResultP> callback, PostApi postApi) {
        String url = AppManager.getInstance().resolveUrl("/api/users/create_avatar");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("file", path));
        HTTPCaller.Instance().postFile(AvatarUploadResultP.class, "", url, AppManager
                .getInstance().getHeaders(), params, postApi, callback);
    }

    @Override
    public void updateUserInfo(UserEditeBackB ucbB, DataCallback<UserEditeBackB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/update");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("sex", ucbB.getSex()+""));
        params.add(new NameValuePair("country_id", ucbB.getCountry_id()+""));
        params.add(new NameValuePair("nickname", ucbB.getNickname()));
        params.add(new NameValuePair("birthday", ucbB.getBirthday()));
        params.add(new NameValuePair("region", ucbB.getRegion()));
        // A height of 0 is sent as an empty value rather than "0", and weight below follows the
        // same rule; for example, 175 goes out as "175" and 0 as "".
        if (ucbB.getHeight() == 0) {
            params.add(new NameValuePair("height", ""));
        } else {
            params.add(new NameValuePair("height", ucbB.getHeight() + ""));
        }
        if (ucbB.getWeight() == 0) {
            params.add(new NameValuePair("weight", ""));
        } else {
            params.add(new NameValuePair("weight", ucbB.getWeight() + ""));
        }
        params.add(new NameValuePair("language", ucbB.getLanguage()));
        params.add(new NameValuePair("marriage", ucbB.getMarriage()));
        params.add(new NameValuePair("speaking", ucbB.getSpeaking()));
        params.add(new NameValuePair("purpose", ucbB.getPurpose()));
        params.add(new NameValuePair("sexual_orientation", ucbB
                .getSexual_orientation()));
        params.add(new NameValuePair("monologue", ucbB.getMonologue()));
        params.add(new NameValuePair("often_regions", ucbB.getOften_regions()));
        params.add(new NameValuePair("industry", ucbB.getIndustry()));
        params.add(new NameValuePair("constellation", ucbB.getConstellation()));
        params.add(new NameValuePair("characters", ucbB.getCharacters()));
        params.add(new NameValuePair("sports", ucbB.getSports()));
        params.add(new NameValuePair("musics", ucbB.getMusics()));
        params.add(new NameValuePair("foods", ucbB.getFoods()));
        params.add(new NameValuePair("opposites", ucbB.getOpposites()));
        params.add(new NameValuePair("custom_tags", ucbB.getCustom_tags()));
        params.add(new NameValuePair("custom_characters", ucbB.getCustom_characters()));
        params.add(new NameValuePair("custom_sports", ucbB.getCustom_sports()));
        params.add(new NameValuePair("custom_musics", ucbB.getCustom_musics()));
        params.add(new NameValuePair("custom_foods", ucbB.getCustom_foods()));
        params.add(new NameValuePair("custom_opposites", ucbB.getCustom_opposites()));
        // 电影、书籍、足迹
        params.add(new NameValuePair("movies", ucbB.getMovies()));
        params.add(new NameValuePair("books", ucbB.getBooks()));
        params.add(new NameValuePair("footprints", ucbB.getFootprints()));
        // 电影、书籍、足迹，自填
        params.add(new NameValuePair("custom_movies", ucbB.getCustom_movies()));
        params.add(new NameValuePair("custom_books", ucbB.getCustom_books()));
        params.add(new NameValuePair("custom_footprints", ucbB.getCustom_footprints()));
        postUserEdit(url, params, callback);
    }

    @Override
    public void requestMobilePassword(String mobile, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/req_mobile_passwd");
        if (!TextUtils.isEmpty(mobile)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new NameValuePair("mobile", mobile));
            postGeneral(url, params, callback);
        }
    }

    /**
     * Shared POST for calls whose reply type is GeneralResultP; it takes AppManager's headers at
     * call time and passes an empty second argument to HTTPCaller.
     */
    private void postGeneral(String url, List<NameValuePair> params, DataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post(GeneralResultP.class, "", url, AppManager.getInstance()
                .getHeaders(), params, callback);
    }

    /**
     * DELETE counterpart with no body, so any parameters must already be in the URL, as
     * deleteAlbums puts them.
     */
    private void deleteGeneral(String url, DataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    /**
     * POST whose reply type is UserEditeBackB; updateUserInfo is its caller.
     */
    private void postUserEdit(String url, List<NameValuePair> params, DataCallback<UserEditeBackB> callback) {
        HTTPCaller.Instance().post(UserEditeBackB.class, "", url, AppManager.getInstance()
                .getHeaders(), params, callback);
    }

    @Override
    public void shakeUsers(boolean start, DataCallback<UsersP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/shake");
        if (start) {
            url += "?status=" + "begin";
        } else {
            url += "?status=" + "end";
        }
        HTTPCaller.Instance().get(UsersP.class, "getShake", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void changePassword(String newPassword, String oldPassword, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/change_password");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("new_password", newPassword));
        params.add(new NameValuePair("old_password", oldPassword));
        HTTPCaller.Instance().post(GeneralResultP.class, "changePassword", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void bindPushToken(String token, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/push_token");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("push_token", token));
        HTTPCaller.Instance().post(GeneralResultP.class, "bindPushCID", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void getGooglePayment(String productId, String money, DataCallback<PaymentsGoogleP> callback) {
        HTTPCaller.Instance().post(PaymentsGoogleP.class, "getPaymentGoogle", productId, AppManager
                .getInstance().getHeaders(), null, callback);
    }

    @Override
    public void verifyPurchase(String productId, String data, String sign, DataCallback<GeneralResultP> callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("data", data));
        params.add(new NameValuePair("sign", sign));
        HTTPCaller.Instance().post(GeneralResultP.class, "verifyPurchase", productId, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void syncChatMessages(DataCallback<SyncChatMessageListP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/push/sync");
        HTTPCaller.Instance().get(SyncChatMessageListP.class, "syncChatMsg", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public void syncUsers(String userIDs, DataCallback<UserShortP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/sync");
        url += "?ids=" + userIDs;
        HTTPCaller.Instance().get(UserShortP.class, "syncUsers", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void translateText(String source, String target, String content, DataCallback<TranslateB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/chats/translate");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("source", source));
        params.add(new NameValuePair("target", target));
        params.add(new NameValuePair("content", content));
        HTTPCaller.Instance().post(TranslateB.class, "getTranslate", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void postFeedback(String feedback, String user, DataCallback<FeedBackB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/suggests/create");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("content", feedback));
        params.add(new NameValuePair("user_id", user));
        HTTPCaller.Instance().post(FeedBackB.class, "postFeedBack", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void setSid(String sid) {
        AppManager.getInstance().setSid(sid);
    }

    @Override
    public void getMyFollowers(FollowersP listData, DataCallback<FollowersP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/followers/mylike");
        // get or load
        int nextPage;
        if (listData == null) {
            nextPage = 1;
        } else if (listData.getCurrent_page() == listData
                .getTotal_page()) {
            return;
        } else {
            nextPage = listData.getCurrent_page() + 1;
        }
        url = String.format(url + "?page=%d", nextPage);
        HTTPCaller.Instance().get(FollowersP.class, "getMyFollowers", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public void getVisitors(FollowersP listData, DataCallback<FollowersP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/visit_histories");
        // get or load
        int nextPage;
        if (listData == null) {
            nextPage = 1;
        } else if (listData.getCurrent_page() == listData
                .getTotal_page()) {
            return;
        } else {
            nextPage = listData.getCurrent_page() + 1;
        }
        url = String.format(url + "?page=%d", nextPage);
        HTTPCaller.Instance().get(FollowersP.class, "getVisitors", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public void uploadAlbumPhoto(String path, DataCallback<AblumUploadResultP> callback,
                                 PostApi postApi) {
        String url = AppManager.getInstance().resolveUrl("/api/albums/create");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("file", path));
        HTTPCaller.Instance().postFile(AblumUploadResultP.class, "", url, AppManager
                .getInstance().getHeaders(), params, postApi, callback);
    }

    @Override
    public void getAlbums(DataCallback<AlbumsP> callback, String uid, UsersP listData) {
        String url = AppManager.getInstance().resolveUrl("/api/albums");
        if (!TextUtils.isEmpty(uid)) {
            url += "?user_id=" + uid;
        }
        // get or load
        if (listData != null) {
            if (listData.getCurrent_page() >= listData
                    .getTotal_page()) {
                return;
            }
            int nextPage = listData.getCurrent_page() + 1;
            // the query may already hold user_id
            url += TextUtils.isEmpty(uid) ? "?" : "&";
            url = String.format(url + "page=%d&per_page=%d", nextPage, 30);
        }
        HTTPCaller.Instance().get(AlbumsP.class, "getAblums", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public void deleteAlbums(String ids, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/albums/delete");
        url += "?ids=" + ids;
        deleteGeneral(url, callback);
    }

    @Override
    public void getEditData(DataCallback<UserEditeBackB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/edit");
        HTTPCaller.Instance().get(UserEditeBackB.class, "getEditData", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public void reportUser(String uid, String type, String feedId, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/complain_create");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", uid));
        params.add(new NameValuePair("type", type));
        params.add(new NameValuePair("feed_id", feedId));
        HTTPCaller.Instance().post(GeneralResultP.class, "postMettingReport", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void getComplainReasons(DataCallback<GeneralResultP> callback, String type) {
        String url = AppManager.getInstance().resolveUrl("/api/users/complain_reasons");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("type", type));
        HTTPCaller.Instance().post(GeneralResultP.class, "postComplainReasons", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void logout(DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/logout");
        HTTPCaller.Instance().post(GeneralResultP.class, "postLogout", url, AppManager
                .getInstance().getHeaders(), null, callback);
    }

    @Override
    public void getNotifySetting(DataCallback<SettingTipsB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/notifies_setting");
        HTTPCaller.Instance().get(SettingTipsB.class, "getSetting", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public void updateNotifySetting(SettingTipsB settingTipsB, DataCallback<SettingTipsB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/notifies_setting_update");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("sound", settingTipsB.sound + ""));
        params.add(new NameValuePair("vibrate", settingTipsB.vibrate + ""));
        params.add(new NameValuePair("new_visit", settingTipsB.new_visit + ""));
        params.add(new NameValuePair("new_follower", settingTipsB.new_follower + ""));
        params.add(new NameValuePair("new_chat", settingTipsB.new_chat + ""));
        params.add(new NameValuePair("new_feed_like", settingTipsB.new_feed_like + ""));
        params.add(new NameValuePair("new_feed_comment", settingTipsB.new_feed_comment + ""));
        HTTPCaller.Instance().post(SettingTipsB.class, "getUpdateSetting", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void updateChatUser2(final UserDetailP api) {
        new Thread() {
            @Override
            public void run() {
                if (api.id.equals(getCurrentUser().id)) {
                    saveCurrentUser(api);
                } else {
                    DaoManagerUser.Instance().updateChatUser(api.id, api.nickname, api.avatar_url);
                }
            }
        }.start();
    }

    @Override
    public void thirdPartyLogin(ThirdAuthB ThirdAuthB, DataCallback<UserDetailP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/third_auth");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // facebook sends third_name, id, app_id, access_token, email and name; qq sends its
        // oauth_consumer_key as app_id, plus access_token and openid. Any other third_name posts
        // an empty form. Appending "" turns a null field into the text null.
        if (ThirdAuthB.third_name.equals("facebook")) {
            params.add(new NameValuePair("third_name", ThirdAuthB.third_name + ""));
            params.add(new NameValuePair("id", ThirdAuthB.id + ""));
            params.add(new NameValuePair("app_id", ThirdAuthB.app_id + ""));
            params.add(new NameValuePair("access_token", ThirdAuthB.access_token + ""));
            params.add(new NameValuePair("email", ThirdAuthB.email + ""));
            params.add(new NameValuePair("name", ThirdAuthB.name + ""));
        } else if (ThirdAuthB.third_name.equals("qq")) {
            params.add(new NameValuePair("third_name", ThirdAuthB.third_name + ""));
            params.add(new NameValuePair("app_id", ThirdAuthB.oauth_consumer_key + ""));
            params.add(new NameValuePair("access_token", ThirdAuthB.access_token + ""));
            params.add(new NameValuePair("openid", ThirdAuthB.openid + ""));
        }
        HTTPCaller.Instance().post(UserDetailP.class, "thirdAuth", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void getNewestFeeds(UsersFeedsB listData, DataCallback<UsersFeedsB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/feeds/newest");

        // get or load
        int nextPage = 1;
        if (listData == null) {
            nextPage = 1;
        } else if (listData.current_page == listData.total_page) {
            return;
        } else {
            nextPage = listData.current_page + 1;
        }
        url = String.format(url + "?page=%d", nextPage);
        HTTPCaller.Instance().get(UsersFeedsB.class, "getUsersFeeds", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public void postFeeds(DataCallback<FeedsB> callback, String content, String location, PostApi postApi) {
        String url = AppManager.getInstance().resolveUrl("/api/feeds/create");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (ImageCompressor.selectedImages == null || ImageCompressor.selectedImages.size() == 0) {
        } else {
            for (int i = 0; i < ImageCompressor.selectedImages.size(); i++) {
                params.add(new NameValuePair("file" + i, ImageCompressor.selectedImages.get(i).getImagePath()));
            }
        }
        params.add(new NameValuePair("content", content));
        params.add(new NameValuePair("location", location));

        HTTPCaller.Instance().postFile(FeedsB.class, "postFeeds", url, AppManager.getInstance()
                .getHeaders(), params, postApi, callback);
    }

    @Override
    public void postVideoFeed(String videoPath, String videoImagePath, String content, String location, int duration, DataCallback<FeedsB> callback, PostApi postApi) {
        String url = AppManager.getInstance().resolveUrl("/api/feeds/create");
        List<NameValuePair> params = new ArrayList<>();
        if (!TextUtils.isEmpty(videoImagePath)) {
            params.add(new NameValuePair("video_image_file", videoImagePath));
        }
        if (!TextUtils.isEmpty(videoPath)) {
            params.add(new NameValuePair("video_file", videoPath));
        }
        if (duration > 0) {
            params.add(new NameValuePair("duration", duration + ""));
        }
        params.add(new NameValuePair("content", content));
        params.add(new NameValuePair("location", location));

        for (NameValuePair name : params) {
            Logger.info("list", "name=" + name.getName() + "--value=" + name.getValue());
        }
        HTTPCaller.Instance().postProgressFile(FeedsB.class, "postFeedVideo", url, AppManager.getInstance()
                .getHeaders(), params, postApi, callback);
    }

    @Override
    public void likeFeed(String id, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/feeds/like");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(GeneralResultP.class, "postLikes", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void postFeedComment(String id, String content, DataCallback<FeedCommentsB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/feed_comments/create");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("feed_id", id));
        params.add(new NameValuePair("content", content));
        HTTPCaller.Instance().post(FeedCommentsB.class, "postFeedComments", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void getLikeList(String id, LikeListB likeB, DataCallback<LikeListB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/feeds/like_list");
        // get or load
        int nextPage;
        if (likeB == null) {
            nextPage = 1;
        } else if (likeB.current_page == likeB.total_page) {
            return;
        } else {
            nextPage = likeB.current_page + 1;
        }
        url = url + String.format("?page=%d", nextPage) +
                "&id=" + id;
        HTTPCaller.Instance().get(LikeListB.class, "getLikeList", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void getUserFeeds(String uid, UsersFeedsB listData, DataCallback<UsersFeedsB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/feeds/list");
        // get or load
        int nextPage;
        if (listData == null) {
            nextPage = 1;
        } else if (listData.current_page == listData.total_page) {
            return;
        } else {
            nextPage = listData.current_page + 1;
        }
        url += "?user_id=" + uid + "&";
        url = String.format(url + "page=%d", nextPage);
        HTTPCaller.Instance().get(UsersFeedsB.class, "getAppointFeeds", url,
                AppManager.getInstance().getHeaders(), callback);
    }

    @Override
    public void unlikeFeed(String id, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/feeds/unlike");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(GeneralResultP.class, "postUnLikes", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void getFeedDetail(String id, DataCallback<UserFeedsDetaileB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/feeds/show");
        url += "?id=" + id;
        HTTPCaller.Instance().get(UserFeedsDetaileB.class, "getUserFeedsDetaile", url,
                AppManager.getInstance().getHeaders(), callback);
    }

    @Override
    public void deleteFeed(String id, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/feeds/delete");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(GeneralResultP.class, "toDeleteMyFeed", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void deleteFeedComment(String id, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/feed_comments/delete");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(GeneralResultP.class, "postDeleteUserFeedsComment", url,
                AppManager.getInstance().getHeaders(), params, callback);
    }

    @Override
    public void blockUser(String uid, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/block");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", uid));
        HTTPCaller.Instance().post(GeneralResultP.class, "pullBlackUser", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void getBlackList(int page, DataCallback<BlackListB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/blocks");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("page", page + ""));
        HTTPCaller.Instance().post(BlackListB.class, "getBlackList", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void unblockUser(String uid, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/unblock");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", uid));
        HTTPCaller.Instance().post(GeneralResultP.class, "canclePullBlack", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public void getBatchGreetMatches(DataCallback<BatchGreetB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/recommend_match_user");
        HTTPCaller.Instance().post(BatchGreetB.class, "getUserBatchGreet", url, AppManager
                .getInstance().getHeaders(), null, callback);
    }

    @Override
    public void batchGreet(List<String> userIds, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/chats/batch_ring");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < userIds.size(); i++) {
            if (i > 0) {
                ids.append(",");
            }
            ids.append(userIds.get(i));
        }
        if (ids.length() > 0) {
            params.add(new NameValuePair("ids", ids.toString()));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, "getUserBatchGreet", url, AppManager
                .getInstance().getHeaders(), params, callback);
    }

    @Override
    public boolean hasBatchGreetToday() {
        if (getCurrentUser() != null) {
            return CommonUtils2.isSameDay(getCurrentUser().lastBatchGreetTime);
        } else {
            return false;
        }
    }

    @Override
    public void getMyPosition(DataCallback<MyPositionB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/geo_location");
        HTTPCaller.Instance().get(MyPositionB.class, "getPosition", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public void canFollow(String uid, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/followers/can_follow");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", uid));
        postGeneral(url, params, callback);
    }

    @Override
    public void getLatelyUsers(String page, DataCallback<UserDetailPListB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/chats/lately_users");
        url += "?page=" + page;
        url = String.format(url);
        HTTPCaller.Instance().get(UserDetailPListB.class, "getLatelyUsers", url,
                AppManager.getInstance().getHeaders(), callback);
    }

    @Override
    public void getChatHistory(String receiverId, DataCallback<HistoryChatB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/chats/history");
        url += "?receiver_id=" + receiverId;
        url = String.format(url);
        HTTPCaller.Instance().get(HistoryChatB.class, "getChatHistory", url,
                AppManager.getInstance().getHeaders(), callback);
    }

    @Override
    public void getGiftShop(GiftP listData, DataCallback<GiftP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/gifts");
        // get or load
        int nextPage = 1;
        if (listData == null) {
            nextPage = 1;
        } else if (listData.getCurrent_page() == listData
                .getTotal_page()) {
            return;
        } else {
            nextPage = listData.getCurrent_page() + 1;
        }
        url = url + String.format("?page=%d&per_page=%d", nextPage, 40);
        HTTPCaller.Instance().get(GiftP.class, "getGiftShop", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void getReceivedGifts(ReceiverGiftP receiverGiftB, DataCallback<ReceiverGiftP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/user_gifts/received_list");
        // get or load
        int nextPage;
        if (receiverGiftB != null) {
            if (receiverGiftB.getCurrent_page() >= receiverGiftB.getTotal_page()) {
                return;
            } else {
                nextPage = receiverGiftB.getCurrent_page() + 1;
            }
        } else {
            nextPage = 1;
        }
        url = String.format(url + "?page=%d", nextPage);
        HTTPCaller.Instance().get(ReceiverGiftP.class, "getReceivedGiftList", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void getSentGifts(GiftSendP sendGiftB, DataCallback<GiftSendP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/user_gifts/send_list");
        // get or load
        int nextPage;
        if (sendGiftB != null) {
            if (sendGiftB.getCurrent_page() >= sendGiftB.getTotal_page()) {
                return;
            } else {
                nextPage = sendGiftB.getCurrent_page() + 1;
            }
        } else {
            nextPage = 1;
        }
        url = String.format(url + "?page=%d", nextPage);
        HTTPCaller.Instance().get(GiftSendP.class, "getSendGiftList", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void getMomentsFeeds(UsersFeedsB listData, DataCallback<UsersFeedsB> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/feeds/friends");

        // get or load
        int nextPage = 1;
        if (listData == null) {
            nextPage = 1;
        } else if (listData.current_page == listData.total_page) {
            return;
        } else {
            nextPage = listData.current_page + 1;
        }
        url = String.format(url + "?page=%d", nextPage);
        HTTPCaller.Instance().get(UsersFeedsB.class, "getMomentsData", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public void getAccountInfo(DataCallback<UserAccountsInfoP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/user_accounts/info");
        HTTPCaller.Instance().get(UserAccountsInfoP.class, "getUserAccountsInfo", url,
                AppManager.getInstance().getHeaders(), callback);

    }

    /**
     * A GET with every withdrawal field in the query string, URL-encoded.
     */
    @Override
    public void withdraw(UserWithdrawalsB userWithdrawalsB, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/user_accounts/withdrawal");
        // Each value after type is turned into text by concatenation and then encoded with
        // Uri.encode; for example, amount 100 and name "A B" give &amount=100&name=A%20B.
        url += "?type=" + userWithdrawalsB.getType() + "&amount="
                + android.net.Uri.encode(userWithdrawalsB.getAmount() + "") + "&name="
                + android.net.Uri.encode(userWithdrawalsB.getName() + "") + "&alipay_user_name="
                + android.net.Uri.encode(userWithdrawalsB.getAlipay_user_name() + "");
        HTTPCaller.Instance().get(GeneralResultP.class, "getUserWithdrawals", url, AppManager
                .getInstance().getHeaders(), callback);

    }

    @Override
    public void getAdvertisings(int location, DataCallback<AdvertisingsP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/media");

        url += "?location=" + location;
        HTTPCaller.Instance().get(AdvertisingsP.class, "getAdvertisings", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void getFriends(FriendsP listData, DataCallback<FriendsP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/followers/friends");
        // get or load
        int nextPage;
        if (listData == null) {
            nextPage = 1;
        } else if (listData.getCurrent_page() >= listData
                .getTotal_page()) {
            return;
        } else {
            nextPage = listData.getCurrent_page() + 1;
        }
        url = String.format(url + "?page=%d", nextPage);
        HTTPCaller.Instance().get(FriendsP.class, "getFriendList", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void getRemindStatus(DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/show_remind");
        HTTPCaller.Instance().post(GeneralResultP.class, "getshowremind", url, AppManager
                .getInstance().getHeaders(), null, callback);
    }

    @Override
    public void uploadCommentImage(String imgurl, DataCallback<AvatarUploadResultP> callback, PostApi postApi) {
        String url = AppManager.getInstance().resolveUrl("/api/comment_images/create");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("file", imgurl));
        HTTPCaller.Instance().postFile(AvatarUploadResultP.class, "", url, AppManager.getInstance()
                .getHeaders(), params, postApi, callback);
    }

    @Override
    public void requestMobileAuth(String mobile, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/req_mobile_auth");
        url = String.format(url);
        url += "?mobile=" + android.net.Uri.encode(mobile);
        HTTPCaller.Instance().get(GeneralResultP.class, "getMobileauth", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public void checkVerifyCode(String mobile, String code, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/check_mobile_verify_code");
        url += "?mobile=" + android.net.Uri.encode(mobile) + "&verify_code=" + code;
        HTTPCaller.Instance().get(GeneralResultP.class, "CheckVerifyCode", url, AppManager
                .getInstance().getHeaders(), callback);
    }

    @Override
    public void getRandomUser(DataCallback<UserDetailP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/profile?random=1");
        HTTPCaller.Instance().get(UserDetailP.class, "randomuser", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void uploadVideoRepresentation(String videoPath, String videoImagePath, int duration,
                                          DataCallback<VideoResultP> callback, PostApi postApi) {
        String url = AppManager.getInstance().resolveUrl("/api/video_representations");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(videoImagePath)) {
            params.add(new NameValuePair("video_image_file", videoImagePath));
        }
        if (!TextUtils.isEmpty(videoPath)) {
            params.add(new NameValuePair("video_file", videoPath));
        }
        if (duration > 0) {
            params.add(new NameValuePair("duration", Integer.toString(duration)));
        }
        // When there is no thumbnail, no video and no positive duration, nothing is posted and the
        // callback is never called.
        if (params != null && params.size() > 0) {
            HTTPCaller.Instance().postFile(VideoResultP.class, "postVideoPresentations", url, AppManager
                    .getInstance().getHeaders(), params, postApi, callback);
        }
    }

    @Override
    public void getMyVideo(DataCallback<VideoResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/users/video_representation");
        HTTPCaller.Instance().post(VideoResultP.class, "getMyVideoInfo", url, AppManager.getInstance()
                .getHeaders(), null, callback);

    }

    @Override
    public void getAbilities(int userId, DataCallback<AbilitiesP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/user_abilities");
        if (userId > 0) {
            url += "?id=" + userId;
        }
        HTTPCaller.Instance().get(AbilitiesP.class, "getUserAblilities", url, AppManager.getInstance()
                .getHeaders(), callback);

    }

    @Override
    public void recordVideoView(int userId, String videoId, DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/user_abilities/view_video");
        url += "?user_id=" + userId + "&feed_id=" + videoId;
        HTTPCaller.Instance().get(GeneralResultP.class, "lookViewVideo", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    @Override
    public void canSendVideo(DataCallback<GeneralResultP> callback) {
        String url = AppManager.getInstance().resolveUrl("/api/user_abilities/send_video");
        HTTPCaller.Instance().get(GeneralResultP.class, "whetherSendVideo", url, AppManager.getInstance()
                .getHeaders(), callback);
    }

    /**
     * Carries one result through the Handler: the status code and body travel alongside the data
     * and the callback.
     */
    private class ResultHolder<T> {
        public int statusCode;
        public T data;
        public byte[] body;
        public DataCallback<T> callback;

        /**
         * Passes data to the callback, null included; both branches hand over the same value.
         */
        public void deliver() {
            if (data == null) {
                callback.dataCallback(null);
            } else {
                callback.dataCallback(data);
            }
        }
    }

    /**
     * Created during construction, so it processes messages on the Looper of the thread that built
     * the singleton. Every message it receives must carry a ResultHolder, and dispatchResult is
     * the only sender here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((ResultHolder) msg.obj).deliver();
        }
    };

    /**
     * Wraps the result and sends it to the Handler, so the callback runs later on the Handler's
     * thread instead of inside the network response handler.
     */
    private <T> void dispatchResult(int statusCode, T data, byte[] body, DataCallback<T> callback) {
        ResultHolder<T> resultHolder = new ResultHolder<>();
        resultHolder.statusCode = statusCode;
        resultHolder.data = data;
        resultHolder.body = body;
        resultHolder.callback = callback;
        Message message = handler.obtainMessage();
        message.obj = resultHolder;
        handler.sendMessage(message);
    }
}
