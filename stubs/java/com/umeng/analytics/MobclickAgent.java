/*
 * Stand-in for the Umeng analytics SDK (the served jars lack the API the app calls). Analytics
 * can't be had here: it records nothing and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static class UMAnalyticsConfig {
		public UMAnalyticsConfig(Context context, String appKey, String channelId) {
		}
	}

	public static void startWithConfigure(UMAnalyticsConfig config) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
