/*
 * Wraps a list of UserShortB in the field users, reached through getList and setList rather than
 * users-named accessors.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserShortB;

import java.util.List;

public class UserShortP extends BaseProtocol {

    private List<UserShortB> users;

    public List<UserShortB> getList() {
        return users;
    }

    public void setList(List<UserShortB> list) {
        this.users = list;
    }

}
