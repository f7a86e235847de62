/*
 * One page of the blacklist response: the users on that page, the page number just returned and
 * the total page count.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 黑名单，分页; the page count is total_pages here.
 */
public class BlackListB extends BaseProtocol {
	private List<BlackUserB> users;
	/**
	 * When current_page equals total_pages, the last page has been received.
	 */
	private int current_page;
	private int total_pages;

	public List<BlackUserB> getUsers() {
		return users;
	}

	public int getCurrent_page() {
		return current_page;
	}

	public int getTotal_pages() {
		return total_pages;
	}
}
