/*
 * Runs a background loop that, every two seconds after resume, checks two queues of notification
 * items and hands the ones due to a Handler, which passes them to the message view. onCreate must
 * run first, because it builds the queues, the id set and the Handler, and registers with
 * NotifiesManager. After that, onResume starts or wakes the loop, onPause parks it, and onDestroy
 * unregisters and stops it. The loop thread and the Handler share the queues, the rollIndex cursor
 * and the tick counter timerCount.
 */
package com.app.activity.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.activity.iview.IMessageView;
import com.app.activity.persenter.Presenter;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.msg.NotifiesManager;
import com.app.msg.PushListener;
import com.app.ui.BaseView;
import com.app.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MessagePresenter extends Presenter implements PushListener {
	/**
	 * Created in onCreate; questionTask takes from the head of its queue, while rollTask walks its
	 * queue with rollIndex and drops expired items.
	 */
	private List<NotifiesItemB> rollQueue = null, qeustionQueue = null;
	private NotifiesItemB payFaild = null;
	/**
	 * Ids already seen by iSCanShow.
	 */
	private HashSet<String> notifyNo = null;
	private IMessageView iview = null;
	/**
	 * Points at the next tip to show, and is wrapped to 0 once it reaches the end of rollQueue.
	 */
	private int rollIndex = 0;
	private Thread thread = null;

	private boolean isRun = false;
	/**
	 * Set from the UI thread and read by the loop thread, which waits on the thread's monitor
	 * while this is true.
	 */
	private boolean isPause = false;
	private boolean isHiddenRoll = false;

	/**
	 * Counts two-second ticks: tips fire on multiples of 5 (every 10 s), questions on multiples of
	 * 60 (every 120 s), and tick 0 fires both.
	 */
	private int timerCount = 0;
	private final int ROLL_TIP_TIME_PERIOD = 5;
	private final int QUESTION_TIME_PERIOD = 60;
	
	private final int MESSAGE_MSG_COUNT = 0;
	private final int MESSAGE_QUESTION = 1;
	private final int MESSAGE_ROLL_TIP = 2;
	private final int MESSAGE_PAY_FAILD = 3;

	private Handler handler = null;

	public MessagePresenter(IMessageView iview) {
		this.iview = iview;
	}

	@Override
	public void onCreate(Context c) {
		rollQueue = new ArrayList<NotifiesItemB>();
		qeustionQueue = new ArrayList<NotifiesItemB>();
		notifyNo = new HashSet<String>();
		NotifiesManager.getInstance().start();
		NotifiesManager.getInstance().addPushListener(this);
		initHandler();
	}
	
	@Override
	public void onDestroy(){
		NotifiesManager.getInstance().removePushListener(this);
		NotifiesManager.getInstance().stop();
		stopTask();
	}
	
	public void onPause(){
		pauseTask();
	}
	
	public void onResume(){
		startTask();
		NotifiesManager.getInstance().resume();
		getAppController().sendTabChange(0);
	}
	
	@Override
	public void cid(String clientId){
		getAppController().updatePushTag(clientId);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that calls onCreate, so
	 * handleMessage and the view calls run there.
	 */
	private void initHandler() {
		if (null == handler) {
			handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					NotifiesItemB item = null;
					if (null != msg.obj) {
						item = (NotifiesItemB) msg.obj;
					}
					switch (msg.what) {
					case MESSAGE_ROLL_TIP:
						if (null != item) {
							iview.showRollTip(item);
						}
						break;
					case MESSAGE_PAY_FAILD:
						// The failure is shown only when the item's payment type is not found in
						// payChannel, where indexOf gives -1.
						if(getAppController().getAppConfig().payChannel.indexOf(item.getPayment_type())==-1){
							iview.showPayFiald(item);
						}
						break;
					}
				}
			};
		}
	}

	/**
	 * A sleeping loop gets an InterruptedException, which the outer catch takes, so the thread
	 * ends.
	 */
	public void stopTask() {
		isRun = false;
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
		}
	}

	/**
	 * Only sets the flag; at its next tick the loop sees it and blocks in wait until startTask
	 * notifies.
	 */
	public void pauseTask() {
		if (thread != null && thread.isAlive()) {
			synchronized (thread) {
				isPause = true;
			}
		}
	}

	/**
	 * A live thread is woken; otherwise a new one starts, and timerCount and rollIndex carry over
	 * because they are fields.
	 */
	private void startTask() {
		if (thread != null && thread.isAlive()) {
			synchronized (thread) {
				thread.notify();
				isPause = false;
			}
		} else {
			thread = new Thread() {
				public void run() {
					super.run();
					isRun = true;

					try {
						while (isRun) {
							// Wraps the tick counter back to 0 once it passes 3000000.
							if (timerCount > 3000000) {
								timerCount = 0;
							}
							if (isPause) {
								synchronized (thread) {
									try {
										thread.wait();
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
								}
							}
							Thread.sleep(1000 * 2);
							questionTask();
							rollTask();
							timerCount++;
						}
					} catch (Exception e) {
						if (Logger.enabled) {
							e.printStackTrace();
						}
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * On every 60th tick, removes expired items from the head of the queue, then posts and removes
	 * the first unexpired one, so at most one question goes out per period.
	 */
	private void questionTask() {
		if (timerCount % QUESTION_TIME_PERIOD == 0) {
			long now = this.getNow();
			while (qeustionQueue.size() > 0) {
				NotifiesItemB item = qeustionQueue.get(0);
				if (item.getExpire_at() < now) {
					qeustionQueue.remove(0);
					if (Logger.enabled) {
						Logger.debug("question", "expire");
					}
				} else {
					if (Logger.enabled) {
						Logger.info("MessagePresenter", "question:"+item.getQuestion());
					}
					Message msg = handler.obtainMessage();
					msg.what = MESSAGE_QUESTION;
					msg.obj = item;
					handler.sendMessage(msg);
					qeustionQueue.remove(0);
					break;
				}
			}
		}
	}

	/**
	 * On every 5th tick, posts rollQueue[rollIndex] and advances the cursor, so with three live
	 * items ticks 0, 5, 10 and 15 show items 0, 1, 2 and 0. An expired item is removed and the
	 * method calls itself at once, with the cursor already on the next item.
	 */
	private void rollTask() {
		if (rollQueue.size() > 0) {
			isHiddenRoll = false;
			if (timerCount % ROLL_TIP_TIME_PERIOD == 0) {
				if (rollIndex >= rollQueue.size()) {
					rollIndex = 0;
				}
				long now = this.getNow();
				NotifiesItemB item = rollQueue.get(rollIndex);
				if (item.getExpire_at() < now) {
					rollQueue.remove(rollIndex);
					rollTask();
					if (Logger.enabled) {
						Logger.debug("notify", "expire");
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = MESSAGE_ROLL_TIP;
					msg.obj = item;
					handler.sendMessage(msg);
					rollIndex++;
					if (Logger.enabled) {
						Logger.debug("MessagePresenter", "showroll");
					}
				}
			}
		} else {
			// an empty message tells the view to hide the roll tip
			if (!isHiddenRoll) {
				// The empty message goes out once each time the queue becomes empty, because the
				// flag resets only when items return.
				isHiddenRoll = true;
				Message msg = handler.obtainMessage();
				msg.what = MESSAGE_ROLL_TIP;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Current time in whole seconds, compared against each item's getExpire_at.
	 */
	private long getNow() {
		return System.currentTimeMillis() / 1000;
	}

	@Override
	public BaseView getIView() {
		return iview;
	}
	
	
	
	/**
	 * Returns true and records the id the first time it is seen, and returns false for every later
	 * call with that id.
	 */
	public boolean iSCanShow(String id){
		boolean bool = true;
		if(notifyNo.contains(id)){
			bool = false;
		} else {
			notifyNo.add(id);
		}
		return bool;
	}

	@Override
	public void push(MsgP p) {
	}

	public void setUnReadMsgCount(int count) {
		getAppController().setUnreadCount(count);
		getAppController().sendTabChange(0);
	}

	public void clearRollQueue() {
		// The null check lets this be called before onCreate.
		if (null != rollQueue) {
			rollQueue.clear();
		}
	}

}
