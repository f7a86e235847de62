/*
 * Linear layout that draws a growing circular ripple over whichever clickable child is touched,
 * clipped to that child's bounds. dispatchTouchEvent picks the child and sets the centre on
 * ACTION_DOWN. dispatchDraw grows the radius and reposts itself every frameDelay milliseconds.
 * Touch up or cancel clears pressed, so the ripple can finish and be erased. A click on the layout
 * itself is delayed by one frame so that it runs after a redraw.
 */
package com.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.app.baseproduct.R;

/**
 * 水波纹波动(点击的时候)
 */
public class RevealLayout extends LinearLayout implements Runnable {

    private int                viewWidth;

    private int                viewHeight;

    private float              centerX;

    private float              centerY;

    /**
     * Largest radius, in pixels, before the ripple stops growing. Set in startReveal from the
     * touch point's horizontal distance to the child's edges.
     */
    private int                maxRadius;

    private int                maxSize;

    private int                minSize;

    private int                radius         = 0;

    /**
     * Growth per frame: one eighth of the child's shorter side.
     */
    private int                stepSize;

    private int[]              screenLocation = new int[2];

    /**
     * Delay between ripple frames in milliseconds; 40 ms is about 25 frames per second. Also used
     * for the delayed clicks.
     */
    private int                frameDelay     = 40;

    private boolean            animating;

    /**
     * True from ACTION_DOWN until up or cancel. A finished ripple is only erased once this is
     * false.
     */
    private boolean            pressed;

    private View               pressedView;

    private Paint              paint          = new Paint(
                                                      Paint.ANTI_ALIAS_FLAG);

    /**
     * Posted on ACTION_UP with the up event stored in its event field, so its check runs one frame
     * after release, using the event's raw screen coordinates.
     */
    private ClickRunnable      clickRunnable  = new ClickRunnable();

    public RevealLayout(Context context) {
        super(context);
        init();
    }

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    @TargetApi(11)
    public RevealLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // Without this, a LinearLayout with no background skips drawing, and no ripple frames
        // would be drawn.
        setWillNotDraw(false);
        paint.setColor(getResources()
                .getColor(R.color.reveal_color));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        getLocationOnScreen(screenLocation);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (pressedView != null && animating && viewWidth > 0) {

            // Growth is slow at first, then four times faster. Example: a 200x80 child gives a
            // step of 10, so the radius goes 10, 20, 30, 40, 50, then 90, 130 and so on.
            if(radius > minSize / 2)
                radius += stepSize * 4;
            else
                radius += stepSize;

            int[] pressedLocation = new int[2];
            getLocationOnScreen(screenLocation);
            pressedView.getLocationOnScreen(pressedLocation);

            // The child's screen position minus this layout's screen position gives the clip
            // rectangle in this layout's own coordinates, the same space as centerX and centerY.
            int top = pressedLocation[1] - screenLocation[1];
            int left = pressedLocation[0] - screenLocation[0];
            int right = left + pressedView.getMeasuredWidth();
            int bottom = top + pressedView.getMeasuredHeight();

            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            canvas.drawCircle(centerX, centerY, radius, paint);
            canvas.restore();

            // While the radius is at or below maxRadius, only the child's area is redrawn each
            // frame. Past it, a finger still down leaves the full circle drawn. Once released,
            // animating is cleared and one more redraw paints the area without the ripple.
            if (radius <= maxRadius) {
                postInvalidateDelayed(frameDelay, left, top, right, bottom);
            } else if (!pressed) {
                animating = false;
                postInvalidateDelayed(frameDelay, left, top, right, bottom);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are used because findTouchedView compares against screen locations.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            View v = findTouchedView(this, x, y);
            if (v != null && v.isEnabled()) {
                pressedView = v;
                startReveal(ev, v);
                postInvalidateDelayed(frameDelay);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            pressed = false;
            postInvalidateDelayed(frameDelay);
            break;
        case MotionEvent.ACTION_UP:
            pressed = false;
            postInvalidateDelayed(frameDelay);
            clickRunnable.event = ev;
            postDelayed(clickRunnable, frameDelay);
            break;

        }
        // The ripple logic only watches the events; every event is still passed on to the children
        // as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the first touchable view, in getTouchables order, whose bounds contain the point and
     * which is clickable; otherwise null.
     */
    public View findTouchedView(View view, int x, int y) {
        for (View v : view.getTouchables()) {
            if (isTouchInside(v, x, y)) {
                return v;
            }
        }
        return null;
    }

    public boolean isTouchInside(View v, int x, int y) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int top = location[1];
        int left = location[0];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        // The bounds are inclusive on all four edges and are built from measured sizes.
        if (v.isClickable() && y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }

    /**
     * The centre is in this layout's coordinates. maxRadius is the larger horizontal distance from
     * the touch to the child's left or right edge. Example: touch at x=150 over a child at left
     * 100 with width 200 gives an offset of 50 and a maxRadius of 150.
     */
    public void startReveal(MotionEvent ev, View pressedView) {
        centerX = ev.getX();
        centerY = ev.getY();
        viewWidth = pressedView.getMeasuredWidth();
        viewHeight = pressedView.getMeasuredHeight();
        minSize = Math.min(viewWidth, viewHeight);
        maxSize = Math.max(viewWidth, viewHeight);
        radius = 0;
        stepSize = minSize / 8;
        pressed = true;
        animating = true;
        int[] location = new int[2];
        pressedView.getLocationOnScreen(location);
        int left = location[0] - screenLocation[0];
        int offset = (int) centerX - left;
        maxRadius = Math.max(offset, viewWidth - offset);
    }

    private class ClickRunnable implements Runnable {

        public MotionEvent event;

        @Override
        public void run() {
            if (pressedView == null) {
                return;
            }
            if (!pressedView.isEnabled() || !pressedView.isClickable()) {
                if (isTouchInside(pressedView, (int) event.getRawX(),
                        (int) event.getRawY())) {
                    pressedView.performClick();
                }
            }
        }
    }

    /**
     * Runs the layout's own click handling, which performClick below has delayed by one frame.
     */
    @Override
    public void run() {
        super.performClick();
    }

    /**
     * Returns true at once and defers the real click by frameDelay, so a ripple frame is drawn
     * before any click listener runs.
     */
    @Override
    public boolean performClick() {
        postDelayed(this, frameDelay);
        return true;
    }

}
