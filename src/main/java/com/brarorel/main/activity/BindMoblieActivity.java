/*
 * Phone binding screen around the bind widget, with a back control that finishes it. A failed
 * request runs the base failure handling, hides the custom spinner and shows the error as a toast.
 * A finished request closes the screen.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.Setting.bindmoblie.BindMoblieBaseView;
import com.widget.Setting.bindmoblie.BindMoblieWidget;

/**
 * 绑定手机
 */
public class BindMoblieActivity extends YFBaseActivity implements BindMoblieBaseView{
    private BindMoblieWidget widget;
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(getResString(R.string.txt_bind_moblie_title));
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected BaseWidget onCreateWidget() {
        widget= (BindMoblieWidget) findViewById(R.id.widget_bindmoblie);
        widget.setWidgetView(this);
        widget.initWidget();
        return widget;
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }
    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        // The reply also ends the send-code request, whose spinner is the custom one.
        hideCustomProgress();
        showToast(error);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Any call to requestDataFinish closes the screen after the base class has handled it.
        finish();
    }
}
