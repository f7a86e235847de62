/*
 * Drives avatar upload. takePhoto and selectPhoto pass one shared callback to the view, which
 * returns the chosen image path. The callback uploads that path through the user API and routes
 * the result back to the view. After a successful upload, a logged-in user moves on through the
 * app's start process; otherwise the view is told the user is not logged in.
 */
package com.widget.UploadAvatar;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.ItemAction;
import com.app.model.PostApi;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.BaseProtocol;
import com.app.ui.BaseView;

public class UploadAvatarPresenter extends Presenter {

  private UserApi dataManager;
  private UploadAvatarTarget view;
  private PostApi model = null;

  private DataCallback<String> callback;

  public UploadAvatarPresenter(UploadAvatarTarget view) {
    this.view = view;
    this.dataManager = ServiceFactory.getUserApi();
    initCallbacks();
  }

  @Override
  public void onCreate(Context c) {

  }

  @Override
  public void onDestroy() {

  }

  @Override
  public BaseView getIView() {
    return view;
  }

  /**
   * Builds the post model and the path callback once each. The constructor calls this, so both
   * exist before takePhoto or selectPhoto.
   */
  private void initCallbacks() {
    if (model == null) {
      model = new PostApi() {

      };
    }
    if (callback == null) {
      callback = new DataCallback<String>() {

        @Override
        public void dataCallback(String obj) {
          uploadAvatar(obj);
        }

        public void uploadAvatar(String path) {
          view.startRequestData();
          dataManager.uploadAvatar(path, new DataCallback<AvatarUploadResultP>() {
            @Override
            public void dataCallback(AvatarUploadResultP obj) {
              handleResult(obj);
            }

            public void handleResult(AvatarUploadResultP result) {
              view.requestDataFinish();
              // Success means a non-null result whose error is ErrorNone. A non-null result with
              // any other error goes to requestDataFail, and a null result goes to netUnable.
              if (result != null && result.getError() == BaseProtocol.ErrorNone) {
                view.showError(result.getError_reason());
                if (dataManager.isLoggedIn()) {
                  updateSex();
                } else {
                  view.onNotLoggedIn();
                }
              } else if (result != null) {
                view.requestDataFail(result.getError_reason());
              } else {
                view.netUnable();
              }
            }
          }, model);
        }
      };
    }
  }

  public void takePhoto() {
    view.takePhoto(callback);
  }

  public void selectPhoto() {
    view.selectPhoto(callback);
  }

  public void updateSex() {
    ItemAction action = getAppController().getStartProcess();
    // Without a start process the view is finished; otherwise the process receives the current
    // user's sex.
    if (action == null) {
      view.finish();
    } else {
      action.onStateChanged(dataManager.getCurrentUser().getSex());
    }
  }

  public boolean isLoggedIn() {
    return dataManager.isLoggedIn();
  }
}
