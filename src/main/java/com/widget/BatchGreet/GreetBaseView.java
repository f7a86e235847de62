/*
 * Host contract for the batch greet widget: BaseView plus messages, the Activity, page closing and
 * a sent notice.
 */
package com.widget.BatchGreet;

import android.app.Activity;

import com.app.ui.BaseView;

public interface GreetBaseView extends BaseView{

	public void showMessage(String message);

	public Activity getActivity();

	public void finishPage();

	public void onGreetSent();
	
}
