/*
 * Host-side contract: supplies the MetricsInfo for the form, ends the withdrawal flow and shows
 * short messages.
 */
package com.widget.AccountInfo.withdrawMoney;

import com.app.model.state.MetricsInfo;
import com.app.ui.BaseView;

public interface WithdrawalsBaseView extends BaseView{
    public MetricsInfo getFrom();
    public void finishWithdraw();
    public void showToast(String text);
}
