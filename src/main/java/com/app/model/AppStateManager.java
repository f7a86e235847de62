/*
 * Holds weak references to registered activities, so tracking never keeps a closed screen in
 * memory. Each pass over them first drops entries that were collected, are finishing or are
 * destroyed, and then acts on the rest in the order they were registered. One shared instance is
 * made on first use.
 */
package com.app.model;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.app.util.Prefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the app's live screens: on logout they are closed, on a language change they are
 * recreated.
 */
public class AppStateManager {

	private static AppStateManager instance = null;

	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static AppStateManager getInstance() {
		if (instance == null) {
			instance = new AppStateManager();
		}
		return instance;
	}

	/** Tracks the activity; a second call for the same one is ignored. */
	public void register(Activity activity) {
		// Identity comparison; calling live() here also prunes stale entries before the new one is
		// added.
		for (Activity a : live()) {
			if (a == activity) {
				return;
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	public void addActivity(Activity activity) {
		register(activity);
	}

	public void addStateListener(Activity activity) {
		register(activity);
	}

	private List<Activity> live() {
		List<Activity> list = new ArrayList<Activity>();
		// Walks backwards so that removing index i doesn't shift entries not yet visited; add(0,
		// ...) keeps the list in registration order.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (a == null || a.isFinishing() || a.isDestroyed()) {
				activities.remove(i);
			} else {
				list.add(0, a);
			}
		}
		return list;
	}

	/** Closes every tracked screen. */
	public void clearState() {
		for (Activity a : live()) {
			a.finish();
		}
		// Cleared right away, instead of waiting for the finished screens to be pruned, so a new
		// registration starts from an empty list.
		activities.clear();
	}

	/** The user is logged out: no session is resumed on the next start and the user's notices go. */
	public void clearUserData(Context context) {
		// The flag is written to Prefs, where the next start can read it.
		Prefs.getInstance().putBoolean("logout", true);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			// cancelAll removes only this app's notifications.
			nm.cancelAll();
		}
	}

	/** Recreates the tracked screens, so a new language shows. */
	public void refresh() {
		for (Activity a : live()) {
			// Each live activity goes through destroy and create again, so its resources reload in
			// the current locale.
			a.recreate();
		}
	}
}
