/*
 * Turns ad actions into app behaviour. downloadAd fetches an ad's download description and, when
 * the server reports no error, hands a notifying, auto-installing DownloadTask to the chat
 * service. handleAction routes a tapped ad's parameter by target type.
 */
package com.app.api2;

import android.text.TextUtils;

import com.app.api.DataCallback;
import com.app.api.ProgressListener;
import com.app.api.ServiceFactory;
import com.app.download.DownloadTask;
import com.app.model.AppManager;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.ADDownP;
import com.app.model.protocol.bean.ADB;

import java.util.HashMap;
import java.util.List;

public class AdManager implements ProgressListener {

    private static AdManager instance = null;
    private HashMap<String, List<ADB>> adCache = null;

    /**
     * Creates the single instance on the first call and returns that same object afterwards; the
     * private constructor keeps other code from making more.
     */
    public static AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    private AdManager() {
    }

    public void release() {
    }

    @Override
    public void downloadAd(String id) {
        // An empty or null id ends the call before any request is made, so no callback ever fires.
        if (TextUtils.isEmpty(id))
            return;
        String url = AppManager.getInstance().resolveUrl(id);
        HTTPCaller.Instance().get(ADDownP.class, "down", url, AppManager.getInstance().getHeaders(),
                new DataCallback<ADDownP>() {
                    @Override
                    public void dataCallback(ADDownP object) {
                        if (object != null && object.getError_code() == object.ErrorNone) {
                            DownloadTask downloadTask = new DownloadTask();
                            downloadTask.setNotifiable(true);
                            downloadTask.setTitle(object.getName());
                            downloadTask.setIconUrl(object.getIcon_url());
                            downloadTask.setUrl(object.getFile_url());
                            downloadTask.setAutoInstall(true);
                            // The id is the millisecond clock modulo 1000, so it runs from 0 to
                            // 999: a time ending in 123456 gives "456", and two downloads started
                            // exactly 1000 ms apart get the same id.
                            downloadTask.setId(Long.toString(System.currentTimeMillis() % 1000));
                            ServiceFactory.getChatService().startDownloadService(downloadTask);
                        }
                    }
                });
    }

    @Override
    public void handleAction(String actionParam, int targetType, int closingType) {
        // Target type 1 passes the parameter to buildUrl, while 2 and 3 both open it as a web URL;
        // any other value does nothing.
        switch (targetType) {
            case 1:
                ServiceFactory.getChatService().buildUrl(actionParam);
                break;
            case 2:
                ServiceFactory.getChatService().getNavigator().openWebUrl(actionParam);
                break;
            case 3:
                ServiceFactory.getChatService().getNavigator().openWebUrl(actionParam);
                break;
            default:
                break;
        }
    }
}
