/*
 * Loads the gift shop catalogue and sends a chosen gift for the GiftShopView widget. Catalogue
 * requests go through UserApi with one shared callback, which replaces the stored GiftP on
 * success. loadMoreGifts passes that stored GiftP back to ask for the next page, unless the last
 * page has been reached. Sending goes through MessageApi and records the sent chat in the local
 * user database. When that write reports status 1, a Handler message syncs the receiver's profile
 * before the view shows success; any other status shows success at once.
 */
package com.widget.GiftShop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.activity.persenter.Presenter;
import com.app.api.ChatController;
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
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserShortP;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.UserShortB;
import com.app.ui.BaseView;
import com.app.util.Logger;

/**
 * 礼物商场
 */
public class GiftShopPresenter extends Presenter {//此view为GiftShopWdiget

	private MessageApi giftSender = null;//赠送页面相关逻辑
	private GiftShopView view;
	private GiftP gift;//请求礼物返回实体
	private DataCallback<GiftP> giftCallback = null;
	private UserApi dataManager;
	/**
	 * Bound to the Looper of the thread that builds the presenter. what 1 shows the empty state.
	 * what 2 carries the sent MChatB and syncs its receiver with syncUsers, storing a ChatUserB
	 * only when the reply has no error and holds at least one user. Loading ends first, and
	 * showSendSuccess runs either way.
	 */
	private Handler handler = new Handler() {//处理结果回调
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1://无数据情况
					view.showEmptyGifts();
					break;
				case 2://发送礼物
					final MChatB chat = (MChatB) msg.obj;
					dataManager.syncUsers(chat.user_id + "", new DataCallback<UserShortP>() {
						@Override
						public void dataCallback(UserShortP user) {
							view.requestDataFinish();
							if (user != null && user.getError() == user.ErrorNone && user.getList() != null && user.getList().size() > 0) {// 更新ChatUser
								UserShortB shortUser = user.getList().get(0);
								ChatUserB row = new ChatUserB(shortUser.id, shortUser.nickname, chat.content, chat.created_at, true, shortUser.avatar_url, chat.type, dataManager.getCurrentUserId());
								row.last_sync_time = System.currentTimeMillis();
								DaoManagerUser.Instance().addChatUser(row, dataManager.getCurrentUser().id);
								Logger.info("发送消息插入用户记录");
							}
							view.showSendSuccess();
						}
					});
				default:
					break;
			}
		}
	};

	public GiftShopPresenter(GiftShopView giftShopView) {
		this.view = giftShopView;
		dataManager = ServiceFactory.getUserApi();
		giftSender = ServiceFactory.getMessageApi();
		// Starts with an empty GiftP, so getGift() returns an object before the first reply
		// arrives.
		gift = new GiftP();
		initGiftCallback();
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	@Override
	public void onCreate(Context context) {
		// Only shows loading; the catalogue itself is requested by loadGifts or loadMoreGifts.
		view.startRequestData();
	}

	@Override
	public void onDestroy() {
	}

	private void requestGifts(GiftP giftP) {
		view.startRequestData();
		dataManager.getGiftShop(giftP, giftCallback);
	}

	private void initGiftCallback() {
		giftCallback = new DataCallback<GiftP>() {
			@Override
			public void dataCallback(GiftP giftP) {
				view.requestDataFinish();
				if (checkCallbackData(giftP, true)) {
					if (giftP.getError() == giftP.ErrorNone) {
						if (gift != null) {
							gift = null;
						}
						// Replaces the whole stored reply, so getGift() reflects only the latest
						// page received.
						gift = giftP;
						view.getDataSuccess();
					} else {
						// Server errors go to showHint with the server's reason rather than to
						// requestDataFail.
						view.showHint(giftP.getError_reason());
					}
				}
			}
		};
	}

	/**
	 * The argument order here is giftId, giftNum, uid, while MessageApi.sendGift below takes uid
	 * first.
	 */
	public void sendGift(int giftId, int giftNum, String uid) {
		view.startRequestData();
		SendMessageB sendMessage = new SendMessageB();
		sendMessage.setGift_id(giftId);
		sendMessage.setContent_type("goods/gift");
		sendMessage.setUid(uid);
		sendMessage.setGift_num(giftNum);
		giftSender.sendGift(uid, giftId, giftNum, new DataCallback<SendMessageP>() {
			@Override
			public void dataCallback(SendMessageP p) {
				if (checkCallbackData(p, true)) {
					if (p.getError() == BaseProtocol.ErrorNone) {
						MChatB chat = p.getChat();
						chat.setMsgType(0);
						// user_id takes receiver_id, so the chat is stored and synced under the
						// gift's receiver.
						chat.user_id = chat.receiver_id;
						int status = DaoManagerUser.Instance().addChatAndUpdateUsers(chat, chat.user_id, dataManager.getCurrentUser().id);// 将此发送的消息插入到数据库
						Logger.info("status = " + status);
						if (status == 1) {// 插入了新联系人
							Message m = handler.obtainMessage();
							m.obj = chat;
							m.what = 2;
							m.sendToTarget();
						} else {
							view.requestDataFinish();
							view.showSendSuccess();
						}
					} else {
						// Server errors reach the user as a toast carrying the server's reason.
						view.showToast(p.getError_reason());
					}
				}
			}
		});
	}

	public GiftP getGift() {
		return gift;
	}

	/**
	 * 加载更多礼物
	 */
	public void loadMoreGifts() {
		// With current_page 5 and total_page 5, no request is sent and showEmptyGifts runs
		// instead. Otherwise the stored reply goes back to the API as the page to continue from.
		if (gift != null && gift.getCurrent_page() >= gift.getTotal_page() ) {
			view.showEmptyGifts();
		} else {
			requestGifts(gift);
		}
	}

	/**
	 * 加载礼物
	 */
	public void loadGifts() {
		// null asks for the first page.
		requestGifts(null);
	}

	/**
	 * 获取充值中心
	 */
	public ChatController getUserInfo() {
		// Returns the app navigator; the widget's recharge button opens the money page through it.
		return getAppController().getNavigator();
	}

	/**
	 * 显示赠送礼物的对话框
	 */
	public void selectGift(GiftB giftB) {
		view.showGiftDialog(giftB);
	}
}
