/*
 * Drives the received-gift and sent-gift lists, the gift shop lookup and gift sending for a
 * GiftMineDataView. Each list load goes to UserApi with a callback that is built once and reused.
 * On success that callback stores the whole response, and the next-page request hands the stored
 * response back as its starting point. Sending goes through MessageApi and writes the sent chat to
 * the local user database. When that write reports status 1, a Handler message triggers a profile
 * sync before the view is told the send finished. Each request opens with startRequestData, and
 * the callbacks report back through requestDataFinish, requestDataFail or onSendFinished.
 */
package com.widget.GiftMine;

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
import com.app.model.protocol.GiftP;
import com.app.model.protocol.GiftSendP;
import com.app.model.protocol.ReceiverGiftP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserShortP;
import com.app.model.protocol.bean.UserShortB;
import com.app.ui.BaseView;
import com.app.util.Logger;

public class GiftMinePresenter extends Presenter {
	private UserApi model;
	private MessageApi chatModel;
	private GiftMineDataView view;
	private ReceiverGiftP receiverGift;
	private GiftSendP giftSend;
	private DataCallback<ReceiverGiftP> receiverGiftCallback;
	private DataCallback<GiftSendP> giftSendCallback;
	/**
	 * Bound to the Looper of the thread that builds the presenter. what 0 means the list has no
	 * more pages. Any other what carries the MChatB of a just-sent gift, and its receiver is
	 * fetched with syncUsers. Loading ends first, a ChatUserB row is stored only when the reply
	 * has no error and holds at least one user, and onSendFinished runs in both cases.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				view.showNoMoreData();
			} else {
				final MChatB chat = (MChatB) msg.obj;
				model.syncUsers(chat.user_id + "", new DataCallback<UserShortP>() {
					@Override
					public void dataCallback(UserShortP user) {
						view.requestDataFinish();
						if (user != null && user.getError() == user.ErrorNone && user.getList() != null && user.getList().size() > 0) {// 更新ChatUser
							UserShortB shortUser = user.getList().get(0);
							// The row pairs the first returned user's id, nickname and avatar with
							// the sent chat's content, time and type, for the current user.
							ChatUserB row = new ChatUserB(shortUser.id, shortUser.nickname, chat.content, chat.created_at, true, shortUser.avatar_url, chat.type, model.getCurrentUserId());
							row.last_sync_time = System.currentTimeMillis();
							DaoManagerUser.Instance().addChatUser(row, model.getCurrentUser().id);
							Logger.info("detaiswidget发送消息插入用户记录");
						}
						view.onSendFinished();
					}
				});
			}
		}
	};

	public GiftMinePresenter(GiftMineDataView view) {
		this.view = view;
		model = ServiceFactory.getUserApi();
		chatModel = ServiceFactory.getMessageApi();
		initReceiverGiftCallback();
		initGiftSendCallback();
	}

	@Override
	public void onCreate(Context context) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	/**
	 * Built once and shared by the first-page and next-page requests; the null check stops
	 * repeated calls from building a new callback.
	 */
	private void initReceiverGiftCallback() {
		if (receiverGiftCallback == null) {
			receiverGiftCallback = new DataCallback<ReceiverGiftP>() {
				@Override
				public void dataCallback(ReceiverGiftP receivergiftP) {
					view.requestDataFinish();
					// A response that fails checkCallbackData reaches the view as requestDataFail
					// with an empty message.
					if (checkCallbackData(receivergiftP, false)) {
						if (receivergiftP.getError() == receivergiftP.ErrorNone) {
							// Kept so loadMoreReceiverGifts can read its page counters and pass it
							// back to getReceivedGifts.
							receiverGift = receivergiftP;
							view.onDataLoaded();
							// onDataLoaded has already run; an empty user_gifts list then shows
							// the empty view, and any other size hides it.
							if (receivergiftP.getUser_gifts().size() == 0) {
								view.setEmptyVisible(true);
							} else {
								view.setEmptyVisible(false);
							}
						} else {
							view.requestDataFail(receivergiftP.getError_reason());
						}
					} else {
						view.requestDataFail("");
					}
				}
			};
		}
	}

	/**
	 * Same flow as the received-gift callback, but it stores into giftSend, which
	 * loadMoreGiftSends reads.
	 */
	public void initGiftSendCallback() {
		if (giftSendCallback == null) {
			giftSendCallback = new DataCallback<GiftSendP>() {

				@Override
				public void dataCallback(GiftSendP giftsendP) {
					view.requestDataFinish();
					if (checkCallbackData(giftsendP, false)) {
						if (giftsendP.getError() == giftsendP.ErrorNone) {
							giftSend = giftsendP;
							view.onDataLoaded();
							if (giftsendP.getUser_gifts().size() == 0) {
								view.setEmptyVisible(true);
							} else {
								view.setEmptyVisible(false);
							}
						} else {
							view.requestDataFail(giftsendP.getError_reason());
						}
					} else {
						view.requestDataFail("");
					}
				}
			};
		}
	}

