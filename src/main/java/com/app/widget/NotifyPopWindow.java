/*
 * Full-screen popup listing stored notification messages, read from the user DAO when it is built.
 * Tapping a row deletes that message from storage and the list, then opens the user or feed it
 * refers to. The clean button deletes all messages and closes the popup, and tapping the backdrop
 * closes it. While shown through toggle it is registered with MessageManager so new messages are
 * added live, and onDismiss unregisters it.
 */
package com.app.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.api.AppController;
import com.app.api.ServiceFactory;
import com.app.baseproduct.R;
import com.app.model.AppManager;
import com.app.model.dao.DaoManagerUser;
import com.app.model.protocol.MsgP;
import com.app.msg.MessageManager;
import com.app.msg.MsgListener;
import com.app.ui.BaseActivity;

import java.util.List;

public class NotifyPopWindow extends PopupWindow implements PopupWindow.OnDismissListener, MsgListener {
	private ListView listView = null;
	private BaseActivity activity = null;
	private NotifAdapter adapter;
	private int notifyCount = 0;
	private Button cleanButton = null;
	private List<MsgP> msgs = null;
	private AppController controller;

	public NotifyPopWindow() {
		controller = ServiceFactory.getChatService();
		activity = (BaseActivity) controller.getCurrentActivity();
		msgs = DaoManagerUser.Instance().getNotifyMsg();
		if (msgs != null)
			notifyCount = msgs.size();
		// Opening the popup turns the unread notification tip off.
		controller.setNotifyTip(false);
		LayoutInflater mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(
				R.layout.show_notify_popwindow, null);
		View layout = menuView.findViewById(R.id.layout_popwindow_total);
		cleanButton = (Button) menuView.findViewById(R.id.btn_clean_notifys);
		// With no messages the button reads as close rather than clean.
		if (notifyCount == 0)
			cleanButton.setText(R.string.txt_close_notify);
		else
			cleanButton.setText(R.string.txt_clean_notify);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(this);
		update();
		setBackgroundDrawable(new ColorDrawable(AppManager.getInstance().getContext().getResources().getColor(R.color.black_popwindow)));
		adapter = new NotifAdapter(activity);
		// Beyond 20 stored messages, those from the 21st on are deleted from storage, so 25
		// messages deletes list indices 20 to 24. The in-memory list still holds them and is shown
		// in full this time.
		if (notifyCount > 20) {
			for (int i = 1; i <= notifyCount; i++) {
				if (i >= 21) {
					if (DaoManagerUser.Instance().deleteNotifyMsg(
							msgs.get(i - 1))) {

					}
				}
			}
		}
		adapter.setMessages(msgs);
		adapter.notifyDataSetChanged();
		listView = (ListView) menuView.findViewById(R.id.list_tongzhi);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MsgP msg = adapter.getMessage(position);
				// The row is removed only after a successful delete, and the popup closes when the
				// list empties. Navigation happens either way, chosen by the message's model
				// value.
				if (DaoManagerUser.Instance().deleteNotifyMsg(msg)) {
					adapter.removeMessage(position);
					if (adapter.getCount() > 0) {
						adapter.notifyDataSetChanged();
					} else {
						NotifyPopWindow.this.dismiss();
					}
					notifyCount--;
				}
				if (msg.model.equals("user"))
					controller.getNavigator().openDetailsById(msg.user.id);
				else if (msg.model.equals("feed"))
					controller.getNavigator().openSingleFeed(msg.feed.id);
			}
		});
		cleanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notifyCount = 0;
				if (msgs != null)
					msgs.clear();
				adapter.setMessages(msgs);
				DaoManagerUser.Instance().deleteAllNotifyMsg();
				dismiss();
			}
		});
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NotifyPopWindow.this.dismiss();
			}
		});
	}

	/**
	 * Returns false only when there is no adapter. Otherwise it either shows the popup and starts
	 * listening or dismisses it, and returns true.
	 */
	public boolean toggle(View fromView) {
		boolean result = false;
		if (adapter != null) {
			if (!isShowing()) {
				showAsDropDown(fromView);
				MessageManager.getInstance().addMsgListener(this);
			} else {
				dismiss();
			}
			result = true;
		}
		return result;
	}

	@Override
	public void showAsDropDown(View anchor) {
		// From API 24 the height is set to the space below the anchor, so a 1920 px screen with
		// the anchor ending at 200 px gives 1720.
		if (Build.VERSION.SDK_INT >= 24) {
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			setHeight(height);
		}
		super.showAsDropDown(anchor);
	}

	@Override
	public void onMsg(MsgP msg) {
		if (adapter != null) {
			adapter.addMessage(msg);
		}
		// While shown with more than 20 items, the message at the last adapter position, read from
		// msgs, is deleted from storage but stays in view.
		if (isShowing()) {
			if (adapter.getCount() > 20) {
				if (DaoManagerUser.Instance().deleteNotifyMsg(
						msgs.get(adapter.getCount() - 1))) {

				}
			}
		}
	}

	@Override
	public void onDismiss() {
		MessageManager.getInstance().removeMsgListener(this);
	}
}
