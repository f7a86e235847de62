package com.widget.FriendList;

import com.app.ui.BaseView;

/**
 * 好友列表父view，暴露给上层
 */
public interface FriendsDataView extends BaseView {


}
