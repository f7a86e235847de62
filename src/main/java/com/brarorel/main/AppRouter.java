/*
 * Turns navigation, payment and session callbacks into concrete screens; DatingApplication hands
 * an instance to AppManager at startup. Most open methods pass an activity class plus a parameter
 * object to the inherited openNavigationRequest, reusing ProfileInfo fields such as bio and
 * nickname to carry ids. Media picker, recorder and video player screens are started directly on
 * AppManager's current activity with request codes 110, 200 and 100, so their results can be told
 * apart. Logout and lock events set the "logout" preference and show a non-cancelable dialog whose
 * button alone leads to logout().
 */
package com.brarorel.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.api2.PayUrlHandler;
import com.app.googlepay.GooglePayHelper;
import com.app.model.AppManager;
import com.app.model.AppStateManager;
import com.app.model.bean.Media;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.state.ActivityParams;
import com.app.model.state.AlbumPhotoList;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseActivity;
import com.app.util.Logger;
import com.app.util.Prefs;
import com.brarorel.main.activity.AccountPwdActivity;
import com.brarorel.main.activity.BindMoblieActivity;
import com.brarorel.main.activity.CenterPhotoActivity;
import com.brarorel.main.activity.ChatActivity;
import com.brarorel.main.activity.CustomTagActivity;
import com.brarorel.main.activity.DetailsActivity;
import com.brarorel.main.activity.ForgotPassWordActivity;
import com.brarorel.main.activity.GiftReceviceActivity;
import com.brarorel.main.activity.GiftShopActivity;
import com.brarorel.main.activity.LikeListActivity;
import com.brarorel.main.activity.LoginActivity;
import com.brarorel.main.activity.MainActivity;
import com.brarorel.main.activity.MineDetailsActivity;
import com.brarorel.main.activity.MixThreeActivity;
import com.brarorel.main.activity.MomentDetailsActivity;
import com.brarorel.main.activity.PerfectInfoActivity;
import com.brarorel.main.activity.RegisterActivity;
import com.brarorel.main.activity.SingleFeedActivity;
import com.brarorel.main.activity.UploadavatarActivity;
import com.brarorel.main.activity.UserInfoActivity;
import com.brarorel.main.activity.UserPhotoPagerActivity;
import com.brarorel.main.activity.UserReportActivity;
import com.brarorel.main.activity.UserSettingActivity;
import com.brarorel.main.activity.VedioAuthActivity;
import com.brarorel.main.activity.WebActivity;

import dmcbig.mediapicker.PickerActivity;

import java.util.ArrayList;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.VideoPlayerActivity;

public class AppRouter extends PayUrlHandler {
    /**
     * Request code for the media picker, distinct from 100 (video player) and 200 (recorder), so
     * the calling activity's result handler can tell the three apart.
     */
    private int REQUEST_CODE = 110;

    /**
     * Handed to the picker as its already-selected list.
     */
    private ArrayList<Media> mediaList;
    @Override
    public void openPhotoCenter(String type) {
         ProfileInfo ProfileInfo=new ProfileInfo();

        // Both branches store type as the bio, so the result equals setBio(type); a null type
        // throws at equals before either branch runs. CenterPhotoActivity must read the value back
        // from bio.
        if (type.equals("")){
            ProfileInfo.setBio("");
        }else {
            ProfileInfo.setBio(type);
        }
        openNavigationRequest(CenterPhotoActivity.class,ProfileInfo);
    }

    @Override
    public void openUploadAvatar() {
        openNavigationRequest(UploadavatarActivity.class,(ActivityParams) null);
    }

    @Override
    public void openUserInfo() {
        openNavigationRequest(UserInfoActivity.class,(ActivityParams) null);
    }

    @Override
    public void openDetails(ProfileInfo ProfileInfo) {
        openNavigationRequest(DetailsActivity.class,ProfileInfo);
    }

    @Override
    public void openWebUrl(String url) {

        openWebActivity(WebActivity.class,url);
    }

    @Override
    public void openSetting() {
        openNavigationRequest(UserSettingActivity.class,(ActivityParams) null);
    }

    @Override
    public void logout() {
        // Starts the login screen, resets the navigator to tab 0 and then clears the shared app
        // state, logging the current time in milliseconds.
        getNavigator().startActivity(LoginActivity.class, null, true, -1, false);
        getNavigator().setTabIndex(0);
        AppStateManager.getInstance().clearState();
        Logger.error("Router", System.currentTimeMillis() + "");
    }

