/*
 * Online-users screen with search, notice and shake shortcuts in the title bar. The widget and its
 * presenter load the list. Network loss shows an error panel whose button opens system network
 * settings, and activity results are handed to the widget for image handling.
 */
package com.brarorel.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.activity.YFBaseActivity;
import com.app.online.OnlineActivityView;
import com.app.online.OnlinePresenter;
import com.app.online.YuanfenWidget;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

public class YuanFenActivity extends YFBaseActivity implements OnlineActivityView {

    private YuanfenWidget yuanfenWidget = null;
    private OnlinePresenter presenter = null;

    TextView titleView = null; // 标题

    private View networkErrorView;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setRightPic(R.drawable.btn_search_souyuan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each title-bar click is forwarded to yuanfenWidget, so onCreateWidget must have
                // set it before any click.
                yuanfenWidget.openSearch();
            }
        });
        setLeftPic(R.drawable.img_tongzhi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yuanfenWidget.dismissNoticeTip();
            }
        });

        // titleView is kept because onResume resets its text on every return to the screen.
        titleView = (TextView) findViewById(R.id.txt_top_center);
        titleView.setVisibility(View.VISIBLE);
        // 点击标题进入摇一摇
        settitleWithDrawRight(getString(R.string.txt_online_title), getResources().getDrawable(R.drawable.icon_title_shake),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goTo(ShakeActivity.class, null);
                    }
                });

    }

    @Override
    protected void refreshData() {
        super.refreshData();
    }

    @Override
    protected void setStatusBarMain() {

    }

    @Override
    protected BaseWidget onCreateWidget() {
        yuanfenWidget = (YuanfenWidget) findViewById(R.id.widget_yuanfen);
        yuanfenWidget.setWidgetView(this);
        // The presenter is taken from the widget and told there is more data before initWidget, so
        // the first load starts with paging enabled.
        presenter = (OnlinePresenter) yuanfenWidget.getPresenter();
        presenter.setHasMore(true);
        yuanfenWidget.initWidget();
        return yuanfenWidget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void requestDataFail(String message) {
        // Replaces the base failure handling with only a toast.
        showToast(message);
    }

    @Override
    public void netUnable() {
        hideProgress();
        networkErrorView = findViewById(R.id.network_error);
        // Only the container is made visible here. Once the button has hidden itself after a
        // click, a later netUnable leaves it hidden.
        networkErrorView.setVisibility(View.VISIBLE);
        Button retryButton = (Button) networkErrorView.findViewById(R.id.btn_network_error);
        retryButton.setText(R.string.net_unable_open_netsetting_onpage);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openNetSetting();
                // The button hides itself after opening settings.
                v.setVisibility(View.GONE);
            }
        });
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
    protected void onResume() {
        super.onResume();
        // Restores the fixed title text each time the screen resumes; it depends on onAfterCreate
        // having set titleView.
        titleView.setText(R.string.txt_online_title);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the widget's image handler without calling super, and the request
        // code isn't checked here.
        yuanfenWidget.handleImageResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
