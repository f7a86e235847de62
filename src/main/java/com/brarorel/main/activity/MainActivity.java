/*
 * Hosts the app's four bottom tabs as child activities in a TabHost and keeps the tab icons and
 * the unread-message badge in step with them. onCreate gets the chat service, then setupTabs
 * builds the tab views, registers a local receiver that switches tabs or refreshes the badge on
 * request, and initializes the service. Every tab change ends in updateTabSelection, whether it
 * comes from a tap or from selectTab. A back press goes to the current child first; otherwise it
 * needs two presses within two seconds to reach the service.
 */
package com.brarorel.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.app.activity.YFBaseActivity;
import com.app.activity.iview.IMessageView;
import com.app.api.AppController;
import com.app.api.ServiceFactory;
import com.app.api2.AdManager;
import com.app.model.AppStateManager;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.msg.ChatListener;
import com.app.msg.MessageManager;
import com.app.ui.ToastManager;
import com.app.util.Logger;
import com.app.widget.StatusBarUtils;
import com.brarorel.main.R;

public class MainActivity extends TabActivity implements IMessageView,ChatListener {

	private TabHost tabHost = null;
	private TabWidget tabWidget = null;

	private View nearbyTab = null;
	private View spareTab = null;
	private View messageTab = null;
	private View feedsTab = null;
	private View meTab = null;
	private TabHost.OnTabChangeListener tabChangeListener;

	/**
	 * Indicator offsets: moveTabIndicator computes targetOffset from baseOffset and stepWidth,
	 * then copies it into currentOffset so the next move starts where the last one ended.
	 */
	private float targetOffset = 0f;
	private float currentOffset = 0f;
	private float baseOffset = 0f;
	private float stepWidth = 0f;
	private float spareOffset = 0f;

