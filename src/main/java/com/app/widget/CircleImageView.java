/*
 * Image view that clips its own drawing to a circle inside its padding. CENTER_CROP fills that
 * circle from the picture, and setBorder widens the padding, so the circle shrinks and leaves an
 * empty margin around it.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An image shown in a circle (avatars).
 */
public class CircleImageView extends ImageView {

	private final Path clip = new Path();

	public CircleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	/** A clear ring of the given widths (dp) around the picture. */
	public void setBorder(int horizontal, int vertical) {
		// dp are turned into whole pixels, so 3 dp at density 2 gives 6 px of padding on each of
		// the two sides.
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontal, getResources().getDisplayMetrics());
		int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, vertical, getResources().getDisplayMetrics());
		setPadding(h, v, h, v);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		clip.reset();
		// The circle is centred in the padded box, with a radius of half its shorter side, so a
		// 100 by 80 content area gives radius 40.
		clip.addCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
