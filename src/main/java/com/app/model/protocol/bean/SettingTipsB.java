/*
 * Response body of the notification settings: sound and vibration switches and one flag per event
 * kind.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 通知设置：声音、振动，以及哪些事件要通知
 */
public class SettingTipsB extends BaseProtocol {
	public boolean sound;
	public boolean vibrate;
	public boolean new_visit;
	public boolean new_follower;
	public boolean new_chat;
	public boolean new_feed_like;
	public boolean new_feed_comment;
}
