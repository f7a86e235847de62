/*
 * Shows the friend list widget under a title with a back arrow that closes the screen. Load
 * failures reported by the widget go through the base handling and then appear as a toast.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.FriendList.FriendsDataView;
import com.widget.FriendList.FriendsWidget;

public class FriendListActivity extends YFBaseActivity implements FriendsDataView {
    private FriendsWidget friendsWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.string_friends_title);
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected BaseWidget onCreateWidget() {
        // The widget is bound to this activity as its FriendsDataView and initialised before it is
        // returned to the base class.
        friendsWidget = (FriendsWidget) findViewById(R.id.widget_friends);
        friendsWidget.setWidgetView(this);
        friendsWidget.initWidget();
        return friendsWidget;
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
        showToast(message);
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }
}
