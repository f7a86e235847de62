/*
 * Shows either a cash-withdrawal form or a gold-exchange form, chosen by the count of the
 * MetricsInfo the host view supplies. It checks the entered values against that info and submits a
 * UserWithdrawalsB through its presenter. The host view must be set through setWidgetView before
 * initViews runs, because initViews reads the info from it at once. After a submit click, the
 * presenter reports loading state back through this widget, which forwards it to the host. On
 * success the presenter calls showSuccessDialog, whose OK button ends the flow with
 * finishWithdraw.
 */
package com.widget.AccountInfo.withdrawMoney;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.AppManager;
import com.app.model.protocol.bean.UserWithdrawalsB;
import com.app.model.state.MetricsInfo;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

public class UserWithdrawalsWidget extends BaseWidget implements View.OnClickListener,WithdrawalsView {
    /**
     * Host view; it both supplies the MetricsInfo and receives every forwarded callback and toast.
     */
    private WithdrawalsBaseView view = null;
    private WithdrawalsPresenter presenter = null;
    private LinearLayout withdrawLayout = null;//提现布局
    private LinearLayout exchangeLayout = null;//兑换布局
    private TextView totalWithdrawText = null;//总共可提现
    private TextView totalGoldText = null;//兑换的金币数
    private EditText amountInput = null;
    private EditText nameInput = null;
    private EditText alipayInput = null;

    private EditText goldAmountInput = null;

    private Button commitButton = null;
    private Button exchangeButton = null;

    /**
     * Taken in initViews: count picks the form, ratio caps the cash amount and score caps the gold
     * amount.
     */
    private MetricsInfo withdrawInfo = null;

    /**
     * Replaced on each success; the OK listener dismisses whichever dialog this field holds at
     * click time.
     */
    private Dialog tipsDialog = null;

    public UserWithdrawalsWidget(Context context) {
        super(context);
    }


    public UserWithdrawalsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserWithdrawalsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // Views are looked up right after inflating; initListeners depends on the two buttons
        // found here.
        inflateLayout(R.layout.widget_userwithdrawals);
        withdrawLayout = (LinearLayout)findViewById(R.id.lin_withdrawals);
        exchangeLayout = (LinearLayout)findViewById(R.id.lin_exchange);
        totalWithdrawText = (TextView)findViewById(R.id.txt_total_withdrawals);
        totalGoldText = (TextView)findViewById(R.id.txt_total_jinbi);
        amountInput = (EditText)findViewById(R.id.edtxt_momeny_withdrawals);
        nameInput = (EditText)findViewById(R.id.edtxt_name_withdrawals);
        alipayInput = (EditText)findViewById(R.id.edtxt_zfbaccount_withdrawals);
        goldAmountInput = (EditText)findViewById(R.id.edtxt_momeny_jinbi);
        commitButton = (Button)findViewById(R.id.btn_commit_useraccount);
        exchangeButton = (Button)findViewById(R.id.btn_exchange_withdrawals);

