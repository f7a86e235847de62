/*
 * Turns a notification broadcast into navigation: the MsgP carried under the "param" extra picks a
 * user page, a chat page, or just bringing the app forward. The activity classes come from the
 * Receiver subclass, and opened pages get their parameter back under the same "param" key.
 * bringAppToFront reuses a running task of this package when it finds one, and otherwise starts
 * the configured activity as a launcher start.
 */
package com.app.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.api.ServiceFactory;
import com.app.model.dao.DaoManagerUser;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.protocol.MsgP;
import com.app.model.state.ActivityParams;
import com.app.model.state.ProfileInfo;

import java.io.Serializable;
import java.util.List;

public class NotificationHelper {

	public static void handleNotification(Context context, Intent intent,
			Receiver receiver) {
		// 获取扩展参数
		Bundle bundle = intent.getExtras();
		MsgP msgProtocol = null;
		if (bundle != null) {
			Serializable msgSerializable = bundle.getSerializable("param");
			if (msgSerializable != null) {
				// A payload that is not a MsgP is ignored, leaving msgProtocol null so nothing is
				// opened.
				try {
					msgProtocol = (MsgP) msgSerializable;
				} catch (Exception e) {
				}
			}
		}

		if (msgProtocol != null) {
			if (msgProtocol.isModelUser()) { // 进入用户详情页面
				ProfileInfo profileInfo = new ProfileInfo();
				// The user id is stored through setBio and passed as the page parameter.
				profileInfo.setBio(msgProtocol.user.id); // 用户ID
				startActivityWithParam(context, receiver.getUserActivity(),
						profileInfo);
			} else if (msgProtocol.isModelChat()) { // 如果是聊天消息
				// The chat page needs a locally stored ChatUserB for the sender; without one the
				// app is only brought forward.
				ChatUserB chatUserB = DaoManagerUser.Instance().getChatUserB(
						msgProtocol.chat.sender_id);
				if (chatUserB != null) {
					startActivityWithParam(context, receiver.getChatActivity(),
							chatUserB);
				} else {
					// 没有找到发送者，把应用带到前台
					bringAppToFront(context);
				}
			} else {
				bringAppToFront(context);
			}
		}
	}

	private static void startActivityWithParam(Context context, Class<?> cls,
			ActivityParams param) {
		Intent msgIntent = new Intent(context, cls);
		// Starting an activity from a non-activity context such as a receiver's requires NEW_TASK;
		// SINGLE_TOP reuses the page if it is already on top.
		msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (param != null) {
			Bundle fragmentBundle = new Bundle();
			fragmentBundle.putSerializable("param", param);
			msgIntent.putExtras(fragmentBundle);
		}
		context.startActivity(msgIntent);
	}

	private static void bringAppToFront(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isRunning = false;
		// Checks up to 100 running tasks and stops at the first whose top activity belongs to this
		// package.
		List<RunningTaskInfo> tasks = am.getRunningTasks(100);
		for (RunningTaskInfo task : tasks) {
			ComponentName componentName = task.topActivity;
			if (componentName.getPackageName().equals(context.getPackageName())) {
				isRunning = true;
				// From API level 11 the task is moved forward directly; below that, its top
				// activity class is started again by name.
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					am.moveTaskToFront(task.id, 0);
				} else {
					try {
						Intent msgIntent;
						msgIntent = new Intent(context, Class.forName(task.topActivity.getClassName()));
						msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(msgIntent);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}

				break;
			}
		}
		// No task of this package was found, so the configured activity is started with the MAIN
		// action and LAUNCHER category.
		if (!isRunning) {
			Intent msgIntent = new Intent(context, ServiceFactory
					.getChatService().getAppConfig().activityClass);
			msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			msgIntent.setAction(Intent.ACTION_MAIN);
			msgIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(msgIntent);
		}
	}

	public static void startService2(Context context, Class<?> clz) {
		Intent serviceIntent = new Intent(context, clz);
		// Starts the given service class through the application context with the extra "type" set
		// to 4.
		serviceIntent.putExtra("type", 4);
		context.getApplicationContext().startService(serviceIntent);
	}

}
