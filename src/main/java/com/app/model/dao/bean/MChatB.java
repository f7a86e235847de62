/*
 * Holds one chat message as an ORMLite-mapped row: only fields marked @DatabaseField become
 * columns, and the rest (type, accepted, receiver_id, giftB, videoInfoB, is_native, filePath,
 * created_at_txt) live only in memory. The MIME-like type string and the stored msgType code are
 * kept in step through setMsgType and getType, so type must be set before setMsgType is called for
 * the stored code to match it.
 */
package com.app.model.dao.bean;

import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.VideoInfoB;
import com.app.model.state.ActivityParams;
import com.j256.ormlite.field.DatabaseField;

public class MChatB extends ActivityParams {

	public String type = "";
	/**
	 * ORMLite assigns cid on insert, so the 0 here only marks an unsaved row.
	 */
	@DatabaseField(generatedId = true)
	public int cid = 0;
	@DatabaseField(index = true)
	public String user_id = "";
	@DatabaseField(index = true)
	public String id = "";
	@DatabaseField
	public String content = ""; // 聊天内容
	@DatabaseField(index = true)
	public int created_at = 0;
	@DatabaseField
	public int lang_code = -1;
	/**
	 * Not a column, so this flag is lost when the row is reloaded.
	 */
	public boolean accepted = false; // 是否已接受
	@DatabaseField
	public int msgType = -1;
	@DatabaseField
	public String bigUrl = "";
	@DatabaseField
	public String smallUrl = "";
	@DatabaseField
	public boolean msg_read = false; // 是否已读
	@DatabaseField
	public boolean isOpenGift = false;
	/**
	 * Gift and video details are not persisted; after a reload only gift_id and gift_number
	 * remain.
	 */
	private GiftB giftB;
	private VideoInfoB videoInfoB;
	// 发送消息的用户
	@DatabaseField
	public String sender_id;
	// 收到消息的用户
	public String receiver_id;
	// 礼物相关的字段
	@DatabaseField
	public int gift_id;
	@DatabaseField
	public int gift_number;
	// 发送文件的时长
	@DatabaseField
	public int duration;

	private boolean is_native = false;
	public String filePath = "";

	public String created_at_txt = "";

	public void setVideoInfoB(VideoInfoB videoInfoB) {
		this.videoInfoB = videoInfoB;
	}

	public VideoInfoB getVideoInfoB() {
		return videoInfoB;
	}

	public boolean isOpenGift() {
		return isOpenGift;
	}

	public void setOpenGift(boolean isOpenGift) {
		this.isOpenGift = isOpenGift;
	}

	public GiftB getGiftB() {
		return giftB;
	}

	public void setGiftB(GiftB giftB) {
		this.giftB = giftB;
	}

	public boolean isIs_native() {
		return is_native;
	}

	public void setIs_native(boolean is_native) {
		this.is_native = is_native;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public boolean isMsg_read() {
		return msg_read;
	}

	public void setMsg_read(boolean msg_read) {
		this.msg_read = msg_read;
	}

	public int getMsgType() {
		return msgType;
	}

	// 消息的类型，由 type 推出，参数不使用
	public void setMsgType(int msgType) {
		// The argument is ignored and the code comes from the current type, so setType must run
		// first, and type must not be null because equals is called on it; for example "image/gif"
		// gives 4, while an empty or unlisted type gives 10.
		if (type.equals("text/plain")) {
			this.msgType = 1;
		} else if (type.equals("image/jpeg")) {
			this.msgType = 2;
		} else if (type.equals("image/jpg")) {
			this.msgType = 3;
		} else if (type.equals("image/gif")) {
			this.msgType = 4;
		} else if (type.equals("audio/mp3")) {
			this.msgType = 5;
		} else if (type.equals("goods/gift")) {
			this.msgType = 6;
		} else if (type.equals("text/html")) {
			this.msgType = 7;
		} else if (type.equals("text/emoji")) {
			this.msgType = 8;
		} else if (type.equals("video/mp4")) {
			this.msgType = 9;
		} else {
			this.msgType = 10;
		}
	}

	public String getType() {
		// Rebuilds the type field from msgType, so it overwrites whatever setType stored; codes 10
		// and -1 both give "", so "video/avi" passed through setMsgType comes back as "".
		if (msgType == 1) {
			type = "text/plain";
		} else if (msgType == 2) {
			type = "image/jpeg";
		} else if (msgType == 3) {
			type = "image/jpg";
		} else if (msgType == 4) {
			type = "image/gif";
		} else if (msgType == 5) {
			type = "audio/mp3";
		} else if (msgType == 6) {
			type = "goods/gift";
		} else if (msgType == 7) {
			type = "text/html";
		} else if (msgType == 8) {
			type = "text/emoji";
		} else if (msgType == 9) {
			type = "video/mp4";
		} else {
			type = "";
		}
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
