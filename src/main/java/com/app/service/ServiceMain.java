/*
 * Runs the app's background message logic as one process-wide object that MessageService drives
 * through init, onStartCommand and onDestroy. Each start intent carries an int "type" extra that
 * selects a foreground/background report, a file download, an update check, a push restart or a
 * badge reset. The object registers itself with MessageManager as a PushListener, so client ids
 * and pushed messages reach AppController and PushPresenter. Download and update results arrive on
 * listener callbacks and are posted to a Handler, so dialogs, notifications and installs run in
 * handleMessage. init must run first, because every other path uses ctx, appController and
 * pushPresenter.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.activity.presenter.PushPresenter;
import com.app.api.AppController;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.download.DownloadListener2;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.AppManager;
import com.app.model.LaunchConfig;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.SoftVersionP;
import com.app.msg.MessageManager;
import com.app.msg.NotifiesManager;
import com.app.msg.PushListener;
import com.app.util.CommonUtils2;
import com.app.util.Logger;
import com.app.util.Prefs;
import com.app.widget.DialogHelper;
import com.app.widget.NotificationHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 服务主类
 * 
 */
public class ServiceMain implements PushListener {
    /**
     * Shared instance, created on the first Instance() call and never cleared afterwards.
     */
    private static ServiceMain _instance = null;
    /**
     * Application context stored by init; it stays null until init has run.
     */
    private Context ctx = null;
    private AppController appController = null;
    /**
     * Created only in messageDown's onDownloadStart, for the first notifiable task, and reused
     * after that; every use is guarded by isNotifiable().
     */
    private NotificationHelper notification = null;
    private PushPresenter pushPresenter = null;
    /**
     * Message codes read by handler: 0 shows the update dialog for a SoftVersionP, 1 redraws a
     * download notification, 2 installs a finished APK.
     */
    private final int HANDLER_SHOW_UPDATE_DIALOG = 0;
    private final int HANDLER_NOTIFICATION_UPDATE = 1;
    private final int HANDLER_INSTALL_APK = 2;
    /**
     * Replaced by initUpdateCallback before each checkUpdate call in messageUpdate.
     */
    private DataCallback<SoftVersionP> updateCallback;
    /**
     * A Handler built without an explicit Looper binds to the constructing thread's Looper. When
     * ServiceMain is created from MessageService.onCreate, that is the main thread, so posted
     * dialog, notification and install work runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case HANDLER_SHOW_UPDATE_DIALOG:
                // For every message code, a message whose obj is null is ignored.
                if (msg.obj != null) {
                    SoftVersionP v = (SoftVersionP) msg.obj;
                    showUpdateDialog(v);
                }
                break;
            case HANDLER_NOTIFICATION_UPDATE:
                if (msg.obj != null) {
                    DownloadTask task = (DownloadTask) msg.obj;
                    notification.showDownloadNotification(task);
                }
                break;
            case HANDLER_INSTALL_APK:
                if (msg.obj != null) {
                    DownloadTask task = (DownloadTask) msg.obj;
                    CommonUtils2.installApk(ctx, task.getPath());
                    // Only notifiable tasks got a progress notification, so only those have one to
                    // cancel once the install has been launched.
                    if (task.isNotifiable()) {
                        notification.cancelDownload(task);
                    }
                }
                break;
            }
        }
    };

    /**
     * Starts the push service when the object is built; init starts it again on each call.
     */
    private ServiceMain() {
        MessageManager.getInstance().startPushService();
    }

    /**
     * 获取服务层单件
     */
    public static ServiceMain Instance() {
        if (_instance == null) {
            _instance = new ServiceMain();
        }
        return _instance;
    }

    /**
     * 服务初始
     */
    public void init(Context ctx) {
        this.ctx = ctx;
        // 初始化 配置 依赖服务层控制器
        if (appController == null) {
            appController = ServiceFactory.getChatService();
        }
        pushPresenter = new PushPresenter();
        if (Logger.enabled) {
            Logger.error("service", "start null intent");
        }
        regMsg();
        MessageManager.getInstance().startPushService();
        Logger.error("Service", "init ");
    }

