/*
 * Video verification screen. The widget asks recordVideo to start recording, which checks the
 * camera, storage and audio permissions and then opens the recorder. A successful recorder result
 * with data goes back to the widget to process. Failures show a toast, and showMessageAndFinish
 * ends the screen.
 */
package com.brarorel.main.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils2;
import com.app.vedioauthwidget.VedioAuthView;
import com.app.vedioauthwidget.VedioAuthWidget;
import com.brarorel.main.R;

import mabeijianxi.camera.MediaRecorderActivity;

public class VedioAuthActivity extends YFBaseActivity implements VedioAuthView {

    private VedioAuthWidget vedioAuthWidget;

    @Override
    protected BaseWidget onCreateWidget() {

        vedioAuthWidget = (VedioAuthWidget) findViewById(R.id.widget_vedio_auth);
        vedioAuthWidget.setWidgetView(this);
        vedioAuthWidget.initWidget();
        return vedioAuthWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Title and back button are set after creation, once the widget exists.
        setTitle(getResString(R.string.txt_my_small_vedio));
    }

    @Override
    public boolean recordVideo() {
        // All three permissions must be held before the recorder opens with request code 1.
        performCodeWithPermission(CommonUtils2.getAppLabel(this)+getResources().getString(R.string.txt_permissions_cameratips), new PermissionCallback() {
            @Override
            public void hasPermission() {//录制视频
                Intent startVedio = new Intent(VedioAuthActivity.this, MediaRecorderActivity.class);
                VedioAuthActivity.this.startActivityForResult(startVedio, 1);
            }
            @Override
            public void noPermission() {
                showToast(R.string.txt_nopermissions_tips);
            }
        },Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO);
        // Always returns false, whether or not the recorder was opened.
        return false;
    }

    @Override
    public void showMessageAndFinish(String message) {
        showToast(message);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code isn't checked and super isn't called. A cancelled result or missing
        // data is dropped silently.
        if (resultCode == RESULT_OK && data != null) {
            vedioAuthWidget.handleResult(data);
        }
    }

    @Override
    public void requestDataFail(String message) {
        // Overrides the base failure handling completely, so only the toast appears.
        showToast(message);
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }
}
