/*
 * Base activity that fixes the creation order for every screen. The steps run in this order: no
 * title bar, registration with AppStateManager, presenter lookup, portrait lock, a layout resolved
 * from the class name, then addViewAction. It also provides navigation that passes one
 * Serializable under the key "param", a single tracked progress dialog, toasts through
 * ToastManager, and forwarding of activity results to the presenter and an optional listener. The
 * static isBack flag is shared by all subclasses and records whether the app is in the background,
 * so the configured service is notified when the app moves between background and foreground.
 */
package com.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Window;

import com.app.activity.persenter.Presenter;
import com.app.model.AppManager;
import com.app.model.AppStateManager;
import com.app.model.state.ActivityParams;
import com.app.util.CommonUtils2;
import com.app.util.LocaleManager;
import com.app.util.Logger;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class BaseActivity extends Activity {
	
	private final static String TAG = "BaseActivity";
	/**
	 * Filled in by onCreateContent from the installed package info.
	 */
	public static String packageName;
	
	/**
	 * Starts true, so the first onResume reports the app as being in the foreground.
	 */
	public static boolean isBack = true;
	/**
	 * Starts as the lowercased full class name and is rewritten into a layout resource name in
	 * onCreateContent.
	 */
	private String XMLName = null;
	private Presenter presenter = null;
	private ProgressDialog proDialog = null;
	private ActivityResultListener activityResult = null;
	
	protected abstract Presenter getPresenter();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and before any content is set, since window features
		// must come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		XMLName = this.getClass().getName().toLowerCase();
		
		AppStateManager.getInstance().register(this);
		
		// Runs before super.onCreate, so the presenter exists before the layout and addViewAction.
		this.onBeforeCreate(savedInstanceState);
		
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		onCreateContent(savedInstanceState);
		
		this.onAfterCreate(savedInstanceState);
	}
	
	protected void onBeforeCreate(Bundle savedInstanceState) {
		presenter = getPresenter();
	}
	
	/**
	 * 在{@link #onCreate(Bundle)}
	 * 方法结束调用
	 * 
	 * @param savedInstanceState
	 */
	protected void onAfterCreate(Bundle savedInstanceState) {
		addViewAction();
	}
	
	/**
	 * 添加view及事件
	 */
	protected void addViewAction() {}
	
	/**
	 * 设置presenter
	 * 
	 * @param presenter
	 */
	public void setPresenter(Presenter presenter) {
		this.presenter = presenter;
	}
	
	/**
	 * 跳转到某个activity
	 * 
	 * @param cls
	 * @param param
	 */
	public void goTo(final Class<? extends Activity> cls, final ActivityParams param) {
		this.goTo(cls, param, -1);
	}
	
	public void goToForResult(final Class<? extends Activity> cls, final ActivityParams param) {
		this.goTo(cls, param, -1, true);
	}
	
	public void goTo(final Class<? extends Activity> cls, final ActivityParams param, int flags) {
		this.goTo(cls, param, flags, false);
	}
	
	/**
	 * A flags value of -1 keeps the intent's default flags. For-result starts use request code 0.
	 */
	public void goTo(final Class<? extends Activity> cls, final ActivityParams param, int flags, boolean isForResult) {
		Intent intent = new Intent();
		if (param != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", param);
			intent.putExtras(bundle);
		}
		
		if (flags > -1) intent.setFlags(flags);
		intent.setClass(this, cls);
		if (isForResult)
			this.startActivityForResult(intent, 0);
		else
			this.startActivity(intent);
	}

    /**
     * Same as the four-argument goTo, except the caller chooses the request code.
     */
    public void goTo(final Class<? extends Activity> cls, final ActivityParams param, int flags, boolean isForResult,int code) {
        Intent intent = new Intent();
        if (param != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", param);
            intent.putExtras(bundle);
        }

        if (flags > -1) intent.setFlags(flags);
        intent.setClass(this, cls);
        if (isForResult)
            this.startActivityForResult(intent, code);
        else
            this.startActivity(intent);
    }

	/**
	 * 获取传入参数
	 * 
	 * @return
	 */
	public Object getParam() {
		// Returns null when there are no extras or no "param" entry.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Serializable obj = bundle.getSerializable("param");
			if (obj != null) return obj;
		}
		return null;
	}
	
	/**
	 * 创建布局
	 * 
	 * @param savedInstanceState
	 */
	protected void onCreateContent(Bundle savedInstanceState) {

		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			packageName = info.packageName;
			Class<?> rClass = Class.forName(packageName + ".R$layout");
			// For example, com.app.ui.LoginActivity becomes "loginactivity", then "login", then
			// "activity_login".
			XMLName = "activity_" + XMLName.substring(XMLName.lastIndexOf(".") + 1).replace("activity", "");
			Field field = rClass.getDeclaredField(XMLName);
			// The static int field of the R$layout class is the layout id. Any failure, such as a
			// missing layout, is only logged and leaves the activity without content, so
			// subclasses may override this method.
			setContentView(field.getInt(null));
			setStatusBarMain();
		} catch (Exception e) {
			Logger.info(TAG, "onCreateContent error : " + e.getMessage());
		}
		
	}
	
	protected void setStatusBarMain(){
	}

	protected String getResString(int resid) {
		return this.getString(resid);
	}
	
	/**
	 * Does nothing once finishing. Any previous dialog is hidden first, so only one is tracked.
	 */
	public void showProcess(String msg, int contentLayout, boolean isCancel) {
		if (!isFinishing()) {
			hideProgress();
			proDialog = new ProgressDialog(this);
			if (contentLayout != -1) proDialog.setContentView(contentLayout);
			proDialog.setMessage(msg);
			proDialog.setCancelable(isCancel);
			proDialog.show();
		}
	}
	
	protected void showProgress(int resId) {
		showProgress(getResString(resId));
	}
	
	protected void showProgress(int resId, boolean isCancel) {
		showProgress(getResString(resId), isCancel);
	}
	
	public void showProgress(String msg) {
		showProcess(msg, -1, false);
	}
	
	public void showProgress(String msg, boolean isCancel) {
		this.showProcess(msg, -1, isCancel);
	}
	
	public void hideProgress() {
		if (proDialog != null && proDialog.isShowing()) {
			try {
				// The dialog is dismissed only while the activity is not finishing; the field is
				// cleared in every case.
				if (!isFinishing()) {
					proDialog.dismiss();
					proDialog = null;
				}
			} catch (Exception e) {
				if (Logger.enabled) e.printStackTrace();
			}
		}
		proDialog = null;
	}
	
	public void setActivityResult(ActivityResultListener listener) {
		this.activityResult = listener;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The presenter gets the result first. The listener's boolean return value is ignored.
		if (presenter != null) presenter.onActivityResult(requestCode, resultCode, data);
		if (activityResult != null) activityResult.handleResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing drops any pending toast, reports the pause to the analytics agent and closes the
		// progress dialog.
		cancelToast();
		com.umeng.analytics.MobclickAgent.onPause(this);
		hideProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getInstance().setActivity(this);
		com.umeng.analytics.MobclickAgent.onResume(this);

		LocaleManager.getInstance().setup(this);
		
		// When the shared flag shows the app was in the background, it is cleared and the service
		// is told the app is now in the foreground.
		new Thread() {
			@Override
			public void run() {
				if (isBack) {
					isBack = false;
					sendBackIntentToService(false);
				}
			}
		}.start();
		AppManager.getInstance().setTimeZone(CommonUtils2.getTimeZoneOffset());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (presenter != null) {
			presenter.onDestroy();
			presenter = null;
		}
		
		checkBack();
		
		hideProgress();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Both onStop and onDestroy check whether the app has left the foreground.
		checkBack();
		hideProgress();
	}
	private void checkBack() {
		if(!isBack){
			// The check runs only while the app is marked as foreground. When the app is found in
			// the background, the service is told once with back=true.
			isBack = CommonUtils2.isAppInBackground(this); 
			if(isBack){
				sendBackIntentToService(true);
			}
		}
		if(Logger.enabled)Logger.info("back", Boolean.toString(isBack));
	}

	// 发送应用在前台后台状态intent
	public void sendBackIntentToService(boolean isB) {
		// Nothing is sent unless the app config names a service class. The intent carries "back"
		// and a "type" of 1.
		if (AppManager.getInstance().getConfig() != null && AppManager.getInstance().getConfig().serviceClass != null) {
			Intent intent = new Intent();
			intent.setClass(this, AppManager.getInstance().getConfig().serviceClass);
			intent.putExtra("back", isB);
			intent.putExtra("type", 1);
			this.startService(intent);
		}
	}
	
	protected void showToast(int resid) {
		showToast(getResString(resid));
	}
	
	protected void showToast(String msg) {
		ToastManager.getInstance().showCenterText(this, msg);
	}
	
	protected void cancelToast() {
		ToastManager.getInstance().cancel();
	}
	
	/**
	 * Finishing a data request only hides the progress dialog.
	 */
	public void requestDataFinish() {
		this.hideProgress();
	}
	
	protected void showCustomProgress(){
	}

	protected void hideCustomProgress(){
	}
}
