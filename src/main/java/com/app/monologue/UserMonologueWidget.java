/*
 * Shows one editable profile field, either the self-introduction or the region, chosen by the
 * InterestForm position its host MonologueView supplies, and prefilled with the form's extra text.
 * The host must be attached with setWidgetView before initViews runs, since initViews reads the
 * form through it. initViews must also come before initListeners and initData, which use the views
 * it looks up. Save clicks go back to the host as updateUserInfo calls with a numeric field code.
 */
package com.app.monologue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.activity.persenter.Presenter;
import com.app.newinterest.InterestForm;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.userinfowidget.R;

public class UserMonologueWidget extends BaseWidget implements View.OnClickListener {

    private EditText monologueEdit;
    private EditText regionEdit;
    private Button monologueSaveButton;
    private Button regionSaveButton;
    private LinearLayout aboutUsLayout;
    private LinearLayout regionLayout;

    /**
     * 0 selects the self-introduction section; any other value selects the region section.
     */
    private int formMode;

    private String monologueText;

    private MonologueView monologueView;

    public UserMonologueWidget(Context context) {
        super(context);
    }

    public UserMonologueWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserMonologueWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initListeners() {
        monologueSaveButton.setOnClickListener(this);
        regionSaveButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.user_center_update_monologue);

        monologueEdit = (EditText) findViewById(R.id.edittxt_user_info_monologue);
        regionEdit = (EditText) findViewById(R.id.edittxt_user_info_region);
        monologueSaveButton = (Button) findViewById(R.id.btn_user_info_monologue_save);
        regionSaveButton = (Button) findViewById(R.id.btn_user_info_region_save);
        aboutUsLayout = (LinearLayout) findViewById(R.id.lin_aboutus);
        regionLayout = (LinearLayout) findViewById(R.id.lin_region);
        // Both reads go through monologueView, so a host not yet set here throws
        // NullPointerException.
        formMode = getForm().getPosition();
        monologueText = getForm().getExtra();
    }

    @Override
    protected void initData() {
        // Only the chosen section is shown; the other is GONE, and the text goes into the visible
        // section's editor.
        if (formMode == 0) {
            aboutUsLayout.setVisibility(VISIBLE);
            regionLayout.setVisibility(GONE);
            monologueEdit.setText(monologueText!=null?monologueText:null);
        } else {
            aboutUsLayout.setVisibility(GONE);
            regionLayout.setVisibility(VISIBLE);
            regionEdit.setText(monologueText!=null?monologueText:null);
        }
    }

    private InterestForm getForm() {
        return monologueView.getInterestForm();
    }

    @Override
    public void setWidgetView(BaseView view) {
        monologueView = (MonologueView) view;
    }

    @Override
    public void onClick(View view) {
        String monologue = monologueEdit.getText().toString().trim();
        String region = regionEdit.getText().toString().trim();
        int id = view.getId();
        if (id == R.id.btn_user_info_monologue_save) {
                // A trimmed length below 15 is rejected with a toast; for example "  short text  "
                // trims to 10 characters and is not saved.
                if(monologue.length()<15){
                    monologueView.showToast(getResources().getString(R.string.txt_dialog_body_userinfo));
                }else
                    monologueView.updateUserInfo(1, monologue);
        } else if (id == R.id.btn_user_info_region_save) {
                // Region text is sent with code 2 without any length check, so it may be empty.
                monologueView.updateUserInfo(2, region);
        }
    }

    @Override
    public Presenter getPresenter() {
        return null;
    }
}
