/*
 * Hosts the monologue-editing widget and acts as its view: the widget calls back here to show
 * progress, toasts and errors, to get the interest form passed in as the screen parameter, and to
 * hand back the edited text. saveValue ends the screen by returning the text to the caller.
 */
package com.brarorel.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.app.activity.YFBaseActivity;
import com.app.newinterest.InterestForm;
import com.app.ui.BaseWidget;
import com.app.userinfowidget.monologue.MonologueView;
import com.app.userinfowidget.monologue.UserMonologueWidget;
import com.brarorel.main.R;

public class UserMonologueActivity extends YFBaseActivity implements MonologueView {
    private UserMonologueWidget monologueWidget;

    @Override
    protected BaseWidget onCreateWidget() {
        monologueWidget = (UserMonologueWidget) findViewById(R.id.widget_user_info_monologue);
        monologueWidget.setWidgetView(this);
        monologueWidget.initWidget();
        return monologueWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title comes from the widget, so this relies on onCreateWidget having run initWidget
        // first.
        setTitle(monologueWidget.getTitleText());
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.drawable.back_arrow, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void requestDataFail(String message) {
        // Unlike netUnablePrompt, which shows a fixed string, a failure shows the widget's own
        // message.
        super.requestDataFail(message);
        showToast(message);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }


    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress(R.string.string_user_saving, true);

    }

    @Override
    public void netUnablePrompt() {
        super.netUnablePrompt();
        showToast(R.string.string_user_net_error);
    }




    @Override
    public void showToast2(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public InterestForm getForm() {
        // When no parameter was passed, finish() is called but null is still returned, so the
        // widget must cope with a null form.
        InterestForm form = (InterestForm) getParam();
        if(form==null) {
            finish();
        }
        return form;
    }



    @Override
    public void saveValue(int flag, String value) {
        Intent data = new Intent();
        // The flag picks both the extra key and the result code. For example, flag 1 stores the
        // text under key "0" with result code 0, the same value as RESULT_CANCELED. Any other
        // flag, such as 2, stores it under key "1" with result code 1.
        if (flag == 1) {
            data.putExtra(String.valueOf(0), value);
            setResult(0, data);
        } else {
            data.putExtra(String.valueOf(1), value);
            setResult(1, data);
        }

        finish();
    }


}
