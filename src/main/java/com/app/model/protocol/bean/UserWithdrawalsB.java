/*
 * One withdrawal request: its method code, amount, the payee's name and an Alipay account name.
 */
package com.app.model.protocol.bean;

/**
 * 提现申请：方式、金额、姓名和支付宝账户
 */
public class UserWithdrawalsB {
	private int type;
	/**
	 * A nullable Float, so an unset amount stays null instead of 0.
	 */
	private Float amount;
	private String name;
	private String alipay_user_name;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Float getAmount() {
		return amount;
	}

	public void setAmount(Float amount) {
		this.amount = amount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlipay_user_name() {
		return alipay_user_name;
	}

	public void setAlipay_user_name(String alipay_user_name) {
		this.alipay_user_name = alipay_user_name;
	}
}
