/*
 * Receives raw push payloads, decodes them into MsgP objects and sends them to listeners, the
 * local chat database and a main-thread Handler, then confirms their ids to the server in batches.
 * Bytes from receiveMessage wait in a locked queue that one worker thread drains. Each decoded
 * message passes through dispatchMsg, and its id joins pendingIds. While idle, the worker posts
 * handler code 2 to confirm those ids once 10 s have passed since the last message, and code 8 to
 * pull missed messages every 5 s. The worker loops only after startPushService has set started, so
 * bytes queued before that stay queued.
 */
package com.app.msg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.api.AppController;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.dao.DaoManagerUser;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.SyncChatMessageListP;
import com.app.model.protocol.UserShortP;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.MFeedB;
import com.app.model.protocol.bean.MUserB;
import com.app.model.protocol.bean.UserShortB;
import com.app.model.protocol.bean.VideoInfoB;
import com.app.util.CommonUtils2;
import com.app.util.Logger;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager extends MsgNotifier {
	private AppController settings = null;
	private UserApi chatApi = null;
	private static MessageManager instance = null;
	/**
	 * Raw payloads waiting for the worker, in arrival order; guarded by synchronizing on the list
	 * itself.
	 */
	private LinkedList<byte[]> pendingBytes = null;
	private Thread worker = null;
	private Gson gson = null;
	/**
	 * Most recent chat, visit/follow or like/comment message seen in the foreground; onBackState
	 * re-posts it as a push.
	 */
	private MsgP lastMsg = null;
	private boolean started = false;
	/**
	 * Push client id, empty until notifyClientId runs; addPushListener replays it to listeners
	 * added later.
	 */
	private String cid = "";
	/**
	 * Time of the last dispatched message; 0 means no confirmation is due. The worker posts code 2
	 * only when it is non-zero and at least 10 s old, e.g. a last message at t=100000 ms gives a
	 * post on the first idle pass at t>=110000.
	 */
	private long lastFlushTime = 0;
	/**
	 * Starts at 0, so the first idle pass with nothing pending triggers a sync at once.
	 */
	private long lastSyncTime = 0;
	private String userId = "";

	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void setUserId(String id) {
		userId = id;
	}

	private MessageManager() {
		settings = ServiceFactory.getChatService();
		chatApi = ServiceFactory.getUserApi();
		pendingBytes = new LinkedList<byte[]>();
		gson = new Gson();
	}

	/**
	 * The push SDK is initialized on every call, but the worker starts only on the first; started
	 * also keeps the worker loop alive.
	 */
	public void startPushService() {
		Context context = AppManager.getInstance().getContext();
		PushManager.getInstance().initialize(context,
				AppManager.getInstance().getConfig().pushServiceClass);
		PushManager.getInstance().registerPushIntentService(
				context.getApplicationContext(),
				AppManager.getInstance().getConfig().receiverClass);
		if (!started) {
			started = true;
			startWorker();
			if (Logger.enabled)
				Logger.debug("msg", "startMsgService");
		}
	}

	@Override
	public void addPushListener(PushListener listener) {
		super.addPushListener(listener);
		if (!TextUtils.isEmpty(cid)) {
			listener.cid(cid);
		}
	};

	@Override
	public void notifyClientId(String cid) {
		this.cid = cid;
		super.notifyClientId(cid);
		if (Logger.enabled)
			Logger.error("cid", cid);
	}

	public void receiveMessage(byte[] msg) {
		queueBytes(msg);

	}

	/**
	 * Ids of dispatched messages not yet confirmed. The worker and sync fill it, handler code 2
	 * drains it, and a failed confirmation puts the batch back at the front.
	 */
	private LinkedList<String> pendingIds = new LinkedList<String>();

	private void queueBytes(byte[] bytes) {
		if (bytes != null) {
			if (Logger.enabled)
				Logger.info("messageManager addMsg", new String(bytes));
			synchronized (pendingBytes) {
				pendingBytes.add(bytes);
			}
			// Restarts the worker if its thread has ended; does nothing while it is still running.
			startWorker();
		}
	}

	// 处理得到的消息
	@Override
	public void notifyChat(MChatB obj) {
		obj.user_id = obj.sender_id;
		// Only chats addressed to the current user are stored or passed on; all others are dropped
		// here.
		if (obj.receiver_id.equals(chatApi.getCurrentUserId())) {
			obj.setMsgType(0);
			if (obj.msgType == 2) {// 图片
				obj = parseImageUrls(obj);
			}
			if (obj.msgType == 7) {

			}

			// A result of 1 routes the chat through handler code 3, which fetches and stores the
			// sender's profile before listeners hear of it; any other result notifies listeners
			// directly.
			if (DaoManagerUser.Instance().addChatAndUpdateUsers(obj, userId,
					String.valueOf(chatApi.getCurrentUserId())) == 1) {
				Message message = handler.obtainMessage();
				message.obj = obj;
				message.what = 3;
				message.sendToTarget();
			} else {
				super.notifyChat(obj);
			}
		}
	}

	@Override
	public void notifyChatUser(ChatUserB user, boolean update) {
		// The database copy is updated before listeners are told, so they read the new values.
		if (update) {
			DaoManagerUser.Instance().updateChatUser(user);
		}
		super.notifyChatUser(user, update);
	}

	public void syncChatMessages() {
		chatApi.syncChatMessages(new DataCallback<SyncChatMessageListP>() {

			@Override
			public void dataCallback(SyncChatMessageListP obj) {
				handleSync(obj);
			}

			public void handleSync(SyncChatMessageListP result) {
				if (result != null) {
					List<MsgP> chats = result.getPushes();
					// Each pulled message is dispatched, its id queued for confirmation, and
					// lastFlushTime refreshed so that the worker posts code 2 about 10 s after the
					// last one.
					for (int i = 0; i < chats.size(); i++) {
						dispatchMsg(chats.get(i));
						// confirmed with the pushes the worker dispatches
						addPendingId(chats.get(i).id);
						lastFlushTime = System.currentTimeMillis();
					}
				}
			}
		});
	}

	private void dispatchMsg(MsgP obj) {
		// In the background, chats are still stored through notifyChat, and every message goes to
		// handler code 6 as a push without the user_id check applied in the foreground.
		if (CommonUtils2.isAppInBackground(AppManager.getInstance()
				.getContext())) {
			if (obj.isModelChat()) {
				notifyChat(obj.chat);
			}
			sendToHandler(obj);
		} else {
			if (obj != null) {
				// In the foreground, only messages for the current user or with user_id "1" are
				// handled; the rest are ignored.
				if (obj.user_id.equals(chatApi.getCurrentUserId())) {
					if (obj.isModelChat()) {
						lastMsg = obj;
						notifyChat(obj.chat);
					} else if (obj.isModelUser()) {
						// Copies the new small avatar onto the stored chat user and saves it
						// through notifyChatUser; nothing happens if that user is not stored.
						if (obj.user.isUpdate()) {
							ChatUserB userb = DaoManagerUser.Instance()
									.getChatUserB(obj.user.id);
							if (userb != null) {
								userb.avatar_url = obj.user.avatar_small_url;
								notifyChatUser(userb, true);
							}
						} else if (obj.user.isLogout()) {
							Message message = handler.obtainMessage();
							message.what = 1;
							message.obj = obj;
							message.sendToTarget();
						} else if (obj.user.isVisit() || obj.user.isFollow()) {
							// The user is flattened into nid, action, uid and a JSON string in obj
							// so it can be stored as a notification row.
							Gson gson = new Gson();
							lastMsg = obj;
							obj.nid = obj.id;
							obj.action = obj.user.action;
							obj.uid = obj.user.id;
							obj.obj = gson.toJson(obj.user);
							// 插入二表数据表
							DaoManagerUser.Instance().addNotifyMsg(obj);

							Message message = handler.obtainMessage();
							message.what = 5;
							message.obj = obj;
							message.sendToTarget();
						}
					} else if (obj.isModelFeed()) {
						// The feed's nid is set even when the action is neither like nor comment.
						obj.feed.nid = obj.id;
						if (obj.feed.isLike() || obj.feed.isComment()) {
							lastMsg = obj;
							obj.nid = obj.id;
							obj.action = obj.feed.action;
							obj.uid = obj.feed.user_id;
							obj.obj = gson.toJson(obj.feed);
							// 插入二表数据表
							DaoManagerUser.Instance().addNotifyMsg(obj);

							Message message = handler.obtainMessage();
							message.what = 7;
							message.obj = obj;
							message.sendToTarget();
						}
					}

				} else if (obj.user_id.equals("1")) {
					lastMsg = obj;
					notifyChat(obj.chat);
				}

			}
		}
	}

	public MChatB parseImageUrls(MChatB obj) {
		// Wrapping the content in brackets lets a single JSON object parse as a one-element array,
		// e.g. {"big_url":"a","small_url":"b"} yields length 1 and sets both URLs. With several
		// objects the last wins; a parse error leaves whatever was already set.
		String jsons = "[" + obj.content + "]";
		try {
			JSONArray logs = new JSONArray(jsons);
			for (int n = 0; n < logs.length(); n++) {
				JSONObject log_one = (JSONObject) logs.get(n);
				obj.setBigUrl(log_one.getString("big_url"));
				obj.setSmallUrl(log_one.getString("small_url"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Numeric fields are read as strings and parsed with Integer.parseInt; a non-numeric value
	 * throws NumberFormatException, which the JSONException handler does not catch.
	 */
	public MChatB parseGift(MChatB obj) {
		String jsons = "[" + obj.content + "]";
		try {
			JSONArray logs = new JSONArray(jsons);
			for (int n = 0; n < logs.length(); n++) {
				JSONObject log_one = (JSONObject) logs.get(n);
				GiftB giftB = new GiftB();
				giftB.setId(Integer.parseInt(log_one.getString("id")));
				giftB.setName(log_one.getString("name"));
				giftB.setAmount(Integer.parseInt(log_one.getString("amount")));
				giftB.setStatic_image_big_url(log_one
						.getString("static_image_big_url"));
				giftB.setStatic_image_small_url(log_one
						.getString("static_image_small_url"));

				giftB.setDynamic_image_url(log_one
						.getString("dynamic_image_url"));
				giftB.setStatus(Integer.parseInt(log_one.getString("status")));
				giftB.setStatus_text(log_one.getString("status_text"));

				giftB.setDescription(log_one.getString("description"));
				giftB.setRank(log_one.getString("rank"));

				obj.setGiftB(giftB);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Same bracket-wrapping pattern as parseImageUrls; the last object in the array supplies the
	 * video info.
	 */
	public MChatB parseVideoInfo(MChatB obj) {
		String jsons = "[" + obj.content + "]";
		try {
			JSONArray logs = new JSONArray(jsons);
			for (int n = 0; n < logs.length(); n++) {
				JSONObject log_one = (JSONObject) logs.get(n);
				VideoInfoB videoInfoB = new VideoInfoB();
				videoInfoB.setVideo_image_url(log_one
						.getString("video_image_url"));
				videoInfoB.setVideo_url(log_one.getString("video_url"));
				obj.setVideoInfoB(videoInfoB);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Code 6 makes the main thread pass the message to push listeners.
	 */
	private void sendToHandler(MsgP msg) {
		Message message = handler.obtainMessage();
		message.what = 6;
		message.obj = msg;
		message.sendToTarget();
	}

	@Override
	public void onBackState() {
		// If no message has been seen yet, lastMsg is null and handler code 6 ignores it.
		sendToHandler(lastMsg);
	}

	/**
	 * Created without an explicit Looper, so it is bound to the thread that first calls
	 * getInstance. The what codes are: 1 logout, 2 flush acknowledgements, 3 fetch an unknown
	 * sender, 4 refresh user profiles, 5 visit or follow, 6 push, 7 like or comment, 8 sync.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				MsgP msgP = (MsgP) msg.obj;
				ServiceFactory.getChatService().getNavigator()
						.onLogout(msgP.user.sid, msgP.body);
			}
				break;
			// 聊天消息已到达确认标记
			case 2: {
				// Moves every pending id into sent and joins them with commas, e.g. ids a, b, c
				// become "a,b,c".
				if (pendingIds.size() > 0) {
					final LinkedList<String> sent = new LinkedList<String>();
					StringBuilder builder = new StringBuilder();
					boolean isFirst = true;
					while (pendingIds.size() > 0) {
						if (isFirst) {
							isFirst = false;
						} else {
							builder.append(",");
						}
						String id = pendingIds.removeFirst();
						sent.add(id);
						builder.append(id);
					}
					ServiceFactory
							.getMessageApi()
							.confirmPush(builder.toString(),
									new DataCallback<GeneralResultP>() {

										@Override
										public void dataCallback(GeneralResultP obj) {
											handleResult(obj);
										}

										public void handleResult(
												GeneralResultP result) {
											if (result != null
													&& result.getError_code() == result.ErrorNone) {
												// Reset to 0 only on success with nothing left pending,
												// which stops the worker from posting further flushes.
												if (pendingIds.isEmpty()) {
													lastFlushTime = 0;
												}
											} else {
												// On failure or a null result, the batch goes back
												// ahead of ids queued meanwhile, keeping the
												// original order. lastFlushTime stays old, so the
												// worker retries on its next idle pass.
												pendingIds.addAll(0, sent);
											}
										}
									});
				}
			}
				break;
			case 3: {
				final MChatB chatB = (MChatB) msg.obj;
				// If the fetch fails or returns no user, listeners never hear of this chat.
				chatApi.syncUsers(chatB.sender_id, new DataCallback<UserShortP>() {

					@Override
					public void dataCallback(UserShortP obj) {
						handleUser(obj);
					}

					public void handleUser(UserShortP result) {
						if (result != null
								&& result.getError_code() == result.ErrorNone) {
							if (result.getList() != null
									&& result.getList().size() > 0) {
								UserShortB userShortB = result.getList()
										.get(0);
								ChatUserB c = new ChatUserB(userShortB.id,
										userShortB.nickname, "", 0, false,
										userShortB.avatar_url, chatB.type,
										chatApi.getCurrentUserId());

								c.last_sync_time = System.currentTimeMillis();
								DaoManagerUser.Instance().addChatUser(c, userId);
								Logger.info("获取用户资料.....添加一条用户记录");
								// Calls the superclass directly, so this class's notifyChat does
								// not store the chat a second time.
								MessageManager.super.notifyChat(chatB);
							}
						}
					}
				});
			}
				break;
			case 4: {
				String userName = (String) msg.obj;
				// The returned users' stored nickname and avatar are overwritten with the server's
				// values.
				chatApi.syncUsers(userName, new DataCallback<UserShortP>() {

					@Override
					public void dataCallback(UserShortP obj) {
						handleUsers(obj);
					}

					public void handleUsers(UserShortP result) {
						if (result != null
								&& result.getError_code() == result.ErrorNone) {

							if (result.getList() != null
									&& result.getList().size() > 0) {
								for (UserShortB userShortB : result.getList()) {
									DaoManagerUser.Instance().updateChatUser(
											userShortB.id,
											userShortB.nickname,
											userShortB.avatar_url);
								}
							}
						}
					}
				});
			}
				break;
			case 5:// 收到VISIT/FOLLOW信息，主动更新消息列表
			{
				if (msg.obj != null) {
					// The tip flag is raised only while no popup is showing.
					if (!settings.getNavigator().isPopupShowing()) {
						settings.setNotifyTip(true);
					}
					MsgP msgP = (MsgP) msg.obj;
					notifyMsg(msgP);
				}
			}
				break;
			case 6: {
				if (msg.obj != null) {
					MsgP msgP = (MsgP) msg.obj;
					notifyPush(msgP);
				}
			}
				break;
			case 7: {
				if (msg.obj != null) {
					if (!settings.getNavigator().isPopupShowing()) {
						settings.setNotifyTip(true);
					}
					Gson gson = new Gson();
					MsgP msgP = (MsgP) msg.obj;
					// Code 7 rebuilds the user or feed bean from the JSON kept in obj, choosing by
					// model; code 5 passes the message on as it is.
					if (msgP.model.equals("user")) {
						msgP.user = gson.fromJson(msgP.obj, MUserB.class);
					} else if (msgP.model.equals("feed")) {
						msgP.feed = gson.fromJson(msgP.obj, MFeedB.class);
					}
					notifyMsg(msgP);
				}
			}
				break;

			case 8: {
				// lastSyncTime has already advanced, so a skipped sync is next tried 5 s later.
				if (chatApi.isLoggedIn()) {
					syncChatMessages();
				}
			}
				break;

			default:
				break;
			}
		}
	};

	private void startWorker() {
		if (worker == null || worker.isAlive() == false) {
			worker = new Thread() {
				public void run() {
					try {
						while (started) {
							long curTime = System.currentTimeMillis();
							byte[] bytes = null;
							// The queue is drained only while a push listener is registered, so
							// payloads wait rather than being dispatched to no one.
							if (MessageManager.this.hasPushListeners()) {
								synchronized (pendingBytes) {
									bytes = pendingBytes.poll();
								}
							}
							if (bytes != null) {
								String _msg = new String(bytes);
								// Decoding and dispatch run on the worker thread; work that must
								// touch the UI reaches the main thread through handler messages.
								MsgP msg = gson.fromJson(_msg, MsgP.class);
								dispatchMsg(msg);
								lastFlushTime = curTime;
								addPendingId(msg.id);
							} else {
								if (curTime - lastFlushTime >= 10000
										&& lastFlushTime != 0) {
									Message message = handler.obtainMessage();
									message.what = 2;
									message.sendToTarget();
								}
								// With no push arriving, what waits on the server is fetched
								// every 5 s, once the last messages are confirmed.
								if (curTime - lastSyncTime >= 5000 && pendingIds.isEmpty()) {
									lastSyncTime = curTime;
									handler.sendEmptyMessage(8);
								}
								try {
									// Only idle passes sleep, so a backlog of payloads drains
									// without pauses.
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									if (Logger.enabled) {
										e.printStackTrace();
									}
								}
							}
						}

					} catch (Exception e) {
						if (Logger.enabled) {
							e.printStackTrace();
						}
						// Any exception restarts the loop on the same thread. The payload that
						// threw has already left the queue, and its id is not queued for
						// confirmation if the throw came first.
						this.run();
					}
				};
			};
			worker.start();
		}
	}

	private void addPendingId(String id) {
		pendingIds.add(id);
	}
}
