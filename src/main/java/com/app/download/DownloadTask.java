/*
 * Describes one file download, with mirror urls, naming and flags, plus the progress fields that
 * DownloadManager writes from its worker thread. The progress setters are package-private, so only
 * this package changes status, sizes, speed and path. The volatile progress fields let other
 * threads read the latest values without locking.
 */
package com.app.download;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A file to fetch (an app update or an advertised app): where from, where to, and how far it got.
 */
public class DownloadTask implements Serializable {

	public static final int STATUS_WAITING = 0;
	public static final int STATUS_RUNNING = 1;
	/**
	 * The status values are distinct bits, so they could be tested with a mask.
	 */
	public static final int STATUS_SUCCESSED = 16;
	public static final int STATUS_FAILED = 32;
	public static final int STATUS_CANCELED = 64;

	private int id = 0;
	private List<String> urls = new ArrayList<String>();
	private String fileName = "";
	private String title = "";
	private String iconUrl = "";
	private String targetDir = null;
	private boolean notifiable = false;
	private boolean autoStart = false;
	private boolean autoInstall = false;
	/**
	 * volatile: written by the worker thread and read by the UI thread.
	 */
	private volatile int status = STATUS_WAITING;
	private volatile long total = 0;
	private volatile long downloaded = 0;
	private volatile long speed = 0;
	private String path = "";

	public int getId() {
		return id;
	}

	/** A numeric id given as text; anything else leaves the id as it is. */
	public void setId(String id) {
		try {
			// "42" gives 42, while "abc" or null throw NumberFormatException, which is swallowed.
			this.id = Integer.parseInt(id);
		} catch (NumberFormatException e) {
		}
	}

	public void setUrl(String url) {
		// An empty or null url leaves no urls at all, so a download of this task fails at once.
		urls = new ArrayList<String>();
		if (!TextUtils.isEmpty(url)) {
			urls.add(url);
		}
	}

	/** Mirror addresses of one file, tried in order. */
	public void setUrls(List<String> urls) {
		// The list is copied, so later changes to the caller's list do not affect the task.
		this.urls = urls == null ? new ArrayList<String>() : new ArrayList<String>(urls);
	}

	public List<String> getUrls() {
		return urls;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/** -1: no icon of the app's own, the system's download icon is shown. */
	public int getIconRes() {
		return -1;
	}

	public String getTargetDir() {
		return targetDir;
	}

	public void setTargetDir(String targetDir) {
		this.targetDir = targetDir;
	}

	public boolean isNotifiable() {
		return notifiable;
	}

	public void setNotifiable(boolean notifiable) {
		this.notifiable = notifiable;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public boolean isAutoInstall() {
		return autoInstall;
	}

	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	public int getStatus() {
		return status;
	}

	void setStatus(int status) {
		this.status = status;
	}

	public long getTotal() {
		return total;
	}

	void setTotal(long total) {
		this.total = total;
	}

	public long getDownloaded() {
		return downloaded;
	}

	void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	/** Bytes per second; at least 1 once the download runs, so it may be divided by. */
	public long getSpeed() {
		return speed;
	}

	void setSpeed(long speed) {
		this.speed = speed;
	}

	public int getProgress() {
		// Long arithmetic, so large files don't overflow: 300 of 1200 bytes give 25; an unknown or
		// zero total gives 0.
		return total > 0 ? (int) (downloaded * 100 / total) : 0;
	}

	public String getProgressText() {
		return getProgress() + "%";
	}

	/** Where the file was saved. */
	public String getPath() {
		return path;
	}

	void setPath(String path) {
		this.path = path;
	}

	/** A finished Android package. */
	public boolean isInstallable() {
		// Case-insensitive, so "App.APK" counts too.
		return status == STATUS_SUCCESSED && path.toLowerCase().endsWith(".apk");
	}
}
