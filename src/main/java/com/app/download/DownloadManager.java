/*
 * Runs each task on a shared pool of two worker threads; more tasks wait in the pool's queue. The
 * running set marks tasks that have started and not yet ended: startDownload adds to it, and a
 * task taken out of it is seen by the copy loop and stops. Each task tries its urls in order, and
 * the first url that reaches its end decides between success and cancel. If every url throws, the
 * task fails.
 */
package com.app.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.app.model.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs downloads on worker threads and reports them to their listener from there.
 */
public class DownloadManager {

	private static DownloadManager instance = null;

	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	/**
	 * Synchronized, since it is changed from the calling thread and read by the workers.
	 * DownloadTask does not override equals, so membership is by object identity.
	 */
	private final Set<DownloadTask> running = Collections.synchronizedSet(new HashSet<DownloadTask>());

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void startDownload(final DownloadTask task, final DownloadListener2 listener) {
		// A task already running is ignored, so a second start cannot download the same file
		// twice.
		if (!running.add(task)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(task, listener);
			}
		});
	}

	/** Stops the task if it runs; its listener hears onDownloadCanceled. */
	public void removeTask(DownloadTask task) {
		running.remove(task);
	}

	private void download(DownloadTask task, DownloadListener2 listener) {
		task.setStatus(DownloadTask.STATUS_RUNNING);
		listener.onDownloadStart(task);
		// An empty url list skips the loop and the task fails at once.
		for (String url : task.getUrls()) {
			try {
				if (fetch(task, url, listener)) {
					task.setStatus(DownloadTask.STATUS_SUCCESSED);
					running.remove(task);
					listener.onDownloadSuccessed(task);
				} else {
					// A cancelled task is already out of the running set, removed by removeTask.
					task.setStatus(DownloadTask.STATUS_CANCELED);
					listener.onDownloadCanceled(task);
				}
				return;
			} catch (Exception e) {
				// the next mirror is tried
			}
		}
		task.setStatus(DownloadTask.STATUS_FAILED);
		running.remove(task);
		listener.onDownloadFailed(task);
	}

	/** false when the task was removed on the way. */
	private boolean fetch(DownloadTask task, String url, DownloadListener2 listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// Any non-2xx status, such as 404 or 500, is thrown and so counts as a failed url.
		if (conn.getResponseCode() / 100 != 2) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		// The content length is -1 when the server does not send one; progress then stays 0 until
		// the end fixes the total.
		task.setTotal(conn.getContentLength());
		task.setDownloaded(0);
		File file = target(task, url);
		task.setPath(file.getAbsolutePath());
		long start = System.currentTimeMillis(), lastReport = 0;
		InputStream in = conn.getInputStream();
		// An existing file of the same name is overwritten.
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				// Checked after each read and before the write, so a removed task writes none of
				// the chunk it just read.
				if (!running.contains(task)) {
					return false;
				}
				out.write(buffer, 0, n);
				task.setDownloaded(task.getDownloaded() + n);
				// At least 1 ms, so the division can't be by zero; 1,048,576 bytes after 2000 ms
				// give a speed of 524,288 bytes per second.
				long elapsed = Math.max(1, System.currentTimeMillis() - start);
				task.setSpeed(Math.max(1, task.getDownloaded() * 1000 / elapsed));
				// lastReport starts at 0, so the first chunk reports at once, then at most one
				// update every 500 ms.
				if (System.currentTimeMillis() - lastReport > 500) {
					lastReport = System.currentTimeMillis();
					listener.onDownloadUpdated(task);
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		// With an unknown length, the total becomes the bytes received, so progress ends at 100%.
		if (task.getTotal() <= 0) {
			task.setTotal(task.getDownloaded());
		}
		return true;
	}

	private File target(DownloadTask task, String url) {
		Context context = AppManager.getInstance().getContext();
		File dir = null;
		if (!TextUtils.isEmpty(task.getTargetDir())) {
			// The app's external folder of that name, or null when external storage is
			// unavailable.
			dir = context.getExternalFilesDir(task.getTargetDir());
		}
		if (dir == null) {
			dir = new File(context.getCacheDir(), "download");
		}
		dir.mkdirs();
		String name = task.getFileName();
		if (TextUtils.isEmpty(name)) {
			// For a url whose path ends in /app.apk this gives "app.apk"; the query string is not
			// part of it.
			name = Uri.parse(url).getLastPathSegment();
		}
		if (TextUtils.isEmpty(name)) {
			name = "download_" + task.getId();
		}
		return new File(dir, name);
	}
}
