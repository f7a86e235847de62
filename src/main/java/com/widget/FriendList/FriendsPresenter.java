/*
 * Fetches the friends list through UserApi and reports each result to a FriendsView. loadData
 * builds a fresh callback and asks for the first page. loadNextPage reuses that callback and sends
 * the last response back to request the following page, so loadData must run first. Each
 * successful, non-empty response replaces friendsData and is sorted by last activity before the
 * view is told.
 */
package com.widget.FriendList;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.FriendsP;
import com.app.model.protocol.bean.FriendsB;
import com.app.ui.BaseView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 好友列表数据层
 */
public class FriendsPresenter extends Presenter {

    private FriendsView view;
    private FriendsP friendsData;
    UserApi dataModel;

    public FriendsPresenter(FriendsView view) {
        this.view = view;
        dataModel = ServiceFactory.getUserApi();
    }

    @Override
    public void onCreate(Context appContext) {
    }

    @Override
    public void onDestroy() {

    }

    public FriendsP getFriendsData() {
        return friendsData;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadData() {//网络数据获取。
        createCallback();//创建回调，请求好友列表。
        dataModel.getFriends((FriendsP) null, callback);
    }

    private DataCallback<FriendsP> callback = null;

    public void createCallback() {
        view.startRequestData();//通知开始请求
        callback = new DataCallback<FriendsP>() {
            @Override
            public void dataCallback(FriendsP result) {
                onResponse(result);
            }

            public void onResponse(FriendsP response) {
                // A null response, or one with no users, is reported as onDataLoaded(false)
                // without touching friendsData. A non-empty response with an error code goes to
                // requestDataFail with its reason.
                if (response != null && response.getUsers().size() > 0) {
                    if (response.getError() == response.ErrorNone) {
                        if (friendsData != null)
                            friendsData = null;
                        friendsData = response;
                        if (response.getUsers().size() >= 2) {
                            List<FriendsB> users = response.getUsers();
                            sortByLastActive(users);
                        }
                        view.onDataLoaded(true);
                    } else {
                        view.requestDataFail(response.getError_reason());
                    }
                }
                else{
                    view.onDataLoaded(false);
                }
            }
        };
    }

    private void sortByLastActive(List<FriendsB> users) {
        Collections.sort(users, new Comparator<FriendsB>() {
            @Override
            public int compare(FriendsB lhs, FriendsB rhs) {
                // The comparison runs rhs against lhs, which gives descending order: users active
                // at 300, 100 and 200 end up as 300, 200, 100.
                return (Integer.valueOf(rhs.getLast_active_at()))
                        .compareTo(Integer.valueOf(lhs.getLast_active_at()));
            }
        });
    }

    /**
     * 展示下一页。
     */
    public void loadNextPage() {//已到最后一页时提示没有数据，否则请求下一页
        // When the current page equals the total page, no request is sent, e.g. page 3 of 3. A
        // null friendsData falls through and requests with null, just like a first load.
        if (friendsData != null && friendsData.getCurrent_page() == friendsData.getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else {
            dataModel.getFriends(friendsData, callback);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                view.onNoData();
            }
        }
    };

}
