/*
 * Shows a dialog-style window about 80% of the screen wide. Its title, text and button labels come
 * from a NotifiesItemB that the chat service holds under the key "payfaild". Each text replaces
 * the layout's default only when it is non-empty. Either button closes the window, and OK also
 * opens the item's URL. The back key is swallowed, so the buttons are the only way to close it.
 */
package com.brarorel.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.api.AppController;
import com.app.api.ServiceFactory;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.ui.ViewStyleUtil;
import com.brarorel.main.R;

public class DialogActivity extends Activity implements View.OnClickListener {
    private TextView titleText;
    private TextView descText;
    private TextView cancelButton;
    private TextView okButton;
    private NotifiesItemB notifyItem;
    /**
     * The chat service, used both to fetch the notification and, on OK, to reach its navigator.
     */
    private AppController payManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the blur-behind flag on this window before the content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setContentView(R.layout.activity_payfaild);
        adjustDialogWidth();
        titleText = (TextView) findViewById(R.id.tv_payfaild_title);
        descText = (TextView) findViewById(R.id.tv_payfaild_des);
        cancelButton = (TextView) findViewById(R.id.btn_pay_cancel);
        okButton = (TextView) findViewById(R.id.btn_pay_ok);
        ViewStyleUtil.apply(cancelButton);
        ViewStyleUtil.apply(okButton);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        payManager = ServiceFactory.getChatService();
        // When nothing is stored under "payfaild", this is null and the layout's default texts
        // stay.
        notifyItem = (NotifiesItemB) payManager.takeExtra("payfaild",
                true);
        if (notifyItem != null) {
            if (!TextUtils.isEmpty(notifyItem.getTitle())) {
                titleText.setText(notifyItem.getTitle());
            }
            if (!TextUtils.isEmpty(notifyItem.getDesc())) {
                descText.setText(notifyItem.getDesc());
            }
            if (!TextUtils.isEmpty(notifyItem.getCancel())) {
                cancelButton.setText(notifyItem.getCancel());
            }
            if (!TextUtils.isEmpty(notifyItem.getOk())) {
                okButton.setText(notifyItem.getOk());
            }
        }
    }

    /**
     * 调整dialog宽度
     */
    private void adjustDialogWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On a display 1080 px wide, for example, the window becomes 864 px wide.
        lp.width = (int) (display.getWidth() * 0.8);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // finish only marks the activity to close, so the switch below still runs and OK can still
        // open the URL.
        finish();
        switch (v.getId()) {
            case R.id.btn_pay_cancel:
                break;
            case R.id.btn_pay_ok:
                // Opens the URL of the cached notification through the service's URL handler;
                // with nothing cached OK only closes.
                if (notifyItem != null) {
                    payManager.getNavigator().openWebUrl(notifyItem.getUrl());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press on ACTION_DOWN is consumed; every other key, and back on key-up, goes
        // to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
