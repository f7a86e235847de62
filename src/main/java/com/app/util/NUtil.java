/*
 * Signs request URLs and parameter lists through a native library loaded when the class
 * initializes. initialize must succeed first by storing a nonzero handle from the native init;
 * while the handle is zero, fetchSignedUrl returns an empty string and appendSignedParams leaves
 * the list unchanged.
 */
package com.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.app.model.AppManager;
import com.app.model.net.NameValuePair;

import java.util.List;

public class NUtil {
    static {
            try {
                System.loadLibrary("util");
            } catch (Exception e) {
            }
    }
    private static int handle = 0;

    public static void initDefault() {
            initialize(null);
    }

    public static void initialize(String id) {
            // Native init runs only while the handle is zero, so later calls are ignored once it
            // succeeds and it is retried if it returned zero.
            if (handle == 0)
                    handle = init(AppManager.getInstance().getContext(), id);
    }

    public static String fetchSignedUrl(String url) {
            String ret = "";
            if ((handle != 0) && (!TextUtils.isEmpty(url))) {
                    // Appends the app's query string after & when the URL already has a query, so
                    // "/p?a=1" becomes "/p?a=1&" followed by it; otherwise ? is used.
                    if (url.contains("?"))
                            url = url + "&";
                    else
                            url = url + "?";
                    url = url + AppManager.getInstance().buildQueryString();
                    ret = getData(AppManager.getInstance().getContext(), handle,
                                    url);
                    Logger.info("getFR","url="+ret);
            }
            return ret;
    }

    public static void appendSignedParams(List<NameValuePair> list) {
            if (handle != 0) {
                    list.addAll(AppManager.getInstance().getParams());
                    getData1(AppManager.getInstance().getContext(), handle,
                                    list);
            }
    }

    private static native int init(Context c, String id);

    private static native String getData(Context c, int handle, String data);

    private static native void getData1(Context c, int handle, Object o);
}
