/*
 * ORMLite row recording one greeting. The constructor stamps the current time, which lets stored
 * greetings be filtered by day. Only uid is readable from outside; myUid and time exist for
 * queries.
 */
package com.app.model.dao.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A greeting the local user (myUid) sent to uid, stamped with the time in milliseconds; rows from
 * before today are purged.
 */
@DatabaseTable(tableName = "GreetB")
public class GreetB {

	@DatabaseField(generatedId = true)
	public int id = 0;
	@DatabaseField(index = true)
	private String myUid = "";
	@DatabaseField
	private String uid = "";
	@DatabaseField
	private long time = 0;

	/**
	 * Empty constructor for ORMLite, which fills the private fields itself.
	 */
	public GreetB() {
	}

	public GreetB(String myUid, String uid) {
		this.myUid = myUid;
		this.uid = uid;
		this.time = System.currentTimeMillis();
	}

	public String getUid() {
		return uid;
	}
}
