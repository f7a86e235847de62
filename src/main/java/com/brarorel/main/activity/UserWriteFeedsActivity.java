/*
 * Host for the write-feed widget, which drives the whole flow and calls back here for anything
 * that needs an activity. Photo, camera, album and location-settings requests are started with
 * startActivityForResult, and every result comes back through onActivityResult to the widget,
 * which matches it by request code. Camera, album, location and video permissions go through
 * performCodeWithPermission. A successful post returns the new feed to the caller under "feedsB"
 * with result code 1.
 */
package com.brarorel.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.app.activity.YFBaseActivity;
import com.app.model.protocol.bean.FeedsB;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils2;
import com.app.writefeed.WriteFeedsHost;
import com.app.writefeed.WriteFeedsWidget;
import com.brarorel.main.R;

@SuppressWarnings("deprecation")
public class UserWriteFeedsActivity extends YFBaseActivity implements WriteFeedsHost {
    private WriteFeedsWidget writeFeedsWidget = null;
    /**
     * Starts false and is written only by the isGpsReady callbacks.
     */
    boolean permissionGranted = false;

    @Override
    protected BaseWidget onCreateWidget() {
        writeFeedsWidget = (WriteFeedsWidget) findViewById(R.id.writefeeds);
        writeFeedsWidget.setWidgetView(this);
        writeFeedsWidget.initWidget();
        return writeFeedsWidget;
    }

    @Override
    public Activity getActivity() {
        // Lets the widget reach the hosting activity for its own Android calls.
        return this;
    }

    @Override
    public void onPhotoSelected(int requestCode, int photoId) {
        // Opens the gallery on the chosen photo; the extra "position" is sent as the string "1",
        // not an int. The request code is chosen by the widget so it can match the result.
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("position", "1");
        intent.putExtra("ID", photoId);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequest(final int requestCode) {
        // The prompt joins the app label and a tip string. Only when CAMERA is held does the
        // camera capture start, with the widget's request code.
        performCodeWithPermission(CommonUtils2.getAppLabel(this)+getResources().getString(R.string.txt_permissions_cameratips), new PermissionCallback() {
            @Override
            public void hasPermission() {
                // No output extra is set on the capture intent, so whatever the camera app returns
                // goes straight to the widget.
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(openCameraIntent, requestCode);
            }
            @Override
            public void noPermission() {
                showToast(R.string.txt_nopermissions_tips);
            }
        },Manifest.permission.CAMERA);

    }

    @Override
    public void measureWidth(final int requestCode) {
        // Despite its name, this opens the album picker once READ_EXTERNAL_STORAGE is held.
        performCodeWithPermission(CommonUtils2.getAppLabel(this)+getResources().getString(R.string.txt_permissions_albumtips), new PermissionCallback() {
            @Override
            public void hasPermission() {
                Intent choosePhotoIntent = new Intent(UserWriteFeedsActivity.this, AlbumActivity.class);
                startActivityForResult(choosePhotoIntent, requestCode);
            }
            @Override
            public void noPermission() {
                showToast(R.string.txt_nopermissions_tips);
            }
        },Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its code, including request code 3 from
        // openLocationSettings.
        writeFeedsWidget.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void releaseAndBack() {
        InputMethodManager inputMgr = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the window's token, whether or not a view has focus.
        inputMgr.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

        finish();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
    }

    @Override
    public void onPostSuccess(FeedsB feeds) {
        // The toast text is taken from the feed's error_reason field, even on success.
        showMessage(feeds.getError_reason());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("feedsB", feeds);
        intent.putExtras(bundle);
        // Result code 1 is the value the caller must check to read the "feedsB" extra.
        this.setResult(1, intent);
        finish();
    }

    @Override
    public void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 3 is forwarded to the widget like any other result.
        startActivityForResult(intent, 3);
    }

    @Override
    public boolean isGpsReady() {
        // Asks for ACCESS_FINE_LOCATION. The value returned is whatever permissionGranted holds
        // once performCodeWithPermission returns, as set by its callbacks.
        performCodeWithPermission(CommonUtils2.getAppLabel(this)+getResources().getString(R.string.txt_permissions_cameratips), new PermissionCallback() {
            @Override
            public void hasPermission() {
                permissionGranted = true;
            }
            @Override
            public void noPermission() {
                permissionGranted = false;
                showToast(R.string.txt_nopermissions_tips);
            }
        },Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionGranted;
    }

    @Override
    public void showVideoAuthDialog() {
        // Requests audio, camera and storage permissions together; neither callback does anything
        // further.
        performCodeWithPermission(CommonUtils2.getAppLabel(this)+getResources().getString(R.string.txt_permissions_cameratips), new PermissionCallback() {
            @Override
            public void hasPermission() {

            }
            @Override
            public void noPermission() {

            }
        },Manifest.permission.RECORD_AUDIO,
         Manifest.permission.CAMERA,
         Manifest.permission.WRITE_EXTERNAL_STORAGE );
    }
}
