/*
 * Online-users screen widget that shows either a pull-to-refresh grid (UserGridAdapter) or a list
 * (OnlineUserAdapter), chosen by presenter.getHasMore. It also hosts the search popup, option
 * wheels, notification tip, top advertisement and avatar upload. Pull gestures call the active
 * adapter's startRefresh or stopRefresh. The presenter's callbacks end the refresh animation and
 * push data into that adapter. The presenter must exist, through getPresenter, before initData,
 * and the host view must be set before delegated callbacks run.
 */
package com.app.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.model.protocol.EditListSexB;
import com.app.model.protocol.SearchOptionB;
import com.app.model.protocol.bean.AdvertisingsB;
import com.app.model.protocol.bean.EditListB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils;
import com.app.util.CommonUtils2;
import com.app.util.Prefs;
import com.app.widget.DialogHelper;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class YuanfenWidget extends BaseWidget implements View.OnClickListener,
		OnlineView, DialogHelper.DialogCallback {

	private PullToRefreshGridView gridView;
	private PullToRefreshListView listView;
	private View noticeView;
	private View titleView;
	/**
	 * Created only in list mode, while gridAdapter2 is created only in grid mode. Every branch
	 * picks one with the same getHasMore test, since the other is null.
	 */
	private OnlineUserAdapter gridAdapter;
	private UserGridAdapter gridAdapter2;
	private ImageView adImage;
	private OnlinePresenter presenter;
	private OnlineActivityView view;
	private boolean loading = false;
	private View searchPopupView;
	private SearchOptionB searchOption;
	private List<EditListSexB> countryOptions = null;
	private List<EditListB> ageOptions = null;
	private List<EditListSexB> sexOptions = null;
	/**
	 * Index last reported by wheelListener; the selector button reads it to pick an entry.
	 */
	private int wheelIndex = 0;
	private Dialog wheelDialog = null;
	private PopupWindow searchPopup = null;
	/**
	 * These keys serve both as SearchOptionAdapter option types and as the selector button's tag.
	 */
	private String ageKey = "age";
	private String countryKey = "country";
	private String sexKey = "sex";
	private TextView ageText;
	private TextView countryText;
	private TextView sexText;
	private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			wheelIndex = newValue;
		}
	};
	private ImageView photoView;
	/**
	 * Path of the picked image; while empty, onImageSelected refuses to upload.
	 */
	private String imagePath = "";
	private Bitmap photoBitmap = null;

	public YuanfenWidget(Context context) {
		super(context);
	}

	public YuanfenWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YuanfenWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.layout_online);
	}

	@Override
	public void setWidgetView(BaseView view) {
		this.view = (OnlineActivityView) view;
	}

	@Override
	protected void initData() {
		gridView = (PullToRefreshGridView) findViewById(R.id.prl_grid_view);
		listView = (PullToRefreshListView) findViewById(R.id.prl_view_online);
		noticeView = findViewById(R.id.view_notif_tip);
		titleView = findViewById(R.id.title_online);
		adImage = (ImageView) findViewById(R.id.iv_ad_topview);

		// The mode is decided once here, and later callbacks repeat the test, so getHasMore must
		// give the same answer for the widget's lifetime.
		if (presenter.getHasMore()) {
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			gridView.setMode(PullToRefreshBase.Mode.BOTH);

			gridAdapter2 = new UserGridAdapter(getContext(),
					gridView.getRefreshableView(), presenter, 0);
			gridView.setAdapter(gridAdapter2);
			// Starts the first load at once; data comes back through getDataSuccess.
			gridAdapter2.startRefresh();
		} else {
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			gridAdapter = new OnlineUserAdapter(getContext(),
					listView.getRefreshableView(), presenter);
			listView.setAdapter(gridAdapter);
			gridAdapter.startRefresh();
		}
		presenter.showResultDialog(getContext());
	}

	@Override
	protected void initListeners() {
		// Makes this widget the shared DialogHelper's callback, so its dialog events arrive at
		// onImageSelected, onConfirm and onCancel.
		DialogHelper.getInstance().callback = this;
		if (presenter.getHasMore()) {
			gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					gridAdapter2.startRefresh();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					gridAdapter2.stopRefresh();
				}
			});

			gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top,
						int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {

				}
			});
		} else {
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					gridAdapter.startRefresh();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					gridAdapter.stopRefresh();
				}
			});
		}

	}

	@Override
	public Presenter getPresenter() {
		if (presenter == null) {
			presenter = new OnlinePresenter(this);
		}
		return presenter;
	}

	@Override
	public void netUnable() {
		view.netUnable();
		if (presenter.getHasMore()) {
			// Each request-ending callback stops the active pull view's refresh indicator.
			gridView.onRefreshComplete();
		} else {
			listView.onRefreshComplete();
		}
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
		if (presenter.getHasMore()) {
			gridView.onRefreshComplete();
		} else {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void requestDataFail(String content) {
		if (presenter.getHasMore()) {
			gridView.onRefreshComplete();
		} else {
			listView.onRefreshComplete();
		}

		view.requestDataFail(content);
	}

	@Override
	public void getDataSuccess() {
		// Grid mode completes the refresh and reloads users. List mode calls refreshData, which
		// reads the presenter's user list.
		if (presenter.getHasMore()) {
			gridView.onRefreshComplete();
			gridAdapter2.loadUsers();
		} else {
			gridAdapter.refreshData();
		}

	}

	@Override
	public Activity getActivity() {
		return view.getActivity();
	}

	@Override
	public void showNoticeTip() {
		// The tip is hidden while the navigator reports its popup showing, and shown otherwise.
		if (presenter.getAppController().getNavigator()
				.isPopupShowing()) {
			noticeView.setVisibility(View.GONE);
		} else {
			noticeView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume, visibility follows shouldShowNotifyTip instead of the notification setting.
		if (presenter.getAppController().shouldShowNotifyTip()) {
			noticeView.setVisibility(View.VISIBLE);
		} else {
			noticeView.setVisibility(View.GONE);
		}
	}

	/** 关闭通知弹框 **/
	public void dismissNoticeTip() {
		noticeView.setVisibility(View.GONE);
		// The presenter may still be null here. If showPopup returns false, the not-notify message
		// goes out through the host's requestDataFail.
		if (presenter != null) {
			if (!presenter.getAppController()
					.getNavigator().showPopup(titleView)) {
				view.requestDataFail(getResources().getString(
						R.string.txt_not_notify));
			}
		}
	}

	/** 打开搜索显示框 **/
	public void openSearch() {
		// Options are fetched only while none are cached. This call shows loading and asks the
		// presenter, and its answer reaches setSearchOptions, which opens the popup. Later calls
		// reuse the cache.
		if (null == searchOption) {
			view.startRequestData();
			presenter.loadSearchOptions();
			return;
		}
		showSearchPopup();
	}

	@Override
	public void setSearchOptions(SearchOptionB options) {
		searchOption = options;
		// Cached lists let a wheel index map to the same entries SearchOptionAdapter shows for
		// that category.
		countryOptions = options.getCountry_id_options().getList();
		ageOptions = options.getAge_options().getList();
		sexOptions = options.getSex_options().getList();

		showSearchPopup();
	}

	/** 显示搜索框 **/
	private void showSearchPopup() {
		// The popup and its view are built once and reused. It is the screen's height minus the
		// status bar. Listeners and text fields are bound again on every show.
		if (searchPopup == null) {
			// 初始化查询界面
			searchPopupView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_search_view, null);

			searchPopup = new PopupWindow(searchPopupView,
					CommonUtils2.getScreenWidth(getContext()),
					CommonUtils2.getScreenHeight(getContext())
							- CommonUtils2.getStatusBarHeight(getContext()));
		}
		// 点击 点击事件
		searchPopupView.findViewById(R.id.iv_finish_page).setOnClickListener(
				this);
		searchPopupView.findViewById(R.id.layout_search_age).setOnClickListener(
				this);
		searchPopupView.findViewById(R.id.layout_search_country)
				.setOnClickListener(this);
		searchPopupView.findViewById(R.id.layout_search_sex).setOnClickListener(
				this);
		searchPopupView.findViewById(R.id.btn_submit_search)
				.setOnClickListener(this);
		ageText = (TextView) searchPopupView.findViewById(R.id.txt_search_age);
		countryText = (TextView) searchPopupView
				.findViewById(R.id.txt_search_country);
		sexText = (TextView) searchPopupView.findViewById(R.id.txt_search_sex);

		// A background is set together with setOutsideTouchable, since PopupWindow needs one to
		// close on outside touches.
		searchPopup.setBackgroundDrawable(new BitmapDrawable());
		searchPopup.setOutsideTouchable(true);
		searchPopup.setAnimationStyle(R.style.Popwindows_style);
		searchPopup.showAtLocation(searchPopupView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_finish_page) {
			if (searchPopup != null && searchPopup.isShowing()) {
				searchPopup.dismiss();
			}
		} else if (id == R.id.layout_search_age) {
			showWheelDialog(ageKey);
		} else if (id == R.id.layout_search_country) {
			showWheelDialog(countryKey);
		} else if (id == R.id.layout_search_sex) {
			showWheelDialog(sexKey);
		} else if (id == R.id.btn_submit_search) {
			// Old results are cleared only when search parameters exist. The popup then closes,
			// and the presenter reloads in loading state.
			if (presenter.getSearchParams() != null) {
				if (presenter.getHasMore()) {
					gridAdapter2.clear();
				} else {
					gridAdapter.clear();
				}
			}
			if (searchPopup != null)
				searchPopup.dismiss();
			presenter.setLoading(true);
			presenter.refresh();
		} else if (id == R.id.btn_wheel_seletor) {
			// The tag from showWheelDialog tells which category was open, and wheelIndex picks
			// from its cached list. With index 2 on age, for example, ageText and the presenter's
			// age id come from ageOptions.get(2). Any tag other than age or country is treated as
			// sex.
			String searchType = (String) v.getTag();
			if (searchType.equals(ageKey)) {
				ageText.setText(ageOptions.get(wheelIndex).getName());
				presenter.setAgeId(ageOptions.get(wheelIndex).getId());
			} else if (searchType.equals(countryKey)) {
				countryText.setText(countryOptions.get(wheelIndex).getName());
				presenter.setCountryCode(String.valueOf(countryOptions.get(
						wheelIndex).getId()));
			} else {
				sexText.setText(sexOptions.get(wheelIndex).getName());
				presenter.setSexId(sexOptions.get(wheelIndex).getId());
			}
			wheelDialog.dismiss();
		}
	}

	/** 显示搜索选项 **/
	@SuppressLint("InflateParams")
	private void showWheelDialog(String searchType) {
		View selectTimeView = LayoutInflater.from(getContext()).inflate(
				R.layout.wheel_option_seletor, null);
		WheelView timeSelectorView = (WheelView) selectTimeView
				.findViewById(R.id.wheel_view_option);
		Button seletorBtn = (Button) selectTimeView
				.findViewById(R.id.btn_wheel_seletor);
		seletorBtn.setTag(searchType);

		timeSelectorView.setVisibleItems(2);
		// Each dialog builds a new wheel and adapter over the cached search options, starting at
		// item 1.
		timeSelectorView.setViewAdapter(new SearchOptionAdapter(getContext(),
				searchOption, searchType));
		timeSelectorView.setWheelBackground(R.drawable.wheel_bg);
		timeSelectorView.addChangingListener(wheelListener);
		timeSelectorView.setCurrentItem(1);

		seletorBtn.setOnClickListener(this);

		// Kept in a field so the selector click can dismiss the dialog that is open.
		wheelDialog = new Dialog(getContext(), R.style.dialog);
		wheelDialog.setContentView(selectTimeView);
		wheelDialog.setCancelable(true);
		wheelDialog.show();
	}

	/** 监听退出键 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open search popup and reports the key as handled. Otherwise false leaves
		// it to others.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchPopup != null && searchPopup.isShowing()) {
				searchPopup.dismiss();
				return true;
			}
		}
		return false;

	}

	@Override
	public void setTopAdMob(final AdvertisingsB ad) {
		adImage.setVisibility(View.VISIBLE);
		// Glide loads the banner center-cropped with a fade. A tap passes the advertisement to the
		// presenter.
		Glide.with(getContext())
				.load(ad.image).centerCrop().crossFade()
				.into(adImage);
		adImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				presenter.onAdvertisingAction(ad);
			}
		});
	}

	public boolean handleImageResult(int requestCode, int resultCode,
			Intent data) {
		// With a result intent, the picked URI becomes a file path and a sampled bitmap, shown in
		// the photoView saved by onImageSelected. The request and result codes are not read, and
		// false is always returned.
		if (null != data) {
			Uri uri = data.getData();
			imagePath = CommonUtils.getPathFromUri(getContext(), uri);
			photoBitmap = CommonUtils.decodeSampledBitmap(imagePath);
			photoView.setImageBitmap(photoBitmap);
		}
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		// The restart_open flag opens the upload dialog once and is then cleared.
		boolean bool = Prefs.getInstance().getBoolean("restart_open");
		if (bool) {
			DialogHelper.getInstance().showUploadImageDialog(getContext());
			Prefs.getInstance().putBoolean("restart_open", false);
		}

	}

	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onImageSelected(int i_img, View photoView) {
		// Choice 1 saves the dialog's photo view and opens the image picker, whose result reaches
		// handleImageResult. Any other value uploads the saved path and closes the dialog, or
		// reports that no image was picked.
		if (i_img == 1) {
			this.photoView = (ImageView) photoView;
			presenter.getAppController().getNavigator()
					.openImagePicker();
		} else {
			if (!TextUtils.isEmpty(imagePath)) {
				presenter.uploadAvatar(imagePath);
				DialogHelper.getInstance().getDialog().cancel();
			} else {
				requestDataFail(getResources().getString(
						R.string.txt_upload_screenshots_toast));
			}

		}

	}
}
