/*
 * Draws only a fixed pink stroked circle; it holds no progress value, so every draw looks the
 * same.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring shown while a moment is posted.
 */
public class CircleNumberProgress extends View {

	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleNumberProgress(Context context) {
		this(context, null);
	}

	public CircleNumberProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(6);
		ring.setColor(Color.rgb(233, 30, 99));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius stays 6 px inside half the shorter side, so the 6 px stroke, which is centred
		// on the path, stays in view.
		float r = Math.min(getWidth(), getHeight()) / 2f - 6;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, ring);
	}
}
