/*
 * Fetches like-list pages for the view's uid through UserApi and sends the results back to the
 * LikeListView. A single DataCallback keeps the latest successful LikeListB, and loadMore passes
 * it back to the API as the paging state; refresh passes null. When the stored page is the last
 * one, a Handler message reports "no data" instead of sending a request. The constructor already
 * calls the view's startRequestData.
 */
package com.app.likeList;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.LikeListB;
import com.app.moment.R;
import com.app.ui.BaseView;

public class LikeListPresenter extends Presenter {
    private DataCallback<LikeListB> callback = null;
    // reports that there is no more data to load
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LikeListPresenter.this.view.requestDataFail(AppManager.getInstance().getContext().getResources().getString(R.string.souyuan_no_data));
            LikeListPresenter.this.view.requestDataFinish();
        }
    };
    private LikeListB likeList = null;
    private UserApi repository = null;
    private LikeListView view = null;

    public LikeListPresenter(LikeListView view) {
        this.view = view;
        this.repository = ServiceFactory.getUserApi();
        initCallback();
    }

    private void initCallback() {
        this.view.startRequestData();
        this.callback = new DataCallback<LikeListB>() {
            @Override
            public void dataCallback(LikeListB bean) {
                handleLikeList(bean);
            }

            public void handleLikeList(LikeListB bean) {
                // Only ErrorNone counts as success. A null bean neither shows nor fails, but still
                // reaches requestDataFinish, so the view's loading state always ends.
                if (bean != null && bean.getError() == BaseProtocol.ErrorNone) {
                    if (LikeListPresenter.this.likeList != null) {
                        LikeListPresenter.this.likeList = null;
                    }
                    LikeListPresenter.this.likeList = bean;
                    // The list is stored before showLikeList so that the adapter's refreshList
                    // reads this new page from getLikeList.
                    LikeListPresenter.this.view.showLikeList(bean);
                } else if (bean != null) {
                    LikeListPresenter.this.view.requestDataFail(bean.getError_reason());
                }
                LikeListPresenter.this.view.requestDataFinish();
            }
        };
    }

    @Override
    public void onCreate(Context proxy) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public BaseView getIView() {
        return this.view;
    }

    public void refresh() {
        requestLikeList(null);
    }

    private void requestLikeList(LikeListB likeList) {
        this.repository.getLikeList(this.view.getUid(), likeList, this.callback);
    }

    public void loadMore() {
        // Example: with current_page 2 and total_page 3 the next page is requested; with 3 of 3
        // the handler posts its message. When nothing is loaded yet, the request is the same as
        // refresh.
        if (this.likeList == null || this.likeList.current_page < this.likeList.total_page) {
            requestLikeList(this.likeList);
        } else {
            // The fail and finish callbacks run later in handleMessage, on the looper of the
            // thread that created the handler, not inside this call.
            this.handler.sendEmptyMessage(0);
        }
    }

    public LikeListB getLikeList() {
        return this.likeList;
    }
}
