/*
 * Upload answer carrying the avatar's review state and the address of its small image.
 */
package com.app.model.protocol;

/**
 * 头像/图片上传返回
 */
public class AvatarUploadResultP extends BaseProtocol {

    /**
     * 头像状态 0等待审核 1通过 2未通过
     */
    private int avatar_auth;
    private String small_url;

    public int getAvatar_auth() {
        return avatar_auth;
    }

    public String getSmall_url() {
        return small_url;
    }
}
