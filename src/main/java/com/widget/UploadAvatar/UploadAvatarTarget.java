/*
 * Marker type for the avatar upload view; it adds nothing to UploadAvatarView.
 */
package com.widget.UploadAvatar;

public interface UploadAvatarTarget extends UploadAvatarView{
}
