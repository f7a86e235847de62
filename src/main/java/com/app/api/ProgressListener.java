/*
 * Receives loaded and total counts for a url, plus a string.
 */
package com.app.api;

public interface ProgressListener {

    void handleAction(String url, int loaded, int total);
    void downloadAd(String r);
}
