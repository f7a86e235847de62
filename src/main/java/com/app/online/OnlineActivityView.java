/*
 * View contract for screens that can hand out their hosting Activity.
 */
package com.app.online;

import android.app.Activity;

import com.app.ui.BaseView;

public interface OnlineActivityView extends BaseView {

	Activity getActivity();

}
