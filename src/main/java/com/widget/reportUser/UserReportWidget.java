/*
 * Shows three report-reason checkboxes and a submit button, and serves as the presenter's
 * ReasonListView while passing every view callback on to the ReportFormView given through
 * setWidgetView. Loaded reasons fill the boxes in order, so box N maps to list index N-1 both for
 * its label and for the id it sends. On submit the checked boxes become a comma-separated id
 * string, which goes with the form's fields to ReportPresenter.submitReport. setWidgetView has to
 * run before any callback or click, since formView starts null.
 */
package com.widget.reportUser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.protocol.bean.ComplainReasonsB;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

import java.util.ArrayList;

public class UserReportWidget extends BaseWidget implements
        View.OnClickListener, ReasonListView {

    /**
     * Host view that receives every forwarded callback; it is only set by setWidgetView.
     */
    private ReportFormView formView = null;
    private Button submitButton = null;
    private CheckBox reasonBox1, reasonBox2, reasonBox3;
    private ReportPresenter presenter = null;
    /**
     * Last list given to setReasons; it stays null until reasons arrive.
     */
    private ArrayList<ComplainReasonsB> reasons = null;

    public UserReportWidget(Context context) {
        super(context);
    }

    public UserReportWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserReportWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_userreport);
        submitButton = (Button) findViewById(R.id.btn_report);
        reasonBox1 = (CheckBox) findViewById(R.id.report_checkBox1);
        reasonBox2 = (CheckBox) findViewById(R.id.report_checkBox2);
        reasonBox3 = (CheckBox) findViewById(R.id.report_checkBox3);
    }

    @Override
    public void setWidgetView(BaseView view) {
        // The view must be a ReportFormView; any other BaseView makes this cast throw
        // ClassCastException.
        formView = (ReportFormView) view;
    }

    @Override
    protected void initData() {
        // presenter is only created in getPresenter, so that must run before this. The type 1 is
        // sent as the string "1".
        presenter.loadReasons(1);
    }

    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public Presenter getPresenter() {
        // Created lazily, so initData and onClick use this same instance.
        if (presenter == null) {
            presenter = new ReportPresenter(this);
        }
        return presenter;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_report) {
            if (reasonBox1.isChecked() || reasonBox2.isChecked()
                    || reasonBox3.isChecked()) {
                // If boxes are checked but no reasons have loaded yet, the click is dropped
                // without any prompt.
                if (reasons == null || reasons.isEmpty()) {
                    return;
                }
                // Example: with boxes 1 and 3 checked and reason ids 5, 7, 9, the string is "5,9".
                // With box 2 alone it is "7", because a comma is added only after an existing id.
                StringBuffer buffer = new StringBuffer();
                if (reasonBox1.isChecked()) {
                    buffer.append(reasons.get(0).id);
                }
                if (reasonBox2.isChecked()) {
                    if (buffer.length() > 0) {
                        buffer.append(",");
                    }
                    buffer.append(reasons.get(1).id);
                }

                if (reasonBox3.isChecked()) {
                    if (buffer.length() > 0) {
                        buffer.append(",");
                    }
                    buffer.append(reasons.get(2).id);
                }
                // The remark is the form's nickname when that is non-null and non-empty; otherwise
                // it is the string "0".
                String remark = "0";
                if (formView.getForm().getNickname() != null
                        && !formView.getForm().getNickname().equals("")) {
                    remark = formView.getForm().getNickname();
                }

                // The form's bio is passed as the userId argument.
                presenter.submitReport(formView.getForm().getBio(),
                        buffer.toString(), remark);
            } else {
                formView.showNoSelection();
            }
        }
    }

    @Override
    public ProfileInfo getForm() {
        return formView.getForm();
    }

    @Override
    public void showNoSelection() {
        formView.showNoSelection();
    }

    @Override
    public void netUnable() {
        formView.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        formView.netUnablePrompt();
    }

    @Override
    public void startRequestData() {
        formView.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        formView.requestDataFinish();
    }

    @Override
    public void requestDataFail(String error) {
        formView.requestDataFail(error);
    }

    @Override
    public void showError(String msg) {
        formView.showError(msg);
    }

    @Override
    public void onReportSuccess() {
        formView.onReportSuccess();
    }

    @Override
    public void setReasons(ArrayList<ComplainReasonsB> list) {
        reasons = list;
        // Labels are set only for a non-empty list. A null or empty list still replaces the stored
        // reasons, so later submits return early.
        if (list != null && list.size() > 0) {
            reasonBox1.setText(list.get(0).reason);
            reasonBox2.setText(list.get(1).reason);
            reasonBox3.setText(list.get(2).reason);
        }
    }

}
