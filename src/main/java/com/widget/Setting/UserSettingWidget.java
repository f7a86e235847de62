/*
 * Settings screen widget that inflates its rows and sends each click to its host SettingView, to
 * the navigator or to UserSettingPresenter. The widget is its own UserSettingView, so the
 * presenter's callbacks land here and are passed on to the host given through setWidgetView.
 * initViews shows or hides the rating row from the app channel, and the account row from the
 * stored third_auth value. Signing out calls the presenter's logout and then resets several stored
 * preferences.
 */
package com.widget.Setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.AppManager;
import com.app.model.dao.DaoManagerUser;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils;
import com.app.util.CommonUtils2;
import com.app.util.Prefs;
import com.app.widget.DialogHelper;

public class UserSettingWidget extends BaseWidget implements View.OnClickListener, UserSettingView {
    /**
     * Created lazily in getPresenter. Clicks on sign-out, about, terms and idpwd use this field,
     * so getPresenter must have run before those clicks.
     */
    private UserSettingPresenter presenter;
    private LinearLayout feedbackLayout, accountLayout, helpLayout, aboutLayout,
            messagesLayout,languageLayout,termsLayout,blackLayout,
            googlePlayCommentLayout; // 意见反馈,账号与密码,帮助,关于,消息设置,语言
    private Button loginOutButton;//注销按钮
    private View idpwdLayout;//设置

    /**
     * Host screen set through setWidgetView. Every forwarding method below calls it, so it must be
     * set before any of them runs.
     */
    private SettingView view;

    public UserSettingWidget(Context context) {
        super(context);
    }

    public UserSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_user_setting);
        feedbackLayout = (LinearLayout) findViewById(R.id.setting_layout_yijian);
        accountLayout = (LinearLayout) findViewById(R.id.setting_layout_account);
        helpLayout = (LinearLayout) findViewById(R.id.setting_layout_help);
        aboutLayout = (LinearLayout) findViewById(R.id.setting_layout_about);
        messagesLayout = (LinearLayout) findViewById(R.id.setting_layout_messages);
        languageLayout = (LinearLayout) findViewById(R.id.setting_layout_language);
        termsLayout = (LinearLayout)findViewById(R.id.setting_layout_terms);
        blackLayout = (LinearLayout)findViewById(R.id.setting_layout_black);
        googlePlayCommentLayout = (LinearLayout)findViewById(R.id.setting_layout_googleplay_comment);
        loginOutButton = (Button) findViewById(R.id.setting_button_loginout);
        idpwdLayout = findViewById(R.id.setting_layout_idpwd);
        {
            // CommonUtils.isSpecialChannel decides the rating row's visibility. The row is shown
            // for an accepted channel and is GONE, taking no layout space, for any other channel.
            String channel =AppManager.getInstance().getChannel();
            if(CommonUtils.isSpecialChannel(channel)){
                googlePlayCommentLayout.setVisibility(View.VISIBLE);
            }else {
                googlePlayCommentLayout.setVisibility(View.GONE);
            }
        }


        //如果是第三方登录的，隐藏掉修改密码
        if (Prefs.getInstance().getString("third_auth") != null) {
            // A null or empty third_auth value leaves the account row visible. Any other value
            // hides it.
            if (!Prefs.getInstance().getString("third_auth").equals("")) {
                accountLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        feedbackLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        messagesLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        loginOutButton.setOnClickListener(this);
        blackLayout.setOnClickListener(this);
        googlePlayCommentLayout.setOnClickListener(this);
        idpwdLayout.setOnClickListener(this);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new UserSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void setWidgetView(BaseView baseView) {
        // The cast requires the host to implement SettingView; any other BaseView fails here with
        // a ClassCastException.
        view = (SettingView) baseView;
    }

    @Override
    public void onClick(View view) {
        // The parameter named view hides the host field, so host calls in this method are written
        // as this.view.
        if (view.getId() == R.id.setting_layout_yijian) {
            openFeedback();
        } else if (view.getId() == R.id.setting_layout_account) {
            openAccount();
        } else if (view.getId() == R.id.setting_layout_help) {
            openHelp();
        } else if (view.getId() == R.id.setting_layout_about) {
            openAbout();
        } else if (view.getId() == R.id.setting_layout_messages) {
            openMessages();
        } else if (view.getId() == R.id.setting_layout_terms) {
            openTerms();
        } else if (view.getId() == R.id.setting_button_loginout) {
            // presenter.logout starts the request. The steps below run as soon as that call
            // returns, not inside its callback, so they happen whatever the server answers: online
            // status is set to false, notifications are deleted, the greet time is saved by
            // resetGreetTime, and the listed Prefs keys are reset.
            presenter.logout();
            presenter.getAppController().setOnlineStatus(false);
            DaoManagerUser.Instance().deleteAllNotify();
            //清除缓存
            Prefs.getInstance().putString("meeting_skip", null);
            presenter.resetGreetTime();
            Prefs.getInstance().putString("system_time", "");
            Prefs.getInstance().putBoolean("restart_open",false);
        } else if(view.getId() == R.id.setting_layout_language){
            this.view.openLanguage();
        }else if(view.getId() == R.id.setting_layout_black){
            this.view.openBlacklist();
        }else if(view.getId() == R.id.setting_layout_googleplay_comment){

            // The rating prompt gets the current time as formatted by CommonUtils2.
            DialogHelper.getInstance().showGooglePlayComment(getContext(), CommonUtils2.formatChineseDateTime(System.currentTimeMillis()) ,"https://play.google.com/store/apps/details?id=");
        }else if(view.getId() == R.id.setting_layout_idpwd){
            // The idpwd row goes straight to the navigator rather than through the host view.
            presenter.getAppController().getNavigator().openAccountPwd();
        }
    }

    /**
     * These BaseView methods forward to the host, so the presenter's loading and error calls reach
     * the host screen.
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
    public void requestDataFail(String error) {
        view.requestDataFail(error);
    }

    @Override
    public void requestDataFinish() {
        view.requestDataFinish();
    }

    @Override
    public void startRequestData() {
        view.startRequestData();
    }

    @Override
    public void openAccount() {
        view.openAccount();
    }

    @Override
    public void openHelp() {
        view.openHelp();
    }

    /**
     * About opens through the presenter's navigator, unlike the rows that go through the host
     * view.
     */
    public void openAbout() {
        this.presenter.getController().openAbout();
    }

    @Override
    public void openMessages() {
        view.openMessages();
    }

    @Override
    public void openFeedback() {
        view.openFeedback();
    }

    @Override
    public void openLanguage() {this.view.openLanguage();}

    @Override
    public void showMessage(String error) {
        view.showMessage(error);
    }

    /**
     * Terms also opens through the presenter's navigator, so it relies on the presenter having
     * been created.
     */
    public void openTerms() {
        this.presenter.getController().openTerms();
    }

    @Override
    public void openBlacklist() {
        view.openBlacklist();
    }
}