    /**
     * 检查更新结果回调
     */
    private void initUpdateCallback() {
        updateCallback = new DataCallback<SoftVersionP>() {
            @Override
            public void dataCallback(final SoftVersionP obj) {
                if (obj != null && obj.getError() == obj.ErrorNone
                        && !TextUtils.isEmpty(obj.getSoft())) {
                    if (obj.getSofts() == null) {
                        List<String> softs = new ArrayList<String>();
                        softs.add(obj.getSoft());
                        obj.setSofts(softs);
                    } else {
                        obj.getSofts().add(0, obj.getSoft());
                    }
                    // 保存升级的通知信息
                    saveUdateNotifyInfo(obj);
                    // On Wi-Fi with update_directly set, the APK is downloaded first and the
                    // dialog appears only after success, with download_path filled in. Otherwise
                    // the dialog is posted at once and has no local file.
                    if (CommonUtils2.isWifiConnected(ctx) && obj.isUpdate_directly()) {
                        DownloadTask task = new DownloadTask();
                        // Task title is the app label, a space, then the version; for example
                        // label "Chat" and version "2.1" give "Chat 2.1".
                        task.setTitle(CommonUtils2.getAppLabel(ctx) + " " + obj.getVersion());
                        task.setUrls(obj.getSofts());
                        DownloadManager.getInstance().startDownload(task, new DownloadListener2() {
                            @Override
                            public void onDownloadStart(DownloadTask downloadTask) {
                            }

                            @Override
                            public void onDownloadUpdated(DownloadTask downloadTask) {
                                if (Logger.enabled) {
                                    Logger.info("update", "" + downloadTask.getProgress() + " "
                                            + downloadTask.getTotal());
                                }
                            }

                            @Override
                            public void onDownloadPaused(DownloadTask downloadTask) {
                            }

                            @Override
                            public void onDownloadResumed(DownloadTask downloadTask) {
                            }

                            @Override
                            public void onDownloadSuccessed(DownloadTask downloadTask) {
                                obj.setDownload_path(downloadTask.getPath());
                                // Posting through handler runs showUpdateDialog on the handler's
                                // thread, not on the thread of the download callback.
                                Message message = handler.obtainMessage();
                                message.what = HANDLER_SHOW_UPDATE_DIALOG;
                                message.obj = obj;
                                handler.sendMessage(message);
                                // 移除下载任务
                                DownloadManager.getInstance().removeTask(downloadTask);
                            }

                            @Override
                            public void onDownloadCanceled(DownloadTask downloadTask) {
                                // 移除下载任务
                                DownloadManager.getInstance().removeTask(downloadTask);
                            }

                            @Override
                            public void onDownloadFailed(DownloadTask downloadTask) {
                                // 移除下载任务
                                DownloadManager.getInstance().removeTask(downloadTask);
                            }

                            public void onDownloadRetry(DownloadTask downloadTask) {
                            }
                        });
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = HANDLER_SHOW_UPDATE_DIALOG;
                        message.obj = obj;
                        handler.sendMessage(message);
                    }
                }
            }
        };
    }

    /**
     * 显示更新提示框
     */
    private void showUpdateDialog(SoftVersionP obj) {
        // Without a current activity the dialog is skipped and nothing is queued for later.
        if (appController.getCurrentActivity() != null) {
            DialogHelper.getInstance().showUpdateTip(appController, obj);
        }
    }

    /**
     * 启用service 进入
     */
    public void onStartCommand(Intent intent) {

        if (intent != null) {
            int type = intent.getIntExtra("type", -1);
            switch (type) {
            case 1:
                messageBack(intent);
                break;

            case 0:
                messageStart(intent);
                break;
            case 2:
                messageDown(intent);
                break;
            case 3:
                messageUpdate(intent);
                break;
            case 4:
                MessageManager.getInstance().startPushService();
                break;
            case 5:
                messageEmpty(intent);
                break;
            }
        } else {
            MessageManager.getInstance().startPushService();
        }
    }

    private void startMsg() {
        boolean back = CommonUtils2.isAppInBackground(ctx);
        if (Logger.enabled) {
            Logger.error("service", "back:" + back);
        }
        if (back) {
            regMsg();
        }
        if (Logger.enabled) {
            Logger.error("service", "start");
        }
    }

    /**
     * 注销服务
     */
    public void onDestroy() {

        unRegMsg();
        Intent intent = new Intent(ctx.getPackageName() + ".action.refresh");
        ctx.sendBroadcast(intent);
    }

    /**
     * 注册消息监听
     */
    private void regMsg() {
        if (Logger.enabled) {
            Logger.error("Message", this.getClass().getName() + " regMsg");
        }
        MessageManager.getInstance().addPushListener(this);
    }

    /**
     * 取消消息监听
     */
    private void unRegMsg() {
        if (Logger.enabled) {
            Logger.error("Message", this.getClass().getName() + " unRegMsg");
        }
        MessageManager.getInstance().removePushListener(this);

    }

    /**
     * 启动服务
     */
    private void messageStart(final Intent intent) {
        appController.setStartProcess(null);
        LaunchConfig config = AppManager.getInstance().getConfig();
        if (config.notificationId > -1 && !TextUtils.isEmpty(config.channelName)) {
            appController.initChannel(ctx, config.notificationId, config.channelName);
        }
        messageBack(intent);
        appController.getNavigator().onIdle();
    }

