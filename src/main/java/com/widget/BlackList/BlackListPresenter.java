/*
 * Loads the blocked users page by page and unblocks single users, reporting the results to a
 * BlackListView. Each request builds a fresh callback just before the call and shows the loading
 * state. List results are kept in pageData, which the adapter reads once the view reports a load.
 * An unblock remembers the row position so that a successful reply can tell the view which row to
 * drop.
 */
package com.widget.BlackList;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.BlackListB;
import com.app.ui.BaseView;

public class BlackListPresenter extends Presenter {

	/**
	 * Row index of the latest unblock request; a second removeUser before the first reply
	 * overwrites it.
	 */
	private int pendingPosition;
	private DataCallback<BlackListB> loadListCallback;
	private DataCallback<GeneralResultP> deleteCallback;

	private BlackListB pageData;
	private BlackListView view;
	private UserApi dataManager;
	private Handler handler;

	public BlackListPresenter(BlackListView view) {
		this.view = view;
		dataManager = ServiceFactory.getUserApi();
		// The no-argument Handler binds to the constructing thread's looper; message 0 ends the
		// loading state when there is no next page.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					view.requestDataFinish();
				}
			}
		};
	}

	@Override
	public BaseView getIView() {
		return null;
	}

	@Override
	public void onCreate(Context t) {
		view.startRequestData();
	}

	@Override
	public void onDestroy() {

	}

	public void loadFirstPage() {
		loadPage(1);
	}

	public void loadNextPage() {
		// There is no next page when the current page equals the total, for example page 3 of 3,
		// and also when nothing has loaded yet.
		if (pageData != null && pageData.getCurrent_page() != pageData.getTotal_pages()) {
			loadPage(pageData.getCurrent_page() + 1);
		} else {
			handler.sendEmptyMessage(0);// no more pages
		}
	}

	public void showMessage(String message){
		this.view.showMessage(message);
	}
	
	public BlackListB getPageData() {
		return pageData;
	}
	
	/**
	 * Pages start at 1, as loadFirstPage passes 1.
	 */
	public void loadPage(int page) {
		prepareListCallback();
		dataManager.getBlackList(page, loadListCallback);
	}

	private void prepareListCallback() {
		view.startRequestData();
		this.loadListCallback = new DataCallback() {
			@Override
			public void dataCallback(Object data) {
				handleListResult((BlackListB) data);
			}

			private void handleListResult(BlackListB data) {
				view.requestDataFinish();
				if (data != null
						&& checkCallbackData(data, true)) {
					if (data.getError() == data.ErrorNone) {
						// Each result replaces pageData, so it holds only the most recently loaded
						// page.
						pageData = data;
						// True when the page has at least one user; the widget then reloads the
						// list, and otherwise it shows the error image.
						boolean isLastPage = data.getUsers() != null && data.getUsers().size() > 0;
						if (isLastPage) {
							view.onListLoaded(true);
						}else{
							view.onListLoaded(false);
						}
					} else {
						view.requestDataFail(data.getError_reason());
					}
				}
			}
		};
	}

	public void removeUser(String userId, int position) {
		pendingPosition = position;
		prepareDeleteCallback(position);
		dataManager.unblockUser(userId, deleteCallback);
	}

	private void prepareDeleteCallback(int position) {
		view.startRequestData();
		this.deleteCallback = new DataCallback() {

			@Override
			public void dataCallback(Object data) {
				handleDeleteResult((GeneralResultP) data);
			}

			private void handleDeleteResult(GeneralResultP result) {
				view.requestDataFinish();
				if (result != null && checkCallbackData(result, true)) {
					if (result.getError() == result.ErrorNone) {
						// Passes the remembered row index so the widget removes that row.
						view.measureWidth(pendingPosition);
					} else {
						view.requestDataFail(result.getError_reason());
					}
				}
			}
		};
	}
}
