/*
 * Callbacks the compose widget uses to reach its hosting screen: starting camera or gallery
 * requests, photo preview, post success, messages, leaving, location settings and GPS state.
 */
package com.app.writefeed;

import android.app.Activity;

import com.app.model.protocol.bean.FeedsB;
import com.app.ui.BaseView;

public interface WriteFeedsHost extends BaseView
{
    public void onRequest(int requestCode);

    public void onPhotoSelected(int requestCode, int position);

    public void measureWidth(int requestCode);

    public void onPostSuccess(FeedsB feed);

    public void showMessage(String message);

    public void releaseAndBack();

    public void openLocationSettings();

    public boolean isGpsReady();

    public Activity getActivity();
    
    public void showVideoAuthDialog();
}
