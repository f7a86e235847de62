/*
 * Profile screen view that also shows user details and the uploaded avatar.
 */
package com.app.usermain;

import com.app.model.protocol.UserDetailP;

public interface UserMainView extends UserMainActionView {

    void showUserDetail(UserDetailP user);

    void showAvatar(Object object);


}
