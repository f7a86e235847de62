/*
 * Profile-completion screen that hosts PerfectInfoWidget. The top-bar centre text view is shown
 * and filled directly, and the save text on the right calls the widget's refreshData.
 * getStartProcess supplies a NavigateMainAction.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.YFBaseActivity;
import com.app.model.ItemAction;
import com.app.perfectinfo.PerfectInfoView;
import com.app.perfectinfo.PerfectInfoWidget;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.brarorel.main.action.NavigateMainAction;

public class PerfectInfoActivity extends YFBaseActivity implements PerfectInfoView {

    private PerfectInfoWidget perfectInfoWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The centre title view is fetched and made visible by hand rather than through setTitle.
        TextView titleText = (TextView)findViewById(R.id.txt_top_center);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.string_prerfectinfo_txt));
        setRightText(getResString(R.string.txt_info_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes entirely through the widget; this screen keeps no form state of its
                // own.
                perfectInfoWidget.refreshData();
            }
        });
    }

    @Override
    protected BaseWidget onCreateWidget() {
        perfectInfoWidget = (PerfectInfoWidget)findViewById(R.id.widget_perfect_info);
        perfectInfoWidget.setWidgetView(this);
        perfectInfoWidget.initWidget();
        return perfectInfoWidget;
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
    public void requestDataFail(String error) {
        showToast(error);
    }

    @Override
    public ItemAction getStartProcess() {
        // A new action object is created on every call.
        return new NavigateMainAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
