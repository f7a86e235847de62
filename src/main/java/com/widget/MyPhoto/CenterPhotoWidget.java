/*
 * Shows the album in a pull-to-refresh grid, serving as the PhotoListView for CenterPhotoPresenter
 * and forwarding loading, error, navigation and upload calls to the host CenterPhotoView given
 * through setWidgetView. Pulling down refreshes and pulling up loads the next page. The sign text
 * drives a click counter: the first click enters multi-select mode, and the second deletes the
 * chosen ids, if any, and leaves it. setWidgetView must run before initViews because getForm reads
 * the host view.
 */
package com.widget.MyPhoto;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.commonwidget.R;
import com.app.model.state.AlbumPhotoList;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 照片墙页面
 */
public class CenterPhotoWidget extends BaseWidget implements
		View.OnClickListener, PhotoListView {
	private PullToRefreshGridView gridView;
	private ImageView emptyImage;
	private TextView singText,uploadText;
    private ImageView backImage;
	private PhotoAdapter adapter;
	private CenterPhotoPresenter presenter;
	private CenterPhotoView view;
	/**
	 * Matched against clickCount in measureWidth; clickCount goes 1, then 2, and is reset to 0
	 * there, so the maxClicks cap of 3 is not reached by this cycle.
	 */
	private final int modeSelect = 1;
	private final int modeCancel = 2;
	private int clickCount = 0;
	private int maxClicks = 3;
	/**
	 * Comma-separated ids reported by the presenter; empty means nothing is selected.
	 */
	private String deleteIds = "";

	/**
	 * 点击次数：1、进入多选删除照片模式；2、删除已选照片并退出多选模式
	 */

	public CenterPhotoWidget(Context context) {
		super(context);
	}

	public CenterPhotoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterPhotoWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_myphoto);
		gridView = (PullToRefreshGridView) findViewById(R.id.prl_listview);

		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setShowIndicator(false);

		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		emptyImage = (ImageView) findViewById(R.id.iv_null_photo);
        backImage = (ImageView) findViewById(R.id.iv_photo_back);
		singText = (TextView) findViewById(R.id.txt_photo_sing);
		uploadText = (TextView) findViewById(R.id.txt_upload_bg);
		// A non-empty bio from the host form hides the upload text.
		if (!(getForm().getBio().equals(""))) {
			uploadText.setVisibility(View.GONE);
		}
		// The adapter keeps the presenter reference held at this moment, so getPresenter must
		// already have created presenter.
		adapter = new PhotoAdapter(getContext(), presenter);

		clickCount = 0;
	}

	@Override
	public void setWidgetView(BaseView view) {
		this.view = (CenterPhotoView) view;
	}

	@Override
	protected void initData() {
		// Requests the first page, then attaches the adapter to the grid.
		presenter.requestPhotos(null);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
        backImage.setOnClickListener(this);
		singText.setOnClickListener(this);
		uploadText.setOnClickListener(this);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				presenter.refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				presenter.loadMore();
			}

		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In selection mode a tap does nothing here; the adapter's per-cell click listener
				// toggles the checkbox.
				if (presenter.selectionMode && position > -1) {
				} else {
					presenter.openPhoto(position);
				}
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Message 1 comes from measureWidth when selection starts; message 2 comes from setDeleteIds
	 * after each selection change and shows the delete label when ids exist, otherwise the cancel
	 * label.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				presenter.selectionMode = true;
				singText.setText(getResources().getString(
						R.string.dialog_selector_cancle));
				adapter.notifyDataSetChanged();
				refreshUploadButton();
				break;
			case 2:
				if (!TextUtils.isEmpty(deleteIds)) {
					presenter.selectionMode = true;
					singText.setText(getResources().getString(
							R.string.txt_del_content));
				} else {
					singText.setText(getResources().getString(
							R.string.dialog_selector_cancle));
				}
				refreshUploadButton();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public com.app.activity.persenter.Presenter getPresenter() {
		if (presenter == null) {
			presenter = new CenterPhotoPresenter(this);
		}
		return presenter;
	}

	@Override
	public void netUnable() {

	}

	@Override
	public void netUnablePrompt() {
	}

	@Override
	public void startRequestData() {
		view.startRequestData();
	}

	@Override
	public void requestDataFinish() {
		view.requestDataFinish();
		// Ends the pull indicator and redraws the grid with the presenter's current list.
		gridView.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void requestDataFail(String error) {
		view.requestDataFail(error);
		gridView.onRefreshComplete();
	}

	@Override
	public void showContent(boolean b) {
		// true shows the grid and hides the empty image, and the sign text shows only when the bio
		// is empty; false shows only the empty image. Both cases finish through requestDataFinish.
		if (b) {
			gridView.setVisibility(View.VISIBLE);
			emptyImage.setVisibility(View.GONE);
			if (!(getForm().getBio().equals(""))) {
				singText.setVisibility(View.GONE);
			} else {
				singText.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			gridView.onRefreshComplete();
		} else {
			singText.setVisibility(View.GONE);
			emptyImage.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			gridView.onRefreshComplete();
		}

		requestDataFinish();
	}

	public void uploadPhoto(String filePath) {
		presenter.uploadPhoto(filePath);
	}

	@Override
	public void showPhotoResult(AlbumPhotoList group) {
		view.showPhotoResult(group);
	}

	@Override
	public void showFailure(String message) {
		view.requestDataFail(message);
	}

	@Override
	public ProfileInfo getForm() {
		return view.getForm();
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.iv_photo_back) {
            goBack();
        } else if (v.getId() == R.id.txt_photo_sing) {
			// Each click of the sign text advances the counter and hands the new step to
			// measureWidth.
			if (clickCount < maxClicks) {
				clickCount ++;
				measureWidth(clickCount);
			}
		} else if (v.getId() == R.id.txt_upload_bg) {
			view.onUploadClick();
		}
	}

	/**
	 * 双击时中间处的逻辑处理
	 */
	private void measureWidth(int n) {
		// Step 1 marks every photo unchecked and switches on selection mode through the handler.
		// Step 2 deletes when ids exist, leaves selection mode, restores the label and upload
		// click, and resets the counter and ids for the next cycle.
		if (n == modeSelect) {
			adapter.resetSelection();
			handler.sendEmptyMessage(1);
		} else if (n == modeCancel) {
			if (!TextUtils.isEmpty(deleteIds)) {
				presenter.deletePhotos(deleteIds);
			}
			presenter.selectionMode = false;
			adapter.notifyDataSetChanged();
			singText.setText(getResources()
					.getString(R.string.txt_selector_photo));
			uploadText.setOnClickListener(this);
			clickCount = 0;
			deleteIds = "";
		}
	}

	@Override
	public void goBack() {
		view.goBack();
	}

	@Override
	public void showNoData() {
		requestDataFail(getResources().getString(R.string.txt_no_data));
	}

	@Override
	public void release() {
		super.release();
		// checkedStates is static and shared across adapters, and the extras hold the list cached
		// by openPhoto, so both are cleared here; removing pending messages stops the handler from
		// touching views after release.
		PhotoAdapter.checkedStates = null;
		presenter.getAppController().clearExtras();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void setDeleteIds(String selectedIds) {
		// The ids are stored before message 2 is posted, because the handler reads deleteIds to
		// pick the label.
		this.deleteIds = selectedIds;
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onUploadClick() {
		view.onUploadClick();
	}

	/**
	 * 点击多选后,“封面照”文字样式处理
	 */
	protected void refreshUploadButton() {
		uploadText.setOnClickListener(null);
		if (uploadText.hasOnClickListeners()) {
			uploadText.setEnabled(false);
		} else {
			uploadText.setEnabled(true);
		}
	}
}
