/*
 * Wraps android.util.Log behind a static enabled switch, which starts true; when it is off, every
 * method does nothing. A null or empty tag is replaced by a fixed default tag, and the
 * one-argument overloads pass a null tag to reach that default.
 */
package com.app.util;

import android.util.Log;

public class Logger {

	/**
	 * Checked on each call, so changing it takes effect at once.
	 */
	public static boolean enabled = true;

	public static void info(String msg) {
		info(null, msg);
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			if (tag != null && tag.length() != 0) {
				Log.i(tag, msg);
			} else {
				Log.i("LoggerXXX", msg);
			}
		}
	}
	public static void warn(String tag, String msg) {
		if (enabled) {
			if (tag != null && tag.length() != 0) {
				Log.w(tag, msg);
			} else {
				Log.w("LoggerXXX", msg);
			}
		}
	}
	public static void verbose(String tag, String msg) {
		if (enabled) {
			if (tag != null && tag.length() != 0) {
				Log.v(tag, msg);
			} else {
				Log.v("LoggerXXX", msg);
			}
		}
	}

	public static void error(String msg) {
		error(null,msg);
	}

	public static void error(String tag, String msg) {
		// Unlike the other methods, this overload also drops a null message.
		if (msg != null && enabled) {
			if (tag != null && tag.length() != 0) {
				Log.e(tag, msg);
			} else {
				Log.e("LoggerXXX", msg);
			}
		}
	}

	public static void error(String tag, String msg, Throwable tr) {
		if (enabled) {
			if (tag != null && tag.length() != 0) {
				Log.e(tag, msg, tr);
			} else {
				Log.e("LoggerXXX", msg, tr);
			}
		}
	}

	public static void debug(String msg) {
		debug(null, msg);

	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			if (tag != null && tag.length() != 0) {
				Log.d(tag, msg);
			} else {
				Log.d("LoggerXXX", msg);
			}
		}
	}

}
