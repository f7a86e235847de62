/*
 * Callers get this navigator from AppController.getNavigator each time they use it.
 * AuthLoginWidget, for example, calls openRegister and openForgotPassword on it from its click
 * handler.
 */
package com.app.api;

import android.view.View;

import com.app.model.dao.bean.ChatUserB;
import com.app.model.state.ActivityParams;
import com.app.model.state.AlbumPhotoList;
import com.app.model.state.ProfileInfo;

/**
 * Navigator returned by AppController.getNavigator: one method per navigation. Most members open a
 * screen; isPopupShowing, showPopup, handleUrl and isPaymentSuccess answer directly.
 */
public interface ChatController {

    void goBack();

    void openAbout();

    void openHelp();

    void openMain();

    void onLogout(String sid, String reason);

    void onAccountLocked();

    void onDeviceLocked();

    void openWebUrl(String url);

    void openUserInfo();

    /**
     * isPopupShowing and showPopup both answer with a boolean, and showPopup also takes the anchor
     * View.
     */
    boolean isPopupShowing();

    void startDownload(String url, String fileName, String title, boolean notify);

    boolean handleUrl(String url);

    boolean isPaymentSuccess(String url);

    void openExternalUrl(String url);

    void openGiftShop(ProfileInfo profile);

    void openReport(ProfileInfo profile);

    void openPerfectInfo();

    void openLikeList(String feedId);

    void openMomentDetails(String userId);

    void openMineDetails(String userId, boolean isbuy);

    void openSingleFeed(String feedId);

    void openVideoAuth();

    /**
     * Two overloads exist; the other one adds a second string named remove.
     */
    void playVideo(String path);

    void openRegister();

    void openForgotPassword();

    void openTerms();

    void playVideo(String path, String remove);

    boolean showPopup(View anchor);

    /**
     * Receives an AlbumPhotoList, the same type that openUserPhotoPager takes.
     */
    void onResultReceived(AlbumPhotoList result);

    void loadSplashAd();

    void openImagePicker();

    void openDetailsById(String uid);

    void openAccountPwd();

    void openBindMobile();

    /**
     * Separate from AppController.logout and from onLogout; each of the three is its own entry
     * point.
     */
    void logout();

    void onIdle();

    void openDetails(ProfileInfo profileInfo);

    void openSetting();

    /**
     * Takes ActivityParams even though the parameter is named profileInfo; openDetails,
     * openReport, openGiftShop and openCustomTag take ProfileInfo instead.
     */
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

    void onReady();

    void openUploadAvatar();
}
