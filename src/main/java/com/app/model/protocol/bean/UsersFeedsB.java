/*
 * Response for one user's feed page: the user's profile header, followed by the FeedsB list, the
 * paging counters, and separate lists of advertisings and albums. The ads are not merged into
 * feeds here.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.ArrayList;

public class UsersFeedsB extends BaseProtocol {
	/** 用户昵称 **/
	public String nickname;

	/** 用户头像URL **/
	public String avatar_url;

	/** 当前用户是否是VIP **/
	public boolean vip;

	/** 用户年龄 **/
	public int age;
	
	public int height;
	
	public int sex;
	
	/** 用户居住国家 **/
	public String country; 
	
	public int last_at;
	
	public int album_num;
	public boolean  is_ring;
	
	public boolean is_follow;

	// 是否可以私聊
	public boolean can_chat;

	// 是否可以赠送会员
	public boolean can_give_vip;
	
    public String video_url;

    public String video_image_url;
	
	// 数据列表
	public ArrayList<FeedsB> feeds;
	
	/**
	 * The paging values are stored as sent. Nothing here computes total_page from total_entries
	 * and per_page, or reconciles page with current_page.
	 */
	public int total_page;
	public int per_page;
	public int total_entries;
	
	public int page;
	public int current_page;
	public ArrayList<AdvertisingsB> advertisings;
	public ArrayList<AlbumPhotoB> albums;
	
}
