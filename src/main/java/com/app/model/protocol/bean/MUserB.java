/*
 * One user notification, stored in the local database through ORMLite's DatabaseTable and
 * DatabaseField annotations. Visits, follows, avatar updates and logouts all share this shape and
 * differ only in action. The four is... methods read that string.
 */
package com.app.model.protocol.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户通知. action is "user_visit", "user_follow", "user_update" (new avatar) or "user_logout"
 * (sid is the session to end).
 */
@DatabaseTable(tableName = "MUserB")
public class MUserB implements Serializable {
	/**
	 * ORMLite fills in cid on insert. The 0 start value leaves the row to the database until then.
	 */
	@DatabaseField(generatedId = true)
	public int cid = 0;
	@DatabaseField(index = true)
	public String id;
	@DatabaseField(index = true)
	public String nid;
	@DatabaseField
	public String action;
	@DatabaseField(index = true)
	public int created_at;
	@DatabaseField
	public String avatar_small_url;
	/**
	 * sid has no DatabaseField annotation, so it is never written to the table and is lost when a
	 * row is read back.
	 */
	public String sid;

	/**
	 * Each check compares the constant against action, so a null action makes all four return
	 * false.
	 */
	public boolean isVisit() {
		return "user_visit".equals(action);
	}

	public boolean isFollow() {
		return "user_follow".equals(action);
	}

	public boolean isUpdate() {
		return "user_update".equals(action);
	}

	public boolean isLogout() {
		return "user_logout".equals(action);
	}
}
