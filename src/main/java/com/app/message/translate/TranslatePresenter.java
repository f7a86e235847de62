/*
 * Runs the translate screen's two network calls. One translates typed text into the language code
 * stored by setPendingText. The other sends the translated text as a chat message to the id taken
 * from the host form. Results arrive through two DataCallback fields and are reported to the
 * TranslateView. After a successful send, the chat is saved locally, and a store result of 1
 * triggers a user sync through the handler before the view is told the send finished.
 */
package com.app.message.translate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.MessageApi;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.bean.SendMessageB;
import com.app.model.dao.DaoManagerUser;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.TranslateB;
import com.app.model.protocol.UserShortP;
import com.app.model.protocol.bean.UserShortB;
import com.app.ui.BaseView;

public class TranslatePresenter extends Presenter {

	private UserApi dataManager;
	private TranslateView view;
	private MessageApi chatManager;
	private DataCallback<TranslateB> translateCallback = null;
	private DataCallback<SendMessageP> sendCallback = null;
	/**
	 * Language code for the next translation; it starts empty and is replaced each time the widget
	 * calls setPendingText.
	 */
	private String pendingText = "";
	private Handler handler;

	public TranslatePresenter(TranslateView view) {
		this.view = view;
		dataManager = ServiceFactory.getUserApi();
		chatManager = ServiceFactory.getMessageApi();
		initSendCallback();

		// Created without a Looper argument, so it runs on the thread that constructed the
		// presenter; message what 2 carries the saved MChatB. It fetches that chat partner's
		// profile and, when at least one user comes back without error, stores a ChatUserB built
		// from the first user and the chat's content, time and type, stamped with the current
		// time. onTranslateFinished runs whether or not the sync succeeded.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					final MChatB chat = (MChatB) msg.obj;
					dataManager.syncUsers(chat.user_id,
							new DataCallback() {
								@Override
								public void dataCallback(Object resultCode) {
									handleUserResult((UserShortP) resultCode);
								}

								public void handleUserResult(
										UserShortP baseProtocol) {
									if (baseProtocol != null
											&& baseProtocol.getError() == BaseProtocol.ErrorNone
											&& baseProtocol.getList()
													.size() > 0) {
										UserShortB user = baseProtocol.getList().get(0);
										ChatUserB tmpUser = new ChatUserB(
												user.id,
												user.nickname,
												chat.content,
												chat.created_at, true,
												user.avatar_url,
												chat.type, dataManager.getCurrentUserId());
										tmpUser.last_sync_time = System
												.currentTimeMillis();
										DaoManagerUser.Instance()
												.addChatUser(
														tmpUser,
														dataManager.getCurrentUserId());
									}
									TranslatePresenter.this.view.onTranslateFinished();
								}
							});
				}
			}
		};
	}

	@Override
	public void onCreate(Context controller) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	/**
	 * 消息翻译
	 */
	public void translate(String content) {
		view.startRequestData();
		initTranslateCallback();
		dataManager.translateText("", pendingText, content, translateCallback);
	}

	private void initTranslateCallback() {
		translateCallback = new DataCallback<TranslateB>() {
			@Override
			public void dataCallback(TranslateB model) {
				handleTranslateResult(model);
			}

			// requestDataFinish runs for every result, even one rejected by checkCallbackData;
			// error -2 logs the user out instead of showing a reason.
			public void handleTranslateResult(TranslateB translateB) {
				if (checkCallbackData(translateB, false)) {
					if (translateB.getError() == BaseProtocol.ErrorNone) {
						view.onTranslateResult(translateB);
					} else if (translateB.getError() == -2) {
						getAppController().getNavigator().logout();
					} else {
						view.requestDataFail(translateB.getError_reason());
					}
				}
				view.requestDataFinish();
			}

		};
	}

	/**
	 * 发送翻译
	 */
	public void sendTranslation(String content) {
		view.startRequestData();
		String user_id = view.getForm().getBio();
		SendMessageB bean = new SendMessageB();
		bean.setContent(content);
		bean.setUid(user_id);
		bean.setContent_type("text/plain");
		chatManager.createMessage(user_id, "text/plain",
				content, sendCallback);
	}

	private void initSendCallback() {
		sendCallback = new DataCallback() {
			@Override
			public void dataCallback(Object resultCode) {
				handleSendResult((SendMessageP) resultCode);
			}

			// On success the returned chat is marked message type 1 and its user_id is set to the
			// receiver before it is stored. A store result of 1 hands the chat to the handler for
			// a user sync. Any other result ends loading and finishes the screen directly. An
			// error result shows its reason.
			public void handleSendResult(SendMessageP sendP) {
				if (checkCallbackData(sendP, false)) {
					if (sendP == null)
						return;
					if (sendP.getError() == BaseProtocol.ErrorNone) {
						MChatB bean = sendP.getChat();
						bean.setMsgType(1);
						bean.user_id = bean.receiver_id;
						int ret = DaoManagerUser.Instance().addChatAndUpdateUsers(
								bean, bean.user_id, dataManager.getCurrentUser().id);
						if (ret == 1) {
							Message msg = handler.obtainMessage();
							msg.obj = bean;
							msg.what = 2;
							msg.sendToTarget();
						} else {
							view.requestDataFinish();
							view.onTranslateFinished();
						}
					} else {
						view.requestDataFail(sendP.getError_reason());
					}
				}
			}
		};
	}

	public void setPendingText(String text) {
		this.pendingText = text;
	}
}
