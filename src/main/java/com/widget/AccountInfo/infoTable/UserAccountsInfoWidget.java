/*
 * Shows the user's dollar balance with a withdraw button and an exchange button, and passes a
 * MetricsInfo describing the chosen action up to the host view. The widget acts as the
 * AccountInfoView for its own presenter. Each resume loads account data and showAccountInfo stores
 * it. A button click marks the stored info with count 0 for withdrawal or 1 for exchange, then
 * hands it to bindView. Loading and network callbacks from the presenter are forwarded unchanged
 * to the host view set through setWidgetView.
 */
package com.widget.AccountInfo.infoTable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.protocol.UserAccountsInfoP;
import com.app.model.state.MetricsInfo;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

public class UserAccountsInfoWidget extends BaseWidget implements View.OnClickListener,AccountInfoView {
    /**
     * Host view cast in setWidgetView; every forwarded callback dereferences it, so it must be set
     * before the presenter reports back.
     */
    private AccountInfoBaseView view = null;
    private AccountInfoPresenter presenter = null;
    private TextView dollarText = null;
    private Button withdrawalsButton = null;
    private Button exchangeButton = null;

    /**
     * Stays null until the first account load is shown, so button clicks before that do nothing.
     */
    private MetricsInfo withdrawInfo = null;

    public UserAccountsInfoWidget(Context context) {
        super(context);
    }


    public UserAccountsInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAccountsInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the account each time this widget resumes; the presenter must already exist
        // through getPresenter.
        presenter.loadAccountInfo();
    }
    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_useraccountsinfo);
        dollarText = (TextView)findViewById(R.id.txt_dollor_useraccount);
        withdrawalsButton = (Button)findViewById(R.id.btn_withdrawals_useraccount);
        exchangeButton = (Button)findViewById(R.id.btn_huanjinbi_useraccount);
    }
    @Override
    public void setWidgetView(BaseView _view){
        this.view = (AccountInfoBaseView)_view;
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        withdrawalsButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    public Presenter getPresenter() {
        // Created once with this widget as its view, then reused on later calls.
        if (presenter == null) {
            presenter = new AccountInfoPresenter(this);
        }
        return presenter;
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
    public void showAccountInfo(UserAccountsInfoP _info) {
         if (_info != null){
             dollarText.setText("$"+_info.getDollar_money());
             // A fresh MetricsInfo per load: ratio holds the dollar amount and score the
             // exchangeable gold, while count is left for the click handler to set.
             withdrawInfo = new MetricsInfo();
             withdrawInfo.setRatio(_info.getDollar_money());
             withdrawInfo.setScore(_info.getExchange_gold());
         }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_huanjinbi_useraccount){//金币兑换
            // The same stored object serves both buttons, so its count is overwritten on each
            // click: 1 means exchange, 0 means withdrawal.
            if (withdrawInfo != null){
                withdrawInfo.setCount(1);
                view.bindView(withdrawInfo);
            }
        }else if (id == R.id.btn_withdrawals_useraccount){//现金提现
            if (withdrawInfo != null){
                withdrawInfo.setCount(0);
                view.bindView(withdrawInfo);
            }
        }
    }

    @Override
    public void bindView(MetricsInfo _metricsInfo) {
        view.bindView(_metricsInfo);
    }
}
