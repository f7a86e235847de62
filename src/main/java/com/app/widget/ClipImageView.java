/*
 * Keeps one Matrix that maps the drawable onto the view. fitToFrame resets it so the picture
 * covers the centred square frame, drags and pinches then add translations and scales to it, and
 * getClippedBitmap replays the same matrix to cut out the frame's pixels. The frame is recomputed
 * in onSizeChanged, and fitting repeats when the size or the bitmap changes. All of this applies
 * only while the scale type is MATRIX; otherwise touch and drawing fall back to ImageView.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user moves and zooms under a fixed square crop frame; getClippedBitmap gives the
 * framed part. With another scale type than MATRIX (the photo pagers) it is a plain image view.
 */
public class ClipImageView extends ImageView {

	/**
	 * Factor for each zoomIn; zoomOut uses its inverse, so one of each returns to the same scale.
	 */
	private static final float ZOOM_STEP = 1.25f;

	/**
	 * The one matrix that every gesture adds to; it is handed to setImageMatrix after each change.
	 */
	private final Matrix matrix = new Matrix();
	private final Paint shade = new Paint();
	private final Paint border = new Paint();
	private final Rect frame = new Rect();
	private ScaleGestureDetector scaleDetector;
	/**
	 * Last pointer position, so each move pans by the distance since the previous event.
	 */
	private float lastX, lastY;

	public ClipImageView(Context context) {
		super(context);
		init(context);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		shade.setColor(0x99000000);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2);
		// A pinch scales about its focus point by the detector's factor for each event.
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	/**
	 * The scale type alone decides the mode, so setting any other type turns off the frame, the
	 * gestures and the fitting.
	 */
	private boolean clipping() {
		return getScaleType() == ScaleType.MATRIX;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The frame's side is four fifths of the shorter side; a 500 by 800 view gives side 400
		// and a frame from (50,200) to (450,600).
		int side = Math.min(w, h) * 4 / 5;
		frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		fitToFrame();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitToFrame();
	}

	/** The picture covers the frame and is centred on it. */
	private void fitToFrame() {
		Drawable d = getDrawable();
		// Skips when not clipping, when there is no drawable, when the size is not known yet, or
		// when the drawable has no intrinsic size; whichever of setImageBitmap and onSizeChanged
		// comes later does the fit. Only setImageBitmap refits; other image setters keep the
		// current matrix.
		if (!clipping() || d == null || frame.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Taking the larger ratio makes the picture cover the frame both ways; an 800 by 400
		// picture on a 400 frame gives max(0.5, 1.0) = 1.0, so it is 800 wide and runs past the
		// frame on both sides.
		float scale = Math.max(frame.width() / (float) d.getIntrinsicWidth(), frame.height() / (float) d.getIntrinsicHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		// Moves the scaled picture's centre onto the frame's centre.
		matrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2, frame.centerY() - d.getIntrinsicHeight() * scale / 2);
		setImageMatrix(matrix);
	}

	private void zoom(float factor, float x, float y) {
		// Scaling about (x, y) keeps that point fixed on screen; nothing here bounds the resulting
		// scale.
		matrix.postScale(factor, factor, x, y);
		setImageMatrix(matrix);
	}

	public void zoomIn() {
		zoom(ZOOM_STEP, frame.centerX(), frame.centerY());
	}

	public void zoomOut() {
		zoom(1 / ZOOM_STEP, frame.centerX(), frame.centerY());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!clipping()) {
			return super.onTouchEvent(event);
		}
		// The scale detector sees every event first; the switch below handles only one-finger
		// panning.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// No panning while a pinch runs or with more than one finger, but the last position
			// still updates, so the next drag does not jump.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, tracking continues from a finger that stays: index 1 if the
			// lifting one was index 0, otherwise index 0.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!clipping() || frame.isEmpty()) {
			return;
		}
		// Four rectangles shade everything outside the frame without overlapping, then the border
		// is stroked on the frame itself.
		canvas.drawRect(0, 0, getWidth(), frame.top, shade);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
		canvas.drawRect(frame, border);
	}

	/** The part of the picture inside the frame, as it is shown. */
	public Bitmap getClippedBitmap() {
		// Redraws only the drawable at view size through the current image matrix, leaving out the
		// shade and border, so the pixels match what the user framed.
		Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shown);
		canvas.concat(getImageMatrix());
		if (getDrawable() != null) {
			getDrawable().draw(canvas);
		}
		// Cuts out the frame's rectangle; the full-size bitmap is recycled unless createBitmap
		// returned that same object.
		Bitmap clipped = Bitmap.createBitmap(shown, frame.left, frame.top, frame.width(), frame.height());
		if (clipped != shown) {
			shown.recycle();
		}
		return clipped;
	}
}
