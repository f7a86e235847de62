/*
 * A tappable action carried by a chat message: a url, an action type code and an id.
 */
package com.app.model.protocol.bean;

/**
 * A link in a chat message: its url, action type and id.
 */
public class MesaageAdAction {
	private String url;
	/**
	 * action_type and id are Integer objects, so either can be null when absent. Unboxing them to
	 * int would then throw.
	 */
	private Integer action_type;
	private Integer id;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getAction_type() {
		return action_type;
	}

	public void setAction_type(Integer action_type) {
		this.action_type = action_type;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
