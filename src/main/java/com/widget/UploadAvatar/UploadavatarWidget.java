/*
 * Avatar upload widget that forwards every view call, including loading, error, photo and login
 * notices, to the host UploadAvatarView given by setWidgetView. Clicks on the two photo buttons
 * start a photo request through the presenter. The skip text reports the login state to the host
 * and then finishes. The host must be set before initViews, and getPresenter must run before any
 * click.
 */
package com.widget.UploadAvatar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.commonwidget.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

public class UploadavatarWidget extends BaseWidget implements View.OnClickListener,
    UploadAvatarTarget {

  private ImageView avatarImage = null;
  private Button takePhotoButton = null;
  private Button selectPhotoButton = null;
  private TextView skipText = null;

  /**
   * Receives every forwarded call. It is set only by setWidgetView, whose cast throws
   * ClassCastException for other BaseView types.
   */
  private UploadAvatarView target;
  /**
   * Created lazily by getPresenter; onClick dereferences it directly.
   */
  private UploadAvatarPresenter presenter;

  public UploadavatarWidget(Context context) {
    super(context);
  }

  public UploadavatarWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UploadavatarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void netUnable() {
    target.netUnable();
  }

  @Override
  public void netUnablePrompt() {
    target.netUnablePrompt();
  }

  @Override
  public void requestDataFail(String error) {
    target.requestDataFail(error);
  }

  @Override
  public void requestDataFinish() {
    target.requestDataFinish();
  }

  @Override
  public void startRequestData() {
    target.startRequestData();
  }

  @Override
  protected void initListeners() {
    avatarImage.setOnClickListener(this);
    takePhotoButton.setOnClickListener(this);
    selectPhotoButton.setOnClickListener(this);
    skipText.setOnClickListener(this);
  }

  @Override
  public Presenter getPresenter() {
    if (presenter == null) {
      presenter = new UploadAvatarPresenter(this);
    }
    return presenter;
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initViews() {
    inflateLayout(R.layout.widget_uploadavatar);
    avatarImage = (ImageView) findViewById(R.id.img_upload_avatar_center);
    takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
    selectPhotoButton = (Button) findViewById(R.id.btn_select_photo);
    skipText = ((TextView)findViewById(R.id.txt_tiaoguo_uoload));
    // Forwards to the host at once, so setWidgetView must already have run, or target is null
    // here.
    requestDataFinish();
  }

  @Override
  public void setWidgetView(BaseView view) {
    target = (UploadAvatarView) view;
  }

  @Override
  public void onClick(View view) {
    // The clicked view's id selects the branch, so one listener serves the four views registered
    // in initListeners.
    if (view.getId() == R.id.btn_take_photo) {
      presenter.selectPhoto();
    } else if (view.getId() == R.id.btn_select_photo) {
      presenter.takePhoto();
    } else if (view.getId() == R.id.img_upload_avatar_center) {

    } else if (view.getId() == R.id.txt_tiaoguo_uoload) {
      // Both branches are followed by finish, so skipping always closes the host after reporting
      // the login state.
      if(presenter.isLoggedIn()){
        target.onLoggedIn();
      } else {
        target.onNotLoggedIn();
      }
      target.finish();
    }
  }

  @Override
  public void takePhoto(DataCallback<String> callback) {
    target.takePhoto(callback);
  }

  @Override
  public void selectPhoto(DataCallback<String> callback) {
    target.selectPhoto(callback);
  }

  @Override
  public void finish() {
    target.finish();
  }

  @Override
  public void showError(String error) {
    target.showError(error);
  }

  @Override
  public void onLoggedIn() {
    target.onLoggedIn();
  }

  @Override
  public void onNotLoggedIn() {
    target.onNotLoggedIn();
  }
}
