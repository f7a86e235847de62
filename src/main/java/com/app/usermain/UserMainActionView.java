/*
 * Host actions that the main profile widget delegates: registering an avatar-pick callback and
 * sharing.
 */
package com.app.usermain;

import com.app.api.DataCallback;
import com.app.ui.BaseView;

public interface UserMainActionView extends BaseView {
    void setAvatarPickCallback(DataCallback<String> callback);

    void share(String shareContent, String shareUrl);
}
