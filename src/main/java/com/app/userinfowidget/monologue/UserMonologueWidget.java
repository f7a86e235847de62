/*
 * Edits one of two profile fields, a signature or a region, chosen by the form's position: 0 shows
 * the signature section and any other value shows the region section. The host MonologueView
 * supplies the form and receives the save calls, so setWidgetView must run before initViews reads
 * the form. Each save button hands the trimmed text back to the host with a type code, 1 for
 * signature and 2 for region.
 */
package com.app.userinfowidget.monologue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.activity.persenter.Presenter;
import com.app.newinterest.InterestForm;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.userinfowidget.R;

/**
 * 签名修改
 */
public class UserMonologueWidget extends BaseWidget implements OnClickListener {

    /**
     * Host set through setWidgetView; it supplies the form and receives toasts and saves.
     */
    private MonologueView view;

    private EditText messageEdit; //签名
    private EditText regionEdit; //地区
    private Button saveMessageButton; //保存签名
    private Button saveRegionButton; //保存地区
    private LinearLayout aboutUsLayout;
    private LinearLayout regionLayout;

    /**
     * Form position read once in initViews; 0 selects the signature section, anything else the
     * region.
     */
    private int formType;
    /**
     * Form extra, the current value shown in whichever edit box is visible.
     */
    private String formValue;

    public UserMonologueWidget(Context context) {
        super(context);
    }

    public UserMonologueWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserMonologueWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initListeners() {
        saveMessageButton.setOnClickListener(this);
        saveRegionButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.user_center_update_monologue);
        messageEdit = (EditText) findViewById(R.id.edittxt_user_info_monologue);
        regionEdit = (EditText) findViewById(R.id.edittxt_user_info_region);
        saveMessageButton = (Button) findViewById(R.id.btn_user_info_monologue_save);
        saveRegionButton = (Button) findViewById(R.id.btn_user_info_region_save);
        aboutUsLayout = (LinearLayout) findViewById(R.id.lin_aboutus);
        regionLayout = (LinearLayout) findViewById(R.id.lin_region);
        // Both reads go through the host, so the host must already be set at this point.
        formType = getForm().getPosition();
        formValue = getForm().getExtra();
    }

    @Override
    protected void initData() {
        if (formType == 0) {
            aboutUsLayout.setVisibility(VISIBLE);
            regionLayout.setVisibility(GONE);
            messageEdit.setText(formValue != null ? formValue : null);
        } else {
            aboutUsLayout.setVisibility(GONE);
            regionLayout.setVisibility(VISIBLE);
            regionEdit.setText(formValue != null ? formValue : null);
        }
    }

    private InterestForm getForm() {
        return view.getForm();
    }

    @Override
    public Presenter getPresenter() {
        return null;
    }

    @Override
    public void setWidgetView(BaseView baseView) {
        view = (MonologueView) baseView;
    }

    @Override
    public void onClick(View v) {
        String aboutUs = messageEdit.getText().toString().trim();
        String area = regionEdit.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.btn_user_info_monologue_save) {
            // The trimmed signature needs at least 15 characters; a 14-character entry shows the
            // toast and saves nothing.
            if (aboutUs.length() < 15) {
                view.showToast2(getResources().getString(R.string.txt_dialog_body_userinfo));
            } else {
                view.saveValue(1, aboutUs);
            }
        } else if (id == R.id.btn_user_info_region_save) {
            // The region is saved without a length check, even when it is empty after trimming.
            view.saveValue(2, area);
        }
    }

    /**
     * The title follows the same split as initData: position 0 gives the about-us string, any
     * other position the region string.
     */
    public String getTitleText() {
        return formType == 0 ? getResources().getString(R.string.txt_zhuye_aboutus) : getResources().getString(R.string.txt_select_region);
    }

}
