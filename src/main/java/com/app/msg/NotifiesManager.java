/*
 * Polls a notifications endpoint and parses the replies, shifting each item's expiry from server
 * time onto the device clock. A background thread only paces the requests: it posts a message to a
 * Handler, and the request is issued from that Handler's thread. start, stop, pause and resume
 * steer the thread through the polling and paused flags and the thread's own monitor.
 */
package com.app.msg;

import android.os.Handler;
import android.os.Message;

import com.app.model.AppManager;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.HttpResponseHandler;
import com.app.model.protocol.NotifiesP;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.util.Logger;
import com.google.gson.Gson;

public class NotifiesManager extends MsgNotifier {

    private static NotifiesManager instance = null;

    private Thread pollThread = null;

    private boolean polling = false;
    private boolean paused = false;

    private final int msgWhat = 0;

    private Handler handler = null;
    private Gson gson = null;

    private NotifiesManager() {
        // The Handler binds to the Looper of the thread that constructs it, so getInstance must
        // first be called on a thread that has one, usually the main thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == msgWhat) {
                    fetchNotifies();
                }
            }
        };
        gson = new Gson();
    }

    public static NotifiesManager getInstance() {
        if (instance == null) {
            instance = new NotifiesManager();
        }

        return instance;
    }

    public void start() {
        startPolling();
    }

    public void stop() {
        if (pollThread != null && pollThread.isAlive()) {
            polling = false;
            // The interrupt breaks any sleep or wait with InterruptedException, which the catch in
            // run absorbs, so the thread ends.
            pollThread.interrupt();
        }
    }

    public void pause() {
        if (pollThread != null && pollThread.isAlive()) {
            synchronized (pollThread) {
                paused = true;
            }
        }
    }

    public void resume() {
        if (pollThread != null && pollThread.isAlive()) {
            if (paused) {
                synchronized (pollThread) {
                    paused = false;
                    pollThread.notify();
                }
            }
        }
    }

    public void startPolling() {
        if (pollThread == null || !pollThread.isAlive()) {
            // A new thread is made only when none exists or the old one has ended, so repeated
            // start calls do not run two pollers.
            pollThread = new Thread() {
                public void run() {
                    super.run();
                    try {
                        while (polling) {
                            Logger.debug("notifies", "getNotifyes");

                            // paused is checked only at the top of each loop, so a pause during
                            // the sleeps still lets the pending request go out; the wait lasts
                            // until resume calls notify.
                            if (paused) {
                                synchronized (pollThread) {
                                    pollThread.wait();
                                }
                            }
                            // Each cycle waits 10 seconds, requests a fetch, then waits 22 more,
                            // giving one fetch about every 32 seconds.
                            Thread.sleep(10000L);
                            handler.sendEmptyMessage(msgWhat);
                            Thread.sleep(22000L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Set before start so the new thread's first loop check sees true; otherwise it could
            // exit at once.
            polling = true;
            pollThread.start();
        }
    }

    private void fetchNotifies() {
        String url = AppManager.getInstance().resolveUrl(
                "/api/notifies");

        HTTPCaller.Instance().get(url,
                AppManager.getInstance().getHeaders(), responseHandler);
    }

    /**
     * 网络访问的响应类
     */
    private HttpResponseHandler responseHandler = new HttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            try {
                String result = new String(responseBody, "utf-8");
                if (Logger.enabled) {
                    Logger.info("Http", "notify " + statusCode
                            + " " + result);
                }
                NotifiesP data = gson.fromJson(result,
                        NotifiesP.class);
                if (data != null && data.getMessage_groups() != null) {
                    long now_at = 0;
                    if (headers != null && headers.length > 0) {
                        for (int i = 0; i < headers.length; i++) {
                            // Header names are matched case-insensitively after trimming, and the
                            // first x-now-at header wins; without a positive value the expiry
                            // times stay as sent.
                            if (headers[i].getName().trim().toLowerCase().equals("x-now-at")) {
                                now_at = Long.parseLong(headers[i].getValue().trim());
                                break;
                            }
                        }
                    }
                    if (now_at > 0) {
                        // Offset is server seconds minus device seconds; for example server 1000
                        // and device 990 give offset 10, so an expire_at of 1060 becomes 1050,
                        // still 60 seconds away on the device clock.
                        long offset = now_at - (System.currentTimeMillis() / 1000);
                        for (int i = 0; i < data.getMessage_groups().size(); i++) {
                            NotifiesItemB item = data.getMessage_groups().get(i);
                            item.setExpire_at(item.getExpire_at() - offset);
                        }
                    }
                }

            } catch (Exception e) {
                // Parse and header errors, including a non-numeric x-now-at, are swallowed; the
                // stack trace is printed only when logging is enabled.
                if (Logger.enabled) {
                    e.printStackTrace();
                }
            }

        }

    };
}
