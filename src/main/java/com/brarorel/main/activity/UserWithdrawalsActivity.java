/*
 * Withdrawal and exchange screen driven by a metrics object passed as the screen parameter. The
 * title depends on that object's count, and the widget closes the screen through finishWithdraw
 * when it is done.
 */
package com.brarorel.main.activity;

import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.state.MetricsInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.AccountInfo.withdrawMoney.UserWithdrawalsWidget;
import com.widget.AccountInfo.withdrawMoney.WithdrawalsBaseView;

public class UserWithdrawalsActivity extends YFBaseActivity implements WithdrawalsBaseView {
	private UserWithdrawalsWidget withdrawalsWidget = null;

	@Override
	protected BaseWidget onCreateWidget() {
		withdrawalsWidget = (UserWithdrawalsWidget)this.findViewById(R.id.userwithdrawalswidget);
		withdrawalsWidget.setWidgetView(this);
		withdrawalsWidget.initWidget();
		return withdrawalsWidget;
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		// A count of 0 gives the withdrawal title and any other count gives the exchange title.
		// This calls getFrom, so a missing parameter makes it throw.
		if(this.getFrom().getCount()==0){
			setTitle(R.string.btn_withdrawlas_useraccount);
		}else{
			setTitle(R.string.title_exchange_txt);
		}
		setLeftPic(R.drawable.back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
	}

	@Override
	public void finishWithdraw() {
		finish();
	}

	@Override
	public MetricsInfo getFrom() {
		Object obj = this.getParam();
		// Returns null when no parameter was passed.
		return (MetricsInfo)obj;
	}

	@Override
	public void startRequestData() {
		super.startRequestData();

	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();

	}

}
