/*
 * Host-side calls the gift shop widget forwards to: profile form, toast and reload.
 */
package com.widget.GiftShop;

import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;

public interface GiftShopBaseView extends BaseView {

    ProfileInfo getParamForm();

    void showToast(String text);

    void reloadData();
}
