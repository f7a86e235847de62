/*
 * Contract for the host view that receives the MetricsInfo built by the account widget.
 */
package com.widget.AccountInfo.infoTable;

import com.app.model.state.MetricsInfo;
import com.app.ui.BaseView;

public interface AccountInfoBaseView extends BaseView{
    public void bindView(MetricsInfo _metricsInfo);
}
