/*
 * Screen that shows a notice item as a rolling tip or a payment-failure message.
 */
package com.app.activity.iview;

import com.app.model.protocol.bean.NotifiesItemB;
import com.app.ui.BaseView;

public interface IMessageView extends BaseView {

	public void showRollTip(NotifiesItemB item);
	public void showPayFiald(NotifiesItemB item);

}
