/*
 * Runs app start-up and session plumbing. initialize clears a stale update notice, fetches the
 * server list and pings each entry to pick the fastest base URL, activates the device, checks for
 * updates and starts location upload. It then spawns a thread that loads the configured start
 * listeners and posts a location request to messageHandler every 100 seconds. Most calls read or
 * write shared state on com.app.model.AppManager, such as the base URL, headers, user, sid and
 * config, while this class keeps only the probe state, extras, flags and listeners. Background
 * work goes to the configured service class as intents whose integer "type" extra picks the task,
 * and UI events go out as local broadcasts.
 */
package com.app.api2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.app.api.AppController;
import com.app.api.ChatController;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.model.AppStartListener;
import com.app.model.AppStateManager;
import com.app.model.LaunchConfig;
import com.app.model.LocationEngine;
import com.app.model.LocationManager;
import com.app.model.ItemAction;
import com.app.model.bean.ServerB;
import com.app.model.dao.DaoManagerUser;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.HttpResponseHandler;
import com.app.model.net.NameValuePair;
import com.app.model.state.ActivityParams;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ServersP;
import com.app.model.protocol.SoftVersionP;
import com.app.download.DownloadTask;
import com.app.util.CommonUtils2;
import com.app.util.Logger;
import com.app.util.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppManager implements AppController {

    /**
     * Public and filled lazily by getInstance, so code reading it directly can see null before the
     * first getInstance call.
     */
    public static AppManager instance = null;

    private LocationManager locationManager = null;
    private LocationEngine locationEngine = null;
    private DataCallback<GeneralResultP> onlineStatusCallback;
    private DataCallback<String[]> locationCallback = null;
    private HashMap<String, Object> extras = null;
    private ItemAction startProcess = null;

    // 服务器候选列表
    private ServersP serverList = null;
    // 最快的服务器
    private ServerB fastestServer = null;
    /**
     * Set just before each ping so the ping callback can measure the round-trip time in
     * milliseconds.
     */
    private long pingStartTime = 0;

    private boolean active = false;
    private boolean httpsEnabled = false;
    private boolean notifyTip = false;

    public static AppManager getInstance() {
        if (instance == null)
            instance = new AppManager();
        return instance;
    }

    private AppManager() {

    }

    @Override
    public void initialize(DataCallback<SoftVersionP> checkCallback) {
        // Runs before the update check, so a notice stored for the version now installed is
        // cleared first.
        clearUpdateNotify();
        requestServers();
        // Passing null means no one hears the result; the call also returns at once when a sid is
        // already stored.
        activateUser(null);
        if (checkCallback != null) {
            checkUpdate(checkCallback);
        } else {
            // no caller to hear the answer: the service checks and shows the update itself
            startCleanService();
        }
        uploadLocation();
        // Loads listener classes by name from config tags on this thread, keeping reflection off
        // the caller. Any class that fails to load or is not an AppStartListener is skipped
        // silently.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                String[] tags = com.app.model.AppManager.getInstance().getConfig().tags;
                Object object = null;
                if (tags != null) {
                    for (int i = 0; i < tags.length; ++i) {
                        try {
                            Class<?> cls = Class.forName(tags[i]);
                            object = cls.newInstance();
                            if (object instanceof AppStartListener) {
                                if (appStartListeners == null) {
                                    appStartListeners = new ArrayList<>();
                                }
                                appStartListeners.add((AppStartListener) object);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // Message 1 makes messageHandler call notifyAppStart on the handler's thread;
                    // it is posted only when tags exist.
                    messageHandler.sendEmptyMessage(1);
                }
                UserApiImpl.getInstance().loadGreetedUserIds();

                if (locationEngine == null) {
                    locationEngine = new LocationEngine(com.app.model.AppManager.getInstance().getContext());
                }
                if (locationCallback == null) {
                    // Takes object[0] as latitude and object[1] as longitude, so the engine must
                    // deliver at least two elements; a null result leaves the last position as it
                    // was.
                    locationCallback = new DataCallback<String[]>() {
                        @Override
                        public void dataCallback(String[] object) {
                            if (object != null) {
                                com.app.model.AppManager.getInstance().latitude = object[0];
                                com.app.model.AppManager.getInstance().longitude = object[1];
                                com.app.model.AppManager.getInstance().updateLocation(object);
                            }
                        }
                    };
                }
                //loop
                while (true) {
                    // Every 100000 ms (100 s), a what=0 message asks messageHandler to run
                    // locationEngine.requestLocation. The loop never exits, so this thread lives
                    // as long as the process.
                    Message msg = new Message();
                    msg.what = 0;
                    messageHandler.sendMessage(msg);
                    try {
                        Thread.sleep(100000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }.start();

    }

    /**
     * Fetches /api/servers. On a non-empty list it caches the raw UTF-8 body under the "servers"
     * pref, appends config.appSecret as one more candidate and starts the ping chain. An empty or
     * failed response leaves serverList as it was, and no probe starts.
     */
    public void requestServers() {
        DataCallback callback = new DataCallback<ServersP>() {

            @Override
            public void dataCallback(int status, ServersP object, byte[] rawData) {
                if (object != null && object.servers != null
                        && object.servers.size() > 0) {
                    // Any exception in this block, including a failed decode, is swallowed, and
                    // the probe simply does not run.
                    try {
                        String text = new String(rawData, "utf-8");
                        Prefs.getInstance().putString("servers", text);
                        serverList = object;
                        // 将appSecret也加进来
                        serverList.servers.add(com.app.model.AppManager.getInstance().getConfig().appSecret);
                        //检查https支持的变量
                        if (com.app.model.AppManager.getInstance().getConfig().appSecret.startsWith("https://")) {
                            httpsEnabled = true;
                        }
                        // 检查服务器中最快速的服务器
                        testServerSpeed();
                    } catch (Exception e) {

                    }
                }
            }
        };
        String url = com.app.model.AppManager.getInstance().resolveUrl("/api/servers");
        HTTPCaller.Instance().get(ServersP.class, "getServers", url,
                com.app.model.AppManager.getInstance().getHeaders(), callback);
    }

    /**
     * Probes candidates one at a time, so the list shrinks by one each round. Each round
     * normalises servers[0], writes it back and pings server + "/api/ping". The callback removes
     * that same head entry, keeps it as fastestServer if it answered without error faster than the
     * best so far, and calls this method again. When the list is empty, the fastest URL becomes
     * the base URL; if none answered, the base URL is left alone.
     */
    private void testServerSpeed() {
        DataCallback callback = new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                String url = "";
                if (serverList != null && serverList.servers.size() > 0) {
                    // Removing the entry in the callback rather than before the request pairs the
                    // removed string with this response and moves the next candidate to index 0
                    // for the next round.
                    url = serverList.servers.remove(0);
                }
                if (object != null
                        && object.getError() == object.ErrorNone) {
                    if (fastestServer == null) {
                        fastestServer = new ServerB();
                        fastestServer.time = System.currentTimeMillis()
                                - pingStartTime;
                        fastestServer.url = url;
                    } else {
                        long respTime = System.currentTimeMillis()
                                - pingStartTime;
                        // Example: a ping sent at 1000000 ms and answered at 1000180 records 180;
                        // a later server answering in 120 replaces it, while one answering in 250
                        // does not.
                        if (fastestServer.time > respTime) {
                            fastestServer.time = respTime;
                            fastestServer.url = url;
                        }
                    }
                }
                testServerSpeed();
            }
        };
        if (serverList.servers.size() > 0) { // 还有数据，递归继续
            pingStartTime = System.currentTimeMillis();
            String server = serverList.servers.get(0);
            if (!server.startsWith("https://") && !server.startsWith("http://")) {
                if (httpsEnabled) {
                    server = "https://" + server;
                } else {
                    server = "http://" + server;
                }
            }
            if (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            serverList.servers.set(0, server);
            String url = server + "/api/ping";
            HTTPCaller.Instance().get(GeneralResultP.class, "ping", url,
                    com.app.model.AppManager.getInstance().getHeaders(), callback);
        } else if (fastestServer != null
                && !TextUtils.isEmpty(fastestServer.url)) {
            com.app.model.AppManager.getInstance().setBaseUrl(fastestServer.url);
        }
    }

    /**
     * Posts the installed version code as version_code, and the parsed reply goes straight to the
     * caller's callback.
     */
    @Override
    public void checkUpdate(DataCallback<SoftVersionP> checkCallback) {
        Context ctx = com.app.model.AppManager.getInstance().getContext();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new NameValuePair("version_code", ""
                + CommonUtils2.getVersionCode(ctx)));
        String url = com.app.model.AppManager.getInstance().resolveUrl("/api/soft_versions/latest");
        HTTPCaller.Instance().post(SoftVersionP.class, "checkUpdate", url,
                com.app.model.AppManager.getInstance().getHeaders(), nvps, checkCallback);
    }

    /**
     * Acts only when the stored "code" pref is unset (0 or less) or equals the installed version
     * code. It then requests the stored updateNotifyUrl and blanks it only after a successful
     * response, so a failed request is tried again on the next start. Example: stored 12 with
     * installed 12 sends the request, while stored 11 with installed 12 does not.
     */
    private void clearUpdateNotify() {
        int code = Prefs.getInstance().getInt("code");
        if (code <= 0
                || code == CommonUtils2.getVersionCode(com.app.model.AppManager.getInstance()
                .getContext())) {
            String url = Prefs.getInstance().getString("updateNotifyUrl");
            if (!TextUtils.isEmpty(url)) {
                HTTPCaller.Instance().get(url,
                        com.app.model.AppManager.getInstance().getHeaders(),
                        new HttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                Prefs.getInstance().putString("updateNotifyUrl", "");
                            }

                        });
            }
        }

    }

    private List<AppStartListener> appStartListeners = null;

    /**
     * Message codes for messageHandler: 0 requests a location fix and 1 runs the start listeners.
     */
    private final int firstIndex = 0;
    private final int secondIndex = 1;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * AppManager instance, and both message kinds are handled there rather than on the background
     * thread.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case firstIndex:
                    // The initialize thread sets locationEngine and locationCallback before it
                    // sends its first what=0 message.
                    locationEngine.requestLocation(locationCallback);
                    break;
                case secondIndex:
                    notifyAppStart();
                    break;
            }
        }
    };

    /**
     * Creates the LocationManager once. For each fix it reports, the name-value pairs are posted
     * to /api/users/location, but only while a user with a sid is present; the response is
     * ignored.
     */
    public void uploadLocation() {
        if (locationManager == null)
            locationManager = new LocationManager(com.app.model.AppManager.getInstance().getContext());
        locationManager.startLocation(new DataCallback<List<NameValuePair>>() {

            @Override
            public void dataCallback(List<NameValuePair> object) {

                if (com.app.model.AppManager.getInstance().getUser() != null
                        && !TextUtils.isEmpty(com.app.model.AppManager.getInstance().getUser().getSid())) {
                    String url = com.app.model.AppManager.getInstance().resolveUrl(
                            "/api/users/location");
                    HTTPCaller.Instance().post(url,
                            com.app.model.AppManager.getInstance().getHeaders(), object,
                            new HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                }
                            });
                }

            }
        });
    }

    /**
     * Does nothing when a sid is already stored, and in that case the callback is never invoked.
     * Otherwise it GETs /api/users/active; a non-empty sid is saved to the system config and set
     * on the model before true is reported, and any other outcome reports false.
     */
    @Override
    public void activateUser(final DataCallback<Boolean> callback) {
        if (com.app.model.AppManager.getInstance().getSysConfig().getSID().length() > 0) {
            return;
        }
        String url = com.app.model.AppManager.getInstance().resolveUrl("/api/users/active");
        DataCallback<GeneralResultP> resultCallback = new DataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP object) {
                if (object != null && !TextUtils.isEmpty(object.getSid())) {
                    com.app.model.AppManager.getInstance().getSysConfig().setSID(object.getSid());
                    com.app.model.AppManager.getInstance().saveSysConfig();
                    com.app.model.AppManager.getInstance().setSid(object.getSid());
                    if (callback != null) {
                        callback.dataCallback(true);
                    }
                } else {
                    if (callback != null) {
                        callback.dataCallback(false);
                    }
                }
            }
        };
        HTTPCaller.Instance().get(GeneralResultP.class, "act", url,
                com.app.model.AppManager.getInstance().getHeaders(), resultCallback);
    }

    /**
     * Creates one no-op callback lazily, so repeated status updates reuse the same object.
     */
    private void ensureStatusCallback() {
        if (onlineStatusCallback == null) {
            onlineStatusCallback = new DataCallback<GeneralResultP>() {

                @Override
                public void dataCallback(GeneralResultP object) {
                }
            };
        }
    }

    /**
     * Appends online=1 or online=0 to /api/users/client_status and sends the request only for a
     * user with a sid; otherwise the call is dropped without notice.
     */
    @Override
    public void setOnlineStatus(boolean isOnline) {
        ensureStatusCallback();
        String url = com.app.model.AppManager.getInstance().resolveUrl("/api/users/client_status");
        boolean flag = isOnline;
        if (flag) {
            url += "?online=1";
        } else {
            url += "?online=0";
        }

        if (com.app.model.AppManager.getInstance().getUser() != null
                && !TextUtils.isEmpty(com.app.model.AppManager.getInstance().getUser().getSid())) {
            HTTPCaller.Instance().get(GeneralResultP.class, "appStauts", url,
                    com.app.model.AppManager.getInstance().getHeaders(), onlineStatusCallback);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void initChannel(Context context, int id, String name) {
        // Notification channels exist only from API 26, and older versions skip the call. The
        // channel id is the decimal text of id, so 3 becomes "3".
        if (Build.VERSION.SDK_INT >= 26) {
            android.app.NotificationManager manager = (android.app.NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new android.app.NotificationChannel(String.valueOf(id), name,
                    android.app.NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * On logout: the user's unread count, kept extras and notices go. The stored account stays,
     * so the login screen can offer it again.
     */
    @Override
    public void clearUser(String userId) {
        setUnreadCount(0);
        clearExtras();
        AppStateManager.getInstance().clearUserData(com.app.model.AppManager.getInstance().getContext());
    }

    @Override
    public void setNotifyTip(boolean show) {
        notifyTip = show;
    }

    @Override
    public boolean shouldShowNotifyTip() {
        return notifyTip;
    }

    /**
     * Stores the page index on the model before broadcasting TAB_CHANGE with "tabIndex", so
     * receivers that read the model see the new value.
     */
    @Override
    public void setTabIndex(int index) {
        com.app.model.AppManager.getInstance().setPageIndex(index);
        Intent intent = new Intent();
        intent.setAction(getTabChangeAction());
        intent.putExtra("tabIndex", index);
        sendBroadcast2(intent);
    }

    @Override
    public void refreshSession() {
        if (ServiceFactory.getUserApi().isLoggedIn()) {
            ServiceFactory.getUserApi().refreshCurrentUser(new DataCallback<Boolean>() {
            });
        }
    }

    @Override
    public void notifyBackPressed() {
        AppStateManager.getInstance().clearState();
    }

    @Override
    public void prepare() {
        activateUser(null);
    }

    @Override
    public boolean isPrepared() {
        // True exactly when activateUser would return early, that is, when a sid is stored.
        return !TextUtils.isEmpty(com.app.model.AppManager.getInstance().getSysConfig().getSID());
    }

    @Override
    public void openNetwork() {
        // Needs a current activity to open the wireless settings screen; without one, nothing
        // happens.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    @Override
    public boolean isNetworkConnected() {
        return CommonUtils2.isNetworkAvailable(com.app.model.AppManager.getInstance().getContext());
    }

    @Override
    public boolean isAutoLoginEnabled() {
        return com.app.model.AppManager.getInstance().getSysConfig().isAutoLogin();
    }

    @Override
    public void notifyEvent(Context context, int status, String eventId) {
    }

    @Override
    public String buildUrl(String relativeUrl) {
        return com.app.model.AppManager.getInstance().resolveUrl(relativeUrl);
    }

    @Override
    public void startSyncService() {
        Context context = com.app.model.AppManager.getInstance().getContext();
        Intent intent = new Intent(context, com.app.model.AppManager.getInstance()
                .getConfig().serviceClass);
        // All service starters use the configured service class and differ by the "type" extra: 0
        // here, 2 for a download carrying a serialized DownloadTask under "down", 3 for the clean
        // task, 1 for background and 5 for user.
        intent.putExtra("type", 0);
        context.startService(intent);
    }

    @Override
    public void startDownloadService(DownloadTask task) {
        Context context = com.app.model.AppManager.getInstance().getContext();
        Intent intent = new Intent(context, com.app.model.AppManager.getInstance()
                .getConfig().serviceClass);
        intent.putExtra("type", 2);

        Bundle bundle = new Bundle();
        bundle.putSerializable("down", task);
        intent.putExtras(bundle);

        context.startService(intent);
    }

    @Override
    public void startCleanService() {
        Context context = com.app.model.AppManager.getInstance().getContext();
        Intent intent = new Intent(context, com.app.model.AppManager.getInstance()
                .getConfig().serviceClass);
        intent.putExtra("type", 3);
        context.startService(intent);
    }

    @Override
    public Activity getCurrentActivity() {
        return com.app.model.AppManager.getInstance().getActivity();
    }

    @Override
    public Object takeExtra(String key, boolean setNull) {
        // With setNull true the entry is removed as it is read, making it a one-shot hand-off. A
        // missing key, a stored null and a never-created map all yield null.
        Object r = null;
        if (extras != null) {
            Object obj = setNull ? extras.remove(key) : extras.get(key);
            if (obj != null) {
                r = obj;
            }
        }
        return r;
    }

    @Override
    public void clearExtras() {
        if (extras != null) {
            extras.clear();
        }
    }

    @Override
    public void putExtra(String key, Object value) {
        // The map is created on the first put, so takeExtra and clearExtras have to handle it
        // still being null.
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }
        extras.put(key, value);
    }

    @Override
    public ChatController getNavigator() {
        return com.app.model.AppManager.getInstance().getConfig().imageConfig;
    }

    @Override
    public String getDetailRefreshAction() {
        return "DETAIL_REFRESH";
    }

    @Override
    public void sendDetailRefresh() {
        Intent intent = new Intent();
        intent.setAction(getDetailRefreshAction());
        sendBroadcast2(intent);
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers registered in this process get the
     * intent. setFlags replaces any flags the caller had set.
     */
    public void sendBroadcast2(Intent intent) {
        if (Build.VERSION.SDK_INT >= 12) {
            intent.setFlags(32);
        }
        LocalBroadcastManager.getInstance(com.app.model.AppManager.getInstance().getContext())
                .sendBroadcast(intent);
    }

    @Override
    public String getTabChangeAction() {
        return "TAB_CHANGE";
    }

    @Override
    public void sendTabChange(int readMessageCount) {
        // Lowers the stored unread count before broadcasting, so a receiver that calls
        // getUnreadCount sees the reduced value.
        reduceUnreadCount(readMessageCount);
        Intent intent = new Intent();
        intent.setAction(getTabChangeAction());
        intent.putExtra("readMessageCount", readMessageCount);
        sendBroadcast2(intent);
    }

    @Override
    public void startActivity(Class<? extends Activity> cls,
                              ActivityParams state, boolean isFinish, int flags, boolean result) {
        // Does nothing without a current activity or a target class. state travels as a
        // Serializable under "param", and flags of -1 or less leave the intent's flags alone.
        // result starts the activity for a result with request code 0, and isFinish closes the
        // current activity after the launch.
        Activity activity = getCurrentActivity();
        if (activity == null || cls == null) {
            return;
        }
        Intent intent = new Intent();
        if (state != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", state);
            intent.putExtras(bundle);
        }
        if (flags > -1) {
            intent.setFlags(flags);
        }
        intent.setClass(activity, cls);
        if (result) {
            activity.startActivityForResult(intent, 0);
        } else {
            activity.startActivity(intent);
        }
        if (isFinish) {
            activity.finish();
        }
    }

    @Override
    public void setStartProcess(ItemAction startProcess) {
        this.startProcess = startProcess;
    }

    @Override
    public ItemAction getStartProcess() {
        return startProcess;
    }

    @Override
    public void updatePushTag(String tag) {
        // Binds again only when the tag differs from the stored one.
        String oldTag = com.app.model.AppManager.getInstance().getSharedString();
        if (!oldTag.equals(tag)) {
            bindPush(tag);
        }
    }

    @Override
    public void rebindPush() {
        bindPush(com.app.model.AppManager.getInstance().getSharedString());
    }

    @Override
    public void bindPush(String tag) {
        // A non-empty tag is always stored, but it reaches the server only while a user with a sid
        // exists. That lets rebindPush deliver a tag saved before login; the callback only logs.
        if (!TextUtils.isEmpty(tag)) {
            com.app.model.AppManager.getInstance().setSharedString(tag);
        }
        if (!TextUtils.isEmpty(tag) && com.app.model.AppManager.getInstance().getUser() != null
                && !TextUtils.isEmpty(com.app.model.AppManager.getInstance().getUser().getSid())) {
            ServiceFactory.getUserApi().bindPushToken(tag, new DataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP object) {
                    if (Logger.enabled) {
                        Logger.error("bindPush", "finish");
                    }
                    if (object != null && object.getError_code() == object.ErrorNone) {
                        if (Logger.enabled) {
                            Logger.error("bindPush", "success");
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getUnreadCount() {
        return DaoManagerUser.Instance().unReadCount;
    }

    @Override
    public void setUnreadCount(int count) {
        DaoManagerUser.Instance().unReadCount = count;
    }

    /**
     * Clamps at zero: an unread count of 5 minus 3 gives 2, while 5 minus 5 or 5 minus 7 gives 0.
     */
    public void reduceUnreadCount(int count) {
        int num = getUnreadCount();
        if (num > count) {
            num -= count;
        } else {
            num = 0;
        }
        setUnreadCount(num);
    }

    @Override
    public Context getContext() {
        return com.app.model.AppManager.getInstance().getContext();
    }

    @Override
    public void logout() {
        // Clears the unread count and user data, then tells the background service to release
        // resources with "back" set to true; the model is released last.
        setUnreadCount(0);
        AppStateManager.getInstance().clearUserData(com.app.model.AppManager.getInstance().getContext());
        startBackgroundService(true);
        com.app.model.AppManager.getInstance().release();
    }

    @Override
    public LaunchConfig getAppConfig() {
        return com.app.model.AppManager.getInstance().getConfig();
    }

    public void startBackgroundService(boolean releaseResource) {
        // Needs a current activity to start the service; without one, the request is silently
        // dropped.
        Activity activity = getCurrentActivity();
        Intent intent = new Intent();
        if (activity != null) {
            intent.setClass(activity, com.app.model.AppManager.getInstance().getConfig().serviceClass);
            intent.putExtra("back", releaseResource);
            intent.putExtra("type", 1);
            activity.startService(intent);
        }
    }

    @Override
    public void startUserService(String id) {
        // Passes the id under "uid" with type 5 and likewise needs a current activity.
        Activity activity = getCurrentActivity();
        Intent intent = new Intent();
        if (activity != null) {
            intent.setClass(activity, com.app.model.AppManager.getInstance().getConfig().serviceClass);
            intent.putExtra("uid", id);
            intent.putExtra("type", 5);
            activity.startService(intent);
        }
    }

    @Override
    public String getAppTag() {
        return "YF_SOUYUAN";
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean actived) {
        this.active = actived;
    }

    public void appendTag(String tag) {
        String info = com.app.model.AppManager.getInstance().getConfig().pushToken;
        if (!info.contains(tag)) {
            String tag2;
            if (info.length() > 0) {
                tag2 = info + "," + tag;
            } else {
                tag2 = info + tag;
            }
        }
    }

    /**
     * Calls the listeners in the order their class names appear in config tags.
     */
    public void notifyAppStart() {
        if (appStartListeners != null) {
            for (int i = 0; i < appStartListeners.size(); ++i) {
                appStartListeners.get(i).appStart();
            }
        }
    }

}
