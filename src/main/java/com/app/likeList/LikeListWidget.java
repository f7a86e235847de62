/*
 * Pull-to-refresh widget that hosts the like list. It acts as the LikeListView for its presenter
 * and forwards request status to an outer BaseLikeView given through setWidgetView. Pulling down
 * calls the adapter's startRefresh and pulling up calls stopRefresh; the adapter's hooks then
 * reach the presenter. setWidgetView must run before getPresenter is first called, because
 * creating the presenter calls startRequestData, and getUid and the status callbacks also use
 * widgetView.
 */
package com.app.likeList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.LikeListB;
import com.app.model.state.ProfileInfo;
import com.app.moment.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LikeListWidget extends BaseWidget implements LikeListView {
    private LikeListAdapter adapter = null;
    private LikeListPresenter presenter;
    private PullToRefreshListView listView;
    private BaseLikeView widgetView;

    public LikeListWidget(Context context) {
        super(context);
    }

    public LikeListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeListWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_like_list);
        this.listView = (PullToRefreshListView) findViewById(R.id.prl_like_list);
        // BOTH turns on both gestures: pull down reloads and pull up continues paging.
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter receives the presenter field as it stands now, so getPresenter must already
        // have created it for the adapter's hooks and refreshList to work.
        this.adapter = new LikeListAdapter(getContext(), this.presenter, this.listView.getRefreshableView()) {
            @Override
            public void onAvatarClick(String tag) {
                ProfileInfo item = new ProfileInfo();
                // The tapped avatar's tag is passed to openDetails in the ProfileInfo bio field.
                item.setBio(tag);
                // The details screen is opened through the presenter's app controller navigator,
                // with the tag carried in the bio field.
                LikeListWidget.this.presenter.getAppController().getNavigator().openDetails(item);
            }
        };
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void setWidgetView(BaseView widgetView) {
        // The argument must implement BaseLikeView, or the cast throws ClassCastException.
        this.widgetView = (BaseLikeView) widgetView;
    }

    @Override
    protected void initData() {
        // The first load follows the same path as a pull-down.
        this.adapter.startRefresh();
    }

    @Override
    protected void initListeners() {
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LikeListWidget.this.adapter.startRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up goes to stopRefresh, which is where the adapter continues paging.
                LikeListWidget.this.adapter.stopRefresh();
            }
        });
    }

    @Override
    public Presenter getPresenter() {
        // Created lazily and once, so later calls return the same presenter and callback.
        if (this.presenter == null) {
            this.presenter = new LikeListPresenter(this);
        }
        return this.presenter;
    }

    @Override
    public String getUid() {
        return this.widgetView.getUid();
    }

    @Override
    public void showLikeList(LikeListB list) {
        // The argument is not used; the adapter reads the presenter's stored list, which the
        // callback sets before calling this.
        this.adapter.refreshList();
    }

    @Override
    public void netUnable() {
    }

    @Override
    public void netUnablePrompt() {
    }

    @Override
    public void startRequestData() {
        this.widgetView.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        this.widgetView.requestDataFinish();
        // Ends the pull indicator after both success and failure, since the presenter and its
        // handler always finish with requestDataFinish.
        this.listView.onRefreshComplete();
    }

    @Override
    public void requestDataFail(String error_reason) {
        this.widgetView.requestDataFail(error_reason);
    }
}
