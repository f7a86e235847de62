/*
 * Base of every JSON answer; Gson fills the error fields and the optional sid by field name. Both
 * error fields start at ErrorNone, so an answer that omits them counts as success.
 */
package com.app.model.protocol;

/**
 * 服务器返回的基本信息
 * error is 0 (ErrorNone) on success. error_code is its own JSON field, also 0 on success; the
 * server sends both. error_url is the page to open with ErrorFeeGuide.
 */
public class BaseProtocol {

    /**
     * Compare getError or getError_code against these constants rather than against bare numbers.
     */
    public static final int ErrorNone = 0;
    /**
     * Codes that Presenter.checkCallbackData hands to the error handler.
     */
    public static final int ErrorFeeGuide = -2;
    public static final int ErrorNeedLogin = -100;
    public static final int ErrorAccountLock = -101;
    public static final int ErrorDeviceLock = -102;

    private int error = ErrorNone;
    private int error_code = ErrorNone;
    private String error_reason;
    private String error_url;
    /**
     * Comes from the answer, or the client sets it later through setSid.
     */
    private String sid;

    public int getError() {
        return error;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public String getError_url() {
        return error_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
