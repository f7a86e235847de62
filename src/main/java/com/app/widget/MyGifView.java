/*
 * Plays the raw GIF resource default_gif in a loop by drawing one Movie frame per onDraw and
 * invalidating again at once. The frame is chosen from the time elapsed since the first draw.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.app.baseproduct.R;
import com.app.util.CommonUtils2;

public class MyGifView extends View 
{
    private long      m_lStartTime  = 0;
    private Paint     m_clsPaint;
    private Movie     m_clsMovie;
    
    public MyGifView(Context context, AttributeSet attr)
    {
        super(context, attr);
        initMovie();
    }
    
    public MyGifView(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        initMovie();
    }

    public MyGifView(Context context)
    {
        super(context);
        initMovie();
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (m_lStartTime == 0) 
        {
            m_lStartTime   = now;
        }
        if (m_clsMovie != null)
        {
            int duration = m_clsMovie.duration();
            if (duration == 0)
            {
                // A zero duration would make the modulo below divide by zero, so one second is
                // used in its place.
                duration = 1000;
            }
            // Elapsed time wraps at the clip length. For example, 2500 ms elapsed on a 1000 ms
            // clip shows the frame at 500 ms.
            int totalTime = (int) ((now - m_lStartTime) % duration);
            m_clsMovie.setTime(totalTime);
            
            /* 直接画出来. */
            m_clsMovie.draw(canvas, 0, 0);

            // Invalidating inside onDraw keeps frames coming for as long as the view is shown.
            invalidate();
        }
    }
    
    private void initMovie()
    {
        m_clsMovie = Movie.decodeStream(getContext().getResources().openRawResource(R.raw.default_gif));
        setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 关闭硬件加速
        m_clsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_clsPaint.setTextSize(CommonUtils2.dipToPx(getContext(), 18.0F));
    }
}
