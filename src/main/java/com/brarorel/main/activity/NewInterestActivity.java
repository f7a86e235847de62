/*
 * Interest-tag editing screen built on NewInterestWidget, which reads the InterestForm start
 * parameter through getForm. Picking a category goes out through showSelector to
 * ShowInterestActivity for a result, and onActivityResult passes the answer back to the widget.
 * Leaving by the title-bar arrow or the hardware back key always submits the widget's data first,
 * then finishes.
 */
package com.brarorel.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.protocol.ItemoptionB;
import com.app.newinterest.InterestForm;
import com.app.newinterest.NewInterestView;
import com.app.newinterest.NewInterestWidget;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

/**
 * 描述: 新的兴趣爱好页
 */
public class NewInterestActivity extends YFBaseActivity implements NewInterestView {

    private NewInterestWidget interestWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(getString(R.string.string_interest_custom_tag_title));
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              saveAndExit();
            }
        });
    }

    /**
     * 保存数据退出
     */
    public void saveAndExit() {
        interestWidget.submit();
        finish();
    }

    @Override
    protected BaseWidget onCreateWidget() {
        // Guarded so repeated calls reuse the one widget instead of binding and initializing it
        // again.
        if (interestWidget == null) {
            interestWidget = (NewInterestWidget) findViewById(R.id.widget_newinterest);
            interestWidget.setWidgetView(this);
            interestWidget.initWidget();
        }
        return interestWidget;
    }


    @Override
    public void showSelector(ItemoptionB itemoptionB, String extra,
                             String subtitle, String title) {
        // Packs the option set and its three labels into one InterestForm, since goToForResult
        // takes a single parameter object.
        InterestForm selectData = new InterestForm();
        selectData.setData(itemoptionB);
        selectData.setExtra(extra);
        selectData.setSubtitle(subtitle);
        selectData.setTitle(title);
        goToForResult(ShowInterestActivity.class, selectData);
    }

    @Override
    public InterestForm getForm() {
        InterestForm interestForm = (InterestForm) getParam();
        // With no parameter the screen finishes, yet null is still returned.
        if (interestForm == null){finish();}
        return interestForm;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back is consumed (returns true) after saving, so the default back handling never runs;
        // other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class sees the result first, then the widget, which is assumed to exist by this
        // point.
        interestWidget.onActivityResult(requestCode, resultCode, data);
    }
}
