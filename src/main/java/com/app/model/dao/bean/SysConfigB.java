/*
 * ORMLite row holding the app settings. id is fixed at 1 and declared as the id column, so saving
 * any instance overwrites the one stored row instead of adding another. The field initialisers are
 * the defaults that apply before anything is saved: notification tips, sound and vibration on,
 * auto login and position off.
 */
package com.app.model.dao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The app's settings, stored as the single row with id 1.
 */
@DatabaseTable(tableName = "SysConfigB")
public class SysConfigB {

	/**
	 * Private and without a setter, so every instance maps to the same row.
	 */
	@DatabaseField(id = true)
	private int id = 1;
	// 设备的 sid，getSID/setSID 读写的也是它
	@DatabaseField
	public String sid = "";
	// 选择的语言，null 表示跟随系统
	@DatabaseField
	public String language_code = null;
	/**
	 * Empty until setLastUid is called.
	 */
	@DatabaseField
	private String lastUid = "";
	@DatabaseField
	private boolean autoLogin = false;
	@DatabaseField
	private boolean is_position = false;
	// 通知提示、声音、振动
	@DatabaseField
	private boolean msg_tips = true;
	@DatabaseField
	private boolean sound = true;
	@DatabaseField
	private boolean vibrate = true;

	public String getSID() {
		return sid;
	}

	public void setSID(String sid) {
		this.sid = sid;
	}

	public String getLastUid() {
		return lastUid;
	}

	public void setLastUid(String lastUid) {
		this.lastUid = lastUid;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isIs_position() {
		return is_position;
	}

	public void setIs_position(boolean is_position) {
		this.is_position = is_position;
	}

	public boolean isMsg_tips() {
		return msg_tips;
	}

	public boolean isSound() {
		return sound;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}
}
