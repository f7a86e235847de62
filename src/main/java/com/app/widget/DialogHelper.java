/*
 * Builds and shows the app's modal dialogs: update prompts with in-dialog download progress, a
 * star-rating prompt that sends users to a store page, server-driven promotion popups, and generic
 * confirm, payment and media-choice dialogs. One lazily created instance is shared. Most show
 * methods build a fresh Dialog and store it in the shared dialog field, which getDialog exposes
 * and which several click handlers dismiss through. Button actions reach callers through
 * DialogCallback, taken either from the public callback field or from a per-call argument.
 * showPromotion picks a promotion dialog from a server result's type, and the rating prompt is
 * throttled by a time kept in Prefs under "meeting_skip" together with intervalDays.
 */
package com.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.baseproduct.R;
import com.app.api.AppController;
import com.app.api.ServiceFactory;
import com.app.download.DownloadListener2;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.AppManager;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.SoftVersionP;
import com.app.util.CommonUtils;
import com.app.util.CommonUtils2;
import com.app.util.Logger;
import com.app.util.Prefs;

import java.text.ParseException;

/**
 * Warnings are suppressed because the class calls older framework APIs such as the no-argument
 * Handler constructor, Display.getWidth, getDefaultDisplay and the one-argument Html.fromHtml.
 */
@SuppressWarnings("deprecation")
public class DialogHelper {

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the
     * dialog, callback and intervalDays state below.
     */
    private static DialogHelper instance;
    /**
     * Holds the most recently stored dialog. Nine of the show methods overwrite it, and click
     * handlers that refer to it by field act on whatever it holds when clicked, not necessarily
     * the dialog that was showing when they were attached.
     */
    private Dialog dialog;
    /**
     * Frame animations taken from the backgrounds of the five star images in
     * showGooglePlayComment; the star click handlers read them back to reset and stop all five
     * together.
     */
    private AnimationDrawable starAnim1;
    private AnimationDrawable starAnim2;
    private AnimationDrawable starAnim3;
    private AnimationDrawable starAnim4;
    private AnimationDrawable starAnim5;
    /**
     * Read by showCustomDialog and showUploadImageDialog when their buttons are clicked, so it has
     * to be assigned before the user taps; other methods take a callback argument instead.
     */
    public DialogCallback callback;
    /**
     * Minimum gap passed to CommonUtils2.isOlderThanDays before the rating prompt is shown again;
     * public, so callers can change it before calling showEvaluateIfDue.
     */
    public int intervalDays = 7;

