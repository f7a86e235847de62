/*
 * Adds the success-dialog call the presenter makes after an accepted request.
 */
package com.widget.AccountInfo.withdrawMoney;

public interface WithdrawalsView extends WithdrawalsBaseView{
    public void showSuccessDialog();
}
