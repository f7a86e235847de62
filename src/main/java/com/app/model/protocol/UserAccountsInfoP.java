/*
 * Account answer; the dollar amount is a float and the gold an int, both 0 if omitted.
 */
package com.app.model.protocol;

/**
 * 用户账户：可提现美元和可兑换金币
 */
public class UserAccountsInfoP extends BaseProtocol {

    private float dollar_money;
    private int exchange_gold;

    public float getDollar_money() {
        return dollar_money;
    }

    public int getExchange_gold() {
        return exchange_gold;
    }
}