	private TextView unreadBadge = null;
	private AppController sessionManager = null;
	private TabIndexReceiver tabIndexReceiver = null;
	/**
	 * Window for the second back press. lastBackPressTime starts at 0, so the first press always
	 * falls outside it and only shows the exit toast.
	 */
	private long exitWindowMillis = 2000;
	private long lastBackPressTime = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// From API 19 on, the layout root is made to fit system windows so content is padded clear
		// of the status bar, and the bar takes the main color.
		if (Build.VERSION.SDK_INT >= 19) {
			// 状态栏自动高度和主题适配
			ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
			View v1 = contentView.getChildAt(0);
			if (v1 != null && Build.VERSION.SDK_INT >= 19) {
				v1.setFitsSystemWindows(true);
			}
			StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.mainColor));
		}

		// Must run before setupTabs, which calls initialize and getTabChangeAction on this
		// service.
		sessionManager = ServiceFactory.getChatService();
		setupTabs(savedInstanceState);
		AppStateManager.getInstance().addStateListener(this);
	}

	protected void setupTabs(Bundle savedInstanceState) {
		nearbyTab = LayoutInflater.from(this).inflate(R.layout.tab_yuanfen,null);
		ImageView tabIcon = (ImageView)nearbyTab.findViewById(R.id.img_tabIcon);
		tabIcon.setImageResource(R.drawable.home_zuijinzaixian_on);

		feedsTab = LayoutInflater.from(this).inflate(R.layout.tab_yuanfen,null);
		tabIcon = (ImageView)feedsTab.findViewById(R.id.img_tabIcon);
		tabIcon.setImageResource(R.drawable.home_feeds_on);

		// The message tab alone uses the badge layout, so unreadBadge is only found here and stays
		// null until setupTabs runs.
		messageTab = LayoutInflater.from(this).inflate(R.layout.tab_yuanfen_badge,null);
		tabIcon = (ImageView)messageTab.findViewById(R.id.img_tabIcon);
		tabIcon.setImageResource(R.drawable.home_sixin_on);
		unreadBadge = (TextView)messageTab.findViewById(R.id.txt_msgCount);

		meTab = LayoutInflater.from(this).inflate(R.layout.tab_yuanfen,null);
		tabIcon = (ImageView)meTab.findViewById(R.id.img_tabIcon);
		tabIcon.setImageResource(R.drawable.home_me_on);


		// Tags "0" to "3" below equal each tab's index, which is what the change listener compares
		// and what setTabIcon switches on, so tag, position and icon case must stay in step.
		this.tabHost = getTabHost();


		//添加几个Tab选项卡
		this.tabHost.addTab(this.tabHost.newTabSpec("0")
				.setIndicator(nearbyTab).setContent(new Intent(this, YuanFenActivity.class)));

		this.tabHost.addTab(this.tabHost.newTabSpec("1")
				.setIndicator(feedsTab).setContent(new Intent(this, UserFeedActivity.class)));

		this.tabHost.addTab(this.tabHost.newTabSpec("2")
				.setIndicator(messageTab).setContent(new Intent(this, MessageActivity.class)));

		this.tabHost.addTab(this.tabHost.newTabSpec("3")
				.setIndicator(meTab).setContent(new Intent(this, UserMainActivity.class)));
		this.tabWidget = tabHost.getTabWidget();

		// selectTab also calls updateTabSelection itself, so the first tab's icon is set even if
		// no change callback fires.
		setupTabListener();
		this.selectTab(0);
		this.sessionManager.initialize(null);
		AdManager.getInstance().release();

		// The receiver lives from here until onDestroy and listens only for the service's
		// tab-change action.
		this.tabIndexReceiver = new TabIndexReceiver();
		LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(this.sessionManager.getTabChangeAction());
		localBroadcast.registerReceiver(this.tabIndexReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.tabIndexReceiver != null) {
			LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(this);
			localBroadcast.unregisterReceiver(this.tabIndexReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The chat listener is added in onResume and removed here, so onChatMessage runs only
		// while this screen is in the foreground.
		MessageManager.getInstance().removeChatListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume picks up count changes made while paused.
		refreshUnreadBadge();
		MessageManager.getInstance().addChatListener(this);
	}

	/**
	 * 选项卡点击监听
	 */
	protected void setupTabListener() {
		this.tabChangeListener = new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Every tab except messages refreshes the badge after selection; the me tab ("3")
				// asks the service to refresh its session first.
				if (tabId.equals("0")) {
					updateTabSelection(0, false);
					refreshUnreadBadge();
				}else if (tabId.equals("1")) {
					updateTabSelection(1, false);
					refreshUnreadBadge();
				} else if (tabId.equals("2")) {
					updateTabSelection(2, false);
				} else if (tabId.equals("3")) {
					sessionManager.refreshSession();
					updateTabSelection(3, false);
					refreshUnreadBadge();
				} else if (tabId.equals("4")) {
					sessionManager.refreshSession();
					updateTabSelection(4, false);
					refreshUnreadBadge();
				}
			}

		};
		this.tabHost.setOnTabChangedListener(this.tabChangeListener);
	}


	/**
	 * Moves the indicator, then walks all indicator children so exactly one shows its selected
	 * icon; for example, index 2 gives tab 2 its _ok drawable and tabs 0, 1 and 3 their _on ones.
	 */
	private void updateTabSelection(int index, boolean fromSelector) {
		moveTabIndicator(index);
		for (int i = 0; i < this.tabWidget.getChildCount(); i++) {
			if (i == index) {
				setTabIcon(i, true);
			} else {
				setTabIcon(i, false);
			}
		}
	}

	private void selectTab(int index) {
		this.tabHost.setCurrentTab(index);
		updateTabSelection(index, true);
	}

	private void hideUnreadBadge() {
		this.unreadBadge.setText("");
		this.unreadBadge.setVisibility(View.GONE);
	}


	/**
	 * 切换底部导航图标的选中状态
	 */
	@SuppressLint("ResourceAsColor")
	private void setTabIcon(int index, boolean selector) {
		// Selected tabs get the _ok drawable and others the _on one; indexes outside 0-3 fall to
		// default and are left unchanged.
		View tabIndicator = tabHost.getTabWidget().getChildAt(index);
		ImageView tabIcon = (ImageView)tabIndicator.findViewById(R.id.img_tabIcon);
		switch (index) {
			case 0:
				if (selector) {
					tabIcon.setImageResource(R.drawable.home_zuijinzaixian_ok);
				} else {
					tabIcon.setImageResource(R.drawable.home_zuijinzaixian_on);

				}
				break;
			case 1:
				if (selector) {
					tabIcon.setImageResource(R.drawable.home_seach_ok);
				} else {
					tabIcon.setImageResource(R.drawable.home_seach_on);

				}
				break;
			case 2:
				if (selector) {
					tabIcon.setImageResource(R.drawable.home_sixin_ok);
				} else {
					tabIcon.setImageResource(R.drawable.home_sixin_on);

				}
				break;
			case 3:
				if (selector) {
					tabIcon.setImageResource(R.drawable.home_me_ok);
				} else {
					tabIcon.setImageResource(R.drawable.home_me_on);
				}
				break;
			default:
				break;
		}
	}

	private void moveTabIndicator(int index) {
		try {
			if (tabWidget != null) {
				// Example: with baseOffset 0 and stepWidth 120, index 3 gives targetOffset 360. If
				// tabWidget is null, the previous target is reused.
				targetOffset = baseOffset + index * stepWidth;
			}
			TranslateAnimation mImageMove = new TranslateAnimation(currentOffset, targetOffset, 0f, 0f);
			mImageMove.setFillAfter(true);
			mImageMove.setDuration(200L);
			currentOffset = targetOffset;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Action 0 is ACTION_DOWN. Only the down event of BACK is handled here and reported as
		// consumed; its up event and all other keys go to default dispatch.
		if (event.getAction() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The current child gets the key first through onKeyDownWidget. The exit logic runs
			// only when the child returns false or is not a YFBaseActivity.
			Activity current = sessionManager.getCurrentActivity();
			if (current != null && current instanceof YFBaseActivity) {
				YFBaseActivity c = (YFBaseActivity)current;
				if (!c.onKeyDownWidget(event.getKeyCode(), event)) {
					handleBackPress();
				}
			} else {
				handleBackPress();
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * Example: a press at 10000 ms shows the toast and stores 10000. Another at 11500 ms is 1500
	 * ms later, under 2000, so the service is notified. A press at 12500 ms would toast again.
	 */
	private void handleBackPress() {
		long curTime = System.currentTimeMillis();
		if (curTime - lastBackPressTime >= exitWindowMillis) {
			ToastManager.getInstance().showResText(this, R.string.app_exit);
			lastBackPressTime = curTime;
		} else {
			sessionManager.notifyBackPressed();
		}
	}


	@Override
	public void netUnable() {

	}

	@Override
	public void netUnablePrompt() {

	}

	@Override
	public void startRequestData() {

	}


	/**
	 * A tabIndex extra of 0 or more selects that tab, for example 2 for messages. Without it
	 * (default -1), a readMessageCount of 0 or more only refreshes the badge.
	 */
	private class TabIndexReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(sessionManager.getTabChangeAction())) {
				int tabIndex = intent.getIntExtra("tabIndex", -1);
				if (tabIndex > -1) {
					selectTab(tabIndex);
				} else {
					int msgCount = intent.getIntExtra("readMessageCount", -1);
					if (msgCount > -1) {
						refreshUnreadBadge();
					}
				}
			}
		}
	}

	@Override
	public void showRollTip(NotifiesItemB itemB) {

	}

	/**
	 * The count is capped at 99. Counts of 10-99 show with the large background and 1-9 with the
	 * small one, while 0 or a negative count clears and hides the badge; for example, 150 displays
	 * "99".
	 */
	private void refreshUnreadBadge() {
		int msgCount = sessionManager.getUnreadCount();
		if (msgCount > 99) {
			msgCount = 99;
		}
		if (msgCount > 9) {
			this.unreadBadge.setText(Integer.toString(msgCount));
			this.unreadBadge.setBackgroundResource(R.drawable.msg_badge_bg_large);
			this.unreadBadge.setVisibility(View.VISIBLE);
		} else if (msgCount > 0) {
			this.unreadBadge.setText(Integer.toString(msgCount));
			this.unreadBadge.setBackgroundResource(R.drawable.msg_badge_bg);
			this.unreadBadge.setVisibility(View.VISIBLE);
		} else {
			hideUnreadBadge();
		}
	}

	@Override
	public void requestDataFail(String error) {
		// A null or empty error shows the generic failure string instead of blank text.
		if (TextUtils.isEmpty(error)) {
			ToastManager.getInstance().showResText(this, R.string.error_request_fail);
		} else {
			ToastManager.getInstance().showText(this, error);
		}
	}

	@Override
	public void requestDataFinish() {

	}

	@Override
	public void showPayFiald(NotifiesItemB notifiesItemB) {

	}

	@Override
	public void onChatMessage(MChatB message) {
		Logger.info("mainactivity收到消息");
		// A message that is not yet accepted makes the service send a tab change to index 0.
		if (!message.accepted) {
			sessionManager.sendTabChange(0);
		}
	}

	@Override
	public void onChatUser(ChatUserB user) {

	}

}
