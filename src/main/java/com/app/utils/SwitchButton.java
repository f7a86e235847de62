/*
 * Draws a compound button as a pill-shaped track with a round knob and reads isChecked on every
 * draw pass, so the checked state kept by CompoundButton alone decides the colour and the knob's
 * side.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track, green when on and grey when off, with a white knob at the
 * right or left end. A tap toggles it.
 */
public class SwitchButton extends CompoundButton {

	private static final int ON_COLOR = Color.rgb(0x4C, 0xD9, 0x64);
	private static final int OFF_COLOR = Color.rgb(0xC8, 0xC8, 0xC8);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Being clickable lets CompoundButton's own click handling toggle the checked state on a
		// tap.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the 50 by 30 dp wish unless the spec is EXACTLY or smaller; at density
		// 2 that asks for 100 by 60 px.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float radius = h / 2;
		track.set(0, 0, getWidth(), h);
		paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits one radius in from either end, so with width 100 and height 60 it
		// is at x 70 when on and x 30 when off; radius minus 2 leaves a thin rim of track colour.
		float cx = isChecked() ? getWidth() - radius : radius;
		canvas.drawCircle(cx, radius, radius - 2, paint);
	}
}
