/*
 * Holds one chat's list-index entry (lastTime, unReadCound and type) in public fields, all set by
 * the constructor.
 */
package com.app.model.dao.bean;

public class ChatUserIndexB {
	public int lastTime = 0;
	public int unReadCound = 0;
	public String type = "";

	public ChatUserIndexB(int lastTime, int unReadCound, String type) {
		this.lastTime = lastTime;
		this.unReadCound = unReadCound;
		this.type = type;
	}

}
