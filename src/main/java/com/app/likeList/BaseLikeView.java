/*
 * View contract that also supplies the user id whose likes are listed.
 */
package com.app.likeList;

import com.app.ui.BaseView;

public interface BaseLikeView extends BaseView {
    String getUid();
}
