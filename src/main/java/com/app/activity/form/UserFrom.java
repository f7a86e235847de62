/*
 * Carries a user's liker and visitor lists, two permission flags and a type string as an
 * ActivityParams subclass. Every field is public and also has a getter and setter that read or
 * write it directly, so both routes see the same value. The lists start null until set.
 */
package com.app.activity.form;

import com.app.model.protocol.bean.FollowerB;
import com.app.model.state.ActivityParams;

import java.util.List;

public class UserFrom  extends ActivityParams {
    public List<FollowerB> bylikes;
    public boolean can_view_fans;

    public boolean can_view_visitor;
    /**
     * A String here, unlike the int type in CommonFrom; it defaults to null.
     */
    public String type;
    public List<FollowerB> visitors;

    public boolean isCan_view_visitor() {
        return can_view_visitor;
    }

    public void setCan_view_visitor(boolean can_view_visitor) {
        this.can_view_visitor = can_view_visitor;
    }

    public boolean isCan_view_fans() {
        return can_view_fans;
    }

    public void setCan_view_fans(boolean can_view_fans) {
        this.can_view_fans = can_view_fans;
    }

    public List<FollowerB> getVisitors() {
        return visitors;
    }

    public void setVisitors(List<FollowerB> visitors) {
        this.visitors = visitors;
    }

    public List<FollowerB> getBylikes() {
        return bylikes;
    }

    public void setBylikes(List<FollowerB> bylikes) {
        this.bylikes = bylikes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
