/*
 * Application entry point that copies the static AppConfig values into a LaunchConfig during
 * onCreate. It also attaches the service, push service, receiver, splash activity and an AppRouter
 * instance, then passes the config to AppManager.init. attachBaseContext installs MultiDex first.
 */
package com.brarorel.main;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.app.model.AppManager;
import com.app.model.LaunchConfig;
import com.brarorel.main.activity.SplashActivity;

public class DatingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LaunchConfig config = new LaunchConfig();
        config.appSecret = AppConfig.ENCODED_CONFIG;
        config.appName = AppConfig.APP_NAME;
        config.fastChannel = AppConfig.CHANNEL;
        config.payChannel = AppConfig.PAY_CHANNEL;
        config.serviceClass = DatingService.class;
        config.pushServiceClass = DatingPushMsgService.class;
        config.receiverClass = DatingMsgReceiver.class;
        // notificationIcon and appLogo both resolve to R.mipmap.app_logo.
        config.notificationIcon = R.mipmap.app_logo;
        config.launchActivityName = SplashActivity.class.getName();
        config.activityClass = SplashActivity.class;
        config.debugMode = AppConfig.DEBUG;
        config.appKey = AppConfig.APP_KEY;
        config.maxPhotoCount = AppConfig.MAX_PHOTO_COUNT;
        config.appLogo = AppConfig.APP_LOGO;
        config.shareTypes = AppConfig.SHARE_TYPES;
        config.imageConfig = new AppRouter();
        config.tags = AppConfig.PLATFORMS;
        config.showSplash = AppConfig.SHOW_SPLASH;
        config.extraData = AppConfig.EXTRA_DATA;
        // Every LaunchConfig field is set before init receives it; the router instance created
        // here handles all navigation callbacks.
        AppManager.getInstance().init(getApplicationContext(), config);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext, which precedes onCreate, so classes in secondary dex
        // files can load before any app code uses them.
        MultiDex.install(base);
    }
}
