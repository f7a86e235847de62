/*
 * Callbacks the video verification widget makes into its screen: start a recording, or show a
 * message and close.
 */
package com.app.vedioauthwidget;

import com.app.ui.BaseView;

/**
 * Host of the video verification screen: it records the clip and closes the page after upload.
 */
public interface VedioAuthView extends BaseView {

    boolean recordVideo();

    void showMessageAndFinish(String message);
}
