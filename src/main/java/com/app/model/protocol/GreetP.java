/*
 * Greeting answer; getUid returns null until setUid is called after the answer arrives.
 */
package com.app.model.protocol;

/**
 * 打招呼返回; uid is set by the client to the greeted user.
 */
public class GreetP extends BaseProtocol {

    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
