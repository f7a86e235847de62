/*
 * Keeps at most one toast at a time. A lazily created singleton holds the current Toast, and each
 * show method cancels it before building a new one. Plain, centred and custom-layout variants
 * exist. A null or empty message shows nothing but still cancels the old toast.
 */
package com.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.CommonUtils2;
import com.app.util.Logger;

public class ToastManager {

	private static ToastManager instance = null;
	/**
	 * Vertical margin in dp used for custom toasts placed at the top or the bottom.
	 */
	private final int baseOffset = 50; // dp
	
	private Toast toast = null;
	/**
	 * Pixel value of baseOffset; it is computed on the first top or bottom custom toast and then
	 * reused.
	 */
	private int offsetPx = 0;
	
	private ToastManager() {}
	
	public static ToastManager getInstance() {
		// Created on the first call and reused afterwards.
		if (instance == null) instance = new ToastManager();
		return instance;
	}
	
	public void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
	
	public void showResText(Context context, int resId) {
		showText(context, context.getString(resId));
	}
	
	public void showText(Context context, String msg) {
		this.cancel();
		if (!TextUtils.isEmpty(msg)) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	public void showCenterText(Context context, String msg) {
		this.cancel();
		if (!TextUtils.isEmpty(msg)) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setText(msg);
			toast.show();
		}
	}

	/**
	 * 显示自定义view
	 * 
	 * @param context
	 * @param msg
	 * @param viewId
	 * @param textviewId
	 * @param gravity Gravity.TOP (48) , Gravity.CENTER (17) , Gravity.BOTTOM (80)
	 * @param bgColor -1为无
	 * @param txtBgColor -1为无
	 */
	public void showCustomView(Context context, String msg, int viewId, int textviewId, int gravity, int bgColor, int txtBgColor) {
		this.cancel();
		try {
			if (!TextUtils.isEmpty(msg)) {
				
				View viewLayout = null;
				
				viewLayout = View.inflate(context, viewId, null);
				
				// A colour of -1 leaves the inflated layout's background unchanged; the same rule
				// applies to the text colour below.
				if (bgColor > -1) viewLayout.setBackgroundColor(bgColor);
				
				TextView textView = (TextView) viewLayout.findViewById(textviewId);
				if (txtBgColor > -1) textView.setBackgroundColor(txtBgColor);
				textView.setText(msg);
				
				toast = new Toast(context);
				toast.setDuration(Toast.LENGTH_SHORT);
				if (gravity == Gravity.TOP) {
					// The top placement uses the positive offset, and the bottom placement uses
					// the negated offset; other gravities get no offset.
					if (offsetPx == 0) offsetPx = (int) CommonUtils2.dipToPx(context, baseOffset);
					toast.setGravity(gravity, 0, offsetPx);
				} else if (gravity == Gravity.BOTTOM) {
					if (offsetPx == 0) offsetPx = (int) CommonUtils2.dipToPx(context, baseOffset);
					toast.setGravity(gravity, 0, -offsetPx);
				} else {
					toast.setGravity(gravity, 0, 0);
				}
				toast.setView(viewLayout);
				toast.show();
			}
		} catch (Exception e) {
			Logger.info("toast", "" + e.toString());
			e.printStackTrace();
		}
		
	}
	
}
