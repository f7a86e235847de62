/*
 * View contract for avatar upload; photo capture or picking returns an image path through the
 * callback.
 */
package com.widget.UploadAvatar;

import com.app.api.DataCallback;
import com.app.ui.BaseView;

public interface UploadAvatarView extends BaseView {
  void takePhoto(DataCallback<String> callback);

  void selectPhoto(DataCallback<String> callback);

  void finish();

  void showError(String error);

  void onLoggedIn();

  void onNotLoggedIn();
}
