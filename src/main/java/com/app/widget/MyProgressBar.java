/*
 * Progress bar that always uses the load_anim drawable as its indeterminate drawable, whichever
 * constructor inflates it.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.app.baseproduct.R;

public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawable();
    }
    
    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }
    public MyProgressBar(Context context) {
        super(context);
        initDrawable();
    }
    
    /**
     * Called from every constructor, so the custom drawable is in place before the first draw.
     */
    public void initDrawable(){
        setIndeterminateDrawable(getResources().getDrawable(R.drawable.load_anim));
        setIndeterminate(false);
    }

}
