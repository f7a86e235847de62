/*
 * Success is checked on the string error_code, so compare it with "0", not with ErrorNone.
 */
package com.app.model.protocol;

/**
 * 意见反馈返回. Not a BaseProtocol: its error_code is sent as a string, "0" on success.
 */
public class FeedBackB {

    private String error_code;

    public String getError_code() {
        return error_code;
    }
}
