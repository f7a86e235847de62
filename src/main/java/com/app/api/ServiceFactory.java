/*
 * Static accessors, each returning an api2 class's getInstance result as an api interface. Choose
 * by return type: getChatService yields AppController and getAppController yields
 * ProgressListener.
 */
package com.app.api;

import com.app.api2.AdManager;
import com.app.api2.AppManager;
import com.app.api2.ChatManager;
import com.app.api2.ImageLoaderHelper;
import com.app.api2.UserApiImpl;

public class ServiceFactory {

	public static AppController getChatService() {
		return AppManager.getInstance();
	}

	/**
	 * resId is passed to getInstanceWithResId; getMessageController uses plain getInstance
	 * instead.
	 */
	public static ImageService getChatController(int resId) {
		return ImageLoaderHelper.getInstanceWithResId(resId);
	}

	public static MessageApi getMessageApi() {
		return ChatManager.getInstance();
	}

	public static ProgressListener getAppController() {
		return AdManager.getInstance();
	}
	
	public static ImageService getMessageController() {
		return ImageLoaderHelper.getInstance();
	}

	public static UserApi getUserApi() {
		return UserApiImpl.getInstance();
	}
}