    private void messageBack(final Intent intent) {
        // The extra defaults to false, so an intent without "back" is handled as the app coming to
        // the foreground.
        boolean back = intent.getBooleanExtra("back", false);
        if (Logger.enabled) {
            Logger.error("service", "back:" + back);
        }
        //获取当前应用是否在前台，做出对应操作
        if (back) {
            // Going to the background also pauses NotifiesManager; the foreground branch does not
            // resume it here.
            pushPresenter.appBack();
            NotifiesManager.getInstance().pause();
        } else {
            pushPresenter.appFore();
        }

    }

    /**
     * 重置角标
     */
    private void messageEmpty(final Intent intent) {

        // The intent's contents are not read; the launcher badge count is always set to 0.
        pushPresenter.setICONBadgeNumber(0);
    }

    private void messageUpdate(final Intent intent) {
        // A new callback is built for every check, so updateCallback always belongs to the latest
        // request.
        initUpdateCallback();
        appController.checkUpdate(updateCallback);
    }

    /**
     * 下载
     */
    private void messageDown(final Intent intent) {
        // Expects a Serializable DownloadTask under the "down" key; with no extras or no such key
        // the call does nothing.
        Bundle bundle = intent.getExtras();
        Serializable seri = null;
        if (bundle != null) {
            seri = bundle.getSerializable("down");
            if (seri != null) {
                DownloadTask task = (DownloadTask) seri;
                DownloadManager.getInstance().startDownload(task, new DownloadListener2() {
                    @Override
                    public void onDownloadStart(DownloadTask downloadTask) {
                        // The notification helper is created once, on the first notifiable
                        // download, and shared by all later downloads.
                        if (downloadTask.isNotifiable() && notification == null) {
                            // 启动下载通知
                            notification = new NotificationHelper(ctx, 0, -1);
                        }
                    }

                    @Override
                    public void onDownloadUpdated(DownloadTask task) {
                        if (Logger.enabled) {
                            Logger.info("update", task.getProgress() + " " + task.getTotal());
                        }
                        if (task.isNotifiable()) {
                            // Each progress tick posts a message, and handleMessage redraws the
                            // notification from the task's current progress and total.
                            Message message = new Message();
                            message.what = HANDLER_NOTIFICATION_UPDATE;
                            message.obj = task;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onDownloadPaused(DownloadTask downloadTask) {
                    }

                    @Override
                    public void onDownloadResumed(DownloadTask downloadTask) {
                    }

                    @Override
                    public void onDownloadSuccessed(DownloadTask downloadTask) {
                        Logger.info("update", "download success");
                        // Only auto-install tasks trigger installation; for other tasks the
                        // notification keeps whatever it last showed.
                        if (downloadTask.isAutoInstall()) {
                            Message message = new Message();
                            message.what = HANDLER_INSTALL_APK;
                            message.obj = downloadTask;
                            handler.sendMessage(message);
                        }
                        // 移除下载任务
                        DownloadManager.getInstance().removeTask(downloadTask);
                    }

                    @Override
                    public void onDownloadCanceled(DownloadTask downloadTask) {
                        if (downloadTask.isNotifiable()) {
                            notification.cancelDownload(downloadTask);
                        }
                        // 移除下载任务
                        DownloadManager.getInstance().removeTask(downloadTask);
                    }

                    @Override
                    public void onDownloadFailed(DownloadTask downloadTask) {
                        // On failure the notification is redrawn from the task's current state
                        // rather than cancelled.
                        if (downloadTask.isNotifiable()) {
                            notification.showDownloadNotification(downloadTask);
                        }
                        // 移除下载任务
                        DownloadManager.getInstance().removeTask(downloadTask);
                    }

                    public void onDownloadRetry(DownloadTask downloadTask) {

                    }
                });
            }
        }
    }

    @Override
    public void cid(String clientId) {
        // Forwards the push client id so the controller can update the push tag for it.
        appController.updatePushTag(clientId);
    }

    @Override
    public void push(MsgP msg) {
        pushPresenter.push(msg);
    }

    /**
     * Network availability changes are ignored.
     */
    public void networkAvailable(boolean available) {
    }

    /**
     * 保存升级的通知信息
     */
    private void saveUdateNotifyInfo(SoftVersionP obj) {
        // Reached only after soft has been added to softs, so the list is non-empty here. "code"
        // is stored only when it is positive, while "updateNotifyUrl" is always overwritten, even
        // with null.
        if (obj.getSofts() != null && obj.getSofts().size() > 0) {
            if (obj.getCode() > 0) {
                Prefs.getInstance().putInt("code", obj.getCode());
            }
            Prefs.getInstance().putString("updateNotifyUrl", obj.getInstall_notify_url());
        }
    }
}
