/*
 * Describes one advertisement that ORMLite stores as a table row, with each @DatabaseField field
 * as a column, and that display code reads: where it may appear, what it opens, its images and its
 * timing values. The two enums hold the lowercase strings that action_type and each entry of the
 * positions list are compared against through their equeal methods. getPositionArray splits the
 * stored positions list into single entries for that check. isEnable is held only in memory.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

public class ADB {

	/**
	 * Each constant carries the lowercase string that action_type holds. equeal is an exact,
	 * case-sensitive String.equals, so "SMS" does not match SMS and a null argument gives false.
	 */
	public enum ADType {
		SMS("sms"), TEL("tel"), BROWSER("browser"), EMBED("embed"), DOWN("down");
		private String type = "";

		ADType(String type) {
			this.type = type;
		}

		public String getValue() {
			return type;
		}

		public boolean equeal(String type) {
			return this.type.equals(type);
		}

	}

	// 允许被展示的位置，以逗号分隔，如： home,search,radar
	@DatabaseField
	private String positions;
	@DatabaseField
	private String url;
	@DatabaseField
	private String content;

	/**
	 * The primary key of the table, so two stored ads cannot share an id.
	 */
	@DatabaseField(id = true, unique = true)
	private String id;
	@DatabaseField
	private String image_url;
	@DatabaseField
	private String big_image_url;
	@DatabaseField
	private int big_image_show_time;
	@DatabaseField
	private String action_type;
	@DatabaseField
	private long show_time;
	@DatabaseField
	private long expires_at;
	public boolean isEnable = true;

	/**
	 * Entries in positions must equal these strings exactly, with no spaces or capitals, for
	 * equeal to match them.
	 */
	public enum ADPosition {
		HOME("home"), SEARCH("search"), PROFILE("profile"), DETAIL("detail"), MESSAGE("message"),
		RADAR("radar"), SHAKE("shake"), PK("pk");
		private String type = "";

		ADPosition(String type) {
			this.type = type;
		}

		public String getValue() {
			return type;
		}

		public boolean equeal(String type) {
			return this.type.equals(type);
		}
	}

	public String getPositions() {
		return positions;
	}

	/**
	 * Replaces the whole positions field, so pass the full comma-joined list, such as
	 * "home,radar", not a single added position.
	 */
	public void setPosition(String position) {
		this.positions = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getBig_image_url() {
		return big_image_url;
	}

	public void setBig_image_url(String big_image_url) {
		this.big_image_url = big_image_url;
	}

	public int getBig_image_show_time() {
		return big_image_show_time;
	}

	public void setBig_image_show_time(int big_image_show_time) {
		this.big_image_show_time = big_image_show_time;
	}

	public String getAction_type() {
		return action_type;
	}

	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}

	public long getShow_time() {
		return show_time;
	}

	public void setShow_time(long show_time) {
		this.show_time = show_time;
	}

	public long getExpires_at() {
		return expires_at;
	}

	public void setExpires_at(long expires_at) {
		this.expires_at = expires_at;
	}

	// 按逗号拆分展示位置，无位置时返回 null
	public String[] getPositionArray() {
		// String.split keeps inner empty entries and drops trailing ones, and it does not trim
		// spaces. For example, "home,,radar" gives {"home","","radar"}, "home," gives {"home"},
		// and "home, search" gives " search", which SEARCH.equeal rejects. Callers must handle the
		// null that is returned when positions is null or "".
		return !TextUtils.isEmpty(positions) ? positions.split(",") : null;
	}


}
