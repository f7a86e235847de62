/*
 * Stateless static helpers, with no fields changed after loading. They convert dp to pixels,
 * format epoch times, durations and speeds, and read network state. They also read package and
 * version facts, read the first line of bundled asset files, check http urls, and launch installer
 * or store intents. Helpers that take no Context get one from
 * AppManager.getInstance().getContext(), so that must be ready before they are called. Time
 * helpers take seconds or milliseconds as their names and comments say, and mixing them up shifts
 * results by a factor of 1000.
 */
package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.app.model.AppManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Static helpers: units, times and their texts, device and app facts.
 */
public class CommonUtils2 {

	/**
	 * Shared by the format and parse pair below, so a formatted text parses back to the same
	 * second.
	 */
	private static final String CHINESE_DATE_TIME = "yyyy年MM月dd日 HH:mm:ss";

	private static final Pattern HTTP_URL = Pattern.compile("^https?://[^\\s/:?#]+(:\\d+)?([/?#]\\S*)?$");

	public static float dipToPx(Context context, float dip) {
		// Scales by the screen density. For example, at density 2.0, 10dip gives 20f px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// Looks the system dimension up by name. If the platform has no such resource, the id is 0
		// and the height is reported as 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Epoch seconds as a local date and time, "yyyy-MM-dd HH:mm". */
	public static String formatLocalTimestamp(long seconds) {
		// Seconds are multiplied by 1000 as a long, so large values do not overflow. A new
		// formatter per call avoids sharing the non-thread-safe SimpleDateFormat.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** Epoch seconds as a chat time: the time alone today, else the date and time. */
	public static String formatTimestampInZone(long seconds) {
		long millis = seconds * 1000;
		// isSameDay works in the default zone, the same zone the formatter is set to, so "today"
		// and the printed time agree.
		String pattern = isSameDay(millis) ? "HH:mm" : "yyyy-MM-dd HH:mm";
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		format.setTimeZone(TimeZone.getDefault());
		return format.format(new Date(millis));
	}

	public static String formatDateTimeWithYear(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	public static String formatShortDateTime(long seconds) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** "yyyy-MM-dd HH:mm" becomes "HH:mm"; a text with no date part comes back as it is. */
	public static String removeDatePrefix(String text) {
		if (text == null) {
			return "";
		}
		int space = text.lastIndexOf(' ');
		// Keeps only what follows the last space. Text without a space is returned whole, and null
		// gives "".
		return space >= 0 ? text.substring(space + 1) : text;
	}

	public static String formatChineseDateTime(long millis) {
		return new SimpleDateFormat(CHINESE_DATE_TIME, Locale.CHINA).format(new Date(millis));
	}

	public static long parseChineseDateTime(String text) throws ParseException {
		// Throws ParseException when the text does not follow CHINESE_DATE_TIME exactly.
		return new SimpleDateFormat(CHINESE_DATE_TIME, Locale.CHINA).parse(text).getTime();
	}

	/** Whether the time (epoch ms) falls on today. */
	public static boolean isSameDay(long millis) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar now = Calendar.getInstance();
		// Same year and same day of the year in the default zone means same calendar day.
		// Comparing only the day number would match the same date in another year.
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	/** Whether at least the given number of days lie between then and now (both epoch ms). */
	public static boolean isOlderThanDays(long now, long then, int days) {
		// 24L makes the product a long. With int math, 25 days would already overflow past 2^31
		// ms. One day is 86,400,000 ms.
		return now - then >= days * 24L * 60 * 60 * 1000;
	}

	/** "3min 20s" style, with the labels given; under a minute only the seconds. */
	public static String formatDurationParts(int seconds, String secondLabel, String minuteLabel) {
		if (seconds < 60) {
			return seconds + secondLabel;
		}
		// For example, 200 seconds with "s" and "min" gives "3min 20s", and 45 gives "45s".
		return (seconds / 60) + minuteLabel + " " + (seconds % 60) + secondLabel;
	}

	public static String formatTransferSpeed(long bytesPerSecond) {
		// Chooses the largest unit that the rate reaches, with one decimal. For example, 1536
		// gives "1.5KB/s" and 500 gives "500B/s". Locale.US keeps the decimal point a dot.
		if (bytesPerSecond >= 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
		} else if (bytesPerSecond >= 1024) {
			return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
		}
		return bytesPerSecond + "B/s";
	}

	/** A duration in ms as the whole number of seconds. */
	public static String formatSecondOnly(long millis) {
		// Integer division drops the remainder, so 1999 ms gives "1".
		return String.valueOf(millis / 1000);
	}

	/** The resource ids held by a typed array resource. */
	public static int[] getResourceIds(int arrayResId) {
		TypedArray array = AppManager.getInstance().getContext().getResources().obtainTypedArray(arrayResId);
		int[] ids = new int[array.length()];
		// An entry that is not a resource reference comes back as 0.
		for (int i = 0; i < ids.length; i++) {
			ids[i] = array.getResourceId(i, 0);
		}
		// The TypedArray is recycled only after every id has been copied out, since it must not be
		// read afterwards.
		array.recycle();
		return ids;
	}

	public static String getReplacedResourceString(int resId, String first, String second) {
		// The two strings fill the first two format arguments of the resource text.
		return AppManager.getInstance().getContext().getString(resId, first, second);
	}

	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// No active network, or one that is not connected, gives "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Any other connected network is sorted by subtype: LTE is "4g", GPRS, EDGE and CDMA are
		// "2g", and every other subtype, including unknown ones and non-mobile links, is "3g".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4g";
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "2g";
		default:
			return "3g";
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// When the package cannot be found, the callers below fall back to 0 and "".
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getAppLabel(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getPackageName2(Context context) {
		return context.getPackageName();
	}

	public static String getUserAgent() {
		Context context = AppManager.getInstance().getContext();
		// Gives "Android <release>; <model>; <package>/<versionName>". The version part is empty
		// when the name is unknown.
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + context.getPackageName() + "/"
				+ getVersionName(context);
	}

	/** The zone's offset from UTC in hours, e.g. "8" or "-5.5". */
	public static String getTimeZoneOffset() {
		// Uses the offset at this moment, so daylight saving time is included. Whole hours print
		// without a decimal: 28,800,000 ms gives "8", and -19,800,000 ms gives "-5.5".
		float hours = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
		return hours == (int) hours ? String.valueOf((int) hours) : String.valueOf(hours);
	}

	/** Whether none of the app's processes is in the foreground. */
	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// When the list cannot be read, the app counts as in the background.
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process named exactly after the package counts. Other processes of the app
			// are ignored, and if none match the result is true.
			if (process.processName.equals(context.getPackageName())) {
				return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	/** The server address shipped in assets/url.txt, or "" when there is none. */
	public static String getUrlFromAssets(Context context) {
		return readAsset(context, "url.txt");
	}

	public static boolean assetFileExists(Context context, String name) {
		try {
			// Opening then closing the stream is the whole test. Any failure means the asset is
			// absent.
			context.getAssets().open(name).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getChannelName(Context context) {
		return readAsset(context, "channel.txt");
	}

	private static String readAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
			// Only the first line is read and trimmed. An empty file or any error gives "".
			String line = reader.readLine();
			reader.close();
			return line == null ? "" : line.trim();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isValidHttpUrl(String url) {
		// The url is trimmed before matching, so leading or trailing spaces do not fail it. An
		// empty or null url fails at once.
		return !TextUtils.isEmpty(url) && HTTP_URL.matcher(url.trim()).matches();
	}

	public static void installApk(Context context, String apkPath) {
		File file = new File(apkPath);
		// A missing file returns quietly with no intent started.
		if (!file.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is required when the context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isGooglePlayInstalled(Context context) {
		try {
			// The presence of the Play Store package alone decides the result.
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens the app's page in the given store app. */
	public static void openMarket(String packageName, String marketPackage) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// setPackage limits the intent to that store app. If it is not installed, startActivity
		// throws ActivityNotFoundException.
		intent.setPackage(marketPackage);
		// Needed because the application context, not an activity, starts this intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppManager.getInstance().getContext().startActivity(intent);
	}
}
