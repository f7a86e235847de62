/*
 * Owns the conversation list that the adapter and widget read. It fills the list from the local
 * database, or from the server's recent users when the database returns nothing. Deletion goes to
 * the server first, then the database, unread totals and the list. The presenter registers with
 * MessageManager when built and unregisters in onDestroy. Incoming chat messages become throttled
 * reloads posted to a Handler. The public loaded flag is set true when a load finishes, and the
 * widget's onResume clears it before starting the next load.
 */
package com.app.message.sixinlist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.MessageApi;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.dao.DaoManagerUser;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.UserDetailPListB;
import com.app.msg.ChatListener;
import com.app.msg.MessageManager;
import com.app.ui.BaseView;
import com.app.util.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessagePresenter extends Presenter implements ChatListener {
	/**
	 * One list instance for the presenter's lifetime; it is cleared and refilled in place, so
	 * references returned by getChatUsers2 stay valid.
	 */
	private List<ChatUserB> chatUsers;
	private PrivateMessageListView view;
	private MessageApi chatApi;
	private UserApi userManager;
	private MessageManager messageManager;
	/**
	 * Time in milliseconds of the last message that was allowed through the one-second throttle;
	 * it starts at 0, so the first message always passes.
	 */
	private long lastRefreshTime = 0;
	public boolean loaded = true;
	private DataCallback<UserDetailPListB> loadCallback = null;

	public PrivateMessagePresenter(PrivateMessageListView view) {
		this.view = view;
		this.chatUsers = new ArrayList<ChatUserB>();
		if (chatApi == null) {
			chatApi = ServiceFactory.getMessageApi();
		}
		if (userManager == null) {
			userManager = ServiceFactory.getUserApi();
		}
		if (messageManager == null) {
			messageManager = MessageManager.getInstance();
		}
		// Registration here must be balanced by onDestroy, or MessageManager keeps calling a dead
		// presenter.
		messageManager.addChatListener(this);

	}

	public void setLoaded(boolean isLoaded) {
		this.loaded = isLoaded;
	}

	@Override
	public void onCreate(Context context) {

	}

	@Override
	public void onDestroy() {
		messageManager.removeChatListener(this);
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	/**
	 * get contact list from database
	 */
	public void loadChatUsers(boolean refresh) {
		// The list is emptied before the query, so while the server fallback is pending the
		// adapter sees zero rows.
		chatUsers.clear();
		List<ChatUserB> tempList = DaoManagerUser.Instance().getChatUsers(0,
				0, refresh,
				100L, userManager.getCurrentUserId());
		if (tempList != null && tempList.size() > 0) {
			for (int i = 0; i < tempList.size(); i++) {
				// Each row gets a display string for last_time computed once here, rather than
				// during binding.
				tempList.get(i).last_time_txt = CommonUtils2
						.formatTimestampInZone(tempList.get(i).last_time);
			}
			chatUsers.addAll(tempList);
			view.showList(true);
			loaded = true;
		} else {
			// With an empty database, loaded stays at whatever the caller left it until the server
			// callback succeeds and sets it true.
			requestUserList();
		}
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that built the presenter. Message
	 * 1 reloads from the database; other codes are ignored.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadChatUsers(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * position must index chatUsers. User "1" is skipped entirely, and nothing changes locally
	 * until the server confirms.
	 */
	public void deleteChatUser(int position) {
		final ChatUserB chatUser = chatUsers.get(position);
		if (!chatUser.user_id.equals("1")) {
			DataCallback dataCallback = new DataCallback<GeneralResultP>() {
				@Override
				public void dataCallback(GeneralResultP obj) {
					if (checkCallbackData(obj, true)) {
						if (obj.getError() == obj.ErrorNone) {
							DaoManagerUser.Instance().deleteChatUsers(
									chatUser.user_id);
							// Unread messages of the removed conversation are subtracted from the
							// global count, and the tab is told to update, only when there were
							// any.
							if (chatUser.count > 0) {
								DaoManagerUser.Instance().reductionUnreadCount(
										chatUser.count);
								getAppController().sendTabChange(0);
							}
							// The list entry is removed by object, not index, so rows shifting
							// during the request do not remove the wrong entry.
							chatUsers.remove(chatUser);
							if (chatUsers != null && chatUsers.size() > 0) {
								view.showList(true);
							} else {
								view.showList(false);
							}
						} else {
							view.showToast(obj.getError_reason());
						}
					}
				}
			};
			chatApi.deleteChat(chatUser.user_id, "", dataCallback);
		}
	}

	/**
	 * Returns null only when the list is empty; a bad position in a non-empty list still throws
	 * IndexOutOfBoundsException.
	 */
	public ChatUserB getChatUser(int position) {
		if (chatUsers.size() > 0)
			return chatUsers.get(position);
		else
			return null;
	}

	public List<ChatUserB> getChatUsers2() {
		return chatUsers;
	}

	@Override
	public void onChatMessage(MChatB message) {
		// Messages inside the one-second window defer their refresh to its end; those arriving
		// without focus are dropped. lastRefreshTime advances even when focus blocks the refresh.
		long time = System.currentTimeMillis();
		// refresh at most once per second, and only while the window has focus
		if ((time - lastRefreshTime) > 1000 ) {
			lastRefreshTime = time;
			if(view.hasWindowFocus()){
				refreshHandler.sendEmptyMessage(1);
			}
		} else if (view.hasWindowFocus() && !refreshHandler.hasMessages(1)) {
			// Example: last refresh at 10,000 ms and a message at 10,400 ms gives a delay of 600
			// ms, so the reload lands at 11,000 ms. A later message at 10,700 ms adds nothing
			// while message 1 is queued.
			refreshHandler.sendEmptyMessageDelayed(1, lastRefreshTime + 1000 - time);
		}
	}

	@Override
	public void onChatUser(ChatUserB chatUserB) {
	}
	/**
	 * Seeds conversations from the server when the database has none. Each user becomes a read,
	 * empty text/plain conversation stamped with the current time in seconds, saved to the
	 * database and, if the database took it, added to the list.
	 */
	public void requestUserList() {
		view.startRequestData();
		loadCallback = new DataCallback<UserDetailPListB>() {
			@Override
			public void dataCallback(UserDetailPListB obj) {
				view.requestDataFinish();
				// When checkCallbackData rejects the result, loaded is not set, so onResume will
				// not start another load until something sets it.
				if (checkCallbackData(obj, false)) {
					if (obj.getError() == BaseProtocol.ErrorNone) {
						if (obj.getUsers().size() > 0) {
							for (int i = 0; i < obj.getUsers().size(); i++) {
								ChatUserB chatUser = new ChatUserB();
								chatUser.user_id = obj.getUsers().get(i).id;
								chatUser.avatar_url = obj.getUsers().get(i).avatar_url;
								chatUser.last_content = "";
								chatUser.nickname = obj.getUsers().get(i).nickname;
								chatUser.count = 0;
								chatUser.type = "text/plain";
								chatUser.last_sync_time = 0;
								// last_time is seconds since the epoch narrowed to int, matching
								// the seconds value that is formatted into last_time_txt below.
								chatUser.last_time = (int) (System
										.currentTimeMillis() / 1000);
								chatUser.last_time_txt = CommonUtils2
										.formatTimestampInZone((System
												.currentTimeMillis() / 1000));
								chatUser.readed = true;
								chatUser.receiver_id = userManager.getCurrentUser().id;
								// The row enters the in-memory list only if addChatUser returns
								// true, so list and database stay in step.
								if (DaoManagerUser.Instance().addChatUser(chatUser,
										userManager.getCurrentUser().id))
									chatUsers.add(chatUser);
							}
							view.showList(true);
						}else{
							view.showList(false);
						}
					} else {
						view.showList(false);
						view.showToast(obj.getError_reason());
					}
					loaded = true;
				}
			}
		};
		userManager.getLatelyUsers("1",
				loadCallback);
	}
}