        // Count 0 selects the withdrawal form; any other value selects the exchange form and hides
        // the withdrawal one.
        withdrawInfo = view.getFrom();
        if (withdrawInfo.getCount() == 0){
            withdrawLayout.setVisibility(View.VISIBLE);
            exchangeLayout.setVisibility(View.GONE);
            // The label is followed by a dollar sign and the ratio, so a ratio of 12.5 ends the
            // text with $12.5.
            totalWithdrawText.setText(getResources().getString(R.string.btn_ketixian_useraccount)+"$"+withdrawInfo.getRatio());
            amountInput.setHintTextColor(getResources().getColor(R.color.tips_txt_color));
            nameInput.setHintTextColor(getResources().getColor(R.color.tips_txt_color));
            alipayInput.setHintTextColor(getResources().getColor(R.color.tips_txt_color));
        }else{
            withdrawLayout.setVisibility(View.GONE);
            exchangeLayout.setVisibility(View.VISIBLE);
            totalGoldText.setText(getResources().getString(R.string.btn_keduihuan_useraccount)+withdrawInfo.getScore());
            // The hint repeats the gold available, taken from score.
            goldAmountInput.setHint(getResources().getString(R.string.btn_huanjinbi_useraccount)+":"+withdrawInfo.getScore());
            goldAmountInput.setHintTextColor(getResources().getColor(R.color.tips_txt_color));
        }
    }

    @Override
    public void setWidgetView(BaseView _view){
        this.view = (WithdrawalsBaseView)_view;
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
       commitButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new WithdrawalsPresenter(this);
        }
        return presenter;
    }
    @Override
    public void finishWithdraw() {
        view.finishWithdraw();
    }
    @Override
    public void netUnable() {
        view.netUnable();
    }
    @Override
    public void netUnablePrompt(){
        view.netUnablePrompt();
    }
    @Override
    public void startRequestData() {
        view.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        view.requestDataFinish();
    }

    @Override
    public void requestDataFail(String error) {
        view.requestDataFail(error);
    }

    @Override
    public MetricsInfo getFrom() {
        return view.getFrom();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_commit_useraccount){//提现
            // Checks run in this order and stop at the first failure: empty amount or not a
            // number, amount above balance, empty name, empty account.
            if (!isValidAmount(amountInput.getText().toString().trim())){
                view.showToast(getResources().getString(R.string.tips_please_input_amount));
            }else if(Float.valueOf(amountInput.getText().toString().trim()) > withdrawInfo.getRatio()){
                view.showToast(getResources().getString(R.string.tips_withdrawals_balance));
            }else if (nameInput.getText().toString().trim().equals("")){
                view.showToast(getResources().getString(R.string.tips_please_input_name));
            }else if (alipayInput.getText().toString().trim().equals("")){
                view.showToast(getResources().getString(R.string.tips_please_input_zfbaccount));
            }else{
                // Type 2 marks a cash withdrawal and carries the name, amount and payment account
                // entered.
                UserWithdrawalsB _userWithdrawalsB = new UserWithdrawalsB();
                _userWithdrawalsB.setType(2);
                _userWithdrawalsB.setName(nameInput.getText().toString().trim());
                _userWithdrawalsB.setAmount(Float.valueOf(amountInput.getText().toString().trim()));
                _userWithdrawalsB.setAlipay_user_name(alipayInput.getText().toString().trim());
                // Uses the field directly, so getPresenter must have created the presenter before
                // any click.
                presenter.requestWithdrawal(_userWithdrawalsB);
            }
        }else if (id == R.id.btn_exchange_withdrawals){//兑换
            // Exchange checks stop at the first failure: empty text, then an amount below 1 (0.5
            // is refused), then an amount above the gold in score.
            if (goldAmountInput.getText().toString().trim().equals("")){
                view.showToast(getResources().getString(R.string.tips_please_input_jinbi));
            }else if(Float.valueOf(goldAmountInput.getText().toString().trim()) < 1){
                view.showToast(getResources().getString(R.string.tips_exchange_jinbicount_balance));
            }else if (Float.valueOf(goldAmountInput.getText().toString().trim()) > withdrawInfo.getScore()){
                view.showToast(getResources().getString(R.string.tips_within_balance));
            }
            else {
                UserWithdrawalsB _userWithdrawalsB = new UserWithdrawalsB();
                // Type 1 marks a gold exchange and carries only the amount.
                _userWithdrawalsB.setType(1);
                _userWithdrawalsB.setAmount(Float.valueOf(goldAmountInput.getText().toString().trim()));
                presenter.requestWithdrawal(_userWithdrawalsB);
            }
        }
    }

    /** False for an empty text too, as Float.valueOf refuses it. */
    private boolean isValidAmount(String text) {
        try {
            Float.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void showToast(String text) {
        view.showToast(text);
    }
    @Override
    public void showSuccessDialog(){
        // Built anew on each success, with the widget's context as owner.
        tipsDialog = new  Dialog(getContext(), R.style.dialog);
        // The layout is inflated with the context held by AppManager rather than the widget's own.
        View itemView = View.inflate(AppManager.getInstance().getContext(), R.layout.dialog_tips, null);
        Button okBtn = (Button) itemView.findViewById(R.id.btn_ok_withdrawals);
        TextView textView = (TextView)itemView.findViewById(R.id.txt_withdrawals_ok);
        // The message follows the same count as the form: 0 confirms a withdrawal, any other value
        // an exchange.
        if (withdrawInfo.getCount() == 0){
            textView.setText(R.string.tips_commitok_txt);
        }else{
            textView.setText(R.string.tips_exchangeok_txt);
        }
        // Since the dialog cannot be cancelled, closing it takes this button, which dismisses it
        // and then asks the host to finish.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
                view.finishWithdraw();
            }
        });
        // Keeps the soft keyboard hidden while the dialog is up.
        tipsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        tipsDialog.setContentView(itemView);
        tipsDialog.setCancelable(false);
        tipsDialog.show();
    }
}
