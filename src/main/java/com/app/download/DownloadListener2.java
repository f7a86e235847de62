/*
 * Callbacks for one download's progress, all made on DownloadManager's worker thread, so work on
 * views must be moved to the main thread.
 */
package com.app.download;

/**
 * Progress of a DownloadTask, reported by DownloadManager from its worker thread.
 */
public interface DownloadListener2 {

	void onDownloadStart(DownloadTask task);

	void onDownloadUpdated(DownloadTask task);

	void onDownloadPaused(DownloadTask task);

	void onDownloadResumed(DownloadTask task);

	void onDownloadSuccessed(DownloadTask task);

	void onDownloadCanceled(DownloadTask task);

	void onDownloadFailed(DownloadTask task);
}
