/*
 * Builds and posts two kinds of system notification: push messages with a title, body and avatar,
 * and download progress entries with an install action. A push goes through showPushMsg or
 * showPush, which picks an id. It then goes through showNotification, which sets the avatar from
 * the app logo or a loaded image. Finally applyNotification fills in text, sound, vibration and
 * the tap intent and posts it. Download entries are keyed by task id in their own map and are
 * refreshed by calling showDownloadNotification again with the same task. Both maps are created
 * lazily, so cancelAllPush does nothing before the first push.
 */
package com.app.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.baseproduct.R;
import com.app.download.DownloadTask;
import com.app.model.AppManager;
import com.app.model.dao.bean.SysConfigB;
import com.app.model.protocol.MsgP;
import com.app.util.CommonUtils2;
import com.app.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

public class NotificationHelper {
	/**
	 * 初始ID
	 */
	public final int baseId = 10000;
	private Context context;
	private NotificationManager notificationManager;
	private SysConfigB config = null;
	private MsgP pendingMsg = null;
	/**
	 * Number of push ids to cycle through before an id is reused; 0 or less means ids keep
	 * growing.
	 */
	private int maxPushId = 0;
	private int smallIcon = -1;
	/**
	 * App logo resource from the chat service config; any value above -1 makes every push use it
	 * instead of loading the message icon.
	 */
	private int avatarResId = -1;
	private int lastPushId = baseId;
	private Vibrator vibrator = null;
	/**
	 * Wait 100 ms, then vibrate 300 ms, played once by applyNotification.
	 */
	long[] vibratePattern = new long[] { 100, 300 };

	public NotificationHelper(Context context, int maxPushId, int smallIcon) {
		this.context = context.getApplicationContext();
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		config = AppManager.getInstance().getSysConfig();
		this.maxPushId = maxPushId;
		this.smallIcon = smallIcon;
		avatarResId = ServiceFactory.getChatService().getAppConfig().appLogo;
		// A failure here leaves vibrator null, which makes applyNotification fall back to the
		// notification's default vibration flag.
		try {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Exception e) {
			vibrator = null;
		}
	}

	private HashMap<Integer, Notification> downloadNotifications = null;
	private HashMap<Integer, Notification> pushNotifications = null;

	/**
	 * Generate next push id
	 */
	private int nextPushId() {
		// Also creates the push map on first use, which showPush relies on before its get call.
		if (pushNotifications == null) {
			pushNotifications = new HashMap<Integer, Notification>();
		}
		/*
		 * current lastPushId == maxPushId+baseId , reset lastPushId
		 */
		if (maxPushId > 0 && lastPushId >= maxPushId + baseId) {
			lastPushId = baseId;
		}
		++lastPushId;
		Logger.error("push", "id" + lastPushId);
		return lastPushId;
	}

	public void showPushMsg(MsgP msg) {
		// Shows only when message tips are enabled in the system config. The message is kept as
		// pendingMsg so applyNotification attaches it to the tap intent, and the body serves as
		// both description and ticker.
		if (AppManager.getInstance().getSysConfig().isMsg_tips() && msg != null) {
			pendingMsg = msg;
			showPush(msg.title, msg.body, msg.body, msg.icon_url, AppManager.getInstance().getSysConfig().isSound(),
					AppManager.getInstance().getSysConfig().isVibrate(), false);
		}
	}

	public void showPush(String title, String desc, String ticker, final String iconUrl, boolean withSound, boolean withVibrate, boolean withLight) {
		initDownloadMap();
		int id = nextPushId();
		// An existing notification is found here only when the id has wrapped and was used before,
		// and it is then reused with its layout. Otherwise a fresh auto-cancel notification with
		// the push layout is stored under the id.
		Notification notification = pushNotifications.get(id);
		if (notification == null) {
			notification = new Notification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.icon = smallIcon;
			notification.contentView = new RemoteViews(context.getPackageName(), R.layout.push_notify);
			pushNotifications.put(id, notification);
		}
		final Notification notifyNew = notification;
		final String titleNew = title;
		final String tickerNew = ticker;
		final String descNew = desc;
		final int idNew = id;
		final boolean soundNew = withSound;
		final boolean vibrateNew = withVibrate;
		final boolean lightNew = withLight;
		showNotification(titleNew, descNew, tickerNew, iconUrl, idNew, notifyNew, soundNew, vibrateNew, lightNew);
	}

