package com.app.api;

import android.app.Activity;
import android.content.Context;

import com.app.download.DownloadTask;
import com.app.model.ItemAction;
import com.app.model.LaunchConfig;
import com.app.model.protocol.SoftVersionP;
import com.app.model.state.ActivityParams;

/**
 * Application-wide controller. After a login, AuthLoginPresenter calls rebindPush and then
 * setStartProcess with the pending start action, which may be null.
 */
public interface AppController {

    void rebindPush();

    void setStartProcess(ItemAction startProcess);

    void checkUpdate(DataCallback<SoftVersionP> callback);

    void initialize(DataCallback<SoftVersionP> callback);

    Activity getCurrentActivity();

    LaunchConfig getAppConfig();

    Context getContext();

    String buildUrl(String adUrl);

    void startActivity(Class<? extends Activity> cls, ActivityParams detail, boolean needLogin, int alphaAnimType, boolean finishCurrent);
    void logout();

    void startSyncService();



    void startDownloadService(DownloadTask task);

    boolean isAutoLoginEnabled();

    void startUserService(String userId);

    void startCleanService();
    String getTabChangeAction();
    int getUnreadCount();

    void setUnreadCount(int unreadCount);

    void notifyEvent(Context ctx, int type, String param);

    void updatePushTag(String oldTag);
    void setOnlineStatus(boolean online);
    void sendTabChange(int index);
    void setActive(boolean active);

    void activateUser(DataCallback<Boolean> callback);

    void sendDetailRefresh();

    String getAppTag();

    ItemAction getStartProcess();

    void bindPush(String pushId);

    void putExtra(String key, Object value);
    boolean isActive();
    Object takeExtra(String key, boolean setNull);

    void clearExtras();

    /**
     * Gives the navigator the login widget uses for the register and forgot-password screens.
     */
    ChatController getNavigator();

    boolean isNetworkConnected();

    void openNetwork();

    void setNotifyTip(boolean show);

    boolean shouldShowNotifyTip();

    String getDetailRefreshAction();

    void reset();

    void initChannel(Context context, int id, String name);

    void clearUser(String userId);

    /** Selects a tab of the main screen. */
    void setTabIndex(int index);

    /** Brings the current user's profile up to date (the Me tab). */
    void refreshSession();

    /** The user asked twice to leave: every screen closes. */
    void notifyBackPressed();

    /** Asks for a device session id when there is none. */
    void prepare();

    /** Whether the device holds a session id. */
    boolean isPrepared();
}
