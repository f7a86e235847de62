/*
 * One page of users who liked a feed post, with the page number and page count.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 动态点赞用户，分页
 */
public class LikeListB extends BaseProtocol {
	public int current_page;
	/**
	 * Named total_page here, while BlackListB uses total_pages.
	 */
	public int total_page;
	public List<LikeUsersB> like_users;
}