	public void showNotification(final String title, final String desc, final String ticker, final String iconUrl, final int id,
			final Notification notification, final boolean withSound, final boolean withVibrate, final boolean withLight) {
		// The avatar is the app logo when that is set; otherwise the image at iconUrl, loaded
		// asynchronously; otherwise the logo again. Every branch ends in applyNotification, so in
		// the loading branch the notification is posted later, from the callback.
		if (avatarResId > -1) {
			notification.contentView.setImageViewResource(R.id.img_push_notify_avatar, avatarResId);
			applyNotification(title, desc, ticker, id, notification, withSound, withVibrate, withLight);
		} else {
			if (!TextUtils.isEmpty(iconUrl)) {
				try {
					String path = AppManager.getInstance().resolveUrl(iconUrl);
					ServiceFactory.getMessageController().loadImage(path, new DataCallback() {
						@Override
						public void dataCallback(Object data) {
							setAvatarBitmap((Bitmap) data);
						}

						public void setAvatarBitmap(Bitmap avatarBitmap) {
							final Bitmap aB = avatarBitmap;
							// A null bitmap from the loader falls back to the app logo.
							if (aB == null) {
								notification.contentView.setImageViewResource(R.id.img_push_notify_avatar, ServiceFactory.getChatService()
										.getAppConfig().appLogo);
							} else {
								notification.contentView.setImageViewBitmap(R.id.img_push_notify_avatar, aB);
							}
							applyNotification(title, desc, ticker, id, notification, withSound, withVibrate, withLight);
						}
					});
				} catch (Exception e) {
					// If resolving the URL or starting the load throws, the logo is used and the
					// notification is posted at once.
					if (Logger.enabled)
						e.printStackTrace();
					notification.contentView.setImageViewResource(R.id.img_push_notify_avatar,
							ServiceFactory.getChatService().getAppConfig().appLogo);
					applyNotification(title, desc, ticker, id, notification, withSound, withVibrate, withLight);
				}
			} else {
				notification.contentView.setImageViewResource(R.id.img_push_notify_avatar,
						ServiceFactory.getChatService().getAppConfig().appLogo);
				applyNotification(title, desc, ticker, id, notification, withSound, withVibrate, withLight);
			}
		}
	}