    /**
     * Lazy creation: the first call builds the instance and later calls return the same one.
     */
    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Returns the last dialog stored by setDialog or by a show method. This lets callers close
     * dialogs whose own confirm actions leave them open, such as those of showUploadImageDialog
     * and showGivingVipDialog.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 提示版本更新
     */
    public void showUpdateTip(final AppController controller, final SoftVersionP softVersionP) {

        // The prompt attaches to whichever activity the controller reports as current; a finishing
        // activity gets no dialog, so nothing is shown or stored.
        final Activity activity = controller.getCurrentActivity();
        if (activity.isFinishing()) {
            return;
        }

        Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        setDialog(dialog);

        // Not cancelable, so neither the back key nor an outside tap closes the prompt; only the
        // buttons below dismiss it, and for a forced update only the update button is visible.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.update_dialog_tip);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);

        TextView txtTitle = (TextView) dialog
                .findViewById(R.id.txt_update_tip_title);
        TextView txtFeature = (TextView) dialog
                .findViewById(R.id.txt_update_tip_feature);

        if (txtTitle != null) {
            // An empty version string falls back to a generic title; otherwise the version is
            // formatted into the update_title resource.
            if (TextUtils.isEmpty(softVersionP.getVersion())) {
                txtTitle.setText(activity.getResources().getString(R.string.update_title_default));
            } else {
                txtTitle.setText(String.format(
                        activity.getResources().getString(R.string.update_title), softVersionP.getVersion()));
            }
        }

        if (txtFeature != null) {
            if (!TextUtils.isEmpty(softVersionP.getFeature())) {
                // The feature text is parsed as HTML. Text longer than 200 characters also gets a
                // scrolling movement method, so it can scroll inside the fixed-height window set
                // at the end of this method.
                txtFeature.setText(Html.fromHtml(softVersionP.getFeature()));
                if (softVersionP.getFeature() != null && softVersionP.getFeature().length() > 200) {
                    txtFeature.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }
        }

        // 立即更新
        Button btnOK = (Button) dialog.findViewById(R.id.btn_update_tip_update);
        // 忽略该版本
        Button btnIgnore = (Button) dialog.findViewById(R.id.btn_update_tip_ignore);

        // 是否强制更新
        if (softVersionP.isForce_update()) {
            // A forced update hides the ignore button entirely (GONE), so the user can only choose
            // to update.
            btnIgnore.setVisibility(View.GONE);
        } else {
            btnIgnore.setVisibility(View.VISIBLE);
        }

        // 监听
        btnIgnore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This refers to the local dialog captured from this method, not the shared field,
                // so it still closes this prompt even if the field is replaced later.
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // When download_path is empty, the APK has to be fetched. A forced update opens
                // the blocking progress dialog, and an optional one hands a notifying,
                // auto-installing task to the controller's download service. A non-empty path is
                // treated as an already downloaded file and installed directly.
                if (TextUtils.isEmpty(softVersionP.getDownload_path())) {
                    // 强制更新，下载完成后再安装
                    if (softVersionP.isForce_update()) {
                        // showUpdateDownload replaces the shared dialog field with its own
                        // progress dialog before the dismiss below closes this prompt, so the
                        // progress dialog stays up.
                        showUpdateDownload(controller, softVersionP);
                    } else {
                        DownloadTask task = new DownloadTask();
                        task.setNotifiable(true);
                        task.setTitle(CommonUtils2.getAppLabel(activity) + " "
                                + softVersionP.getVersion());
                        task.setUrls(softVersionP.getSofts());
                        task.setAutoInstall(true);
                        task.setTargetDir(AppManager.getInstance().getConfig().downloadDir);
                        controller.startDownloadService(task);
                    }
                } else {
                    if (Logger.enabled) {
                        Logger.info("update apk", softVersionP.getDownload_path());
                    }
                    // Installs from the given path without downloading; the prompt is then
                    // dismissed by the common line below.
                    CommonUtils2.installApk(activity, softVersionP.getDownload_path());
                }
                dialog.dismiss();
            }
        });

        // The window size is set after show(), so these values take effect on the window that is
        // actually displayed.
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display d = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        int hight = dm.heightPixels;
        int width = dm.widthPixels;
        // Portrait screens get 90% of the width and landscape screens 50%, while the height is
        // always 60% of the screen height. For example, 1080x1920 gives 972x1152, and 1920x1080
        // gives 960x648.
        if (hight > width) {
            lp.width = (int) (width * 0.9);
        } else {
            lp.width = (int) (width * 0.5);
        }
        lp.height = (int) (hight * 0.6);

        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 弹出更新下载
     */
    public void showUpdateDownload(final AppController controller, final SoftVersionP softVersionP) {
        // Same guard as showUpdateTip: no dialog is built for a finishing activity.
        final Activity activity = controller.getCurrentActivity();
        if (activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        setDialog(dialog);
        // Not cancelable, so the user cannot back out of a running download; the dialog closes
        // only on failure or through the install button.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.update_dialog_down);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);

        final TextView txtTitle = (TextView) dialog
                .findViewById(R.id.txt_update_down_title);
        final TextView txtTime = (TextView) dialog
                .findViewById(R.id.txt_update_down_time);
        final TextView txtSpeed = (TextView) dialog
                .findViewById(R.id.txt_update_down_speed);
        final Button btnInstall = (Button) dialog.findViewById(R.id.btn_update_down_install);
        // The install button stays hidden until a success message arrives, so it cannot be pressed
        // before the file exists.
        btnInstall.setVisibility(View.GONE);
        final ProgressBar downBar = (ProgressBar) dialog.findViewById(R.id.pgb_update_down);
        downBar.setMax(100);
        // Used only when the version is non-empty; the resulting title reads with a leading "V",
        // for example "V2.3" for version "2.3".
        String version = "V" + softVersionP.getVersion();
        String title = "";
        if (TextUtils.isEmpty(softVersionP.getVersion())) {
            title = activity.getResources().getString(R.string.update_title_default);
        } else {
            title = String.format(
                    activity.getResources().getString(R.string.update_title_down),
                    version);
        }
        if (txtTitle != null)
            txtTitle.setText(title);

        // Created with no looper argument, so it is bound to the looper of the thread running this
        // method. The download listener posts messages here, so all view updates run on that
        // thread rather than on whichever thread reports download progress. Message codes: 0 means
        // success, 1 failure and 2 a progress update.
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0)// 完成
                {
                    // On success the progress views are hidden, the install button is shown, and
                    // the title reports the task's title ("V" plus the version, set below).
                    if (msg.obj != null) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        btnInstall.setVisibility(View.VISIBLE);
                        downBar.setVisibility(View.GONE);// 下载完成后隐藏进度条
                        txtTime.setVisibility(View.GONE);
                        txtSpeed.setVisibility(View.GONE);
                        String mtitle = String.format(
                                activity.getString(R.string.update_down_success), task.getTitle());
                        txtTitle.setText(mtitle);
                    }
                } else if (msg.what == 1) {// 失败
                    // Failure closes the dialog and shows a long toast; no retry is offered, and
                    // the task has already been removed by onDownloadFailed.
                    dialog.dismiss();
                    Toast.makeText(activity, activity.getString(R.string.update_fail),
                            Toast.LENGTH_LONG).show();
                } else if (msg.what == 2) {
                    if (msg.obj != null) {
                        DownloadTask task = (DownloadTask) msg.obj;
                        long totalBytes = task.getTotal();
                        long currBytes = task.getDownloaded();
                        // For example, 2,500,000 of 10,000,000 bytes gives 25. The multiplication
                        // happens in long, before the cast. Both getTotalBytes() and getSpeed()
                        // act as divisors here, so a zero in either gives 0 for that value.
                        int progress = totalBytes > 0 ? (int) (currBytes * 100 / totalBytes) : 0;
                        downBar.setProgress(progress);
                        // Remaining bytes divided by getSpeed(). For example, 7,500,000 bytes left
                        // at a speed of 500,000 gives 15, which is then formatted with the second
                        // and minute label strings.
                        int remainTime = task.getSpeed() > 0 ? (int) ((totalBytes - currBytes) / task
                                .getSpeed()) : 0;
                        String time = CommonUtils2
                                .formatDurationParts(remainTime, activity.getString(R.string.notify_time_second),
                                        activity.getString(R.string.notify_time_minute));
                        txtTime.setText(time);
                        String speed = CommonUtils2.formatTransferSpeed(task
                                .getSpeed());
                        txtSpeed.setText(speed);
                    }
                }
            }
        };
        // This task is captured by the install button below, which reads its path after the
        // download completes; it is created without a target directory or notification, unlike the
        // background task in showUpdateTip.
        final DownloadTask task = new DownloadTask();
        task.setTitle("V" + softVersionP.getVersion());
        task.setUrls(softVersionP.getSofts());
        DownloadManager.getInstance().startDownload(task, new DownloadListener2() {

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                // Progress callbacks are turned into code-2 messages carrying the task, so the
                // handler can read totals and speed on its own thread.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = task;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                // The install is started as soon as the download succeeds, before the success
                // message updates the dialog; the install button offers the same install again
                // from the task's path.
                CommonUtils2.installApk(activity, task.getPath());
                // Removing the task from the manager does not affect the captured task object,
                // whose path the install button still uses.
                DownloadManager.getInstance().removeTask(task);// 下载成功后进行删除
                // 下载成功后从下载列表中移除任务
                Message msg = new Message();
                msg.what = 0;
                msg.obj = task;
                mHandler.sendMessage(msg);

            }

            // Start, pause, resume and cancel events leave the dialog unchanged; only progress,
            // success and failure update it.
            @Override
            public void onDownloadStart(DownloadTask task) {
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                // The failed task is removed first, then an empty code-1 message makes the handler
                // close the dialog and show the failure toast.
                DownloadManager.getInstance().removeTask(task);// 下载失败后进行删除
                // 下载失败后从下载列表中移除任务
                mHandler.sendEmptyMessage(1);
            }
        });
        btnInstall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After starting the installer the process is ended with System.exit(0).
                dialog.dismiss();
                CommonUtils2.installApk(activity, task.getPath());
                System.exit(0);
            }
        });
        dialog.show();
        // Only the width is adjusted here, using the same 90% portrait and 50% landscape rule as
        // showUpdateTip; the height is left as the theme and layout give it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display d = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        int hight = dm.heightPixels;
        int width = dm.widthPixels;
        if (hight > width) {
            lp.width = (int) (width * 0.9);
        } else {
            lp.width = (int) (width * 0.5);
        }
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Shows the rating prompt if no skip time is stored, or if isOlderThanDays returns true for
     * now, the stored time and intervalDays. The time passed to the prompt is the moment of
     * showing, formatted the same way the stored value is parsed. A stored value that cannot be
     * parsed raises ParseException to the caller; showPromotion catches it and shows nothing.
     */
    public void showEvaluateIfDue(Context context, GeneralResultP generalResultP) throws ParseException {
        String meetingSkipTime = Prefs.getInstance().getString("meeting_skip");
        long now = System.currentTimeMillis();
        if (TextUtils.isEmpty(meetingSkipTime)) {
            showGooglePlayComment(context, CommonUtils2.formatChineseDateTime(now), generalResultP.getEvaluate_url());
        } else {
            if (CommonUtils2.isOlderThanDays(now, CommonUtils2.parseChineseDateTime(meetingSkipTime), intervalDays)) {
                showGooglePlayComment(context, CommonUtils2.formatChineseDateTime(now), generalResultP.getEvaluate_url());
            }

        }
    }



    /**
     * Rating prompt with five animated stars. Stars one to three only reset the animations and
     * close the dialog without writing the skip time, so the prompt can appear on the very next
     * due check. Stars four and five and the comment button go through openStoreReview, which
     * records dateTime and so delays the next prompt by intervalDays.
     */
    public void showGooglePlayComment(final Context context, final String dateTime,
                                      final String evaluate_url) {
        // Assigns the shared field, and every click handler below dismisses through that field
        // rather than through a local variable.
        dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_togoogleplay_comment, null);
        dialog.setContentView(view);
        Button btn_comment = (Button) view.findViewById(R.id.btn_wuxing_comment);
        final ImageView ivStart1 = (ImageView) view.findViewById(R.id.img_dialog_bp1);
        final ImageView ivStart2 = (ImageView) view.findViewById(R.id.img_dialog_bp2);
        final ImageView ivStart3 = (ImageView) view.findViewById(R.id.img_dialog_bp3);
        final ImageView ivStart4 = (ImageView) view.findViewById(R.id.img_dialog_bp4);
        final ImageView ivStart5 = (ImageView) view.findViewById(R.id.img_dialog_bp5);
        // The casts require each star image's background in the layout to be an AnimationDrawable;
        // all five start animating as soon as the dialog is built.
        starAnim1 = (AnimationDrawable) ivStart1.getBackground();
        starAnim2 = (AnimationDrawable) ivStart2.getBackground();
        starAnim3 = (AnimationDrawable) ivStart3.getBackground();
        starAnim4 = (AnimationDrawable) ivStart4.getBackground();
        starAnim5 = (AnimationDrawable) ivStart5.getBackground();
        starAnim1.start();
        starAnim2.start();
        starAnim3.start();
        starAnim4.start();
        starAnim5.start();

        ivStart1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each animation is sent back to frame 0 before stopping, so the stars freeze on
                // their first frame instead of mid-animation.
                starAnim1.selectDrawable(0);
                starAnim1.stop();
                starAnim2.selectDrawable(0);
                starAnim2.stop();
                starAnim3.selectDrawable(0);
                starAnim3.stop();
                starAnim4.selectDrawable(0);
                starAnim4.stop();
                starAnim5.selectDrawable(0);
                starAnim5.stop();
                dialog.dismiss();
            }
        });
        ivStart2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                starAnim1.selectDrawable(0);
                starAnim1.stop();
                starAnim2.selectDrawable(0);
                starAnim2.stop();
                starAnim3.selectDrawable(0);
                starAnim3.stop();
                starAnim4.selectDrawable(0);
                starAnim4.stop();
                starAnim5.selectDrawable(0);
                starAnim5.stop();
                dialog.dismiss();
            }
        });
        ivStart3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                starAnim1.selectDrawable(0);
                starAnim1.stop();
                starAnim2.selectDrawable(0);
                starAnim2.stop();
                starAnim3.selectDrawable(0);
                starAnim3.stop();
                starAnim4.selectDrawable(0);
                starAnim4.stop();
                starAnim5.selectDrawable(0);
                starAnim5.stop();
                dialog.dismiss();
            }
        });

        ivStart4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the store writes the skip time first, then the dialog is dismissed.
                openStoreReview(context, dateTime, evaluate_url);
                dialog.dismiss();
            }
        });

        ivStart5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openStoreReview(context, dateTime, evaluate_url);
                dialog.dismiss();
            }
        });

        btn_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreReview(context, dateTime, evaluate_url);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stores dateTime under "meeting_skip", which showEvaluateIfDue later reads to throttle the
     * prompt. If the Play Store app is installed, the market is opened for this app's package;
     * otherwise evaluate_url with the package name appended directly, with no separator, is opened
     * as a web page.
     */
    public void openStoreReview(Context context, String dateTime, String evaluate_url) {
        Prefs.getInstance().putString("meeting_skip", dateTime);
        String packageName2 = CommonUtils2.getPackageName2(context);
        if (CommonUtils2.isGooglePlayInstalled(context)) {
            CommonUtils2.openMarket(packageName2, "com.android.vending");
        } else {
            ServiceFactory.getChatService().getNavigator().openWebUrl(evaluate_url + packageName2);
        }
    }

    /**
     * Two-button dialog. With index 0 the caller's title, body (the String named context) and
     * button texts are used; any other index keeps the caller's title but takes the body and both
     * button texts from string resources. Both buttons call the shared callback field before
     * closing, so it must be set beforehand. An outside tap closes the dialog without any
     * callback.
     */
    public void showCustomDialog(int index, String title, String context, String cancleText, String okkText) {
        // The dialog attaches to the activity AppManager reports, not to a caller-supplied
        // context, and is skipped if that activity is finishing.
        Activity activity = AppManager.getInstance().getActivity();
        if (activity.isFinishing()) {
            return;
        }
        // Held only in a local variable, so getDialog does not return this dialog.
        final Dialog dialog = new Dialog(activity, R.style.dialog);

        View view = View.inflate(activity, R.layout.dialog_custom_show, null);
        dialog.setContentView(view);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_custom_title);
        TextView txt_context = (TextView) view.findViewById(R.id.txt_custom_context);
        TextView txt_cancle = (TextView) view.findViewById(R.id.txt_custom_left);
        TextView txt_ok = (TextView) view.findViewById(R.id.txt_custom_right);
        if (index == 0) {// 自定义操作
            txt_title.setText(title);
            txt_context.setText(context);
            txt_cancle.setText(cancleText);
            txt_ok.setText(okkText);
        } else {
            String cont = activity.getResources().getString(R.string.dialog_selector_context);
            String cancle = activity.getResources().getString(R.string.dialog_selector_cancle);
            String ok = activity.getResources().getString(R.string.dialog_selector_sure);
            txt_title.setText(title);
            txt_context.setText(cont);
            txt_cancle.setText(cancle);
            txt_ok.setText(ok);
        }
        txt_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onCancel();
                dialog.cancel();
            }
        });
        txt_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onConfirm();
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Confirmation using the same layout as showCustomDialog, with the title hidden. The callback
     * argument here shadows the field. Only confirm calls it, and it is called before the dialog
     * closes; the cancel button and an outside tap close the dialog without calling onCancel.
     */
    public void showConfirmDialog(String confirmTip, final DialogCallback callback) {
        Activity activity = AppManager.getInstance().getActivity();
        if (activity.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = View.inflate(activity, R.layout.dialog_custom_show, null);
        dialog.setContentView(view);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_custom_title);
        TextView txt_context = (TextView) view.findViewById(R.id.txt_custom_context);
        TextView txt_cancle = (TextView) view.findViewById(R.id.txt_custom_left);
        TextView txt_ok = (TextView) view.findViewById(R.id.txt_custom_right);
        // INVISIBLE rather than GONE, so the title still takes up its space in the layout and the
        // body does not move up.
        txt_title.setVisibility(View.INVISIBLE);
        txt_context.setText(confirmTip);
        txt_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        txt_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onConfirm();
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Picks at most one dialog from the result's type, and only when isIs_show() is true. Type 2
     * needs vip_discount_info and type 3 needs comment_info to be non-null; type 1 goes through
     * the intervalDays throttle; type 5 reads give_golds_info.content directly. Any other type, or
     * a false show flag, shows nothing.
     */
    public void showPromotion(Context mContext, GeneralResultP generalResultP) {
        if (generalResultP.vip_discount_info != null && generalResultP.getType() == 2 && generalResultP.isIs_show()) {
            showVipDiscountDialog(mContext, generalResultP);
        } else if (generalResultP.comment_info != null && generalResultP.getType() == 3 && generalResultP.isIs_show()) {
            showSpecialOfferDialog(mContext, generalResultP);
        } else if (generalResultP.getType() == 1 && generalResultP.isIs_show()) {
            try {
                showEvaluateIfDue(mContext, generalResultP);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (generalResultP.getType() == 5 && generalResultP.isIs_show()) {
            showSendMoneyDialog(generalResultP.give_golds_info.content, mContext);
        }
    }

    public void showVipDiscountDialog(Context mContext, final GeneralResultP generalResultP) {

        // Kept local and not stored in the shared field, so getDialog does not return this dialog.
        final Dialog dialoge_vip_discount_package = new Dialog(mContext, R.style.dialog);
        View view = View.inflate(mContext, R.layout.dialog_vip_discount_package, null);

        dialoge_vip_discount_package.setContentView(view);

        TextView textView_dialoge_vip_discount_package_title = (TextView) view.findViewById(R.id.textView_dialoge_vip_discount_package_title);
        TextView textView_dialoge_vip_discount_package_textview = (TextView) view.findViewById(R.id.textView_dialoge_vip_discount_package_textview);
        // A null title or content is shown as an empty string, while the two button texts are set
        // as received.
        textView_dialoge_vip_discount_package_title.setText(generalResultP.vip_discount_info.title == null ? "" : generalResultP.vip_discount_info.title);
        textView_dialoge_vip_discount_package_textview.setText(generalResultP.vip_discount_info.content == null ? "" : generalResultP.vip_discount_info.content);

        Button button_dialog_vip_discount_package_butten_cancel = (Button) view.findViewById(R.id.button_dialog_vip_discount_package_butten_cancel);
        button_dialog_vip_discount_package_butten_cancel.setText(generalResultP.vip_discount_info.later_button);
        Button button_dialog_vip_discount_package_butten_ok = (Button) view.findViewById(R.id.button_dialog_vip_discount_package_butten_ok);
        button_dialog_vip_discount_package_butten_ok.setText(generalResultP.vip_discount_info.buy_button);
        button_dialog_vip_discount_package_butten_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialoge_vip_discount_package.cancel();
            }
        });
        button_dialog_vip_discount_package_butten_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is cancelled first, then the navigator opens the redirect URL from
                // the discount info.
                dialoge_vip_discount_package.cancel();
                ServiceFactory.getChatService().getNavigator().openWebUrl(generalResultP.vip_discount_info.redirect_url);
            }
        });

        dialoge_vip_discount_package.setCanceledOnTouchOutside(true);
        dialoge_vip_discount_package.show();
    }

    /**
     * Comment offer. The text shown is the content followed by content_highlight, and it is passed
     * to CommonUtils.highlightMatches with content_highlight and the colour #f2b55b. With a null
     * resultP, nothing is filled in and no click handler is attached, so the layout's defaults are
     * shown.
     */
    public void showSpecialOfferDialog(final Context context, final GeneralResultP resultP) {
        dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_togooglepaly_special_offer, null);
        dialog.setContentView(view);
        TextView textView_title = (TextView) view.findViewById(R.id.txt_evaluate_title);
        TextView textView_content = (TextView) view.findViewById(R.id.txt_evaluate_content);
        final Button button_comment = (Button) view.findViewById(R.id.btn_evaluate_ok);
        if (resultP != null) {
            textView_title.setText(resultP.comment_info.title == null ? "" : resultP.comment_info.title);
            textView_content.setText(resultP.comment_info.content == null ? "" : CommonUtils.highlightMatches(Color.parseColor("#f2b55b"), resultP.comment_info.content + resultP.comment_info.content_highlight, resultP.comment_info.content_highlight));
            button_comment.setText(resultP.comment_info.comment_button == null ? "" : resultP.comment_info.comment_button);
            button_comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty comment_url the click does nothing and the dialog stays open.
                    // Otherwise the URL has the package name appended directly, "restart_open" is
                    // set to true in Prefs, and the dialog is cancelled.
                    if (!TextUtils.isEmpty(resultP.comment_info.comment_url)) {
                        ServiceFactory.getChatService().getNavigator().openWebUrl(resultP.comment_info.comment_url + CommonUtils2.getPackageName2(context));
                        Prefs.getInstance().putBoolean("restart_open", true);
                        dialog.cancel();
                    }
                }
            });

        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Upload dialog that an outside tap cannot close. The image tap reports type 1 with the image
     * view, and the confirm button reports type 2 with the button, both through the shared
     * callback field. Neither closes the dialog, so only the cancel button, the back key or a
     * caller using getDialog ends it.
     */
    public void showUploadImageDialog(final Context context) {
        dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_togoodpaly_upload, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        final ImageView img_selectfile_add = (ImageView) view.findViewById(R.id.img_selectfile_add);
        Button button_upload_images_cancel = (Button) view.findViewById(R.id.button_upload_images_cancel);
        final Button button_upload_image_ok = (Button) view.findViewById(R.id.button_upload_image_ok);

        img_selectfile_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onImageSelected(1, img_selectfile_add);
            }
        });
        button_upload_images_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        button_upload_image_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onImageSelected(2, button_upload_image_ok);
            }
        });
        dialog.show();

    }


    /**
     * Description:赠送vip提示框
     *
     * @param context
     * @param callback
     */
    public void showGivingVipDialog(Context context, final DialogCallback callback) {
        dialog = new Dialog(context, R.style.dialog);
        View rootView = View.inflate(context, R.layout.layout_giving_vip, null);
        dialog.setContentView(rootView);
        dialog.setCancelable(true);
        rootView.findViewById(R.id.img_present_vip_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        rootView.findViewById(R.id.txt_sure_giving).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onConfirm();
            }
        });
        dialog.show();
    }

    /**
     * Description: 视频付费提示框
     *
     * @param context
     * @param callback
     */
    public void showVideoPayDialog(Context context, String mTitle, String payText, final DialogCallback callback) {
        dialog = new Dialog(context, R.style.dialog);
        View rootView = View.inflate(context, R.layout.dialog_video_pay, null);
        TextView txt_video_title = (TextView) rootView.findViewById(R.id.txt_video_title);
        TextView txt_pay_vip = (TextView) rootView.findViewById(R.id.txt_pay_vip);
        if (!TextUtils.isEmpty(mTitle)) {
            txt_video_title.setText(mTitle);
        }
        if (!TextUtils.isEmpty(payText)) {
            txt_pay_vip.setText(payText);
        }
        dialog.setContentView(rootView);
        dialog.setCancelable(true);
        rootView.findViewById(R.id.icon_finish_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        rootView.findViewById(R.id.txt_pay_vip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onConfirm();
                dialog.cancel();
            }
        });

        /**
         * 设置对话框的大小
         */
        Window dialogWindow = dialog.getWindow();
        Display display = AppManager.getInstance().getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (display.getWidth() * 0.7);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * The first parameter, though named mContext, is the message text; an empty value keeps the
     * layout's text. Tapping the message closes the dialog, as does the back key.
     */
    public void showSendMoneyDialog(String mContext, Context context) {
        dialog = new Dialog(context, R.style.dialog);
        View rootView = View.inflate(context, R.layout.dialog_send_money, null);
        TextView txt_money_title = (TextView) rootView.findViewById(R.id.txt_money_title);
        if (!TextUtils.isEmpty(mContext)) {
            txt_money_title.setText(mContext);
        }

        txt_money_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.setContentView(rootView);
        dialog.setCancelable(true);

        dialog.show();
    }

    /**
     * Description: 显示选择文件资源
     *
     * @param context
     */
    public void showMediaSelectorDialog(Context context, final DialogCallback callback) {
        dialog = new Dialog(context, R.style.MyDialogStyle);

        View rootView = View.inflate(context, R.layout.dialog_seletor_media, null);

        Button btnTP = (Button) rootView.findViewById(R.id.btn_record_media);
        Button btnPZ = (Button) rootView.findViewById(R.id.btn_native_file);
        View btnCancle = rootView.findViewById(R.id.btn_cancle);
        btnCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        btnTP.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onConfirm();
                dialog.cancel();
            }
        });
        btnPZ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCancel();
                dialog.cancel();
            }
        });

        rootView.findViewById(R.id.layout_seletor_media).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.setContentView(rootView);
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Each method's meaning depends on the dialog that calls it: confirm and cancel for the two
     * buttons of showCustomDialog, the two choices of showMediaSelectorDialog, and onImageSelected
     * with type 1 (image tap) or 2 (confirm) from showUploadImageDialog.
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();

        void onImageSelected(int type, View view);
    }

}
