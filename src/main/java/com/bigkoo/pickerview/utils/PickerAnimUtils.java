/*
 * Maps a gravity value to a slide-in or slide-out animation resource. Only an exact Gravity.BOTTOM
 * has one, so any other value, including BOTTOM combined with other flags, yields -1.
 */
package com.bigkoo.pickerview.utils;

import android.view.Gravity;

import com.app.utils.R;

public class PickerAnimUtils {

    public static int getAnimStyle(int gravity, boolean isInAnim) {
        int animResId = -1;
        switch (gravity) {
            case Gravity.BOTTOM:
                animResId = isInAnim ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            default:
                break;
        }
        return animResId;
    }

}
