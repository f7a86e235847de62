/*
 * Shared static state for the photo picker: the open picker activities, which can later be
 * finished together, and the photo limit per post.
 */
package com.app.selectphoto;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker screens (album, gallery) add themselves here so that the post-feed screen can
 * finish them all at once; maxCount is the most photos one post takes.
 */
public class ActivityStack {
	/**
	 * Static, so it keeps its activities alive until they are removed. An activity left here after
	 * it is destroyed is never freed.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int maxCount = 9;
}
