/*
 * Cancelable dialog that shows one image spinning without end, used as a loading indicator. The
 * view and the animator are built in onCreate. Setting a dismiss listener also cancels the
 * animator and drops it.
 */
package com.app.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.app.baseproduct.R;

/**
 * 旋转球 动画类
 * 
 */
public class RotationProDialog extends Dialog {

	private ObjectAnimator rotationAnimator;
	Context context;

	public RotationProDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_rotation_view, null);
		ImageView centreImgView = (ImageView) view
				.findViewById(R.id.iv_center_rotation);

		// Three full turns (1080 degrees) in 4000 ms at a steady speed through the linear
		// interpolator, then repeated.
		rotationAnimator = ObjectAnimator.ofFloat(centreImgView, "rotation",
				new float[] { 0F, 1080F });
		rotationAnimator.setDuration(4000).setInterpolator(
				new LinearInterpolator());

		// 设置 旋转动画的重复模式
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);

		rotationAnimator.start();

		this.setCancelable(true);
		this.setContentView(view);

	}

	/**
	 * Besides storing the listener, this cancels and clears the rotation. The null check lets it
	 * be called before onCreate or more than once.
	 */
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
		if (rotationAnimator != null) {
			rotationAnimator.cancel();
			rotationAnimator = null;
		}
	}

}
