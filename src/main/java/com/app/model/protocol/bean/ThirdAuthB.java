/*
 * Login data from a third-party provider. The provider name chooses which of the other fields are
 * filled.
 */
package com.app.model.protocol.bean;

/**
 * 第三方登录信息. third_name is "facebook" or "qq".
 */
public class ThirdAuthB {
	public String third_name;
	public String id;
	public String app_id;
	public String access_token;
	public String email;
	public String name;
	/**
	 * oauth_consumer_key and openid belong to one provider's login, and id and email to the
	 * other's.
	 */
	public String oauth_consumer_key;
	public String openid;
}
