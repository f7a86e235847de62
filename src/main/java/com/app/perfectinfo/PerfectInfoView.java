/*
 * Host contract that extends BaseView with getStartProcess, which returns an ItemAction.
 */
package com.app.perfectinfo;

import com.app.model.ItemAction;
import com.app.ui.BaseView;

public interface PerfectInfoView extends BaseView {

    public ItemAction getStartProcess();

}