	/**
	 * 获取收到的礼物列表
	 */
	public ReceiverGiftP getReceiverGift() {
		return receiverGift;
	}

	/**
	 * 加载礼物数据
	 */
	public void loadReceiverGifts() {
		// Passing null asks for the first page; the stored receiverGift stays until a successful
		// reply replaces it.
		view.startRequestData();
		model.getReceivedGifts(null, receiverGiftCallback);
	}

	/**
	 * 加载礼物礼物库中更多礼物数据
	 */
	public void loadMoreReceiverGifts() {
		// Stops once the last loaded page is the final one: with current_page 3 and total_page 3,
		// the Handler's what 0 shows no more data and no request goes out. Before any successful
		// load receiverGift is null, so the request goes out with null, just like a first load.
		if (receiverGift != null && receiverGift.getCurrent_page() >= receiverGift.getTotal_page()) {
			handler.sendEmptyMessage(0);
		} else {
			view.startRequestData();
			model.getReceivedGifts(receiverGift, receiverGiftCallback);
		}
	}

	/**
	 * 打开聊天
	 */
	public void showMessage(String id) {
		view.showMessage(id);
	}

	/**
	 * 获取送出的礼物列表
	 */
	public GiftSendP getGiftSend() {
		return giftSend;
	}

	/**
	 * 加载礼物数据
	 */
	public void loadGiftSends() {
		view.startRequestData();
		model.getSentGifts(null, giftSendCallback);
	}

	/**
	 * 加载礼物礼物库中更多礼物数据
	 */
	public void loadMoreGiftSends() {
		// Same page check as the received list, made against giftSend.
		if (giftSend != null && giftSend.getCurrent_page() >= giftSend.getTotal_page()) {
			handler.sendEmptyMessage(0);
		} else {
			view.startRequestData();
			model.getSentGifts(giftSend, giftSendCallback);
		}
	}
	
	/**
	 * Uses its own one-off callback. position is only carried through to showGifts, which runs
	 * only for an error-free reply with at least one gift. A null reply shows nothing, and
	 * requestDataFinish runs last in every case.
	 */
	public void loadGiftShop(final int position) {
		view.startRequestData();
		model.getGiftShop(null, new DataCallback<GiftP>() {
			@Override
			public void dataCallback(GiftP gift) {
				if (gift != null) {
					if (gift.getError() == BaseProtocol.ErrorNone) {
						if (gift.getGifts() != null && gift.getGifts().size() > 0) {
							view.showGifts(gift, position);
						}
					} else {
						view.requestDataFail(gift.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		});
	}

	/**
	 * 送出礼物
	 */
	public void sendGift(final String uid, final int giftId, final int giftNum) {
		view.startRequestData();
		SendMessageB sendMessage = new SendMessageB();
		sendMessage.setGift_id(giftId);
		sendMessage.setContent_type("goods/gift");
		sendMessage.setUid(uid);
		sendMessage.setGift_num(giftNum);

		chatModel.sendGift(uid, giftId, giftNum, new DataCallback<SendMessageP>() {
			@Override
			public void dataCallback(SendMessageP p) {
				if (checkCallbackData(p, true)) {
					if (p.getError() == BaseProtocol.ErrorNone) {// success
						MChatB chat = p.getChat();
						chat.setMsgType(0);
						// Setting user_id to receiver_id files the sent message under the gift's
						// receiver, and that same id is synced later by the Handler.
						chat.user_id = chat.receiver_id;
						int status = DaoManagerUser.Instance().addChatAndUpdateUsers(chat, chat.user_id, model.getCurrentUser().id);// 将此发送的消息插入到数据库
						Logger.info("details status= " + status);
						// Only status 1 goes on to the profile lookup before onSendFinished. Any
						// other status ends the loading state and finishes without the lookup.
						if (status == 1) {
							Message m = handler.obtainMessage();
							m.obj = chat;
							m.what = 1;
							m.sendToTarget();
						} else {
							view.requestDataFinish();
							view.onSendFinished();
						}
					} else {// error
						// A server error ends loading through requestDataFail with the server's
						// reason.
						view.requestDataFail(p.getError_reason());
					}
				}
			}
		});
	}
}
