/*
 * Presenter for VedioAuthWidget. Each call shows the widget's loading state, makes one UserApi
 * request and, in the callback, ends the loading state before deciding what to show. The UserApi
 * comes from ServiceFactory when the presenter is built, and onCreate and onDestroy do nothing
 * here.
 */
package com.app.vedioauthwidget;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.bean.RecorderB;
import com.app.model.protocol.bean.VideoResultP;
import com.app.ui.BaseView;

/**
 * Loads the user's verification video and uploads a newly recorded one.
 */
public class VedioAuthPresenter extends Presenter {
    private VedioAuthWidget view = null;
    private UserApi service = null;

    public VedioAuthPresenter(VedioAuthWidget view) {
        this.view = view;
        service = ServiceFactory.getUserApi();
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadMyVideo() {
        view.startRequestData();
        service.getMyVideo(new DataCallback<VideoResultP>() {
            @Override
            public void dataCallback(VideoResultP obj) {
                // Ending the loading state comes first, so it ends whatever the reply holds.
                view.requestDataFinish();
                // A reply that fails the check or carries an error code leaves the picture and
                // state text as they were.
                if (checkCallbackData(obj, true) && obj.getError() == obj.ErrorNone) {
                    view.showVideo(obj);
                }
            }
        });
    }

    public void uploadVideo(RecorderB recorder) {
        view.startRequestData();
        service.uploadVideoRepresentation(recorder.video_path, recorder.thumbnail_img, recorder.duration,
                new DataCallback<VideoResultP>() {
                    @Override
                    public void dataCallback(VideoResultP obj) {
                        view.requestDataFinish();
                        // Success passes the server's reason text to showMessageAndFinish, which
                        // closes the page through the host; any error code goes to requestDataFail
                        // instead.
                        if (checkCallbackData(obj, true)) {
                            if (obj.getError() == obj.ErrorNone) {
                                view.showMessageAndFinish(obj.getError_reason());
                            } else {
                                view.requestDataFail(obj.getError_reason());
                            }
                        }
                    }
                }, null);
    }
}
