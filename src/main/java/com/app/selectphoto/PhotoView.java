/*
 * The base matrix fits the drawable into the view, centered. The zoom matrix adds the user's pinch
 * and pan on top of it. apply() joins the two and sets the result on the image. The base is
 * rebuilt whenever the drawable or the view size changes, because it depends on both. Pinch steps
 * come from a ScaleGestureDetector, and a one-finger drag moves the image only while scale is
 * above 1.
 */
package com.app.selectphoto;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A full-screen photo page: the image is fitted to the view; two fingers zoom it (1x to 4x) and one
 * finger moves a zoomed image. While the image is not zoomed, touches go on to the pager.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * The total zoom so far, kept within 1 to MAX_SCALE by onScale.
	 */
	private float scale = 1f;
	private float lastX;
	private float lastY;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so that scale times factor stays between 1 and 4. For example,
				// at scale 3 a detector factor of 2 becomes 4/3, so scale ends at 4.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				scale *= factor;
				// Scaling about the fingers' focus point keeps the spot under them still.
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	/**
	 * Drops any zoom and rebuilds the fit. Before layout, width and height are 0, so the base
	 * stays the identity until onSizeChanged calls this again.
	 */
	private void reset() {
		Drawable drawable = getDrawable();
		scale = 1f;
		zoomMatrix.reset();
		baseMatrix.reset();
		if (drawable != null && getWidth() > 0 && getHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private void apply() {
		// At scale 1 the zoom matrix is cleared, which also drops any leftover pan, so the image
		// snaps back to the plain fit.
		if (scale <= 1f) {
			zoomMatrix.reset();
		}
		drawMatrix.set(baseMatrix);
		// postConcat applies the zoom after the fit, so pinch and pan work in view coordinates.
		drawMatrix.postConcat(zoomMatrix);
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector first so it sees the whole pointer stream, even events
		// this method also uses for panning.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning needs a zoomed image, one finger and no pinch in progress. Otherwise a pinch
			// would also shift the image.
			if (scale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				apply();
			}
			// The last position is updated on every move, so each pan step uses only the distance
			// since the previous event.
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		// While zoomed or multi-touch, the parent is told not to intercept, so the pager does not
		// steal the drag. At scale 1 with one finger it may still swipe pages.
		if (scale > 1f || event.getPointerCount() > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Always returning true keeps the later events of the gesture coming to this view.
		return true;
	}
}
