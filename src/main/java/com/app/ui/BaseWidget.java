/*
 * Base ViewGroup for screen sections; it stacks its children top to bottom and takes the size its
 * parent offers. bindView hands the BaseView to the subclass, then initWidget fetches the
 * presenter and runs initViews, initData and initListeners in that order. The lifecycle hooks are
 * empty for subclasses to override, and release destroys the presenter and removes all children.
 */
package com.app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.activity.persenter.Presenter;

public abstract class BaseWidget extends ViewGroup {
	
	private Presenter presenter = null;
	
	public BaseWidget(Context context) {
		super(context);
	}

	public BaseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected abstract void initViews();
	
	protected abstract void initData();
	
	protected abstract void initListeners();
	
	public abstract Presenter getPresenter();
	
	public abstract void setWidgetView(BaseView baseView);
	
	/**
	 * The presenter is fetched before views are built, so initViews and the later steps can use
	 * it.
	 */
	public void initWidget() {
		presenter = getPresenter();
		initViews();
		initData();
		initListeners();
	}

	public void bindView(BaseView baseView) {
		setWidgetView(baseView);
		initWidget();
	}
	
	protected void inflateLayout(int layoutResId) {
		LayoutInflater.from(this.getContext()).inflate(layoutResId, this);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured with the parent's own specs, then this view takes the sizes
		// returned by measureWidth and measureHeight.
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	/**
	 * AT_MOST and EXACTLY both yield the spec size; UNSPECIFIED yields 0. For example, AT_MOST 720
	 * gives 720.
	 */
	private int measureWidth(int spec){  
		int result = 0;
		int mode = MeasureSpec.getMode(spec);
		int size = MeasureSpec.getSize(spec);
		switch (mode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = size;
			break;
		default:
			break;
		}
		return result;
	}
	
	private int measureHeight(int spec){  
		int result = 0;
		int mode = MeasureSpec.getMode(spec);
		int size = MeasureSpec.getSize(spec);
		switch (mode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = size;
			break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		// Each child sits at left 0 directly below the previous one; heights of 100 and 50 give
		// tops of 0 and 100.
		int childCount = this.getChildCount();
		int height = 0;
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			int childHeight = view.getMeasuredHeight();
			view.layout(0, height, view.getMeasuredWidth(), height + childHeight);
			height += childHeight;
		}
	}
	
	protected String getResString(int resid) {
		return getContext().getString(resid);
	}
	
	public void release() {
		if (presenter != null) presenter.onDestroy();
		removeAllViews();
	}
	
	public void onNewIntent(Intent intent) {
		
	}
	
	public void onResume() {
		
	}
	
	public void onPause() {
		
	}
	
	public void onStart() {
		
	}
	
	public void onRestart() {
		
	}
	
	public void onStop() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false, so key events are never consumed here.
		return false;
	}
	
}
