/*
 * Describes one entry in a user search or browse list. It can be either a real user profile or an
 * ad slot, chosen by infoType. Ad entries fill action_type, url, image, show_url, position_index
 * and the video fields. Profile entries fill the private profile fields through their get/set
 * pairs, plus the public region and albums. Nothing here derives one field from another, for
 * example age from birthday or sex_text from sex, so each value must be set as received.
 */
package com.app.model.protocol.bean;

import java.util.ArrayList;
import java.util.List;

public class UserSimpleB {
	/**
	 * The ad-slot fields are public and also have accessors, so code may use either form.
	 */
	public int action_type;

	public String url;

	public String image;
	
	public int position_index;

	public String show_url;

	public String video_url;

	public String video_image_url;

	private String small_avatar;

	private int age;

	private int total_albums;

	/**
	 * Defaults to Nomal, so an entry is treated as a user unless setInfoType(ADV) is called.
	 */
	public SearchInfoType infoType = SearchInfoType.Nomal;

	/**
	 * The constants are spelled Nomal and ADV exactly, and comparisons must use these names.
	 */
	public enum SearchInfoType {
		Nomal, ADV
	}
	
	
	/**
	 * Public, with an accessor pair. province is a separate field and is not filled from this one.
	 */
	public String region;

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getShow_url() {
		return show_url;
	}

	public void setShow_url(String show_url) {
		this.show_url = show_url;
	}

	public int getAction_type() {
		return action_type;
	}

	public void setAction_type(int action_type) {
		this.action_type = action_type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getPosition_index() {
		return position_index;
	}

	public void setPosition_index(int position_index) {
		this.position_index = position_index;
	}

	/**
	 * small_avatar, avatar_url, big_avatar and avatar are four independent image fields. Setting
	 * one leaves the others as they were.
	 */
	private String avatar_url;

	private int total_visitors;

	private String big_avatar;

	private int album_num;

	/**
	 * Read through IsVip, with a capital I, not isVip.
	 */
	private boolean vip;

	private String personalities;

	private String country;

	private String created_at_text;

	private String introduce;

	private String marriage;

	/**
	 * An int flag, not a boolean. Callers compare it against numbers.
	 */
	private int hide_location;

	private int weight;

	private int sex;

	private String sex_text;

	/**
	 * An int, while FeedsB.user_id and LikeUsersB.id are Strings, so convert before matching users
	 * across these types.
	 */
	private int id;

	/**
	 * Starts false, so an entry whose value is never set shows as not followed.
	 */
	private boolean followed = false;

	/**
	 * Reached only through isHas_ring and setHas_ring. No accessor carries the field's own name.
	 */
	private boolean ringed;

	private String income;

	/**
	 * Kept as a String, so any sorting by distance must parse it first.
	 */
	private String distance;

	private String login_name;

	private String birthday;

	private String speaking;

	private String purpose;

	private String nickname;

	private String avatar;

	private String interests;

	/**
	 * Nested follower entries, null until set. total_visitors is a separate count and is not
	 * computed from this list's size.
	 */
	private List<FollowerB> visitors;

	private int fans_num;

	private int follow_num;

	/**
	 * An int, with no unit or scale applied here.
	 */
	private int money;

	// 用户状态：在线、最近活跃、X小时前
	private String user_status_text;

	private int height;

	private String education;

	private String sexual_orientation;

	private String monologue;
	private String province;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Returns ringed. The name follows has_ring, but this class has no has_ring field.
	 */
	public boolean isHas_ring() {
		return ringed;
	}

	public void setHas_ring(boolean ringed) {
		this.ringed = ringed;
	}

	public String getMonologue() {
		return monologue;
	}

	public void setMonologue(String monologue) {
		this.monologue = monologue;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getSpeaking() {
		return speaking;
	}

	public void setSpeaking(String speaking) {
		this.speaking = speaking;
	}

	public String getSexual_orientation() {
		return sexual_orientation;
	}

	public void setSexual_orientation(String sexual_orientation) {
		this.sexual_orientation = sexual_orientation;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public String getBig_avatar() {
		return big_avatar;
	}

	public void setBig_avatar(String big_avatar) {
		this.big_avatar = big_avatar;
	}

	public String getSmall_avatar() {
		return small_avatar;
	}

	public void setSmall_avatar(String small_avatar) {
		this.small_avatar = small_avatar;
	}

	/**
	 * Returned as stored. birthday is not used to compute it.
	 */
	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getMarriage() {
		return marriage;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * total_albums and album_num are separate counts. Neither is computed from the albums list.
	 */
	public int getTotal_albums() {
		return total_albums;
	}

	public void setTotal_albums(int total_albums) {
		this.total_albums = total_albums;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPersonalities() {
		return personalities;
	}

	public void setPersonalities(String personalities) {
		this.personalities = personalities;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSex_text() {
		return sex_text;
	}

	public void setSex_text(String sex_text) {
		this.sex_text = sex_text;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public List<FollowerB> getVisitors() {
		return visitors;
	}

	public void setVisitors(List<FollowerB> visitors) {
		this.visitors = visitors;
	}

	public int getTotal_visitors() {
		return total_visitors;
	}

	public void setTotal_visitors(int total_visitors) {
		this.total_visitors = total_visitors;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getFans_num() {
		return fans_num;
	}

	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}

	public int getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(int follow_num) {
		this.follow_num = follow_num;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	/**
	 * The only getter for vip. The capitalised name differs from the usual isVip form.
	 */
	public boolean IsVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public int getAlbum_num() {
		return album_num;
	}

	public void setAlbum_num(int album_num) {
		this.album_num = album_num;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public int getHide_location() {
		return hide_location;
	}

	public void setHide_location(int hide_location) {
		this.hide_location = hide_location;
	}

	public String getCreated_at_text() {
		return created_at_text;
	}

	public void setCreated_at_text(String created_at_text) {
		this.created_at_text = created_at_text;
	}

	public String getUser_status_text() {
		return user_status_text;
	}

	public void setUser_status_text(String user_status_text) {
		this.user_status_text = user_status_text;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * getInfoType and setInfoType act on the public infoType field, which can also be read or
	 * written directly.
	 */
	public SearchInfoType getInfoType() {
		return infoType;
	}

	public void setInfoType(SearchInfoType infoType) {
		this.infoType = infoType;
	}

	/**
	 * Public, with no accessor, and null until assigned.
	 */
	public ArrayList<AlbumPhotoB> albums;
}
