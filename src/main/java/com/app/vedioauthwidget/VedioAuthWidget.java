/*
 * Ties the layout, the presenter and the host screen together. A tap on the record button asks the
 * host to record, and the host later passes the recorder's result intent to handleResult, which
 * uploads it through the presenter. initData uses the presenter field directly, so getPresenter
 * must have run before it. The BaseView callbacks are passed straight on to the host given by
 * setWidgetView.
 */
package com.app.vedioauthwidget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.protocol.bean.RecorderB;
import com.app.model.protocol.bean.VideoResultP;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

/**
 * My video verification: shows the current video's picture and state, records a new clip through
 * the host and uploads what the recorder returns (a RecorderB in extra "data").
 */
public class VedioAuthWidget extends BaseWidget implements BaseView, View.OnClickListener {
    /**
     * Host screen, null until setWidgetView; every relay method below dereferences it.
     */
    private VedioAuthView view = null;
    private VedioAuthPresenter presenter = null;
    private ImagePresenter imagePresenter = null;
    private ImageView videoImage = null;
    private TextView stateText = null;
    private Button recordButton = null;

    public VedioAuthWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VedioAuthWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VedioAuthWidget(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_vedio_auth);
        videoImage = (ImageView) findViewById(R.id.iv_vedio_auth_image);
        stateText = (TextView) findViewById(R.id.txt_vedio_auth_state);
        recordButton = (Button) findViewById(R.id.btn_vedio_auth_record);
        imagePresenter = new ImagePresenter(R.drawable.vedio_auth_default);
    }

    @Override
    protected void initData() {
        presenter.loadMyVideo();
    }

    @Override
    protected void initListeners() {
        recordButton.setOnClickListener(this);
    }

    @Override
    public Presenter getPresenter() {
        // Created on the first call only, so later calls return the same presenter.
        if (presenter == null) {
            presenter = new VedioAuthPresenter(this);
        }
        return presenter;
    }

    @Override
    public void setWidgetView(BaseView baseView) {
        // The host must implement VedioAuthView, or this cast throws ClassCastException.
        view = (VedioAuthView) baseView;
    }

    @Override
    public void onClick(View v) {
        // Only the record button gets this listener in initListeners.
        if (v.getId() == R.id.btn_vedio_auth_record) {
            view.recordVideo();
        }
    }

    public void showVideo(VideoResultP video) {
        // video_auth equal to 1 shows the done text; any other value, 0 included, shows the none
        // text.
        stateText.setText(video.video_auth == 1 ? R.string.txt_vedio_auth_done : R.string.txt_vedio_auth_none);
        // A null or empty URL leaves the image view as it is.
        if (!TextUtils.isEmpty(video.video_image_url)) {
            imagePresenter.displayImageWithCacheable(video.video_image_url, videoImage);
        }
    }

    public void handleResult(Intent data) {
        // The recording comes back as a Serializable extra under "data"; a missing extra gives
        // null, which the check below skips, but the intent itself must not be null.
        RecorderB recorder = (RecorderB) data.getSerializableExtra("data");
        // Only a recording with a non-empty video path is uploaded; otherwise nothing happens.
        if (recorder != null && !TextUtils.isEmpty(recorder.video_path)) {
            presenter.uploadVideo(recorder);
        }
    }

    /**
     * Called by the presenter after a successful upload; the host shows the message and closes the
     * page.
     */
    public void showMessageAndFinish(String message) {
        view.showMessageAndFinish(message);
    }

    /**
     * This and the callbacks below pass the presenter's network and loading signals to the host
     * unchanged.
     */
    @Override
    public void netUnable() {
        view.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        view.netUnablePrompt();
    }

    @Override
    public void startRequestData() {
        view.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        view.requestDataFinish();
    }

    @Override
    public void requestDataFail(String error) {
        view.requestDataFail(error);
    }
}
