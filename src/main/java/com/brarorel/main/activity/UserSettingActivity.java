/*
 * Settings screen. The widget reports each menu tap to the open* callbacks here, and most of them
 * push a settings sub-screen. Blacklist, account, messages, feedback and language each open their
 * own activity, while help is handed to the chat service navigator.
 */
package com.brarorel.main.activity;

import android.view.View;
import android.widget.Toast;

import com.app.activity.YFBaseActivity;
import com.app.api.ServiceFactory;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.Setting.SettingView;
import com.widget.Setting.UserSettingWidget;

/**
 * Settings menu. Each open* callback starts its screen with no parameter; help opens the help web
 * page.
 */
public class UserSettingActivity extends YFBaseActivity implements SettingView {

    private UserSettingWidget settingWidget;

    @Override
    protected BaseWidget onCreateWidget() {
        settingWidget = (UserSettingWidget) findViewById(R.id.user_setting_widget);
        settingWidget.setWidgetView(this);
        settingWidget.initWidget();
        // Title and back arrow are set here during widget creation, not in addViewAction as some
        // other screens do it.
        setTitle(R.string.string_user_set_title_setting);
        setLeftPic(R.drawable.back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        return settingWidget;
    }


    @Override
    public void openAccount() {
        goTo(UserAccountActivity.class, null);
    }


    @Override
    public void openMessages() {
        goTo(UserMessageActivity.class, null);
    }

    @Override
    public void openHelp() {
        // Help is handled by the navigator from the chat service, not by an activity of this
        // package.
        ServiceFactory.getChatService().getNavigator().openHelp();
    }

    @Override
    public void openFeedback() {
        goTo(UserSettingFeedbackActivity.class, null);
    }

    @Override
    public void openLanguage() {
        goTo(SettingLanguageActivity.class, null);
    }

    @Override
    public void showMessage(String message) {
        // Uses a raw short Toast, not the base showToast used by other screens.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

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
    public void openBlacklist() {
        goTo(BlackListActivity.class, null);
    }

    @Override
    protected void onResume() {
        // Only the base behaviour runs; nothing here refreshes the widget on return from a
        // sub-screen.
        super.onResume();

    }
}
