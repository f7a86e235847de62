/*
 * Routes URLs from in-app web pages. handleUrl sorts each URL by scheme, path and query parameters
 * into a pay-app launch, a payment-return toast, a payment-type hook, a download or an action
 * hook; the protected hooks all return false here so subclasses can override them. Downloads run
 * through DownloadManager with a listener that posts progress and completion to a Handler, which
 * updates the shared NotificationHelper or installs the file. The splash flow fetches ad data,
 * downloads its image on an AsyncTask, saves it as a JPEG and stores the ad as JSON under the
 * splash_ad preference.
 */
package com.app.api2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.app.api.AppController;
import com.app.api.ChatController;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.baseproduct.R;
import com.app.download.DownloadListener2;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.AppManager;
import com.app.model.protocol.AdvertisingsP;
import com.app.model.protocol.bean.AdvertisingsB;
import com.app.model.state.ActivityParams;
import com.app.model.state.AlbumPhotoList;
import com.app.model.state.FlagsInfo;
import com.app.model.state.ProfileInfo;
import com.app.ui.ToastManager;
import com.app.util.CommonUtils2;
import com.app.util.Logger;
import com.app.util.Prefs;
import com.app.widget.NotificationHelper;
import com.app.widget.NotifyPopWindow;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public abstract class PayUrlHandler implements ChatController {
	/**
	 * Message codes for handler: updateWhat refreshes the progress notification, completeWhat
	 * installs the downloaded file.
	 */
	private final int updateWhat = 1;
	private final int completeWhat = 2;
	private AppController navigator = null;
	private UserApi dataService = null;
	/**
	 * Replaced on every showPopup call, so isPopupShowing only reports on the most recent popup.
	 */
	private NotifyPopWindow popup = null;
	/**
	 * Created lazily by the first notifiable download's start callback, then shared by every later
	 * download from this instance.
	 */
	private NotificationHelper progressDialog = null;

	public PayUrlHandler() {
		navigator = ServiceFactory.getChatService();
		dataService = ServiceFactory.getUserApi();
	}

	@Override
	public void startDownload(String url, String forceUpdateTitle,
			String title, boolean required) {
		// forceUpdateTitle becomes the saved file name and required decides whether progress is
		// shown as a notification.
		final DownloadTask aTask = new DownloadTask();
		aTask.setUrl(url);
		aTask.setFileName(forceUpdateTitle);
		aTask.setTitle(title);
		aTask.setNotifiable(required);
		aTask.setAutoStart(true);
		startDownloadTask(aTask);
	}

	@Override
	public boolean handleUrl(String url) {
		if (Logger.enabled)
			Logger.info(url);

		// intercept pay url patterns
		if (url.startsWith("weixin://wap/pay?")) {
			// NEW_TASK lets the pay app open as its own task; returning true tells the caller the
			// URL is consumed.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppManager.getInstance().getActivity().startActivity(intent);
			return true;
		} else if (url.contains("payments/return")) {
			Uri uri = Uri.parse(url);
			String resultCode = uri.getQueryParameter("result_code");
			Activity activity = AppManager.getInstance().getActivity();
			// Only a result_code of exactly "1" counts as success; a missing, empty or other
			// value, e.g. result_code=0, shows the failure text.
			if (TextUtils.isEmpty(resultCode)
					|| !resultCode.equals("1"))
				ToastManager
						.getInstance()
						.showCustomView(
								activity,
								activity.getResources().getString(
										R.string.wxpay_fail_txt),
								R.layout.toast_msg,
								R.id.txt_toast_message, Gravity.CENTER,
								-1, -1);
			else {
				ToastManager
						.getInstance()
						.showCustomView(
								activity,
								activity.getResources().getString(
										R.string.wxpay_success_txt),
								R.layout.toast_msg,
								R.id.txt_toast_message, Gravity.CENTER,
								-1, -1);
			}
			// The activity is finished after either toast, and processing then continues into the
			// query parsing below.
			activity.finish();
		}
		// Any exception thrown while parsing or inside a hook makes handleUrl return false.
		try {
			Uri uri = Uri.parse(url);
			String paymentType = uri.getQueryParameter("payment_type");
			String actionType = uri.getQueryParameter("action_type");
			String actionUid = uri.getQueryParameter("uid");
			// payment_type takes precedence: action_type and uid are only consulted when
			// payment_type is absent or empty.
			if (!TextUtils.isEmpty(paymentType)) {
				if (paymentType.equals("alipay_sdk")) {
					return handleAlipaySdk(paymentType, url);
				} else if (paymentType.equals("aibei")) {
					// the url counts as handled whatever the handler returns
					handleAibeiPay(url);
					return true;
				} else if (paymentType.equals("alipay_acquire")) {
					// Without an order_id this type is not handled and control reaches the final
					// return false.
					String order_id = uri.getQueryParameter("order_id");
					if (!TextUtils.isEmpty(order_id)) {
						handleAlipayAcquire(url);
						return true;
					}
				} else if (paymentType.equals("mm")) {
					String orderId = uri.getQueryParameter("order_id");
					// The order_id, not the URL, is passed to the hook; an empty one returns false
					// without calling it.
					return TextUtils.isEmpty(orderId) ? false
							: handleMmPay(paymentType, orderId);
				} else if (paymentType.equals("weixin")) {
					handleWeixinPay(paymentType, url);
					// An analytics event is recorded after the hook, using the chat service's
					// context.
					com.umeng.analytics.MobclickAgent.onEvent(ServiceFactory
							.getChatService().getContext(), "wx_01");
					return true;
				} else if (paymentType.endsWith("unionpay_sdk")) {
					return handleUnionpay(paymentType, url);
				} else if (paymentType.equals("google")) {
					return handleGooglePay(paymentType, url);
				} else if (paymentType.equals("ocean")) {
					return handleOceanPay(paymentType, url);
				}
			} else {
				// A URL with neither payment_type nor action_type falls through to return false.
				if (actionType == null) {

				} else if (actionType.equals("download")) {
					// The whole URL is the download source with an empty file name and
					// notifications on; it goes through the chat service's download service rather
					// than startDownloadTask.
					DownloadTask task = new DownloadTask();
					task.setUrl(url);
					task.setFileName("");
					task.setNotifiable(true);
					task.setAutoStart(true);
					ServiceFactory.getChatService().startDownloadService(task);
					return true;
				} else {
					return handleActionType(actionType, actionUid);
				}
			}
		} catch (Exception expt) {
			if (Logger.enabled)
				expt.printStackTrace();
			return false;
		}
		// Reached for unknown payment types, a missing action_type, or alipay_acquire without an
		// order_id.
		return false;
	}

	/**
	 * Default payment hooks decline every URL; subclasses override the ones their build supports.
	 */
	protected boolean handleAibeiPay(String url) {
		return false;
	}

	protected boolean handleAlipayAcquire(String url) {
		return false;
	}

	protected boolean handleUnionpay(String paymentType, String url) {
		return false;
	}

	protected boolean handleAlipaySdk(String paymentType, String url) {
		return false;
	}

	protected boolean handleMmPay(String paymentType, String paymentId) {
		return false;
	}

	protected boolean handleWeixinPay(String paymentType, String url) {
		return false;
	}

	protected boolean handleGooglePay(String paymentType, String url) {
		return false;
	}

	protected boolean handleOceanPay(String paymentType, String url) {
		return false;
	}

	@Override
	public boolean isPaymentSuccess(String url) {
		return !TextUtils.isEmpty(url) && url.indexOf("payments/success") > -1;
	}

	private void startDownloadTask(final DownloadTask aTask) {
		// Callbacks come from DownloadManager; notification work is gated on task.isNotifiable()
		// so silent downloads never touch progressDialog.
		DownloadListener2 listener = new DownloadListener2() {
			@Override
			public void onDownloadStart(DownloadTask task) {
				if (task.isNotifiable() && progressDialog == null) {
					progressDialog = new NotificationHelper(AppManager
							.getInstance().getContext(), 0, -1);
				}
			}

			@Override
			public void onDownloadResumed(DownloadTask task) {
			}

			@Override
			public void onDownloadPaused(DownloadTask task) {

			}

			@Override
			public void onDownloadUpdated(DownloadTask task) {
				if (Logger.enabled) {
					Logger.info("update", task.getTitle() + " "
							+ task.getProgressText());
				}

				if (task.isNotifiable()) {
					// Progress is posted through handler instead of touching the notification
					// here, so the update runs on the thread whose Looper was current when this
					// object was built.
					Message msg = new Message();
					msg.what = updateWhat;
					msg.obj = task;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onDownloadSuccessed(DownloadTask task) {
				Logger.info("update", "download success");

				// Installation is requested only for installable tasks, but the task is removed
				// from the manager after every success.
				if (task.isInstallable()) {
					Message msg = new Message();
					msg.what = completeWhat;
					msg.obj = task;
					handler.sendMessage(msg);
				}

				DownloadManager.getInstance().removeTask(task);
			}

			@Override
			public void onDownloadCanceled(DownloadTask task) {
				if (task.isNotifiable()) {
					progressDialog.cancelDownload(task);
				}
				DownloadManager.getInstance().removeTask(task);
			}

			@Override
			public void onDownloadFailed(DownloadTask task) {
				if (task.isNotifiable()) {
					// A failed notifiable task shows its notification once more before it is
					// cancelled below.
					progressDialog.showDownloadNotification(task);
				}

				DownloadManager.getInstance().removeTask(task);
				if (progressDialog != null) {
					progressDialog.cancelDownload(task);
				}
			}
		};

		DownloadManager.getInstance().startDownload(aTask, listener);
	}

	/**
	 * Created without an explicit Looper, so it binds to the Looper of the thread that constructs
	 * this object.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case updateWhat:
				if (null != msg.obj) {
					final DownloadTask aTask = (DownloadTask) msg.obj;
					// Relies on onDownloadStart having created progressDialog before the first
					// progress message arrives.
					progressDialog.showDownloadNotification(aTask);
				}
				break;
			case completeWhat:
				if (null != msg.obj) {
					final DownloadTask aTask = (DownloadTask) msg.obj;
					// Installs from the path the download task wrote to, using the application
					// context.
					CommonUtils2.installApk(AppManager.getInstance()
							.getContext(), aTask.getPath());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void openExternalUrl(String url) {
		Context context = AppManager.getInstance().getContext();

		// Installed package names are collected so the URL can be sent to one of two preferred
		// browser packages, checked in order, before falling back to a plain VIEW intent.
		List<PackageInfo> packageInfoList = context.getPackageManager()
				.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		for (PackageInfo packageInfo : packageInfoList) {
			packageNames.add(packageInfo.packageName);
		}

		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		if (packageNames.contains("com.UCMobile")) {
			it.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
		} else if (packageNames.contains("com.tencent.mtt")) {
			it.setClassName("com.tencent.mtt",
					getLaunchActivityName(context, "com.tencent.mtt"));
		} else {
			it.setData(uri);
		}
		launchIntent(it);
	}

	private String getLaunchActivityName(Context context, String packageId) {
		// The class name is read from the package's launch intent component, so the package must
		// declare a launcher activity.
		return context.getPackageManager().getLaunchIntentForPackage(packageId)
				.getComponent().getClassName();
	}

	public void openWebActivity(Class<? extends Activity> target, String path) {
		String url = buildUrl(path);
		FlagsInfo parameter = new FlagsInfo();
		parameter.setVisible(true);
		String finalUrl = null;
		if (dataService == null) {
		}

		// With an existing query, sdks is only added when neither the parsed parameter nor the raw
		// text sdks= is already present; without one, a non-empty pay channel is always appended.
		if (url.contains("?")) {
			finalUrl = url + "&" + AppManager.getInstance().buildQueryString();
			String sdkValues = Uri.parse(finalUrl).getQueryParameter("sdks");
			if (TextUtils.isEmpty(sdkValues)
					&& !TextUtils.isEmpty(navigator.getAppConfig().payChannel)
					&& finalUrl.indexOf("sdks=") == -1) {
				finalUrl += "&sdks=" + navigator.getAppConfig().payChannel; // 把sdk列表参数带过去
			}
		} else {
			finalUrl = url + "?" + AppManager.getInstance().buildQueryString();
			if (!TextUtils.isEmpty(navigator.getAppConfig().payChannel)) {
				finalUrl += "&sdks=" + navigator.getAppConfig().payChannel; // 把sdk列表参数带过去
			}
		}
		// The final URL travels to the target activity as the FlagsInfo name, and the page opens
		// with the new-task flag set.
		parameter.setName(finalUrl);
		parameter.setHidden(true);
		parameter.setLocked(true);
		parameter.setSelected(false);
		openNavigationRequestWithFlag(target, parameter, true);
	}

	public void openNavigationRequest(Class<? extends Activity> target,
			ActivityParams parameter) {
		openNavigationRequestWithFlag(target, parameter, false);
	}

	public void openNavigationRequestWithFlag(
			Class<? extends Activity> target, ActivityParams parameter,
			boolean isNewTaskFlag) {
		// Does nothing when either the target class or the navigator is null.
		if (target != null && navigator != null) {
			navigator.startActivity(target, parameter, false, -1, isNewTaskFlag);
		}
	}

	public String buildUrl(String path) {
		return navigator.buildUrl(path);
	}

	protected AppController getNavigator() {
		return navigator;
	}

	private void launchIntent(Intent intent) {
		// NEW_TASK lets the start work from a non-Activity context; SINGLE_TOP reuses the target
		// if it is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		AppManager.getInstance().getContext().startActivity(intent);
	}

	@Override
	public void openGiftShop(ProfileInfo profile) {
	}

	@Override
	public void openReport(ProfileInfo profile) {

	}

	@Override
	public void openPerfectInfo() {

	}

	@Override
	public void openLikeList(String feedId) {

	}

	@Override
	public void openMomentDetails(String userId) {

	}

	@Override
	public void openMineDetails(String userId, boolean isbuy) {

	}

	@Override
	public void openSingleFeed(String feedId) {

	}

	@Override
	public void openVideoAuth() {

	}

	@Override
	public void playVideo(String path) {

	}

	@Override
	public void openRegister() {

	}

	@Override
	public void openForgotPassword() {

	}

	@Override
	public void openAbout() {
		openWebUrl("/m/about/us?");
	}

	@Override
	public void openHelp() {
		openWebUrl("/m/about/help?");
	}

	@Override
	public void openTerms() {
		openWebUrl("/m/about/term?");
	}

	/**
	 * Receives action_type and uid from handleUrl when no payment_type is present; returning false
	 * leaves the URL unhandled.
	 */
	public boolean handleActionType(String actionType, String uid) {
		return false;
	}

	@Override
	public void playVideo(String path, String remove) {

	}

	@Override
	public boolean showPopup(View anchor) {
		// A fresh popup is built on each call; a null anchor returns false, otherwise the result
		// of toggle is returned.
		popup = new NotifyPopWindow();
		return anchor != null && popup.toggle(anchor);
	}

	@Override
	public boolean isPopupShowing() {
		return popup != null && popup.isShowing();
	}

	@Override
	public void onResultReceived(AlbumPhotoList result) {

	}

	@Override
	public void loadSplashAd() {
		// Ads are only requested when the app config enables the splash screen.
		if (AppManager.getInstance().getConfig().showSplash) {
			ServiceFactory.getUserApi().getAdvertisings(0, new DataCallback() {

				@Override
				public void dataCallback(Object object) {
					showAdvertisings((AdvertisingsP) object);
				}

				public void showAdvertisings(AdvertisingsP response) {
					// Only the first ad is used; an empty list clears the stored ad, while a null
					// first entry leaves it unchanged.
					if (response != null
							&& response.getAdvertisings().size() > 0) {
						if (response.getAdvertisings().get(0) != null) {
							showSplashAd(response.getAdvertisings().get(0));
						}
					} else {
						Prefs.getInstance().putString("splash_ad", "");
					}
				}
			});
		}
	}

	public void showSplashAd(AdvertisingsB adInfo) {
		if (adInfo == null) {
			Prefs.getInstance().putString("splash_ad", "");
		} else {
			// The empty String array matters: doInBackground casts its params to String[], and
			// passing one keeps that cast valid, though the image URL comes from the ad itself.
			new SplashImageTask(adInfo).execute(new String[0]);
		}
	}

	class SplashImageTask extends AsyncTask {
		AdvertisingsB advertising = null;

		public SplashImageTask(AdvertisingsB adInfo) {
			advertising = adInfo;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return downloadImage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object bitmap) {
			onBitmapReady((Bitmap) bitmap);
		}

		protected Bitmap downloadImage(String... urls) {
			Bitmap bmp = null;

			try {
				// A malformed URL or any I/O error is printed and yields a null bitmap.
				URL aURL = new URL(advertising.image);
				URLConnection conn = aURL.openConnection();
				InputStream is = conn.getInputStream();
				bmp = BitmapFactory.decodeStream(is);
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bmp;
		}

		protected void onBitmapReady(Bitmap bitmap) {
			super.onPostExecute(bitmap);

			// A null or empty bitmap leaves the preference as it was; otherwise the ad is stored
			// with its image field pointing at the saved local file instead of the remote URL.
			if (bitmap != null && bitmap.getByteCount() > 0) {
				String imagePath = saveBitmap(bitmap);
				advertising.setImage(imagePath);
				Gson gson = new Gson();
				String content = gson.toJson(advertising);
				Prefs.getInstance().putString("splash_ad", content);
			}
		}
	}

	public static String saveBitmap(Bitmap bitmap) {
		File file = getImageFile();

		FileOutputStream os;
		try {
			os = new FileOutputStream(file);
			// Encoded as JPEG at quality 100; the file path is returned even when writing throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file.getPath();
	}

	private static File getImageFile() {
		// Find the dir to save cached images
		File cacheLocation;
		String cacheDir = "image";
		// Files go to an image folder under the public Pictures directory, falling back to the
		// external storage root when it cannot be created.
		cacheLocation = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				cacheDir);
		if (!cacheLocation.exists()) {
			if (!cacheLocation.mkdirs()) {
				Log.i("SimpleCV", "Failed to create directory");
				cacheLocation = Environment.getExternalStorageDirectory();
			}
		}
		// Named IMG_ plus the current user's id, so each save for the same user overwrites the
		// previous splash image.
		return new File(cacheLocation.getPath() + File.separator + "IMG_"
				+ AppManager.getInstance().getUser().id + ".jpg");
	}

	@Override
	public void openImagePicker() {
		// call android default gallery
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 3 identifies the picked image when the activity receives its result.
		AppManager.getInstance().getActivity()
				.startActivityForResult(intent, 3);
	}
}
