package com.app.api;

import android.view.View;

import com.app.model.dao.bean.ChatUserB;
import com.app.model.state.ActivityParams;
import com.app.model.state.AlbumPhotoList;
import com.app.model.state.ProfileInfo;

/**
 * Navigator returned by AppController.getNavigator. The login widget calls openRegister and
 * openForgotPassword on it. Most members open a screen; hasHistory, isOpened, canOpen and
 * isViewVisible answer directly.
 */
public interface ChatController {

    boolean hasHistory();

    boolean isOpened(String action);

    void openHome();

    void openMoments();

    void goBack();

    void openLogin();

    void openActivity(ActivityParams chatHistoryList);

    void openForgotPassword();

    void openRegister();

    void openPayment(String vipId);

    void openNearby();

    void openOnline();

    void openRandom();

    void openUserDetail(ProfileInfo profileInfo);

    void openGiftShop(String userId, String giftType);

    void openChatWith(ChatUserB mLocalUsers);

    void openBlacklist();

    void openRecharge();

    void openFriends();

    void openVisitors();

    void openFavorites();

    void openFollow();

    void openGreet();

    void openRank();

    void openProfile(ProfileInfo mProfileInfo);

    void openEditProfile(ProfileInfo profileInfo);

    void openFeedback(String tag, String userId);

    void openNotice(String userName);

    void openSearch(String tag, String userId, String nick, boolean auto);

    void openVip();

    void openVideo(String imgUrl);

    void openPhoto(String image);

    void openShare(String content);

    void closeProfile(ProfileInfo profileInfo);

    boolean canOpen(String action);

    void openAlbum(AlbumPhotoList albumPhotoList);

    void openWebPage(String data, boolean internal);

    void openOpenNotice(String message);

    void openReport(String userId);

    void openGallery(String image);

    void openMessages();

    void openHelp();

    void openAbout();

    void openUrlPage(String adUrl);

    void openDetail(String user, String about);

    void openSettings();

    boolean isViewVisible(View liveRoomView);

    void openMain();

    void onLogout(String sid, String reason);

    void onAccountLocked();

    void onDeviceLocked();

    void openWebUrl(String url);

    void openUserInfo();

    boolean isPopupShowing();

    void startDownload(String url, String fileName, String title, boolean notify);

    boolean handleUrl(String url);

    boolean isPaymentSuccess(String url);

    void openExternalUrl(String url);

    void onStatusChanged(ProfileInfo status);

    void onStatusError(ProfileInfo status);

    void onStart();

    void onHeaderHidden(String index);

    void onItemSelected(String id);

    void onPayStateChanged(String index, boolean isbuy);

    void onPageLoaded(String index);

    void onResume();

    void onErrorShown(String error);

    void onPause();

    void onStop();

    void openTerms();

    void onPaymentNotice(String orderNo, String productId);

    boolean showPopup(View anchor);

    void onResultReceived(AlbumPhotoList result);

    void loadSplashAd();

    void openImagePicker();

    void openDetailsById(String uid);

    void openAccountPwd();

    void openBindMobile();

    void logout();

    void onIdle();

    void openDetails(ProfileInfo profileInfo);

    void openSetting();

    void openMixThree(ActivityParams profileInfo);

    void openVipPage();

    void openMoneyPage();

    void openGiftReceive();

    void openPhotoCenter(String type);

    void openChat(ChatUserB chatUserB);

    void openUserPhotoPager(AlbumPhotoList album);

    void openCustomTag(ProfileInfo profileInfo);

    void openRecorder();

    void openMediaPicker();
}
