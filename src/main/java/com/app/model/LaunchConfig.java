package com.app.model;

import android.app.Service;

import com.app.api.ChatController;
import com.igexin.sdk.GTIntentService;

/**
 * Startup settings handed to AppManager.init. The fields stay mutable: init fills fastChannel
 * when empty and replaces appSecret with its Base64-decoded form.
 */
public class LaunchConfig {

	public String serverUrl;
	public String appKey = "";
	public String appId = "";
	public String appSecret = "";
	public boolean debugMode;
	public Class<?> activityClass = null;
	public Class<? extends Service> serviceClass = null;
	public Class<? extends Service> pushServiceClass = null;
	public String channelName = "";
	public int notificationId = -1;
	public boolean analyticsEnabled = false;
	public String umengAppKey = "";
	public String fastChannel = "";
	public String pushToken = "";
	public Class<? extends GTIntentService> receiverClass = null;
	public int versionCode = 1;
	public String versionName;
	public int logLevel = -1;
	public int themeId = -1;
	public ChatController imageConfig = null;
	public String locationText = "";
	public String[] tags = null;
	public String appName = "";
	public String payChannel = "";
	public int notificationIcon = 0;
	public int notificationArea = 0;
	public String launchActivityName = "";
	public int maxPhotoCount = 0;
	public int appLogo = 0;
	public String shareTypes = "";
	public boolean showSplash = false;
	public String extraData = "";
	public String downloadDir = "";
	// "global" shows the paged grid of likers/visitors to users without the view right (MixThreeWidget)
	public String mode = "";
}
