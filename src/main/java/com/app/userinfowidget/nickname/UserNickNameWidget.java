/*
 * Shows a nickname editor prefilled from the host's form extra and checks entries through
 * NickNamePresenter before saving. The widget is both the presenter's view and a relay: each
 * NickNameView or BaseView call it receives is forwarded to the host set in setWidgetView. A save
 * click passes the raw text to the presenter, which answers with showError or saveNickname, and
 * both of those go back to the host.
 */
package com.app.userinfowidget.nickname;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.app.activity.persenter.Presenter;
import com.app.newinterest.InterestForm;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.userinfowidget.R;

public class UserNickNameWidget extends BaseWidget implements TextWatcher, OnClickListener, NickNameView {
    /**
     * 昵称输入框
     */
    private EditText nickNameEdit;
    /**
     * 昵称修改保存按钮
     */
    private Button saveButton;
    /**
     * nickname
     */
    private String nickName;
    /**
     * Host that receives every forwarded call; it must be set before initViews, since getForm
     * reads it.
     */
    private NickNameView nickNameView;
    /**
     * Created lazily by getPresenter, with this widget as its view.
     */
    private NickNamePresenter presenter;

    public UserNickNameWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserNickNameWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserNickNameWidget(Context context) {
        super(context);
    }

    @Override
    public void netUnable() {
        nickNameView.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        nickNameView.netUnablePrompt();
    }

    @Override
    public void requestDataFail(String error) {
        nickNameView.requestDataFail(error);
    }

    @Override
    public void requestDataFinish() {
        nickNameView.requestDataFinish();
    }

    @Override
    public void startRequestData() {
        nickNameView.startRequestData();
    }


    @Override
    protected void initViews() {
        inflateLayout(R.layout.user_center_info_nickname);
        nickNameEdit = (EditText) findViewById(R.id.edittxt_user_info_new_nickname);
        saveButton = (Button) findViewById(R.id.btn_user_center_info_nickname);
        // Reads the host's form now and keeps the extra until initData shows it.
        nickName = getForm().getExtra();
    }

    @Override
    protected void initData() {
        nickNameEdit.setText(nickName != null ? nickName : null);
    }

    @Override
    protected void initListeners() {
        saveButton.setOnClickListener(this);
    }

    @Override
    public Presenter getPresenter() {
        // One presenter per widget; later calls return the same instance.
        if (presenter == null) {
            presenter = new NickNamePresenter(this);
        }
        return presenter;
    }

    @Override
    public void setWidgetView(BaseView baseView) {
        nickNameView = (NickNameView) baseView;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_user_center_info_nickname) {
            // Reads the presenter field directly, so getPresenter must have run before the first
            // click.
            presenter.submitNickname(nickNameEdit.getText().toString());
        }
    }

    /**
     * Presenter results go straight to the host; the widget keeps no error or saved state of its
     * own.
     */
    @Override
    public void showError(int error) {
        nickNameView.showError(error);
    }

    @Override
    public void saveNickname(String nickname) {
        nickNameView.saveNickname(nickname);
    }

    @Override
    public InterestForm getForm() {
        return nickNameView.getForm();
    }
}