    /**
     * Returning false reports this payment method as not handled; every handle method except
     * handleGooglePay does the same.
     */
    @Override
    protected boolean handleAlipayAcquire(String s) {
        return false;
    }

    @Override
    public boolean handleAlipaySdk(String s, String s1) {
        return false;
    }

    /**
     * The current activity must be a BaseActivity, otherwise the cast throws ClassCastException;
     * the return value is whatever GooglePayHelper.pay reports.
     */
    @Override
    public boolean handleGooglePay(String s, String s1) {
        GooglePayHelper googlePayHelper=new GooglePayHelper();
        BaseActivity activity = (BaseActivity) getNavigator().getCurrentActivity();
      return   googlePayHelper.pay(activity, s, s1);

    }

    @Override
    public boolean handleWeixinPay(String s, String s1) {
        return false;
    }

    @Override
    protected boolean handleOceanPay(String s, String s1) {
        return false;
    }

    /**
     * No-op; onReady, onClosed and onIgnored are empty as well.
     */
    @Override
    public void onIdle() {

    }

    @Override
    public void openMain() {
        // Same startActivity arguments as logout, with MainActivity as the target.
        getNavigator().startActivity(MainActivity.class, null, true, -1, false);
    }

    @Override
    public void onLogout(String from, String reason) {
        performLogout(from, reason);
    }

    /**
     * Writes the logout flag and stores from as the sid before showing the dialog, so both are
     * saved even when no activity exists to show it.
     */
    public void performLogout(String from, String reason) {
        Prefs.getInstance().putBoolean("logout", true);
        AppManager.getInstance().setSid(from);
        showLogoutDialog(reason);
    }

