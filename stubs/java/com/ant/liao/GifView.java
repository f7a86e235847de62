/*
 * Stand-in for the "GifView" jar by ant.liao (not served), with the members the app calls:
 * setGifImage(resId), setGifImageType(type) and a(width, height), the size the image is shown at.
 * It plays the GIF resource with android.graphics.Movie; where that can't decode it, it shows the
 * resource's first frame as a bitmap.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class GifView extends View {

	public enum GifImageType {
		SYNC_DECODER
	}

	private Movie movie;
	private Bitmap frame;
	private long movieStart;
	private int showWidth = -1;
	private int showHeight = -1;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Frames are decoded as they are drawn whatever the type. */
	public void setGifImageType(GifImageType type) {
	}

	public void setGifImage(int resId) {
		InputStream in = getResources().openRawResource(resId);
		movie = Movie.decodeStream(in);
		if (movie == null || movie.width() <= 0) {
			movie = null;
			frame = BitmapFactory.decodeResource(getResources(), resId);
		} else {
			frame = null;
		}
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	/** Sets the size the image is shown at, in pixels. */
	public void a(int width, int height) {
		showWidth = width;
		showHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = showWidth;
		int h = showHeight;
		if (w <= 0 || h <= 0) {
			w = movie != null ? movie.width() : frame != null ? frame.getWidth() : 0;
			h = movie != null ? movie.height() : frame != null ? frame.getHeight() : 0;
		}
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (frame != null) {
			canvas.drawBitmap(frame, null, new Rect(getPaddingLeft(), getPaddingTop(),
					getPaddingLeft() + w, getPaddingTop() + h), null);
			return;
		}
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		canvas.scale((float) w / movie.width(), (float) h / movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0) {
			postInvalidateOnAnimation();
		}
	}
}
