package com.widget.Setting.bindmoblie;

import com.app.ui.BaseView;

/**
 * 通用的View接口
 */

public  interface BindMoblieBaseView extends BaseView {

}
