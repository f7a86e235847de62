/*
 * Result callbacks that FriendsPresenter sends back to the list widget.
 */
package com.widget.FriendList;

/**
 * 好友列表父view，暴露给presenter
 */
public interface FriendsView extends FriendsDataView {

    void onDataLoaded(boolean flag);

    void onNoData();

}
