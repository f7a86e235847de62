/*
 * Compose screen for a feed post: a text editor with a 240-character cap and a counter, a photo
 * grid backed by the shared ImageCompressor.selectedImages list, a video panel and a location row.
 * It serves as the WriteFeedsView for WriteFeedsPresenter, which it creates lazily in
 * getPresenter, and forwards most host calls to the WriteFeedsHost given in setWidgetView.
 * Activity results from camera, gallery, preview, recorder and media picker fill the photo list or
 * the video state. The send button chooses a video post or a text post, and a canSubmit flag
 * blocks repeat sends until a success or failure callback resets it. The back button, the back key
 * and a successful post each finish the activities on ActivityStack and clear the shared photo
 * list.
 */
package com.app.writefeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.model.AppManager;
import com.app.model.dao.bean.SelectImageItem;
import com.app.model.protocol.bean.FeedsB;
import com.app.model.protocol.bean.LocationB;
import com.app.model.protocol.bean.RecorderB;
import com.app.moment.R;
import com.app.selectphoto.ActivityStack;
import com.app.selectphoto.PhotoSaver;
import com.app.selectphoto.SelectPhotoGridAdapter;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.ImageCompressor;
import com.app.utils.SwitchButton;
import com.app.widget.CircleNumberProgress;
import com.app.widget.DialogHelper;

public class WriteFeedsWidget extends BaseWidget implements View.OnClickListener, WriteFeedsView
{
    /**
     * Receives every forwarded call. It is set by setWidgetView and cast to WriteFeedsHost, so any
     * view passed there must implement that interface.
     */
    private WriteFeedsHost hostView;
    private Button         backButton;
    private TextView       titleView;
    private Button         rightButton;
    private TextView       wordCountView;

    private EditText       contentEdit;
    private GridView       photoGrid;
    private ImageView uploadVideoImage;
    private View uploadVideoLayout;
    /**
     * True while no photo is counted; it decides whether the popup shows the video button.
     */
    private boolean        canAddPhoto;

    private PopupWindow        popupWindow        = null;
    private LinearLayout       popupLayout        = null;
    private RelativeLayout     popupParent        = null;
    private Button             cameraButton       = null;
    private Button             photoButton        = null;
    private Button             cancelButton       = null;
    private Button videoAuthButton         = null;
    /**
     * Static, so it is shared by every instance; it is decoded in initViews and recycled in
     * release and releaseAndBack.
     */
    public static Bitmap photoBackground = null;

    /**
     * Request codes passed to the host. onActivityResult matches the camera, preview and photo
     * results against these, while its recorder branches compare with the literals 200 and 100.
     */
    private final int requestCamera  = 10000;
    private final int requestPreview = 10001;
    private final int requestPhoto   = 10002;
    private final int requestRecord = 100;
    private WriteFeedsPresenter presenter             = null;
    private SelectPhotoGridAdapter photoAdapter;
    public final int        maxTextLength  = 240;
    /**
     * Blocks a second send while one is in flight; requestDataFail, onPostSuccess and onPostResult
     * set it back to true.
     */
    private boolean            canSubmit      = true;
    /**
     * Starts at 240 and is recomputed by the content watcher on each text change.
     */
    private int                remainingChars = maxTextLength;
    private RelativeLayout     positionLayout = null;
    private TextView           positionText   = null;
    private SwitchButton            positionSwitch = null;
    public boolean             busy           = false;
    /**
     * Result from the recorder screen; when set, sending uses its paths and duration ahead of
     * videoPath.
     */
    private RecorderB recorder = null;
    private CircleNumberProgress progressView = null;
    /**
     * Set from a local video result. videoPath is reset after a successful post or when the
     * video is removed.
     */
    private String         picPath  = "";
    private String         videoPath  = "";
    private int              videoDuration  = 0;
    private Handler defaultHandler = new Handler();
    /**
     * 拍照回调
     */
    public Handler             refreshHandler = new Handler()
                                              {
                                                  @Override
                                                  public void handleMessage(Message msg)
                                                  {
                                                      // Only what 1 is handled: it refreshes the photo
                                                      // grid on this handler's looper.
                                                      switch (msg.what)
                                                      {
                                                          case 1:
                                                              photoAdapter.notifyDataSetChanged();
                                                              break;
                                                          default:
                                                              break;
                                                      }
                                                      super.handleMessage(msg);
                                                  }
                                              };

