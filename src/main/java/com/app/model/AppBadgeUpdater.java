/*
 * Sends a launcher badge-count broadcast in the format of the device maker reported by
 * Build.MANUFACTURER. updateBadge, the only public method, picks one of three private senders by a
 * case-insensitive name match and sends nothing for any other maker. Each sender clamps the count
 * to at most 99 and builds its own intent action and extras from the app package name and the
 * given activity class.
 */
package com.app.model;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.util.Logger;

public class AppBadgeUpdater {

	private String TAG = "AppShortCutUtil";

	private void sendXiaomiBadge(Context context, Class<?> activityClass,
			int count) {
		Intent localIntent = new Intent(
				"android.intent.action.APPLICATION_MESSAGE_UPDATE");
		localIntent.putExtra(
				"android.intent.extra.update_application_component_name",
				context.getPackageName() + "/." + activityClass.getSimpleName());
		String sCount = Integer.toString(count);
		// Counts below 1 send an empty text and counts above 99 send "99": 150 becomes "99" and 0
		// becomes "".
		if (count < 1) {
			sCount = "";
		} else if (count > 99) {
			sCount = "99";
		}
		localIntent.putExtra(
				"android.intent.extra.update_application_message_text", sCount);
		context.sendBroadcast(localIntent);
	}

	private void sendSonyBadge(Context context, Class<?> activityClass,
			int count) {
		String className = activityClass.getName();
		if (className != null) {
			boolean isBadgeCountsShown = true;
			Intent intent = new Intent();
			String sCount = Integer.toString(count);
			// Below 1 the badge is also marked hidden through the SHOW_MESSAGE extra.
			if (count < 1) {
				sCount = "";
				isBadgeCountsShown = false;
			} else if (count > 99) {
				sCount = "99";
			}
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE",
					isBadgeCountsShown);
			intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", className);
			intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", sCount);
			intent.putExtra(
					"com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	private void sendSamsungBadge(Context context, Class<?> activityClass,
			int count) {
		int badgeCount = count;
		// This sender passes an int rather than text, so counts below 1 become 0.
		if (count < 1) {
			badgeCount = 0;
		} else if (count > 99) {
			badgeCount = 99;
		}
		String entryActivityName = activityClass.getName();
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", badgeCount);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", entryActivityName);
		context.sendBroadcast(intent);
	}

	public void updateBadge(Context context, Class<?> activityClass, int count) {
		if (Logger.enabled) {
			Logger.info(TAG, Build.MANUFACTURER);
		}
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			sendXiaomiBadge(context, activityClass, count);
		} else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			sendSamsungBadge(context, activityClass, count);
		} else if (Build.MANUFACTURER.equalsIgnoreCase("Sony Ericsson")) {
			sendSonyBadge(context, activityClass, count);
		}
	}

}
