/*
 * Hosts the custom-tag editor. The widget reads its starting ProfileInfo through getForm and
 * reports the chosen tags through saveTags, which sets this screen's result and closes it. The
 * confirm button asks the widget to submit and then finishes.
 */
package com.brarorel.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.customtag.CustomTagWidget;
import com.app.customtag.TagFormView;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

public class CustomTagActivity extends YFBaseActivity implements TagFormView {
    private CustomTagWidget customTagWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.string_interest_custom_tag_title);
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightText(R.string.dialog_selector_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs right after submitTags whether or not the widget has called saveTags
                // by then.
                customTagWidget.submitTags();
                finish();
            }
        });
    }


    @Override
    protected BaseWidget onCreateWidget() {
        customTagWidget = (CustomTagWidget) findViewById(R.id.widget_customtag);
        customTagWidget.setWidgetView(this);
        customTagWidget.initWidget();
        return customTagWidget;
    }

    /**
     * 得到参数化表单
     */
    @Override
    public ProfileInfo getForm() {
        return (ProfileInfo) getParam();
    }

    @Override
    public void saveTags(int index,String data) {
        Intent intent = new Intent();
        // Index 1 returns result code 3 with the data under key "3"; any other index returns
        // RESULT_OK with the data under "showdata", so the caller tells the two apart by result
        // code.
        if(index==1)
        {
            intent.putExtra(String.valueOf(3), data);
            setResult(3, intent);
        }else{
            intent.putExtra("showdata", data);
            setResult(Activity.RESULT_OK, intent);
        }

        // Closes the screen as soon as the result is set.
        finish();
    }




}