    public WriteFeedsWidget(Context context)
    {
        super(context);
    }

    public WriteFeedsWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WriteFeedsWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews()
    {
        // Decoded before inflation; because the field is static, a second widget replaces the
        // bitmap.
        photoBackground = BitmapFactory.decodeResource(getResources(), R.drawable.select_photo_bg);
        inflateLayout(R.layout.widget_writefeeds);
        backButton = (Button) findViewById(R.id.btn_top_left);
        titleView = (TextView) findViewById(R.id.txt_top_center);
        rightButton = (Button) findViewById(R.id.btn_top_right);
        backButton.setBackgroundResource(R.drawable.back_arrow);
        rightButton.setText(getResString(R.string.txt_writedynamic_right));
        wordCountView = (TextView) findViewById(R.id.btn_num_dynamic);
        titleView.setText(getResString(R.string.txt_writedynamic_title));
        positionLayout = (RelativeLayout) findViewById(R.id.rel_position_writefeeds);
        positionText = (TextView) findViewById(R.id.txt_position_writefeeds);
        positionSwitch = (SwitchButton) findViewById(R.id.settingpostion_switchbutton_writefeeds);
        uploadVideoImage = (ImageView) findViewById(R.id.iv_upload_vedio);
        uploadVideoLayout = findViewById(R.id.layout_upload_vedio);
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        positionSwitch.setChecked(AppManager.getInstance().getSysConfig().isIs_position());
        // With the stored setting on, locating starts right away; the switch has just been set to
        // the same value.
        if (AppManager.getInstance().getSysConfig().isIs_position()) presenter.locateOrRequest();
        contentEdit = (EditText) findViewById(R.id.edit_write_wrietdynamic);
        // Input is capped at maxTextLength, so remainingChars stays between 0 and 240.
        contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxTextLength) });
        initContentWatcher();
        photoGrid = (GridView) findViewById(R.id.grid_photo_wrietdynamic);
        progressView = (CircleNumberProgress) findViewById(R.id.view_number_progress);
        initPhotoGrid();
        // Set after the grid is built; updatePhotoCount and photo deletions change it later.
        canAddPhoto = true;
    }


    private void initPhotoGrid()
    {
        photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        photoAdapter = new SelectPhotoGridAdapter(getContext())
        {
            @Override
            public void onPhotoAdded()
            {
                updatePhotoCount();
            }

			@Override
			public void onDeleteClick(int position, View view) {
                // Both the shared list and selectedCount drop by one, so if they matched before
                // they still match, and updatePhotoCount will not increment.
                ImageCompressor.selectedImages.remove(position);
                ImageCompressor.selectedCount--;
                photoAdapter.notifyDataSetChanged();
                if (ImageCompressor.selectedImages.size() == 0)
                {
                    canAddPhoto = true;
                }
			}
        };
        photoAdapter.update();
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                (
                        (InputMethodManager) hostView.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        photoGrid.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // The cell one past the last selected image (for example, position 3 with 3
                // images) is the add cell and opens the picker popup; any other cell opens a
                // preview of that image.
                if (position == ImageCompressor.selectedImages.size())
                {
                    showPopupWindow();
                    popupLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.activity_translate_in));
                }
                else
                {
                    hostView.onPhotoSelected(requestPreview, position);
                }
            }
        });
    }


    public void initContentWatcher()
    {
        contentEdit.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Example: with 10 characters typed, 240 - 10 = 230.
                remainingChars = maxTextLength - contentEdit.getText().length();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Runs before the change, so it shows the count left by the previous edit;
                // afterTextChanged then shows the new one.
                wordCountView.setText("" + remainingChars);
            }

            public void afterTextChanged(Editable s)
            {
                wordCountView.setText("" + remainingChars);
            }
        });
    }

    private void showPopupWindow()
    {
        // A new popup and layout are built on each call, so popupWindow and popupLayout always
        // refer to the latest ones.
        popupWindow = new PopupWindow(this);
        View view = View.inflate(getContext(), R.layout.item_popupwindows, null);
        popupLayout = (LinearLayout) view.findViewById(R.id.lin_pw);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background, together with focusable and outside-touchable, lets taps outside
        // the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupParent = (RelativeLayout) view.findViewById(R.id.rel_parent_pw);
        cameraButton = (Button) view.findViewById(R.id.writereview_camera_pw);
        photoButton = (Button) view.findViewById(R.id.writereview_photo_pw);
        cancelButton = (Button) view.findViewById(R.id.writereview_cancel_pw);
        videoAuthButton = (Button) view.findViewById(R.id.writereview_vedio_auth);
        // Video can be chosen only while no photo is counted.
        videoAuthButton.setVisibility(canAddPhoto ? View.VISIBLE : View.GONE);
        popupParent.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        videoAuthButton.setOnClickListener(this);
        popupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void initData()
    {
    }

    @Override
    protected void initListeners()
    {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        positionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Turning the switch on locates only when the host reports GPS ready and the GPS
                // provider is enabled; if the host is ready but GPS is off, isGpsEnabled shows its
                // settings dialog instead.
                if (positionSwitch.isChecked())
                {
                    if (hostView.isGpsReady()) 
                    	if(presenter.isGpsEnabled()) presenter.locateOrRequest();
                }
                else
                {
                	// Turning the switch off hides the position row, so the next send carries no
                	// position, and saves the setting.
                	positionLayout.setVisibility(View.GONE);
                	AppManager.getInstance().getSysConfig().setIs_position(false);
                	AppManager.getInstance().saveSysConfig();
                }
            }
		});
    }


    public void updatePhotoCount()
    {
        // Each call moves selectedCount at most one step toward the list size, then refreshes
        // through refreshHandler. Example: 2 images with a count of 1 raise the count to 2, while
        // equal values only refresh.
        if (ImageCompressor.selectedCount == ImageCompressor.selectedImages.size())
        {
            Message message = new Message();
            message.what = 1;
            refreshHandler.sendMessage(message);
        }
        else
        {
            ImageCompressor.selectedCount++;
            Message message = new Message();
            message.what = 1;
            refreshHandler.sendMessage(message);
        }
        // canAddPhoto follows the count, not the list.
        if (ImageCompressor.selectedCount == 0) canAddPhoto = true;
        else 
        	canAddPhoto = false;
    }

    @Override
    public void setWidgetView(BaseView view)
    {
        // Every host call in this widget goes through this reference, so it must be set before any
        // of them.
        this.hostView = (WriteFeedsHost) view;
    }

    @Override
    public Presenter getPresenter()
    {
        // Created on the first request and reused afterwards.
        if (presenter == null)
        {
            presenter = new WriteFeedsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void netUnable()
    {
    }

    @Override
    public void netUnablePrompt()
    {
    }

    @Override
    public void startRequestData()
    {
        hostView.startRequestData();
    }

    @Override
    public void requestDataFinish()
    {
        hostView.requestDataFinish();
    }

    @Override
    public void requestDataFail(String error)
    {
        // A failure re-enables sending before the host shows the error.
        canSubmit = true;
        hostView.requestDataFail(error);
    }

    @Override
    public Activity getActivity()
    {
        return hostView.getActivity();
    }

    @Override
    public void onPhotoSelected(int requestCode, int position)
    {
        hostView.onPhotoSelected(requestCode, position);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.rel_parent_pw)
        {
            popupWindow.dismiss();
            popupLayout.clearAnimation();
        }
        else if (id == R.id.writereview_camera_pw)
        {
            hostView.onRequest(requestCamera);
            popupWindow.dismiss();
            popupLayout.clearAnimation();
        }
        else if (id == R.id.writereview_photo_pw)
        {
            hostView.measureWidth(requestPhoto);
            popupWindow.dismiss();
            popupLayout.clearAnimation();
        }
        else if (id == R.id.writereview_cancel_pw)
        {
            popupWindow.dismiss();
            popupLayout.clearAnimation();
        }
        else if (id == R.id.btn_top_left)
        {
            // Finishes every non-null activity on ActivityStack, then clears the shared selection
            // and the recorder result before leaving.
            for (int i = 0; i < ActivityStack.activityList.size(); i++)
            {
                if (ActivityStack.activityList.get(i) != null)
                {
                    ActivityStack.activityList.get(i).finish();
                }
            }
            if (ImageCompressor.selectedImages != null && ImageCompressor.selectedImages.size() != 0) ImageCompressor.selectedImages.clear();
            if (recorder != null)
            {
            	recorder = null;
            }
            hostView.releaseAndBack();
        }
        else if (id == R.id.btn_top_right)
        {
            String content = contentEdit.getText().toString();
            // Refuses to send when the trimmed text is empty and there are neither photos nor a
            // recorder result.
            if (TextUtils.isEmpty(content.trim()) && ImageCompressor.selectedImages.size() == 0 && recorder == null)
            {
                hostView.showMessage(getResources().getString(R.string.txt_send_comment_null));
            }
            else
            {
                // canSubmit stays false until a success or failure callback, so repeat taps send
                // nothing.
                if (canSubmit)
                {
                    canSubmit = false;
                    String postion = "";
                    // The position text is sent only while its row is visible; otherwise an empty
                    // string is sent.
                    if (positionLayout.getVisibility() == View.VISIBLE) postion = positionText.getText().toString();
                    // Order of choice: recorder result first, then a picker video in videoPath,
                    // and text only when neither is present.
                    if (recorder != null)
                    {
                    	// A recorder result without a video or thumbnail path re-enables sending
                    	// and returns without any message.
                    	if(recorder.video_path.equals("") || recorder.thumbnail_img.equals("")) { canSubmit = true; return; }
                    	presenter.postFeedWithVideo(content, recorder.video_path, recorder.thumbnail_img, postion, recorder.duration);
                    }
                    else if (!TextUtils.isEmpty(videoPath))
                    {
                    	presenter.postFeedWithVideo(content, videoPath, picPath, postion, videoDuration);
                    }
                    else presenter.postFeed(content, postion);
                }
            }
        }else if(id == R.id.writereview_vedio_auth){
        	// Asks the presenter to check whether video may be sent; its answer opens the auth or
        	// pay dialog.
        	presenter.removeVideo();
        	popupWindow.dismiss();
            popupLayout.clearAnimation();
        }else if(id == R.id.layout_upload_vedio){
        	// The tag holds the video path set in onActivityResult; the video is played with the
        	// "remove" option.
        	presenter.getAppController().getNavigator().playVideo((String)v.getTag(), "remove");
        }
    }
    
    @Override
    public void showVideoPayDialog(final String videoUrl){
    	// Confirm opens the URL from the server in a web page; cancel does nothing.
    	DialogHelper.getInstance().showVideoPayDialog(getContext(), getResString(R.string.txt_video_pay_title_1), getResString(R.string.txt_video_pay), new DialogHelper.DialogCallback(){

			@Override
			public void onConfirm() {
				presenter.getAppController().getNavigator().openWebUrl(videoUrl);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onImageSelected(int requestCode, View view) {
			}});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key works like the back button, but it calls releaseAndBack first and keeps the
        // recorder result.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            hostView.releaseAndBack();
            for (int i = 0; i < ActivityStack.activityList.size(); i++)
            {
                if (ActivityStack.activityList.get(i) != null)
                {
                    ActivityStack.activityList.get(i).finish();
                }
            }
            if (ImageCompressor.selectedImages != null && ImageCompressor.selectedImages.size() != 0) ImageCompressor.selectedImages.clear();
        }
        // Every key, whether back or not, is reported as handled.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results without an Intent are ignored.
        if (data != null)
        {
            if (requestCode == requestCamera)
            {
                // Camera photos are added only while the list holds at most 9 images.
                if (ImageCompressor.selectedImages.size() <= 9)
                {
                    if (resultCode == hostView.getActivity().RESULT_OK)
                    {
                        // The current time in milliseconds names the saved copy of the photo.
                        String date = String.valueOf(System.currentTimeMillis());
                        Uri uri;
                        Bitmap images = (Bitmap) data.getExtras().get("data");
                        PhotoSaver.saveBitmap(images, date);
                        uri = data.getData();
                        // When the camera returns no URI, the thumbnail bitmap is inserted into
                        // MediaStore to get one.
                        if (uri == null)
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(getContext().getContentResolver(), images, null, null));
                        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
                        String image_Path = "";
                        // The path comes from the _data column; with no row it stays empty, and
                        // the item is still added.
                        if (cursor != null && cursor.moveToFirst())
                        {
                            image_Path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        }
                        SelectImageItem image = new SelectImageItem();
                        image.setBitmap(images);
                        image.setImagePath(image_Path);
                        ImageCompressor.selectedImages.add(image);
                        // If the count matched the list before the add, updatePhotoCount raises it
                        // by one here.
                        updatePhotoCount();
                    }
                }
            }
            else if (requestCode == requestPhoto || requestCode == requestPreview) updatePhotoCount();
            else if(requestCode == 200){
            	// Code 200 carries a RecorderB. The video panel replaces the grid, and the
            	// thumbnail and tap-to-play are set only when the result has a video path.
            	uploadVideoLayout.setVisibility(View.VISIBLE);
            	photoGrid.setVisibility(View.GONE);
            	RecorderB recorder_data = (RecorderB) data.getSerializableExtra("data");
            	if(recorder_data != null){
            		recorder = recorder_data;
            		if(!TextUtils.isEmpty(recorder_data.video_path)){
            			uploadVideoImage.setImageBitmap(BitmapFactory.decodeFile(recorder_data.thumbnail_img));
            			uploadVideoLayout.setTag(recorder_data.video_path);
            			uploadVideoLayout.setOnClickListener(this);
            		}
            	}
            }else if(requestCode == 100){
            	// Code 100 clears all video state and brings the photo grid back.
            	uploadVideoLayout.setVisibility(View.GONE);
            	uploadVideoImage.setImageResource(R.drawable.select_photo_bg);
            	photoGrid.setVisibility(View.VISIBLE);
            	canAddPhoto = true;
            	recorder = null;
            	videoPath = "";
            }else {
				// Any other code is read as a picked video, with pic_path, video_path and a
				// duration string parsed as an int.
				uploadVideoLayout.setVisibility(View.VISIBLE);
				photoGrid.setVisibility(View.GONE);
				picPath = data.getStringExtra("pic_path");
				videoPath = data.getStringExtra("video_path");
				videoDuration = Integer.parseInt(data.getStringExtra("duration"));
				uploadVideoImage.setImageBitmap(BitmapFactory.decodeFile(picPath));
				uploadVideoLayout.setTag(videoPath);
    			uploadVideoLayout.setOnClickListener(this);
			}
        }

    }

    @Override
    public void onRequest(int requestCode)
    {
        hostView.onRequest(requestCode);
    }

    @Override
    public void measureWidth(int requestCode)
    {
        hostView.measureWidth(requestCode);
    }

    /**
     * 释放资源
     */
    @Override
    public void release()
    {
        super.release();
        // The static background bitmap is recycled here and in releaseAndBack.
        photoBackground.recycle();
    }

    /**
     * 展示提示框
     */
    @Override
    public void showMessage(String message)
    {
        hostView.showMessage(message);
    }

    /**
     * 释放资源，并返回
     */
    @Override
    public void releaseAndBack()
    {
        photoBackground.recycle();
        hostView.releaseAndBack();
    }

    @Override
    public void onPostSuccess(FeedsB feed)
    {
        // On success every non-null activity on ActivityStack is finished and the shared selection
        // is cleared before the host is told; videoPath is reset afterwards.
        for (int i = 0; i < ActivityStack.activityList.size(); i++)
        {
            if (ActivityStack.activityList.get(i) != null)
            {
                ActivityStack.activityList.get(i).finish();
            }
        }
        if (ImageCompressor.selectedImages != null && ImageCompressor.selectedImages.size() != 0) ImageCompressor.selectedImages.clear();
        canSubmit = true;
        hostView.onPostSuccess(feed);
        videoPath = "";
    }

    @Override
    public boolean isGpsReady()
    {
        return hostView.isGpsReady();
    }


    @Override
    public void openLocationSettings()
    {
        hostView.openLocationSettings();
    }


    @Override
    public void showLocation(LocationB location)
    {
        // A null location only unchecks the switch; otherwise the row becomes visible and shows
        // the country and city separated by a space.
        if (location == null)
        {
            positionSwitch.setChecked(false);
        }
        else
        {
            positionLayout.setVisibility(View.VISIBLE);
            positionText.setText(location.country + " " + location.city);
        }
    }

    @Override
    public void onPostResult(FeedsB feed)
    {
        // Video posts end here: sending is re-enabled and the host gets onPostSuccess, without
        // finishing ActivityStack or clearing the selection as onPostSuccess above does.
        canSubmit = true;
        hostView.onPostSuccess(feed);
    }

	@Override
	public void showVideoAuthDialog() {
		// Confirm opens the recorder and cancel opens the media picker.
		DialogHelper.getInstance().showMediaSelectorDialog(getContext(), new DialogHelper.DialogCallback(){

			@Override
			public void onConfirm() {
				presenter.getAppController().getNavigator().openRecorder();
			}

			@Override
			public void onCancel() {
				presenter.getAppController().getNavigator().openMediaPicker();
			}

			@Override
			public void onImageSelected(int requestCode, View view) {
			}});
	}
}