    public void showLogoutDialog(String reason) {
        // With no current activity, no dialog appears and logout() is not reached from here,
        // though callers have already set the flag.
        if (AppManager.getInstance().getActivity() != null) {
            // The dialog is built on the activity, which supplies its window, while the layout is
            // inflated from the application context.
            final Dialog dialog = new Dialog(AppManager.getInstance().getActivity(), R.style.dialog);
            View view = View.inflate(AppManager.getInstance().getContext(), R.layout.logout_dialog_tip, null);

            Button btnLogout = (Button) view.findViewById(R.id.btn_comif_logout);
            TextView logoutPrompt = (TextView) view.findViewById(R.id.txt_logout);

            // Because setCancelable(false) below blocks back-press and outside-touch dismissal,
            // this button is the only way out: it closes the dialog and then runs logout().
            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    logout();
                }
            });

            logoutPrompt.setText(reason);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void goBack() {
        // Finishes whichever activity AppManager reports as current; with none, nothing happens.
        if (AppManager.getInstance().getActivity() != null) {
            AppManager.getInstance().getActivity().finish();
        }
    }

    @Override
    public void onAccountLocked() {
        // Unlike performLogout, the lock handlers leave the sid unchanged and only set the flag
        // and show the localized reason.
        Prefs.getInstance().putBoolean("logout", true);
        showLogoutDialog(AppManager.getInstance().getContext().getString(R.string.account_locked));
    }

    @Override
    public void onDeviceLocked() {
        Prefs.getInstance().putBoolean("logout", true);
        showLogoutDialog(AppManager.getInstance().getContext().getString(R.string.device_locked));
    }

    @Override
    public void openReport(ProfileInfo profile) {
        openNavigationRequest(UserReportActivity.class,profile);
    }

    @Override
    public void openGiftShop(ProfileInfo profile) {
        openNavigationRequest(GiftShopActivity.class,profile);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void openPerfectInfo() {
        openNavigationRequest(PerfectInfoActivity.class,(ActivityParams) null);
    }

    @Override
    public void playVideo(String path, String remove) {
        // AppManager must have a current activity here, since both the intent and
        // startActivityForResult use it.
        Intent intent=new Intent(AppManager.getInstance().getActivity(), VideoPlayerActivity.class);
        intent.putExtra("path",path);
        intent.putExtra("remove",remove);
        // The result returns to the current activity with request code 100.
        AppManager.getInstance().getActivity().startActivityForResult(intent,100);

    }

    @Override
    public void openVideoAuth() {
        openNavigationRequest(VedioAuthActivity.class,(ActivityParams) null);
    }

    @Override
    public void openRegister() {
        openNavigationRequest(RegisterActivity.class,(ActivityParams) null);
        // Finishing the current activity after the request means back from the register screen
        // does not return to the screen that opened it.
        AppManager.getInstance().getActivity().finish();
    }

    @Override
    public void openForgotPassword() {
        openNavigationRequest(ForgotPassWordActivity.class,(ActivityParams) null);
    }

    public void onClosed() {

    }

    @Override
    public void openVipPage() {
        // Builds a relative product-page path for openWebUrl; with payChannel "google" it is
        // /m/products?fee_type=vip&sdks=google.
        openWebUrl("/m/products?fee_type=vip&sdks="+getNavigator().getAppConfig().payChannel);
    }

    @Override
    public void playVideo(String path) {
        // Uses plain startActivity, so unlike the two-argument overload no result comes back.
        Intent intent=new Intent(AppManager.getInstance().getActivity(), VideoPlayerActivity.class);
        intent.putExtra("path",path);
        AppManager.getInstance().getActivity().startActivity(intent);
    }

    @Override
    public void openMoneyPage() {
        // Same path as openVipPage but with fee_type=money.
        openWebUrl("/m/products?fee_type=money&sdks="+getNavigator().getAppConfig().payChannel);
    }

    @Override
    public void openDetailsById(String uid) {
        // The uid travels in the bio field, so DetailsActivity must read it from there, as
        // openMomentDetails also relies on.
        ProfileInfo ProfileInfo=new ProfileInfo();
        ProfileInfo.setBio(uid);
        openNavigationRequest(DetailsActivity.class,ProfileInfo);
    }

    @Override
    public void openMediaPicker() {
        Intent intent = new Intent(AppManager.getInstance().getActivity(), PickerActivity.class);
        intent.putExtra("select_mode",  102);      //选择模式
        // 188743680 is 180 × 1024 × 1024 bytes.
        intent.putExtra("max_select_size", 188743680L);  //最大选择大小180M
        intent.putExtra("max_select_count", 1);             //可选的最大数
        intent.putExtra("default_list", mediaList);  //传入已选的列表

        // The picker's selection comes back to the current activity under REQUEST_CODE (110).
        AppManager.getInstance().getActivity().startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void openRecorder() {
        Intent intent= new Intent(AppManager.getInstance().getActivity(), MediaRecorderActivity.class);
        // The recorder's result returns under request code 200.
        AppManager.getInstance().getActivity().startActivityForResult(intent,200);
    }

    public void onIgnored(String orderNo) {

    }

    @Override
    public void openGiftReceive() {
        openNavigationRequest(GiftReceviceActivity.class,(ActivityParams) null);
    }

    @Override
    public void openCustomTag(ProfileInfo profileInfo) {
        // The only navigation in this class that uses the flag variant, passing true.
        openNavigationRequestWithFlag(CustomTagActivity.class, profileInfo,true);
    }

    @Override
    public void openChat(ChatUserB chatUserB) {
        openNavigationRequest(ChatActivity.class,chatUserB);
    }

    @Override
    public void openAccountPwd() {
        openNavigationRequest(AccountPwdActivity.class,(ActivityParams) null);
    }

    @Override
    public void openBindMobile() {
        openNavigationRequest(BindMoblieActivity.class,(ActivityParams) null);
    }

    @Override
    public void openMixThree(ActivityParams ProfileInfo) {
        openNavigationRequest(MixThreeActivity.class,ProfileInfo);
    }

    @Override
    public void openUserPhotoPager(AlbumPhotoList album) {
        openNavigationRequest(UserPhotoPagerActivity.class,album);
    }

    @Override
    public void openLikeList(String feedId) {
        // feedId rides in bio here, whereas openSingleFeed puts its feedId in nickname; each
        // target activity must read the matching field.
        ProfileInfo ProfileInfo=new ProfileInfo();
        ProfileInfo.setBio(feedId);
        openNavigationRequest(LikeListActivity.class,ProfileInfo);
    }

    @Override
    public void openSingleFeed(String feedId) {
        ProfileInfo info=new ProfileInfo();
        info.setNickname(feedId);
        openNavigationRequest(SingleFeedActivity.class,info);
    }

    @Override
    public void openMineDetails(String userId,boolean isbuy) {
        // userId goes into bio and isbuy into the enabled flag, so MineDetailsActivity reads both
        // from this one ProfileInfo.
        ProfileInfo profileInfo=new ProfileInfo();
        profileInfo.setBio(userId);
        profileInfo.setEnabled(isbuy);
        openNavigationRequest(MineDetailsActivity.class,profileInfo);
    }

    @Override
    public void openMomentDetails(String userId) {
        ProfileInfo profileInfo=new ProfileInfo();
        profileInfo.setBio(userId);
        openNavigationRequest(MomentDetailsActivity.class,profileInfo);
    }
}
