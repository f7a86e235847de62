/*
 * Builds the login screen: a username/password form, a Facebook login button, an animated
 * background and a background video, with account work handed to LoginPresenter and all progress,
 * error and toast display forwarded to the hosting ActivityView. setWidgetView must run before
 * initViews, because initViews reads the host activity to set up the Facebook SDK. The presenter
 * must exist, through getPresenter, before initData asks it to load the saved account. A Facebook
 * login starts in onClick, comes back through onActivityResult into callbackManager, and ends in
 * the registered callback, which passes a ThirdAuthB to the presenter. The showDatingLogin flag is
 * shared by the click handler and the back key to switch between the account form and the
 * third-party panel.
 */
package com.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.login.R;
import com.app.model.AppManager;
import com.app.model.ItemAction;
import com.app.model.bean.LoginB;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils2;
import com.app.util.Prefs;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * 登录窗口
 */
public class LoginWidget extends BaseWidget implements
        View.OnClickListener, AccountView {
    private LoginPresenter presenter = null;
    private EditText usernameEdit = null;
    private EditText passwordEdit = null;
    private Button loginButton = null;
    private TextView registText = null;
    private TextView forgotPasswordText = null;
    /**
     * Host view set by setWidgetView; nearly every callback and the Facebook setup go through it,
     * so it must be set before initViews runs.
     */
    private ActivityView widgetView = null;
    private LinearLayout datingLoginLayout = null;
    private RelativeLayout thirdLoginLayout = null;
    private TextView thisLoginText = null;
    private Button mainRegistButton = null;
    private RelativeLayout mainRegistLayout = null;
    private Button facebookButton = null;
    /**
     * Created in initViews and fed by onActivityResult; without that forwarding the Facebook
     * callback below never fires.
     */
    private CallbackManager callbackManager;
    private Button qqLoginButton = null;
    private LinearLayout datingBackLayout = null;
    private AccessTokenTracker accessTokenTracker = null;
    private AccessToken accessToken = null;
    private ProfileTracker profileTracker = null;
    /**
     * True while the account form replaces the third-party login panel; onKeyDown reads it to
     * decide whether back closes the screen or only returns to the panel.
     */
    private boolean showDatingLogin = false;
    private boolean facebookLoggedIn = false;
    private TextView explainText = null;
    private Resources resources = null;
    /**
     * Second substitution value for the welcome template used in initViews.
     */
    private String datingLabel = "Dating";
    private ImageView bgImage;
    private AnimationDrawable animation;
    private CustomVideoView videoView = null;

    public LoginWidget(Context context) {
        super(context);
    }

    public LoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        // The SDK is initialised before the CallbackManager and LoginManager below are used.
        // widgetView must already be set here, or this line throws.
        FacebookSdk.sdkInitialize(widgetView.getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        inflateLayout(R.layout.login_widget);
        
        bgImage = (ImageView) findViewById(R.id.iv_login_bg);
        // The cast requires the background ImageView's drawable to be an AnimationDrawable;
        // release stops the animation started here.
        animation = (AnimationDrawable) bgImage.getDrawable();
        animation.start();
        
        resources = getContext().getResources();
        usernameEdit = (EditText) findViewById(R.id.edtTxt_username);
        passwordEdit = (EditText) findViewById(R.id.edtTxt_password);
        registText = (TextView) findViewById(R.id.txt_login_regist);
        forgotPasswordText = (TextView) findViewById(R.id.txt_login_forgotpassword);
        loginButton = (Button) findViewById(R.id.btn_login);
        datingLoginLayout = (LinearLayout) findViewById(R.id.lin_dating_login);
        thirdLoginLayout = (RelativeLayout) findViewById(R.id.rel_third_login);
        thisLoginText = (TextView) findViewById(R.id.txt_this_login);
        mainRegistButton = (Button) findViewById(R.id.btn_main_regist);
        
        // Only the "momo" configuration dims these two backgrounds, to alpha 153 out of 255 (about
        // 60% opacity).
        if (AppManager.getInstance().getConfig().appName.equals("momo")){
        	mainRegistButton.getBackground().setAlpha(153);
        	thisLoginText.getBackground().setAlpha(153);
        }
        mainRegistLayout = (RelativeLayout) findViewById(R.id.rel_main_regist);
        facebookButton = (Button) findViewById(R.id.login_button);
        qqLoginButton = (Button) findViewById(R.id.btn_qq_login);
        datingBackLayout = (LinearLayout) findViewById(R.id.lin_dating_back);
        explainText = (TextView) findViewById(R.id.txt_login_explain);

        // For every app name except "dating", the explanation text is rebuilt from the welcome
        // template using the app name and datingLabel.
        if (!AppManager.getInstance().getConfig().appName
                .equals("dating")) {
            explainText.setText(CommonUtils2
                    .getReplacedResourceString(
                            R.string.txt_loginandregist_welcome_txt,
                            resources.getString(R.string.app_name),
                            datingLabel));
        }

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleFacebookResult(loginResult);

                    }

                    // Copies the token string, application id and user id from the returned
                    // AccessToken. Name and email are sent as empty strings, so the presenter gets
                    // only token data.
                    private void handleFacebookResult(LoginResult loginResult) {
                        ThirdAuthB thirdAuthInfo = new ThirdAuthB();
                        thirdAuthInfo.third_name = "facebook";
                        thirdAuthInfo.access_token = loginResult
                                .getAccessToken().getToken();
                        thirdAuthInfo.app_id = loginResult.getAccessToken()
                                .getApplicationId();
                        thirdAuthInfo.id = loginResult.getAccessToken()
                                .getUserId();
                        thirdAuthInfo.name = "";
                        thirdAuthInfo.email = "";
                        presenter
                                .loginWithThirdAuth(thirdAuthInfo);

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {

                        Log.i("val", "" + e);
                    }

                });

        // The token-change callback is empty. The tracker is kept only so that release can stop
        // it.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };

        accessToken = AccessToken.getCurrentAccessToken();
        

        videoView = (CustomVideoView) findViewById(R.id.video_view_bg); 

    }
    
    @Override
    public void setWidgetView(BaseView baseView) {
        widgetView = (ActivityView) baseView;
    }

    @Override
    protected void initData() {
        presenter.loadAccount();
    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(this);
        registText.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        thisLoginText.setOnClickListener(this);
        mainRegistButton.setOnClickListener(this);
        mainRegistLayout.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        datingBackLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Username is checked before password, so when both are empty only the username prompt is
        // shown.
        if (id == R.id.btn_login) {
            // 登陆
            if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
                showToast(getContext().getString(R.string.login_input_username));
            } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                showToast(getContext().getString(R.string.login_err_pwd));
            } else {

                // The text is sent as typed, with no trimming; a field of only spaces passes the
                // empty check.
                LoginB loginForm = new LoginB();
                loginForm.userName = usernameEdit.getText().toString();
                loginForm.password = passwordEdit.getText()
                        .toString();
                presenter.login(loginForm);
            }
        } else if (id == R.id.txt_login_regist) {
            // 注册
            widgetView.hideProgress2();
        } else if (id == R.id.txt_login_forgotpassword) {
            // 忘记密碼
            widgetView.showProgress2();
        } else if (id == R.id.txt_this_login) {
            // 約會用戶登陸
            showDatingLogin = true;
            // Shows the account form in place of the third-party panel; the back key reverses this
            // while showDatingLogin is true.
            datingLoginLayout.setVisibility(View.VISIBLE);
            thirdLoginLayout.setVisibility(View.GONE);
        } else if (id == R.id.login_button) {
            // FaceBookLogin
            LoginManager.getInstance().logOut();
            facebookLoggedIn = false;
            LoginManager.getInstance().logInWithReadPermissions(
                    widgetView.getActivity(),
                    Arrays.asList("public_profile", "user_friends"));
        } else if (id == R.id.btn_qq_login) {
            // QQ登录不做处理
        } else if (id == R.id.btn_main_regist) {
            // 主界面注册
            widgetView.hideProgress2();
        } else if (id == R.id.rel_main_regist) {
            widgetView.hideProgress2();
        } else if (id == R.id.lin_dating_back) {
            datingLoginLayout.setVisibility(View.GONE);
            thirdLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    private void clearFields() {
    }

    /**
     * The presenter is created once on first call and then reused. initData uses the field
     * directly, so this must have been called before it.
     */
    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        return presenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the account form is shown, back hides it and restores the third-party panel
        // instead of closing. Only when the panel is shown does back close the view and go to
        // super. Every other key event returns true and is consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (!showDatingLogin) {
                    widgetView.closeView();
                    return super.onKeyDown(keyCode, event);
                } else {
                    showDatingLogin = false;
                    datingLoginLayout.setVisibility(View.GONE);
                    thirdLoginLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        return true;

    }

    @Override
    public void setAccount(UserDetailP user) {

        clearFields();
        if (user != null) {
            // The username is prefilled only when the stored "third_auth" string exists and is
            // empty. The cursor is then moved to the end of the text. The password is filled
            // whenever user is non-null, with an empty string in place of a null password.
            if (Prefs.getInstance().getString("third_auth") != null
                    && Prefs.getInstance().getString("third_auth")
                            .equals("")) {
                usernameEdit.setText(user.login_name);
                if (user.login_name != null
                        && usernameEdit.getText().toString().trim() != null) {
                    usernameEdit.setSelection(usernameEdit
                            .getText().length());
                }
            }
            passwordEdit
                    .setText(user.getPwd() != null ? user.getPwd()
                            : "");

        }

    }

    /**
     * These AccountView callbacks pass straight through to the host view, so the presenter can
     * show progress, errors and toasts without reaching the activity itself.
     */
    @Override
    public void netUnable() {
        widgetView.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        widgetView.netUnablePrompt();
    }

    @Override
    public void startRequestData() {
        widgetView.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        widgetView.requestDataFinish();
    }

    @Override
    public void requestDataFail(String message) {
        widgetView.requestDataFail(message);
    }

    @Override
    public void showError(String errString) {
        widgetView.showError(errString);
    }

    @Override
    public void showToast(String toastString) {
        widgetView.showToast(toastString);
    }

    @Override
    public void hideProgress2() {
        widgetView.hideProgress2();
    }

    @Override
    public void showProgress2() {
        widgetView.showProgress2();
    }

    @Override
    public ItemAction getStartProcess() {
        return widgetView.getStartProcess();
    }

    @Override
    public Activity getActivity() {
        return widgetView.getActivity();
    }

    @Override
    public void closeView() {
        widgetView.closeView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login results are passed on to callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Stops the token tracker and the frame animation started in initViews; both are null-checked
     * in case initViews never ran.
     */
    @Override
    public void release() {
    	super.release();
    	if (accessTokenTracker != null) {
    		accessTokenTracker.stopTracking();
		}
    	if (animation != null) {
    		animation.stop();
		}

    }
    
    /**
     * The background video is paused only when it is playing, so a repeated pause does nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }
}
