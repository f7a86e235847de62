/*
 * Step action that routes the user as soon as it is asked whether it is ready. It first signals
 * the navigator. It then opens MainActivity if the user API reports a batch greeting already done
 * today, and BatchGreetActivity otherwise. Each jump starts the target and finishes the screen
 * that was current. A state change with any id other than -2 stamps the current user's last avatar
 * upload time and saves the user to the database on a background thread.
 */
package com.brarorel.main.action;

import android.app.Activity;

import com.app.api.AppController;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.ItemAction;
import com.app.model.state.ActivityParams;
import com.brarorel.main.activity.BatchGreetActivity;
import com.brarorel.main.activity.MainActivity;

/**
 * 跳转到首页或批量打招呼页
 */
public class RouteHomeAction extends ItemAction{
    private AppController navigator = null;
    private UserApi user = null;
    public RouteHomeAction() {
        navigator = ServiceFactory.getChatService();
        user = ServiceFactory.getUserApi();
    }
    @Override
    public boolean isReady() {
        navigator.getNavigator().onReady();
        routeHome();
        return true;
    }
    @Override
    public void onStateChanged(int id) {
        // Id -2 skips the update; every other id records the current time.
        if(id != -2){
           //记录上传头像时间,保存本地
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    user.getCurrentUser().lastUploadAvatarTime=System.currentTimeMillis();
                    user.saveCurrentUserToDb();
                }
            }.start();
        }

    }
    public void routeHome() {

        if (user.hasBatchGreetToday()) {
            navigateTo(MainActivity.class,null);
        } else {
            navigateTo(BatchGreetActivity.class,null);
        }
    }
    public void navigateTo(Class<? extends Activity> cls, ActivityParams param) {
        Activity a=navigator.getCurrentActivity();
        navigator.startActivity(cls, param, false, -1, false);
        a.finish();
    }

}