	private void applyNotification(final String title, final String desc, final String ticker, final int id,
			final Notification notification, final boolean withSound, final boolean withVibrate, final boolean withLight) {
		boolean res = TextUtils.isEmpty(title);
		// Title and description are parsed as HTML; empty or null strings become empty text.
		Spanned titleSpanned = Html.fromHtml(res == true ? "" : title);
		boolean descbool = TextUtils.isEmpty(desc);
		Spanned descSpanned = Html.fromHtml(descbool == true ? "" : desc);
		notification.contentView.setTextViewText(R.id.txt_push_notify_title, titleSpanned);
		notification.contentView.setTextViewText(R.id.txt_push_notify_desc, descSpanned);
		if (!TextUtils.isEmpty(ticker))
			notification.tickerText = ticker;
		// Sound needs both the caller's flag and the stored config, and plays this package's raw
		// notify_sound resource.
		if (withSound && config.isSound())
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_sound);
		if (withVibrate && config.isVibrate()) {
			// With a Vibrator available, the device vibrates directly once (repeat index -1);
			// otherwise the notification requests the default vibration.
			if (vibrator == null)
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			else
				vibrator.vibrate(vibratePattern, -1);
		}
		if (withLight)
			notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.when = System.currentTimeMillis();
		// Tapping sends a broadcast with the action of package name plus ".action.notification".
		// pendingMsg holds the last message given to showPushMsg and is not cleared here, so later
		// direct showPush calls carry it too.
		Intent intent = new Intent(context.getPackageName()
				+ ".action.notification");
		if (pendingMsg != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("param", pendingMsg);
			intent.putExtras(bundle);
		}
		// The request code is the push id with FLAG_UPDATE_CURRENT, so each id keeps its own
		// pending intent and a reused id gets the new extras.
		notification.contentIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			Logger.error("push", "id===" + id);
			// Posting failures are only logged.
			notificationManager.notify(id, notification);
		} catch (Exception e) {
			if (Logger.enabled)
				e.printStackTrace();
		}
	}

	/**
	 * Cancels every id stored in the push map and empties it. lastPushId is not reset, so
	 * numbering carries on.
	 */
	public void cancelAllPush() {
		if (pushNotifications != null) {
			Iterator<Integer> ir = pushNotifications.keySet().iterator();
			while (ir.hasNext()) {
				notificationManager.cancel(ir.next());
			}
			pushNotifications.clear();
		}
	}

	/**
	 * ==========================================================下载
	 */
	private void initDownloadMap() {
		if (downloadNotifications == null) {
			downloadNotifications = new HashMap<Integer, Notification>();
		}
	}

	/**
	 * The first call for a task id builds the notification with the icon from the task (or the
	 * system download icon when that is -1), an optional remote icon, and a downloading title and
	 * ticker. It also sets a tap action that opens the file at the task path as an APK install.
	 * Every call, first or later, then refreshes the text and progress.
	 */
	public void showDownloadNotification(final DownloadTask task) {
		initDownloadMap();
		Notification notification = downloadNotifications.get(task.getId());
		final RemoteViews remoteViews;
		if (notification == null) {
			notification = new Notification();
			if (task.getIconRes() == -1) {
				notification.icon = android.R.drawable.stat_sys_download;
			} else {
				notification.icon = task.getIconRes();
			}

			remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_down);
			if (task.getIconRes() == -1) {
				remoteViews.setImageViewResource(R.id.img_icon, android.R.drawable.stat_sys_download);
			} else {
				remoteViews.setImageViewResource(R.id.img_icon, task.getIconRes());
			}
			if (!TextUtils.isEmpty(task.getIconUrl())) {
				// The loaded bitmap is only set on the views; it reaches the screen with the next
				// notify from updateDownloadNotification.
				ServiceFactory.getMessageController().loadImage(task.getIconUrl(), new DataCallback() {
					@Override
					public void dataCallback(Object data) {
						setIconBitmap((Bitmap) data);
					}

					public void setIconBitmap(Bitmap iconBitmap) {
						remoteViews.setImageViewBitmap(R.id.img_icon, iconBitmap);
					}
				});
			}

			String downloading = context.getString(R.string.notify_down) + task.getTitle();

			remoteViews.setTextViewText(R.id.txt_download_name, downloading);
			notification.contentView = remoteViews;
			notification.tickerText = downloading;

			Intent installIntent = new Intent();
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.parse("file://" + task.getPath()), "application/vnd.android.package-archive");
			notification.contentIntent = PendingIntent.getActivity(context, task.getId(), installIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			downloadNotifications.put(task.getId(), notification);
		}
		updateDownloadNotification(task, notification);
	}

	/**
	 * Skipped when there is no content view. A failure turns the title red and clears time and
	 * speed, and success shows the install hint. Otherwise, when speed is above 0, remaining time
	 * and speed are filled in.
	 */
	private void updateDownloadNotification(DownloadTask task, Notification notification) {
		if (notification.contentView != null) {
			if (task.getStatus() == 32) {// 下载失败
				String sceeesful = context.getString(R.string.notify_down_fail) + task.getTitle();
				notification.contentView.setTextViewText(R.id.txt_download_name, sceeesful);
				notification.contentView.setTextColor(R.id.txt_download_name, Color.RED);
				notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, "");
				notification.contentView.setTextViewText(R.id.txt_update_notification_speed, "");
			} else {
				if (task.getStatus() == 16) {// 下载成功
					String fail = context.getString(R.string.notify_down_success) + task.getTitle();
					notification.contentView.setTextViewText(R.id.txt_download_name, fail);
					notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, context.getString(R.string.notify_down_install));
					notification.contentView.setTextViewText(R.id.txt_update_notification_speed, "");
				} else if (task.getSpeed() > 0) {// 正在下载
					// Remaining amount divided by speed: total 1000, downloaded 400 and speed 200
					// give 3, which is formatted with the second and minute labels.
					String timestamp = CommonUtils2.formatDurationParts((int) ((task.getTotal() - task.getDownloaded()) / task.getSpeed()),
							context.getString(R.string.notify_time_second), context.getString(R.string.notify_time_minute));
					Logger.info("dsfsd", "" + context.getString(R.string.notify_time_second));
					notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, timestamp);
					String speed = CommonUtils2.formatTransferSpeed(task.getSpeed());
					notification.contentView.setTextViewText(R.id.txt_update_notification_speed, speed);
				}
				// The 100L keeps the product in long arithmetic, so downloaded 250 of total 1000
				// gives 25. This runs on success too, but not on failure.
				int p = (int) (task.getDownloaded() * 100L / task.getTotal());
				notification.contentView.setProgressBar(R.id.pgb_update_notification, 100, p, false);
			}
			notificationManager.notify(task.getId(), notification);
		}
	}

	/**
	 * Removes the notification from the screen and forgets it, so a later showDownloadNotification
	 * for the same id builds a fresh one.
	 */
	public void cancelDownload(DownloadTask task) {
		notificationManager.cancel(task.getId());
		downloadNotifications.remove(Integer.valueOf(task.getId()));
	}
}
