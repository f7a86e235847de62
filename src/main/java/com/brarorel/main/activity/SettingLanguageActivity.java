/*
 * Language setting screen. onCreateWidget binds SettingLanguageWidget and also sets the title and
 * back arrow. The widget then reports back through onLanguageChanged or onSameLanguageSelected.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.Setting.language.LanguageView;
import com.widget.Setting.language.SettingLanguageWidget;

public class SettingLanguageActivity extends YFBaseActivity implements LanguageView {

    private SettingLanguageWidget languageWidget = null;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

    }

    @Override
    protected BaseWidget onCreateWidget() {
        // The title and back arrow are set here, not in onCreateContent, so they appear only once
        // the widget is bound.
        languageWidget = (SettingLanguageWidget) findViewById(R.id.user_setting_language_widget);
        languageWidget.setWidgetView(this);
        languageWidget.initWidget();
        setTitle(R.string.string_txt_user_setting_main_language);
        setLeftPic(R.drawable.back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return languageWidget;
    }

    @Override
    public void onLanguageChanged() {
        // After a change, MainActivity is opened and this screen finishes, returning the user to
        // the main tabs.
        goTo(MainActivity.class, null);
        finish();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    public void onSameLanguageSelected() {
        // Choosing the current language only shows a toast and stays on this screen.
        showToast(getResString(R.string.txt_this_lang));
    }
}
