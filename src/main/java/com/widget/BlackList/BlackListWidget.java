/*
 * Android widget for the blocked users list: a pull-to-refresh list in both directions, an error
 * image, and a lazily created presenter. Pull down and pull up go to the paged adapter's refresh
 * calls. Load callbacks from the presenter reload the list or show the error image. Most status
 * callbacks go to the host BlackListBaseView set by setWidgetView, and the finish and fail
 * callbacks also end the refresh animation.
 */
package com.widget.BlackList;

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

public class BlackListWidget extends BaseWidget implements BlackListView {

	private PullToRefreshListView listView;
	private BlackListAdapter adapter;
	private BlackListPresenter presenter;
	/**
	 * Host screen; it must be set before initViews, which calls it at once.
	 */
	private BlackListBaseView view;
	private ImageView errorImage;
	public BlackListWidget(Context context) {
		super(context);
	}

	public BlackListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlackListWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				adapter.startRefresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				adapter.stopRefresh();						
			}
		});		
	}

	@Override
	public Presenter getPresenter() {
		if(presenter == null){
			presenter = new BlackListPresenter(this);
		}
		return presenter;
	}

	@Override
	protected void initData() {
		adapter.startRefresh();
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_blacklist);
		// Shows the host's loading state before the first page request.
		view.startRequestData();
		listView = (PullToRefreshListView)findViewById(R.id.listview_blacklist);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// presenter must exist before initViews, otherwise the adapter receives null.
		adapter = new BlackListAdapter(listView.getRefreshableView(), getContext(), presenter);
		listView.setAdapter(adapter);
		errorImage=(ImageView) findViewById(R.id.iv_error_bg);
		
	}

	@Override
	public void setWidgetView(BaseView v) {
		this.view = (BlackListBaseView)v;		
	}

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
		listView.onRefreshComplete();
				
	}

	@Override
	public void requestDataFinish() {
		view.requestDataFinish();
		// Hides the pull indicator whether or not the request worked.
		listView.onRefreshComplete();
	}

	@Override
	public void startRequestData() {
		view.startRequestData();
	}

	/**
	 * true means a page with users arrived, so the adapter reloads from pageData. false shows the
	 * error image and only ends the refresh, leaving the list as it was.
	 */
	@Override
	public void onListLoaded(boolean isFinal) {
		if (isFinal){
			view.requestDataFinish();
			adapter.reloadUsers();
		}else{
			errorImage.setVisibility(View.VISIBLE);
			listView.onRefreshComplete();
		}
		
	}

	@Override
	public void showMessage(String message) {
		view.showMessage(message);
	}

	/**
	 * Removes the row at the position the presenter remembered from removeUser, then redraws.
	 */
	@Override
	public void measureWidth(int position) {
		adapter.removeItem(position);
		adapter.notifyDataSetChanged();
	}

}
