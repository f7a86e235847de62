/*
 * Base activity that subclasses extend to get a shared title bar, widget-driven lifecycle
 * handling, toasts and loading dialogs, network checks and runtime permission requests. During
 * onAfterCreate it asks the subclass for its main BaseWidget and adds it to a set. Every lifecycle
 * callback and key event is forwarded to that set. The same step registers a connectivity receiver
 * and a local refresh receiver. getPresenter reaches the network presenter through the main
 * widget, and the polling, dialog and permission flows use it or keep their state in fields that
 * onDestroy and the callbacks reset.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.iview.IActivityResult;
import com.app.activity.persenter.Presenter;
import com.app.api.AppController;
import com.app.api.ServiceFactory;
import com.app.baseproduct.R;
import com.app.ui.BaseActivity;
import com.app.ui.BaseWidget;
import com.app.ui.DialogClickListener;
import com.app.ui.ToastManager;
import com.app.util.CommonUtils2;
import com.app.util.Logger;
import com.app.widget.NotificationHelper;
import com.app.widget.RotationProDialog;
import com.app.widget.StatusBarUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public abstract class YFBaseActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * 标题栏
     */
    private View viewTitle = null;
    /**
     * 标题栏左按钮
     */
    private Button btnLeft = null;
    /**
     * 标题栏右按钮
     */
    private Button btnRight = null;
    /**
     * 标题栏左按钮父view
     */
    private View viewLeft = null;
    /**
     * 标题栏右按钮父view
     */
    private View viewRight = null;
    /**
     * 标题栏文字
     */
    private TextView txtTitle = null;

    private ProgressDialog progressDialog;
    /**
     * 返回对象
     */
    private IActivityResult activityResult = null;
    /**
     * Loading dialog shown by showCustomProgress. hideCustomProgress always clears this reference,
     * so a new dialog is built on each show.
     */
    private Dialog proDialog;
    private RotationProDialog rProDialog;
    private NotificationHelper notification;

    /**
     * 延时delay使用
     */
    private Handler handler = null;
    /**
     * 执行delay的多次调用
     */
    private Runnable runnable = null;
    /**
     * 计时次数
     */
    private int timerCount = 0;

    /**
     * Widget returned by onCreateWidget. getPresenter only consults this one, never the other
     * widgets in widgetSet.
     */
    private BaseWidget iWidget = null;

    /**
     * Created by the first registerWidget call, which onAfterCreate always makes, so the lifecycle
     * loops below rely on onAfterCreate having run. HashSet iteration order is unspecified, so
     * widgets get callbacks in no fixed order.
     */
    private Set<BaseWidget> widgetSet = null;

    /**
     * Kept so onDestroy can unregister refreshBroadCast from the same LocalBroadcastManager it was
     * registered with.
     */
    private LocalBroadcastManager lbm;
    private RefreshBroadCast refreshBroadCast;


    /**
     * 复写该方法，可以注册IFragment对象，注册后在生命周期中会自动调用IWidget生命周期函数
     *
     * @return
     */
    protected abstract BaseWidget onCreateWidget();

    /**
     * Teardown runs in order: queued network polls are removed, widgets release their resources,
     * view and callback references are dropped, then both receivers from registBrodCast are
     * unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must run while handler and runnable are still set, because they are nulled a few lines
        // below and cancelTimer removes nothing once either is null. It also resets timerCount to
        // 0.
        cancelTimer();
        // 释放所有widget资源
        for (BaseWidget iWid : widgetSet) {
            iWid.release();
        }
        widgetSet.clear();
        widgetSet = null;

        viewTitle = null;
        btnLeft = null;
        btnRight = null;
        viewLeft = null;
        viewRight = null;
        txtTitle = null;
        activityResult = null;
        handler = null;
        runnable = null;
        // lbm and refreshBroadCast are only assigned in registRefreshCast, hence the null check.
        if (lbm != null && refreshBroadCast != null) {
            lbm.unregisterReceiver(refreshBroadCast);
        }
        // receiver is assigned when the object is constructed, so this check always passes.
        // unregisterReceiver therefore relies on registBrodCast having registered it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Widgets are paused after the activity's own onPause has run.
     */
    protected void onPause() {
        super.onPause();
        // 调用所有widget onPause生命周期函数
        for (BaseWidget iWid : widgetSet) {
            iWid.onPause();
        }
    }

    /**
     * Replaces the stored intent so later getIntent calls return the new one, then hands it to
     * each widget.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        for (BaseWidget iWid : widgetSet) {
            iWid.onNewIntent(intent);
        }
    }

    protected void onResume() {
        super.onResume();
        for (BaseWidget iWid : widgetSet) {
            iWid.onResume();
        }
        // The controller may be null, in which case no notification helper is created and nothing
        // is cancelled.
        AppController appController = ServiceFactory.getChatService();
        if (appController != null) {
            // A new NotificationHelper is built on every resume from the app config's notification
            // area and icon, and its cancelAllPush is called while this screen comes to the front.
            notification = new NotificationHelper(this, appController.getAppConfig().notificationArea, appController.getAppConfig().notificationIcon);
            notification.cancelAllPush();
        }

    }

    protected void onStop() {
        super.onStop();
        // 调用所有widget onStop生命周期函数
        for (BaseWidget iWid : widgetSet) {
            iWid.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 调用所有widget onRestart生命周期函数
        for (BaseWidget iWid : widgetSet) {
            iWid.onRestart();
        }
    }


    /**
     * Widgets start only after the superclass onStart, the same order as the other forwarded
     * callbacks.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 调用所有widget onStart生命周期函数
        for (BaseWidget iWid : widgetSet) {
            iWid.onStart();
        }
    }

    /**
     * 添加onkeydown事件向widget中传递
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        // Every widget receives the key even after one has consumed it, and the result is true if
        // any widget returned true. Example: widgets return false, true, false. The second sets
        // result to true, the third is still called but its return is ignored, and true is
        // returned.
        boolean result = false;
        Logger.info("onKeyDown = YFBaseActivity居然执行了");
        if (widgetSet != null) {
            for (BaseWidget iWidget : widgetSet) {
                if (result) {
                    iWidget.onKeyDown(keyCode, event);
                } else {
                    result = iWidget.onKeyDown(keyCode, event);
                }
            }
        }
        return result;
    }

    /**
     * 界面上键盘按键触发
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 优先子界面执行order中的事件
         */
        boolean result = onKeyDownWidget(keyCode, event);
        // The default Activity handling, such as the back key finishing the screen, runs only when
        // no widget consumed the key.
        if (!result) {
            return super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Optional view. Layouts without txt_top_center leave txtTitle null, and every title
        // setter below then does nothing.
        View txt_title = this.findViewById(R.id.txt_top_center);
        if (txt_title != null) {
            txtTitle = (TextView) txt_title;
        }
    }

    /**
     * 操作返回方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reaches the registered IActivityResult. Cancelled or custom result codes
        // stop here after the superclass has seen them.
        if (resultCode == Activity.RESULT_OK) {
            if (activityResult != null) {
                activityResult.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 开启透明状态栏
     */
    @Override
    protected void setStatusBarMain() {
        // API 19 is the first level with translucent status bar support. Below it the bar is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            // The first child of the content frame is the activity's own root layout.
            // fitsSystemWindows makes it pad itself below the status bar instead of drawing
            // underneath it.
            View tarContent = content.getChildAt(0);
            if (tarContent != null && Build.VERSION.SDK_INT >= 19) {
                tarContent.setFitsSystemWindows(true);
            }
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.mainColor));
        }
    }

    /**
     * 开启状态栏透明
     */
    protected void setFullScreenTranslate() {
        // These flags and the bar color setters need API 21. Earlier versions keep the default
        // bars.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // Lets the layout extend under both the status and navigation bars with stable insets.
            // The transparent colors set next make the content visible through both bars.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * onCreate最后执行
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // 获取IWidget对象
        iWidget = onCreateWidget();
        // The widget is created and registered before super.onAfterCreate, so widgets and
        // receivers are in place for any code the superclass runs from there.
        registerWidget(iWidget);
        // Registers the connectivity and local refresh receivers for this instance. onDestroy
        // unregisters both.
        registBrodCast();
        super.onAfterCreate(savedInstanceState);
    }

    /**
     * 可以注册多个BaseWidget
     *
     * @param widget
     */
    protected void registerWidget(BaseWidget widget) {
        if (widgetSet == null) {
            widgetSet = new HashSet<BaseWidget>();
        }
        // Null widgets are ignored and a widget already in the set is not added twice, so it
        // receives each callback once.
        if (widget != null && !widgetSet.contains(widget)) {
            widgetSet.add(widget);
        }
    }

    /**
     * 添加返回对象 启动activity等操作所需要执行的方法
     *
     * @param result
     */
    protected void setActivityResult(IActivityResult result) {
        // Only one handler receives results, so this replaces any earlier one. onDestroy clears
        // it.
        activityResult = result;
    }

    /**
     * 标题栏左按钮加载
     */
    private void loadLeftButton() {
        // The left views are looked up once and cached. If btn_top_left is absent, the lookup is
        // tried again on the next call. viewLeft is the parent view that gets the same click
        // listener as the button.
        if (btnLeft == null) {
            View left = this.findViewById(R.id.btn_top_left);
            if (left != null) {
                btnLeft = (Button) left;
                viewLeft = this.findViewById(R.id.view_top_left);
            }
        }
    }

    /**
     * 标题栏右按钮加载
     */
    private void loadRightButton() {
        // Unlike the left button, the right views are looked up on every call and overwrite the
        // cached references.
        View right = this.findViewById(R.id.btn_top_right);
        if (right != null) {
            btnRight = (Button) right;
            viewRight = this.findViewById(R.id.view_top_right);
        }
    }

    /**
     * 设置标题栏背景颜色
     *
     * @param color
     */
    protected void setTitleBackgroundColor(int color) {
        // layout_title is looked up lazily and cached. Without that view the call does nothing.
        if (viewTitle == null) {
            viewTitle = this.findViewById(R.id.layout_title);
        }
        if (viewTitle != null) {
            viewTitle.setBackgroundColor(color);
        }
    }

    /**
     * 设置标题栏背景图片
     *
     * @param resId
     */
    protected void setTitleBackgroundResource(int resId) {
        if (viewTitle == null) {
            viewTitle = this.findViewById(R.id.layout_title);
        }
        if (viewTitle != null) {
            viewTitle.setBackgroundResource(resId);
        }
    }

    /**
     * 设置标题栏字体大小
     *
     * @param sp
     */
    protected void setTitleTextSize(float sp, boolean bold) {
        if (txtTitle != null) {
            // TextView.setTextSize(float) interprets the value as sp.
            txtTitle.setTextSize(sp);
            TextPaint paint = txtTitle.getPaint();
            // Fake bold thickens the strokes of the current font rather than switching typeface,
            // so it works with any font.
            paint.setFakeBoldText(bold);
        }
    }

    /**
     * Overrides Activity.setTitle without calling super, so only the custom title text changes,
     * not the window title.
     */
    @Override
    public void setTitle(int resId) {
        if (txtTitle != null) {
            txtTitle.setText(resId);
        }
    }

    public void setTitle(String title) {
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    public void settitleWithDrawRight(String title, Drawable right, View.OnClickListener onClickListener) {
        if (txtTitle != null) {
            txtTitle.setText(title);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its intrinsic size. right must be non-null.
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            txtTitle.setCompoundDrawables(null, null, right, null);
            txtTitle.setOnClickListener(onClickListener);
        }
    }

    public void setTitle(String title, View.OnClickListener onClickListener) {
        if (txtTitle != null) {
            txtTitle.setText(title);
            txtTitle.setOnClickListener(onClickListener);
        }
    }

    /**
     * 左按钮返回到首页
     */
    protected void showLeftClose(View.OnClickListener onLeftClickListener) {
        setLeftPic(R.drawable.close_icon_white, onLeftClickListener);
    }

    /**
     * 左按钮返回一页
     */
    protected void showLeftBack(View.OnClickListener onLeftClickListener) {
        setLeftPic(R.drawable.back_arrow, onLeftClickListener);
    }

    protected void setLeftPic(int resId, View.OnClickListener onLeftClickListener) {
        // Resolves btnLeft and viewLeft before use. Nothing happens if the layout has no left
        // button.
        loadLeftButton();
        if (btnLeft != null) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setBackgroundResource(resId);
            // A null listener leaves the existing listener in place, so calling again only to
            // change the image keeps the click behavior.
            if (onLeftClickListener != null) {
                btnLeft.setOnClickListener(onLeftClickListener);
                viewLeft.setOnClickListener(onLeftClickListener);
            }
        }
    }

    protected void setLeftText(int resId) {
        setLeftText(getResString(resId));
    }

    protected void setLeftText(String text) {
        setLeftText(text, null);
    }

    protected void setLeftText(int resId, View.OnClickListener onLeftClickListener) {
        setLeftText(getResString(resId), onLeftClickListener);
    }

    /**
     * 设置标题栏左边button的名称
     *
     * @param text
     */
    protected void setLeftText(String text, View.OnClickListener onLeftClickListener) {
        // Same flow as setLeftPic but sets text instead of a background. The other setLeftText
        // overloads funnel into this one, passing null when no listener is given.
        loadLeftButton();
        if (btnLeft != null) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(text);
            if (onLeftClickListener != null) {
                btnLeft.setOnClickListener(onLeftClickListener);
                viewLeft.setOnClickListener(onLeftClickListener);
            }
        }
    }

    /**
     * 设置标题栏右边button的名称
     *
     * @param resId
     */
    protected void setRightText(int resId) {
        setRightText(getResString(resId));
    }

    protected void setRightText(String text) {
        setRightText(text, null);
    }

    protected void setRightText(int resId, View.OnClickListener onRightClickListener) {
        setRightText(getResString(resId), onRightClickListener);
    }

    /**
     * 设置标题栏右边button的名称
     *
     * @param text
     */
    protected void setRightText(String text, View.OnClickListener onRightClickListener) {
        // Shows the right button and sets its text. Overloads without a listener pass null, which
        // keeps any listener set earlier.
        loadRightButton();
        if (btnRight != null) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(text);
            if (onRightClickListener != null) {
                btnRight.setOnClickListener(onRightClickListener);
                viewRight.setOnClickListener(onRightClickListener);
            }
        }
    }

    /**
     * 右按钮刷新按钮
     *
     * @param onRightClickListener
     */
    protected void showRightRefresh(View.OnClickListener onRightClickListener) {
        setRightPic(R.drawable.refresh, onRightClickListener);
    }

    protected void setRightPic(int resId, View.OnClickListener onRightClickListener) {
        loadRightButton();
        if (btnRight != null) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setBackgroundResource(resId);
            if (onRightClickListener != null) {
                btnRight.setOnClickListener(onRightClickListener);
                viewRight.setOnClickListener(onRightClickListener);
            }
        }
    }

    protected void setCustomRightPic(int resId, View.OnClickListener onRightClickListener, int width, int height) {
        loadRightButton();
        if (btnRight != null) {
            btnRight.setVisibility(View.VISIBLE);
            // The drawable goes into the start (left) slot of the right button's compound
            // drawables, so it appears before any button text.
            btnRight.setCompoundDrawables(getRightDrawable(resId, width, height), null, null, null);
            if (onRightClickListener != null) {
                btnRight.setOnClickListener(onRightClickListener);
                viewRight.setOnClickListener(onRightClickListener);
            }
        }
    }

    private Drawable getRightDrawable(int resId, int width, int height) {
        Drawable drawable = getResources().getDrawable(resId);
        // width and height are given in dp and converted to pixels with CommonUtils2.dipToPx
        // before being used as bounds, which setCompoundDrawables requires.
        drawable.setBounds(0, 0, (int) CommonUtils2.dipToPx(this, width), (int) CommonUtils2.dipToPx(this, height));
        return drawable;
    }

    /**
     * 隐藏标题栏右button
     */
    protected void hiddenLeft() {
        if (btnRight != null) {
            btnRight.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏标题栏左button
     */
    protected void hiddenRight() {
        if (btnLeft != null) {
            btnLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏左边button的背景图片id
     *
     * @param resId
     */
    public void setLeftBackgroudResourceId(int resId) {
        // Acts only after an earlier setLeftPic or setLeftText call has loaded the button. Before
        // that btnLeft is null and nothing changes.
        if (btnLeft != null) {
            btnLeft.setBackgroundResource(resId);
        }
    }

    /**
     * 获取标题栏左边button的背景图片drawable
     *
     * @return
     */
    public Drawable getLeftBackgroudDrawable() {
        // Returns null when the left button has not been loaded yet.
        return btnLeft != null ? btnLeft.getBackground() : null;
    }

    /**
     * 设置标题栏右边button的背景图片id
     *
     * @param resId
     */
    public void setRightBackgroudResourceId(int resId) {
        if (btnRight != null) {
            btnRight.setBackgroundResource(resId);
        }
    }

    /**
     * 获取标题栏右边button的背景图片drawable
     *
     * @return
     */
    public Drawable getRightBackgroudDrawable() {
        return btnRight != null ? btnRight.getBackground() : null;
    }

    /**
     * 设置标题栏名称背景id
     *
     * @param resId
     */
    public void setTitleBackgroudResourceId(int resId) {
        if (txtTitle != null) {
            txtTitle.setBackgroundResource(resId);
        }
    }

    /**
     * 获取标题栏名称背景drawable
     *
     * @return
     */
    public Drawable getTitleBackgroudDrawable() {
        return txtTitle != null ? txtTitle.getBackground() : null;
    }


    /**
     * 启动手机的网络设置。
     */
    protected void openNetSetting() {
        Intent mIntent;
        // API 11 and above use the public wireless settings action. Older versions open the
        // settings component directly by class name.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            mIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            mIntent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            mIntent.setComponent(comp);
            mIntent.setAction("android.intent.action.VIEW");
        }
        startActivity(mIntent);

    }

    /**
     * Resolves the string resource, then shows it centered through ToastManager.
     */
    protected void showToast(int resID) {
        String msg = this.getResources().getString(resID);
        showToast(msg);
    }

    public void showToast(String msg) {
        this.showToast(msg, -1, -1);
    }

    /**
     * @param msg
     * @param xOffset 若不为-1，则设置toast向左的偏移
     * @param yOffset 若不为-1，则设置toast向上的偏移
     */
    protected void showToast(String msg, int xOffset, int yOffset) {
        // Every centered toast ends here. The -1 defaults are passed to ToastManager unchanged.
        ToastManager.getInstance().showCustomView(this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.CENTER, xOffset, yOffset);
    }

    /**
     * @param msg
     */
    protected void showToastBottom(String msg) {
        showToastBottom(msg, -1, -1);
    }

    /**
     * @param msg
     * @param xOffset 若不为-1，则设置toast向左的偏移
     * @param yOffset 若不为-1，则设置toast向上的偏移
     */
    protected void showToastBottom(String msg, int xOffset, int yOffset) {
        ToastManager.getInstance().showCustomView(this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.BOTTOM, xOffset, yOffset);
    }

    /**
     * @param msg
     */
    protected void showToastTop(String msg) {
        this.showToastTop(msg, -1, -1);
    }

    /**
     * Bypasses ToastManager and shows the toast_greet layout as a short, centered toast built with
     * the platform Toast API.
     */
    protected void showGreetToast() {
        // 找到要展示的视图
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_greet,
                (ViewGroup) findViewById(R.id.lin_toast_greet));

        // 新建吐司对象，将xml展示上并显示出来
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * @param msg
     * @param xOffset 若不为-1，则设置toast向左的偏移
     * @param yOffset 若不为-1，则设置toast向上的偏移
     */
    protected void showToastTop(String msg, int xOffset, int yOffset) {
        ToastManager.getInstance().showCustomView(this, msg, R.layout.toast_msg, R.id.txt_toast_message, Gravity.TOP, xOffset, yOffset);
    }

    /**
     * Removes any queued poll and resets the attempt counter, so a new polling round starts from
     * zero.
     */
    private void cancelTimer() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        timerCount = 0;
    }

    private void initTimer() {
        cancelTimer();
        // The Handler is created on first use and bound to the calling thread's looper. Polling
        // must therefore start on the UI thread for its toasts and dialog to run there.
        if (handler == null) {
            handler = new Handler();
        }
    }

    /**
     * 当网络可用，并且进行了自动打开网络的操作，
     * 子类可以复写该方法，对后续操作进行完善。
     */
    protected void netCanUse() {
    }

    /**
     * 在打开网络时，给出提示：正在打开网络，请稍候。
     * 在网络打开后，一方面给出提示：网络打开成功，
     * 另一方面调用{@link #netCanUse()}方法对网络开启后的后续操作进行完善。
     * 如果检测{@param seconds}次后网络仍无法打开，则弹出提示框，让用户去设置页面手动完成网络打开的操作。
     *
     * @param msgResId
     * @param seconds  检测次数，每1.2秒检测一次
     */
    protected void showToast(int msgResId, final int seconds) {
        // Stops any round already running before a new one starts.
        initTimer();
        // The runnable is built only once and reused. It captures msgResId and seconds from the
        // call that created it, so later calls keep those first values.
        if (runnable == null) {
            runnable = new Runnable() {

                @Override
                public void run() {
                    // With no presenter the round ends without rescheduling or any message.
                    Presenter presenter = getPresenter();
                    if (presenter != null) {
                        boolean b = presenter.isNetAvailable();
                        // On success the round stops, a success toast is shown, and netCanUse lets
                        // subclasses continue their work.
                        if (b) {
                            cancelTimer();
                            showToast(R.string.net_unable_open_net_success);
                            netCanUse();
                        } else {
                            // Trace with seconds = 10. Run k happens at 1.2 × (k − 1) seconds and
                            // leaves timerCount = k. The ninth failure still shows the waiting
                            // toast and reschedules. The tenth, at about 10.8 s, opens the
                            // settings dialog.
                            timerCount++;
                            if (timerCount >= seconds) {
                                cancelTimer();
                                cancelToast();
                                openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt,
                                        R.string.net_unable_open_netsetting, R.string.btn_open_net_cancel,
                                        YFBaseActivity.this, new DialogClickListener() {

                                            @Override
                                            public void onClick(Dialog dialog, int which) {
                                                // Index 0 is the positive button as reported by
                                                // openNetSettingDialog.
                                                if (which == 0) {
                                                    openNetSetting();
                                                }
                                            }
                                        });
                            } else {
                                showToast(msgResId);
                                // Reposting this same runnable keeps a single chain alive, which
                                // cancelTimer removes by reference.
                                handler.postDelayed(this, 1200);
                            }
                        }
                    }
                }
            };
        }
        // 立即执行runnable
        handler.postDelayed(runnable, 0);
    }

    /**
     * 打开网络失败，提示无网络。重启网络
     */
    public void netUnable() {
        Presenter presenter = getPresenter();
        // The dialog appears only when a presenter exists and reports no network. Otherwise the
        // call does nothing, not even hiding the progress indicator.
        if (presenter != null && !presenter.isNetAvailable()) {
            hideProgress();
            openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel,
                    this, new DialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, int which) {
                            if (which == 0) {
                                // 进行打开网络操作
                                getPresenter().openNetwork();
                                // After openNetwork, polls up to 10 times, 1.2 s apart, for the
                                // network to come up.
                                showToast(R.string.net_unable_opening_net, 10);

                            }
                        }
                    });
        }
    }

    /**
     * 如果无法联网，并且不能自动打开网络，则用该方法给出提示。
     */
    public void netUnablePrompt() {
        // Hides the progress indicator before showing the prompt.
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    /**
     * 请求数据开始，显示progress, 默认为显示转圈
     */
    public void startRequestData() {
        // Requests show the custom loading dialog rather than a ProgressDialog.
        showCustomProgress();
    }

    /**
     * 请求数据结束，关闭progress
     */
    @Override
    public void requestDataFinish() {
        hideCustomProgress();
    }

    /**
     * 打开网络提示框
     */
    private void openNetSettingDialog(int titleRes, int msgRes, int posBtnRes, int negBtnRes, Context context, DialogClickListener listener) {
        // Skipped while the activity is finishing, since showing a dialog on a window being torn
        // down can fail.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msgRes);
            builder.setTitle(titleRes);
            // Not cancelable, so the user must pick one of the two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(posBtnRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The positive button reports index 0 and the negative index 1, each with a
                    // null Dialog. Exceptions from the positive path are only printed, while the
                    // negative path lets them propagate.
                    try {
                        listener.onClick(null, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(negBtnRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    listener.onClick(null, 1);
                }
            });
            builder.create().show();
        }

    }

    /**
     * 请求失败，提示错误内容error，error为空时显示默认的失败提示
     *
     * @param error
     */
    public void requestDataFail(String error) {
        hideProgress();
        // TextUtils.isEmpty covers both null and "". Either falls back to the default failure
        // text.
        if (TextUtils.isEmpty(error)) {
            showToast(R.string.error_request_fail);
        } else {
            showToast(error);
        }
    }

    /**
     * For each signing certificate of the named package, logs the Base64 form of its SHA-1 digest
     * under the tag "KeyHash:". An unknown package or missing algorithm is ignored without output.
     */
    protected void getFacebookHashKey(String packageName) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest per signature keeps each logged hash independent of the others.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", android.util.Base64.encodeToString(md.digest(), android.util.Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * The presenter comes only from the main widget. It is null before onAfterCreate or when
     * onCreateWidget returned null.
     */
    @Override
    protected Presenter getPresenter() {
        if (iWidget != null) {
            return iWidget.getPresenter();
        }
        return null;
    }

    /**
     * 网络状态监测广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        private ConnectivityManager mConnectivityManager;
        private NetworkInfo netInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity changes are handled. Other actions are ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                // A null active network means no connection, so nothing is reported.
                if (netInfo != null && netInfo.isAvailable()) {
                    // netisAvailable fires only when CommonUtils2.getNetworkType returns "wifi",
                    // "3g" or "4g". Any other string is ignored even while connected. The type is
                    // fetched again for each comparison.
                    if (CommonUtils2.getNetworkType(context).equals("wifi") || CommonUtils2.getNetworkType(context).equals("3g") || CommonUtils2.getNetworkType(context).equals("4g")) {
                        netisAvailable();
                    }
                }
            }
        }
    };

    /**
     * 注册广播
     */

    public void registBrodCast() {
        // Called from onAfterCreate. Both receivers registered here are unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
        registRefreshCast();
    }

    public void registRefreshCast() {
        lbm = LocalBroadcastManager.getInstance(this);
        refreshBroadCast = new RefreshBroadCast();
        IntentFilter filter = new IntentFilter();
        // Uses ServiceFactory.getChatService() without the null check that onResume makes. The
        // action string comes from that controller, so registration and the filter in
        // RefreshBroadCast compare the same value.
        filter.addAction(ServiceFactory.getChatService().getDetailRefreshAction());
        lbm.registerReceiver(refreshBroadCast, filter);
    }

    /**
     *刷新数据
     */
    class RefreshBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matching broadcasts call refreshData, which subclasses override.
            if (intent.getAction().equals(ServiceFactory.getChatService().getDetailRefreshAction())) {
                refreshData();
            }
        }
    }

    /**
     * 网络监测中可用处理数据方法
     */
    protected void netisAvailable() {

    }

    /**
     * 功能描述：广播接受到数据更新之后需要处理的业务
     */
    protected void refreshData() {

    }

    /**
     * 6.0 权限申请 未申请权限提示框
     */
    private Dialog dialog = null;
    /**
     * Always 0. onRequestPermissionsResult treats only results with code 0 as its own and passes
     * all others to the superclass.
     */
    private int permissionRequestCode = 0;
    /**
     * Holds a single pending callback. A new performCodeWithPermission call replaces it, and it is
     * cleared after being invoked, so each callback fires at most once.
     */
    private PermissionCallback permissionRunnable;

    /**
     * 权限处理回调
     */
    public interface PermissionCallback {
        /**
         * Called when every requested permission is granted, or immediately on devices below API
         * 23.
         */
        void hasPermission();

        /**
         * Called when the system result contains at least one denied permission.
         */
        void noPermission();
    }

    /**
     * 权限申请
     */
    public void performCodeWithPermission(String msg, PermissionCallback callback, String... permissions) {
        // A null or empty permission list returns without calling the callback.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        //设置任务
        this.permissionRunnable = callback;

        //如果手机设备的Android小于6，那么执行Runnable
        if (Build.VERSION.SDK_INT < 23) {
            // Before API 23 permissions are granted at install time, so the callback runs right
            // away.
            if (this.permissionRunnable != null) {
                this.permissionRunnable.hasPermission();
                this.permissionRunnable = null;
            }
            return;
        }
        //请求权限
        if (shouldShowRequestPermissionRationale(permissions)) {
            // The rationale check comes first. If any permission needs an explanation, the tips
            // dialog is shown instead of a direct request.
            showDialog(permissionRequestCode, permissions);
        } else if (checkPermissionGranted(permissions)) {
            // Reached when some permission is still not granted. The answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        } else {
            //判断权限，并且执行Runnable
            if (this.permissionRunnable != null) {
                // All permissions are already granted.
                this.permissionRunnable.hasPermission();
                this.permissionRunnable = null;
            }
        }
    }

    /**
     * 当用户第一次拒绝申请这个权限的时候，shouldShowRequestPermissionRationale() 函数返回 true
     * 第一种如果用户关闭 了弹窗，shouldShowRequestPermissionRationale()返回false
     * 没有radio按钮的时候，如果用户选择了拒绝，那么shouldShowRequestPermissionRationale()返回true，反之则为false
     *
     * @return
     */
    private boolean shouldShowRequestPermissionRationale(String[] permissions) {

        // Returns true if at least one permission should show a rationale, that is, the user
        // denied it before without choosing not to be asked again.
        boolean isHasPermission = false;

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                isHasPermission = true;
            }
        }

        return isHasPermission;
    }

    private boolean checkPermissionGranted(String[] permissons) {
        // Returns true when at least one permission is not yet granted. For example, with camera
        // granted and storage not granted it returns true. Only when all are granted does it
        // return false.
        boolean isHasPermission = false;
        for (String permission : permissons) {
            // 验证是否许可权限
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                //返回
                isHasPermission = true;
            }
        }
        return isHasPermission;
    }


    /**
     * 权限许可结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // An empty results array, which Android delivers when the request is interrupted,
            // leaves the callback pending and uncalled.
            if (grantResults.length > 0) {
                // 判断是否申请权限通过
                switch (verifyPermissions(grantResults) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED) {
                    // verifyPermissions maps all-granted to PERMISSION_GRANTED. A single denial
                    // selects the default branch.
                    case PackageManager.PERMISSION_GRANTED:
                        // 有权限
                        if (this.permissionRunnable != null) {
                            this.permissionRunnable.hasPermission();
                            this.permissionRunnable = null;
                        }
                        break;
                    default:
                        // 无权限
                        if (this.permissionRunnable != null) {
                            this.permissionRunnable.noPermission();
                            this.permissionRunnable = null;
                        }
                        break;
                }

            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 验证权限
     */
    public boolean verifyPermissions(int[] grantResults) {
        // Empty results count as not granted.
        if (grantResults.length < 1) {
            return false;
        }

        // Any single non-granted entry fails the whole check. For example, {GRANTED, DENIED}
        // returns false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 没有权限时的提示框，确认后重新申请权限并关闭当前界面
     */
    public void showDialog(final int requestCode, final String[] permissions) {
        // The dialog field is overwritten on each call.
        dialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dialog_nopermissions_tips, null);
        Button confirm = (Button) view.findViewById(R.id.btn_ok_withdrawals);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(YFBaseActivity.this, permissions, requestCode);
                finish();
            }
        });
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(view);
        // Not cancelable, so the confirm button is the only way to close it.
        dialog.setCancelable(false);
        dialog.show();

    }


    /**
     * 自定义菊花
     */
    @Override
    protected void showCustomProgress() {
        if (!this.isFinishing()) {
            // Dismisses any visible dialog first. Because that also nulls proDialog, the branch
            // below builds a new dialog on every call.
            hideCustomProgress();
            if (proDialog == null) {
                proDialog = new Dialog(this, R.style.dialog);
                // The user can close it with back. hideCustomProgress then finds it not showing
                // and only drops the reference.
                proDialog.setCancelable(true);
                proDialog.setContentView(R.layout.progressdialog_wx);
            }
            proDialog.show();
        }
    }

    /**
     * 关闭自定义菊花
     */
    @Override
    protected void hideCustomProgress() {
        if (proDialog != null && proDialog.isShowing()) {
            try {
                // No dismiss is attempted while the activity is finishing. The reference is still
                // dropped below.
                if (!isFinishing()) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            } catch (Exception e) {
                if (Logger.enabled) {
                    e.printStackTrace();
                }
            }
        }
        // Cleared unconditionally, so the next showCustomProgress always starts from a new dialog.
        proDialog = null;
    }
}
