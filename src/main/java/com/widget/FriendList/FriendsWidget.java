/*
 * Hosts the friends list: a pull-to-refresh ListView with a header, backed by FriendsAdapter and
 * driven by FriendsPresenter. Pulling down calls startRefresh on the adapter and pulling up calls
 * stopRefresh. The presenter's results come back through the FriendsView methods. These toggle the
 * empty image, end the refresh animation and forward status to the outer data view set by
 * setWidgetView.
 */
package com.widget.FriendList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 好友列表页
 */
public class FriendsWidget extends BaseWidget implements FriendsView {

    private PullToRefreshListView listView;

    private FriendsDataView dataView;

    private FriendsPresenter presenter;

    private FriendsAdapter adapter;

    private ImageView errorBg;// 没有数据


    public FriendsWidget(Context context) {
        super(context);
    }

    public FriendsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_friendlist);
        listView = (PullToRefreshListView) findViewById(R.id.prl_list);
        //列表的头部视图
        View view = View.inflate(getContext(), R.layout.layout_head_view, null);
        // The header is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(view);
        // The adapter receives the presenter field as it stands now, so getPresenter must have
        // created it before initViews runs.
        adapter = new FriendsAdapter(listView.getRefreshableView(), getContext(), presenter);
        listView.setAdapter(adapter);//对ListView设置适配器
        // BOTH allows pulling down to refresh and pulling up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        errorBg = (ImageView) findViewById(R.id.iv_error_bg);
    }


    @Override
    public void setWidgetView(BaseView dataView) {
        // This must be set before any status callback, since those callbacks use dataView without
        // a check.
        this.dataView = (FriendsDataView) dataView;
    }

    @Override
    protected void initData() {
        adapter.startRefresh();//开始刷新
    }

    @Override
    protected void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> lvPullToRefreshBase) {//刷新
                adapter.startRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> lvPullToRefreshBase) {//加载更多
                adapter.stopRefresh();

            }
        });
    }

    @Override
    public Presenter getPresenter() {//获取presenter，首次调用时创建。
        if (presenter == null)
            presenter = new FriendsPresenter(this);
        return presenter;
    }

    //===========================override==========================//
    @Override
    public void netUnable() {

    }


    @Override
    public void netUnablePrompt() {

    }

    @Override
    public void startRequestData() {
        dataView.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        dataView.requestDataFinish();
        listView.onRefreshComplete();//刷新完毕
    }

    @Override
    public void requestDataFail(String error) {
        dataView.requestDataFail(error);
        listView.onRefreshComplete();
    }

    @Override
    public void onNoData() {
        // Reaching the last page is reported to the outer view as a failure carrying the no-data
        // text.
        requestDataFail(getResources().getString(R.string.txt_no_data));
        listView.onRefreshComplete();
    }

    @Override
    public void onDataLoaded(boolean flag) {//根据是否拿到数据刷新UI
        if (flag) {
            adapter.refreshData();
            errorBg.setVisibility(GONE);
        } else {
            errorBg.setVisibility(VISIBLE);
        }
        listView.onRefreshComplete();
        requestDataFinish();
    }

}
