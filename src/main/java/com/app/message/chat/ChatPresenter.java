/*
 * Runs one chat conversation screen: it keeps an in-memory list of messages with the current
 * partner and sends text, file, audio, video and gift messages through the message API. The list
 * is filled from the local database, or from server history at most once per presenter, and grows
 * as MessageManager delivers incoming messages through the ChatListener callback. Server callbacks
 * write results through DaoManagerUser and post codes 1 to 4 to uiHandler. There the view is
 * refreshed, a partner profile is synced into the chat-user table, the list is rebuilt from the
 * database, or a locally built message is appended. The constructor registers the listener and
 * sets the active user id, and onDestroy must run afterwards to undo both.
 */
package com.app.message.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ant.liao.GifView;
import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.MessageApi;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.chatwidget.R;
import com.app.model.AppManager;
import com.app.model.PostApi;
import com.app.model.bean.SendMessageB;
import com.app.model.dao.DaoManagerUser;
import com.app.model.dao.bean.ChatTranslationB;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.TranslateB;
import com.app.model.protocol.UserShortP;
import com.app.model.protocol.bean.HistoryChatB;
import com.app.model.protocol.bean.UserShortB;
import com.app.model.protocol.bean.VideoInfoB;
import com.app.msg.ChatListener;
import com.app.msg.MessageManager;
import com.app.ui.BaseView;
import com.app.util.CommonUtils;
import com.app.util.CommonUtils2;
import com.app.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatPresenter extends Presenter implements ChatListener {
	/**
	 * Receives every result of this presenter; all UI work goes through it.
	 */
	private ChatView chatView;
	/**
	 * Set by the constructor when no current user exists; handleBack then opens the main screen
	 * instead of finishing the activity.
	 */
	private boolean notLoggedIn = false;
	/**
	 * Makes loadChats ask the server for history only the first time the local database is empty;
	 * later empty loads just finish loading with false.
	 */
	private boolean historyRequested = false;
	/**
	 * Kept in a field so the item-click listener can dismiss the dialog it belongs to.
	 */
	private Dialog languageDialog = null;
	private MessageApi messageSender = null;
	/**
	 * Backing list for the chat adapter; positions passed to getMessage, deleteMessage and
	 * translation all index into this list.
	 */
	private List<MChatB> messages = new ArrayList<MChatB>();
	/**
	 * Message id sent by reportReadMessage; set from the last loaded chat when the partner had
	 * unread messages, and from every incoming message.
	 */
	private String lastMessageId = "";
	/**
	 * Position in messages of the message being translated, stored by openTranslateDialog and read
	 * by the language click and the translate callback.
	 */
	private int selectedIndex = 0;

	public ChatUserB chatUser = null;

	private UserApi userService;
	/**
	 * Position chosen in the language list; it is saved as the message's lang_code and as the
	 * translation row's lang_code.
	 */
	private int selectedLanguage = -1; // 新翻译选定的语言
	private MessageManager messageManager;
	/**
	 * True when the partner had an unread count above zero at construction; loadChats uses it to
	 * decide whether to record lastMessageId.
	 */
	private boolean hasUnreadCount = false;
	/**
	 * Created once by initTranslateCallback and reused by every later translation request.
	 */
	private DataCallback<TranslateB> translateCallback = null;
	private DataCallback<GeneralResultP> pendingCallback = null;
	private DataCallback<GeneralResultP> readCallback = null; // 举报原因
	private DataCallback<GeneralResultP> reportCallback = null; // 举报
	private DataCallback<GeneralResultP> followCallback = null; // 是否关注
	private DataCallback<GeneralResultP> blockCallback = null; // 屏蔽
	private DataCallback<HistoryChatB> historyCallback = null; // 历史聊天记录

	public ChatPresenter(ChatView view, ChatUserB chatUser) {
		this.chatView = view;

		if (messageSender == null) {
			messageSender = ServiceFactory.getMessageApi();
		}
		if (userService == null) {
			userService = ServiceFactory.getUserApi();
		}
		if (messageManager == null) {
			messageManager = MessageManager.getInstance();
		}

		if (userService.getCurrentUser() == null) {
			notLoggedIn = true;
		}
		this.chatUser = chatUser;
		// Registers for incoming messages and then sets the partner id on MessageManager;
		// onDestroy removes both, so each presenter must be destroyed before another takes over.
		MessageManager.getInstance().addChatListener(this);
		// 设置接收消息的UserID
		messageManager.setUserId(chatUser.user_id);

		if (this.chatUser != null && this.chatUser.count > 0) {
			hasUnreadCount = true;
		}

	}

	public void showInfo(String url, int giftPrice) {
		chatView.sendGift(url, giftPrice);

	}

	/**
	 * Without a logged-in user there may be no screen to return to, so the main screen is opened
	 * instead of finishing.
	 */
	public void handleBack() {
		if (notLoggedIn) {
			getAppController().getNavigator().openMain();
		} else {
			chatView.getActivity().finish();
		}
	}

	/**
	 * Rebuilds the list from the database. loadChats reads the database synchronously, so the size
	 * check afterwards reflects what it found; when nothing was found, the given message is shown
	 * alone.
	 */
	public void reloadMessages(MChatB mchat) {
		chatView.resetChat();
		if (messages != null) {
			messages.clear();
		}
		loadChats(chatView.getParamForm().user_id, true);
		if (messages.size() == 0 && mchat != null) {
			messages.add(mchat);
		}
		chatView.onLoadFinished(true);
	}

	@Override
	public void onDestroy() {
		MessageManager.getInstance().removeChatListener(this);
		MessageManager.getInstance().setUserId("");
	}

	@Override
	public BaseView getIView() {
		return chatView;
	}

	/**
	 * The index is stored after showing the dialog, which is still fine because it is only read
	 * once the user taps a language.
	 */
	public void openTranslateDialog(final int selectedIndex) {
		showLanguageDialog();
		this.selectedIndex = selectedIndex;
	}

	public void showLanguageDialog() {
		// Language names and codes are used as parallel arrays, so the clicked position in the
		// names selects the code at the same position.
		final String[] languages = CommonUtils.getLanguageNames(chatView
				.getActivity());
		final String[] codes = chatView.getActivity().getResources()
				.getStringArray(R.array.tranceform_code);
		languageDialog = new Dialog(chatView.getActivity(), R.style.dialog);
		languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏对话框标题
		languageDialog.setContentView(R.layout.popupwindow_home_item);
		ListView listView = (ListView) languageDialog
				.findViewById(R.id.lv_select_language);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				chatView.getActivity(), R.layout.popwin_listview_item,
				R.id.txt_language, languages);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismisses the dialog, then requests a translation of the message at
				// selectedIndex into the chosen code, using an empty source-language argument.
				languageDialog.dismiss();
				selectedLanguage = position;
				initTranslateCallback();
				chatView.startRequestData();
				userService.translateText("", codes[position],
						messages.get(selectedIndex).content, translateCallback);
			}
		});
		languageDialog.show();
	}
	/**
	 * On success the chosen language is written to the in-memory message and to its database row.
	 * A translation row keyed by partner, message id and language is then saved, and what=1 with
	 * true is posted to refresh. Error 2 logs the user out.
	 */
	public void initTranslateCallback() {
		if (translateCallback == null) {
			translateCallback = new DataCallback<TranslateB>() {
				public void dataCallback(TranslateB obj) {
					chatView.requestDataFinish();
					if (checkCallbackData(obj, false)) {
						chatView.requestDataFinish();
						if (obj.getError() == BaseProtocol.ErrorNone) {
							Logger.info("initTranslateCallback", "TranslateB.Content="+obj.getContent());
							MChatB mchat = messages.get(selectedIndex);
							mchat.lang_code = selectedLanguage;
							DaoManagerUser.Instance().updateChatLastLange(mchat.id,
									selectedLanguage);
							ChatTranslationB transa = new ChatTranslationB();
							transa.user_id = chatUser.user_id;
							transa.context = obj.getContent();
							transa.msg_id = getMessage(selectedIndex).id;
							transa.lang_code = selectedLanguage;
							DaoManagerUser.Instance().addChatTranslaContext(transa);
							
							Message msg = uiHandler.obtainMessage();
							msg.obj = true;
							msg.what = 1;
							msg.sendToTarget();
						} else if (obj.getError() == 2) {
							getAppController().getNavigator().logout();
						}
						
					}
				}
			};
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that created the presenter; callbacks post here to reach the view on that thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// onChatMessage posts code 1 with no obj, so the null case is normal and leads to
				// onLoadFinished(false).
				if (((Boolean) msg.obj) == null) {
					chatView.onLoadFinished(false);
				} else {
					chatView.onLoadFinished(((Boolean) msg.obj).booleanValue());
				}
				break;
			}
			case 2: {
				// 获取用户信息并插入聊天用户记录
				final MChatB mChatB = (MChatB) msg.obj;
				// Callers set user_id to the receiver before posting code 2, so this syncs the
				// partner's profile and stores a chat-user row with the message's content, time
				// and type.
				userService.syncUsers(
						mChatB.user_id + "",
						new DataCallback<UserShortP>() {
							public void dataCallback(UserShortP obj) {
								if (obj != null) {
									if (obj.getError() == obj.ErrorNone
											&& obj.getList() != null
											&& obj.getList().size() > 0) {
										UserShortB Sbean = obj.getList().get(0);
										ChatUserB bean = new ChatUserB(
												Sbean.id, Sbean.nickname,
												mChatB.content,
												mChatB.created_at, true,
												Sbean.avatar_url, mChatB.type,
												userService.getCurrentUserId());
										// Stamping the sync time lets refreshUser skip another
										// profile sync on the same day.
										bean.last_sync_time = System
												.currentTimeMillis();
										DaoManagerUser.Instance().addChatUser(
												bean,
												userService.getCurrentUser().id);
										Logger.info("发送消息插入用户记录");
									}
								}

							};
						});
				break;
			}
			case 3: {

				reloadMessages((MChatB) msg.obj);
				break;
			}
			case 4: {
				MChatB mchat = (MChatB) msg.obj;
				messages.add(mchat);
				chatView.onLoadFinished(true);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Appends a local placeholder to the view at once and adds it to messages through what=4, then
	 * uploads. On success the server's chat replaces it when what=3 reloads the list from the
	 * database.
	 */
	public void sendVideoMessage(String receiverId, String filepath,
			String imgPath, int duration, String type) {
		MChatB mchat = new MChatB();
		mchat.type = type;
		mchat.sender_id = AppManager.getInstance().getUser().id;
		// Time is kept in whole seconds, e.g. 1234567 ms becomes 1234.
		mchat.created_at = (int) (System.currentTimeMillis() / 1000);
		mchat.created_at_txt = CommonUtils2.formatTimestampInZone(System.currentTimeMillis()
				/ 1000);
		mchat.duration = duration;
		mchat.setMsgType(0);
		mchat.setIs_native(true);
		mchat.setMsg_read(false);
		VideoInfoB info = new VideoInfoB();
		info.setVideo_url(filepath);
		info.setVideo_image_url(imgPath);
		mchat.setVideoInfoB(info);
		mchat.content = "";

		chatView.appendMessage(mchat);

		// 发送数据
		Message msg = uiHandler.obtainMessage();
		msg.obj = mchat;
		msg.what = 4;
		msg.sendToTarget();
		messageSender.createVideoMessage(chatView.getParamForm().user_id, type, filepath,
				imgPath, duration, new DataCallback<SendMessageP>() {
					@Override
					public void dataCallback(SendMessageP obj) {
						onResult(obj);
					}

					public void onResult(SendMessageP obj) {
						if (checkCallbackData(obj, true)) {
							if (obj.getError() == BaseProtocol.ErrorNone) {
								Logger.info("createWithVideoFile","obj.getError()="+ obj.getError());
								MChatB mChatB = obj.getChat();
								mChatB.setMsgType(0);
								// Sent messages are stored under the receiver's id so they land in
								// this partner's conversation.
								mChatB.user_id = mChatB.receiver_id;
								if (mChatB.msgType == 9) {
									mChatB = MessageManager.getInstance().parseVideoInfo(mChatB);
								}
								int status = DaoManagerUser.Instance()
										.addChatAndUpdateUsers(mChatB, mChatB.user_id,
												userService.getCurrentUser().id);
								Logger.info("status = "+ status);
								// A status of 1 from addChatAndUpdateUsers triggers code 2, which
								// fetches the partner's profile and inserts the chat-user record.
								if (status == 1) {
									Message msg = uiHandler.obtainMessage();
									msg.obj = mChatB;
									msg.what = 2;
									msg.sendToTarget();
								}
								mChatB.created_at_txt = CommonUtils2
										.formatTimestampInZone(mChatB.created_at);
								messages.add(mChatB);
								Message msg = uiHandler.obtainMessage();
								msg.obj = obj.getChat();
								msg.what = 3;
								msg.sendToTarget();
							
							} else if (obj.getError() == -2) {
								// Error -2 ends the session; other errors show the server's
								// reason.
								getAppController().getNavigator().logout();
							} else {
								chatView.requestDataFail(obj.getError_reason());
							}
						}
					}

				}, new PostApi() {
				});

	}

	public void sendFileMessage(String content, String filepath, int duration,
			String type) {
		if (type.equals("audio/mp3")) {
			// For audio, the calling thread pauses 1000 ms first, so the recorder's encoder has
			// flushed the file before its size is checked.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			File file = new File(filepath);
			// Missing files and files under 50 bytes are dropped without sending anything.
			if (!file.exists() || file.length() < 50) {
				return;
			}
		}
		MChatB mchat = new MChatB();
		mchat.type = type;
		mchat.sender_id = AppManager.getInstance().getUser().id;
		mchat.created_at = (int) (System.currentTimeMillis() / 1000);
		mchat.created_at_txt = CommonUtils2.formatTimestampInZone(System.currentTimeMillis()
				/ 1000);
		mchat.duration = duration;
		mchat.setMsgType(0);
		mchat.setIs_native(true);
		mchat.setMsg_read(false);
		mchat.filePath = filepath;
		// With empty content the file path is shown as the message text.
		if (content.equals("")) {
			mchat.content = filepath;
		} else {
			mchat.content = content;
		}
		chatView.appendMessage(mchat);
		// Plain text gets no local placeholder in messages; it is added only after the server
		// accepts it. Other types appear at once through what=4.
		if (!type.equals("text/plain")) {
			// 发送数据
			Message msg = uiHandler.obtainMessage();
			msg.obj = mchat;
			msg.what = 4;
			msg.sendToTarget();
		}

		messageSender.createFileMessage(chatView.getParamForm().user_id, type, content,
				filepath, duration, new DataCallback<SendMessageP>() {
					@Override
					public void dataCallback(SendMessageP obj) {
						onResult(obj);
					}

					public void onResult(SendMessageP obj) {
						if (checkCallbackData(obj, true)) {
							if (obj.getError() == BaseProtocol.ErrorNone) {
								MChatB mChatB = obj.getChat();
								mChatB.setMsgType(0);
								mChatB.user_id = mChatB.receiver_id;
								// Image (2) and gift (6) messages are parsed before storing, so
								// the reloaded list carries their parsed fields.
								if (mChatB.msgType == 2) {
									mChatB = MessageManager.getInstance().parseImageUrls(mChatB);
								} else if (mChatB.msgType == 6) {
									mChatB = MessageManager.getInstance().parseGift(mChatB);
								} 
								int status = DaoManagerUser.Instance()
										.addChatAndUpdateUsers(mChatB,
												mChatB.user_id,
												userService.getCurrentUser().id);
								Logger.info("status = "+ status);
								if (status == 1) {
									Message msg = uiHandler.obtainMessage();
									msg.obj = mChatB;
									msg.what = 2;
									msg.sendToTarget();
								}
								mChatB.created_at_txt = CommonUtils2
										.formatTimestampInZone(mChatB.created_at);
								messages.add(mChatB);
								// Text replies only refresh the current list with what=1; other
								// types post what=3 to rebuild the list from the database.
								if (obj.getChat().type.equals("text/plain")) {
									Message msg = uiHandler.obtainMessage();
									msg.obj = messages.isEmpty() ? true
											: false;
									msg.what = 1;
									msg.sendToTarget();
								} else {
									Message msg = uiHandler.obtainMessage();
									msg.obj = obj.getChat();
									msg.what = 3;
									msg.sendToTarget();
								}
							} else {
								chatView.requestDataFail(obj.getError_reason());
							}
						}

					}

				}, new PostApi() {
				});
	}

	/**
	 * Reads the partner's chats from the database and loads the partner's cached translations.
	 * Gift (6) and video (9) messages are parsed, display times are formatted, and the chats are
	 * appended before a refresh is posted.
	 */
	public void loadChats(String uUserId, boolean new1) { // 加载聊天记录
		List<MChatB> chats = DaoManagerUser.Instance().getChats(0, uUserId,
				0, new1, 1000L);
		DaoManagerUser.Instance().loadChatUserTranslations(chatUser.user_id);
		if (chats != null && chats.size() > 0) {
			for (int i = 0; i < chats.size(); i++) {
				if (chats.get(i).getMsgType() == 6) {
					MessageManager.getInstance().parseGift(chats.get(i));
				} else if (chats.get(i).getMsgType() == 9) {
					MessageManager.getInstance().parseVideoInfo(chats.get(i));
				}
				chats.get(i).created_at_txt = CommonUtils2.formatTimestampInZone(chats.get(i).created_at);
			}
			messages.addAll(chats);
			Message msg = uiHandler.obtainMessage();
			msg.obj = messages.isEmpty() ? true : false;
			msg.what = 1;
			msg.sendToTarget();
			// Only when unread messages existed is the newest loaded id kept, so reportReadMessage
			// acknowledges up to it.
			if (hasUnreadCount && chats.size() > 0) {
				lastMessageId = chats.get(chats.size() - 1).id;
			}
		} else {
			// 请求从服务器获取最近历史记录
			if(!historyRequested) {
				historyRequested = true;
				loadHistory(chatView.getParamForm().user_id);
			}
			else {
				chatView.onLoadFinished(false);
			}
		}
		// Always runs, on both the found and the empty path, so MessageManager keeps pointing at
		// this partner.
		messageManager.setUserId(String.valueOf(uUserId));
	}

	/**
	 * When the list holds exactly one message (position 0, size 1), the partner's user id is sent
	 * with an empty message id, so the whole conversation is deleted. Otherwise only that
	 * message's id is sent.
	 */
	public void deleteMessage(final int position) {
		String mblankUserId = "";
		String messageId = "";
		if (position == messages.size() - 1 && messages.size() == 1) {
			mblankUserId = getMessage(position).user_id;
		} else {
			messageId = getMessage(position).id;
		}
		messageSender.deleteChat(mblankUserId, messageId,
				new DataCallback<GeneralResultP>() {
					@Override
					public void dataCallback(GeneralResultP obj) {
						onResult(obj);
					}

					public void onResult(GeneralResultP obj) {
						if (checkCallbackData(obj, true)) {
							if (obj.getError() == obj.ErrorNone) {
								DaoManagerUser.Instance().deleteChatTranslation(
										getMessage(position).id);
								// Deleting the newest message updates the conversation summary.
								// With 3 messages and position 2, the summary takes the time and
								// content of message 1; deleting the only message removes the chat
								// user instead.
								if (position == messages.size() - 1) {
									if (messages.size() > 1) {
										MChatB backMChat = getMessage(position - 1);
										DaoManagerUser.Instance()
												.updateChatUser(
														backMChat.user_id,
														String.valueOf(backMChat.created_at),
														backMChat.content);
									} else {
										DaoManagerUser.Instance()
												.deleteChatUsers(
														getMessage(position).user_id);
									}
								}
								// The local row is deleted by cid before the list entry is
								// removed, because getMessage(position) still has to return this
								// message.
								if (DaoManagerUser.Instance().deleteChat(
										getMessage(position).cid)) {
									Logger.info("删除某条聊天信息成功。...");
								}
								messages.remove(position);
								chatView.refreshList(messages.isEmpty());

							} else {
								chatView.requestDataFail(obj.getError_reason());
							}
						}

					}
				});
	}

	public List<MChatB> getMessages() {
		return this.messages;
	}

	public ChatTranslationB getTranslation(String user_id, int lang_code) {
		return DaoManagerUser.Instance().getChatTranslation(user_id, lang_code);
	}

	/**
	 * Returns null only for an empty list; an out-of-range position on a non-empty list still
	 * throws from List.get.
	 */
	public MChatB getMessage(int position) {
		return messages.size() > 0 ? messages.get(position) : null;
	}

	/**
	 * Depends on a logged-in user, because getCurrentUser() is dereferenced.
	 */
	public boolean isSelf(String senderId) {
		return senderId.equals(userService.getCurrentUser().id);
	}

	public String getMyAvatarUrl() {
		return userService.getCurrentUser().avatar_url;
	}

	public void showTitle(String show) {
		chatView.showTip(show);
	}

	/**
	 * Always clears the unread count. The partner's profile is fetched only when last_sync_time is
	 * not on the same day, and the database and view are updated only if the nickname or avatar
	 * changed.
	 */
	public void refreshUser(ChatUserB bean) {
		resetUnread(bean.user_id);
		if (!CommonUtils2.isSameDay(bean.last_sync_time)) {
			userService.syncUsers("" + bean.user_id,
					new DataCallback<UserShortP>() {
						public void dataCallback(UserShortP obj) {
							if (obj != null) {
								if (obj.getError() == obj.ErrorNone
										&& obj.getList() != null
										&& obj.getList().size() > 0) {
									UserShortB Sbean = obj.getList().get(0);
									if (!bean.nickname.equals(Sbean.nickname)
											|| !bean.avatar_url
													.equals(Sbean.avatar_url)) { // 用户更换头像后与本地的不同了。

										// 更新聊天用户数据库
										DaoManagerUser.Instance().updateChatUser(
												Sbean.id, Sbean.nickname,
												Sbean.avatar_url);
										// 改变头像
										chatView.onSendExtra(obj.getList().get(0).nickname,
												obj.getList().get(0).avatar_url);
									}

								}
							}

						};
					});
		}

	}

	// 上报已读
	public void reportReadMessage(String uUserId) {
		// Nothing is sent while no id has been recorded, i.e. no unread messages at load and none
		// received since; a successful report has no UI effect.
		if (!TextUtils.isEmpty(lastMessageId)) {
			if (Logger.enabled)
				Logger.info("上报已读消息：" + lastMessageId);
			messageSender.acceptChat(uUserId, lastMessageId,
					new DataCallback<GeneralResultP>() {
						@Override
						public void dataCallback(GeneralResultP obj) {
							onResult(obj);
						}

						public void onResult(GeneralResultP obj) {
							if (checkCallbackData(obj, true)) {
								if (obj.getError() == obj.ErrorNone) {

								} else {
									chatView.requestDataFail(obj
											.getError_reason());
								}
							}

						}
					});
		}
	}

	/**
	 * 重置消息未读数，并更新相应未读消息数到本地记录中
	 * 
	 * @param uid
	 *            消息发送者userId
	 */
	public void resetUnread(String uid) {
		// Resets the stored unread count for this sender, then calls sendTabChange(0) on the app
		// controller.
		DaoManagerUser.Instance().resetUserReadCount(uid);
		getAppController().sendTabChange(0);
	}

	@Override
	public void onChatMessage(MChatB chat) {
		Logger.info("聊天页收到消息", chat.content + "");
		if (chat.sender_id.equals(chatUser.user_id)) {
			chat.created_at_txt = CommonUtils2
					.formatTimestampInZone(chat.created_at);
			if (chat.type.equals("goods/gift")) {
				chat = MessageManager.getInstance().parseGift(chat);
			} else if (chat.type.equals("video/mp4")) {
				chat = MessageManager.getInstance().parseVideoInfo(chat);
			}			
			messages.add(chat);
			lastMessageId = chat.id;
			uiHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onChatUser(ChatUserB chatUser) {

	}

	@Override
	public void onCreate(Context context) {

	}

	/**
	 * Shows progress, fetches complaint reasons with the argument "0", and passes them to the view
	 * on success; the callback is kept in a field.
	 */
	public void loadReasons() {
		chatView.startRequestData();
		readCallback = new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP obj) {
				onResult(obj);
			}

			public void onResult(GeneralResultP result) {
				// Calls DataCallback's own dataCallback before hiding progress and checking the
				// result.
				super.dataCallback(result);
				chatView.requestDataFinish();
				if (checkCallbackData(result, false)) {
					if (result.getError() == result.ErrorNone) {
						chatView.showComplainReasons(result.getReasons());
					} else {
						chatView.requestDataFail(result.getError_reason());
					}
				}
			}
		};
		userService.getComplainReasons(readCallback, "0");
	}

	public void reportUser(String uUserId) {
		// An empty id sends nothing. Otherwise userService.blockUser is called, and in either
		// outcome the server's error_reason is handed to requestDataFail.
		if (!TextUtils.isEmpty(uUserId)) {
			initReportCallback();
			userService.blockUser(uUserId, reportCallback);
		}
	}

	private void initReportCallback() {
		reportCallback = new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP obj) {
				onResult(obj);
			}

			public void onResult(GeneralResultP result) {
				if (checkCallbackData(result, false)) {
					if (result.getError() == result.ErrorNone) {
						chatView.requestDataFail(result.getError_reason());
					} else {
						chatView.requestDataFail(result.getError_reason());
					}
				}
			}
		};
	}

	public void updateChat(Boolean isA, String msgId) {
		DaoManagerUser.Instance().updateMChat(isA, msgId);
	}

	/**
	 * Asks canFollow about user_id and shows the follow banner only when the successful result
	 * reports isFollowed.
	 */
	public void checkFollow(String user_id) {
		chatView.startRequestData();
		followCallback = new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP obj) {
				onResult(obj);
			}

			public void onResult(GeneralResultP obj) {
				chatView.requestDataFinish();
				if (checkCallbackData(obj, false)) {
					if (obj.getError() == obj.ErrorNone) {
						if (obj.isFollowed()) {
							chatView.showFollowBanner();
						}
					} else {
						chatView.requestDataFail(obj.getError_reason());
					}
				}
			}
		};
		userService.canFollow(user_id, followCallback);
	}

	/**
	 * Sends followUser for user_id. On success the follow banner is hidden, and in every checked
	 * case the server's error_reason is then passed to requestDataFail.
	 */
	public void blockUser(String user_id) {
		chatView.startRequestData();
		blockCallback = new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP obj) {
				onResult(obj);
			}

			public void onResult(GeneralResultP obj) {
				chatView.requestDataFinish();
				if (checkCallbackData(obj, false)) {
					if (obj.getError() == BaseProtocol.ErrorNone) {
						chatView.hideFollowBanner();
					}
					chatView.requestDataFail(obj.getError_reason());
				}
			}
		};
		userService.followUser(user_id, blockCallback);
	}

	/**
	 * Fetches server history. On success each chat gets the partner id, is parsed by msgType,
	 * stored and timestamped, and then the view is reset and finished with true.
	 */
	public void loadHistory(String userId) {
		chatView.startRequestData();
		historyCallback = new DataCallback<HistoryChatB>() {
			public void dataCallback(HistoryChatB obj) {
				onResult(obj);
			}

			public void onResult(HistoryChatB obj) {
				chatView.requestDataFinish();
				if (checkCallbackData(obj, false)) {
					if (obj.getError() == BaseProtocol.ErrorNone) {
						if (obj.getChats().size() > 0) {
							// Walks the server list from last to first, so [A, B, C] is appended
							// as C, B, A. An empty list only hides progress.
							for (int i = obj.getChats().size()-1; i >= 0 ; i--) {
								MChatB mChatB = obj.getChats().get(i);
								mChatB.user_id = chatView.getParamForm().user_id;
								mChatB.setMsgType(0);
								if (mChatB.msgType == 2) {
									mChatB = MessageManager.getInstance().parseImageUrls(mChatB);
								} else if (mChatB.msgType == 6) {
									mChatB = MessageManager.getInstance().parseGift(mChatB);
								} else if (mChatB.msgType == 7) {
									
								} else if (mChatB.msgType == 9) {
									mChatB = MessageManager.getInstance().parseVideoInfo(mChatB);
								}

								int status = DaoManagerUser.Instance()
										.addChatAndUpdateUsers(mChatB,
												mChatB.user_id,
												userService.getCurrentUser().id);
								Logger.info("status = "+ status);
								// A status of 1 triggers code 2 to fetch and store the partner's
								// profile.
								if (status == 1) {
									Message msg = uiHandler.obtainMessage();
									msg.obj = mChatB;
									msg.what = 2;
									msg.sendToTarget();
								}
								mChatB.created_at_txt = CommonUtils2
										.formatTimestampInZone(obj.getChats().get(i).created_at);
								messages.add(mChatB);
							}
							chatView.resetChat();
							chatView.onLoadFinished(true);
						}
					} else {
						chatView.requestDataFail(obj.getError_reason());
					}
				}
			}
		};
		userService.getChatHistory(userId, historyCallback);
	}

	public String getUserId() {
		return chatView.getParamForm().user_id;
	}

	public void updateGiftOpen(Boolean isA, String msgId) {
		DaoManagerUser.Instance().updateMChatIsOpenGift(isA, msgId);
	}

	public void openVipProducts() {
		// A relative URL carrying the configured pay channel and the partner's id as
		// receiver_user_id; the navigator opens it.
		String url = "/m/products?fee_type=vip&sdks="
				+ getAppController().getAppConfig().payChannel + "&receiver_user_id="
				+ chatUser.user_id;
		getAppController().getNavigator().openWebUrl(url);
	}

	public void showGif(String name, GifView mgGif) {
		chatView.showEmoji(name, mgGif);

	}

	public void loadGifts() {
		chatView.startRequestData();
		// Passes a null GiftP. Gifts are shown only when the request succeeds and the list is
		// non-empty; progress is hidden whenever the callback runs, even with a null result.
		userService.getGiftShop((GiftP) null, new DataCallback<GiftP>() {
			@Override
			public void dataCallback(GiftP obj) {
				onResult(obj);
			}

			public void onResult(GiftP obj) {
				if (obj != null) {
					if (obj.getError() == BaseProtocol.ErrorNone && obj.getGifts().size() > 0) {
						chatView.showGift(obj);
					} else {
						chatView.requestDataFail(obj.getError_reason());
					}
				}
				chatView.requestDataFinish();
			}
		});
	}

	public void sendGift(String uUserId, int id, int number) {
		final SendMessageB bean = new SendMessageB();
		bean.setGift_id(id);
		bean.setContent_type("goods/gift");
		bean.setUid(uUserId);
		bean.setGift_num(number);
		// Sends the gift through the message API. On success the returned chat is stored under the
		// receiver, a profile sync runs for status 1, and what=3 rebuilds the list.
		messageSender.sendGift(uUserId, id, number,
				new DataCallback<SendMessageP>() {
					@Override
					public void dataCallback(SendMessageP obj) {
						onResult(obj);
					}

					public void onResult(SendMessageP result) {
						if (checkCallbackData(result, true)) {
							if (result.getError() == BaseProtocol.ErrorNone) {
								MChatB mChatB = result.getChat();
								mChatB.setMsgType(0);
								mChatB.user_id = mChatB.receiver_id;
								int status = DaoManagerUser.Instance()
										.addChatAndUpdateUsers(mChatB,
												mChatB.user_id,
												userService.getCurrentUser().id);
								Logger.info("status = "+ status);
								if (status == 1) {
									Message msg = uiHandler.obtainMessage();
									msg.obj = mChatB;
									msg.what = 2;
									msg.sendToTarget();
								}
								mChatB.created_at_txt = CommonUtils2
										.formatTimestampInZone(mChatB.created_at);
								messages.add(mChatB);
								Message msg = uiHandler.obtainMessage();
								msg.obj = result.getChat();
								msg.what = 3;
								msg.sendToTarget();
							} else {
								chatView.requestDataFail(result.getError_reason());
							}
						}

					};

				});

	}

	/**
	 * 验证用户是否可以聊天
	 */
	public void checkPermission() {
			// Success opens the recharge dialog and error -2 opens the video pay dialog with the
			// server's error_url. A null result returns before requestDataFinish, so progress
			// stays shown.
			chatView.startRequestData();
			userService.canSendVideo(new DataCallback<GeneralResultP>() {
				public void dataCallback(GeneralResultP param) {
					if (param != null) {
						if (param.getError() == BaseProtocol.ErrorNone) {
							chatView.showRechargeDialog();
						} else if (param.getError() == -2) {
							chatView.showVideoPayDialog(param.getError_url());
						} else {
							chatView.requestDataFail(param.getError_reason());
						}
						chatView.requestDataFinish();
					}
				}
			});
	}
}
