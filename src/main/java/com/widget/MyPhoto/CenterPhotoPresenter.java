/*
 * Loads the current user's album photos page by page through UserApi, keeps them in photoList, and
 * drives a PhotoListView with the results. refresh and requestPhotos(null) fetch a first page that
 * replaces the list, while loadMore passes the shared pageParams so the next page is appended, or
 * shows the no-data state when the last page is already loaded. Upload and delete each start a
 * request and, on a success code, reload from the first page. PhotoAdapter reads photoList and
 * selectionMode directly, and reportSelectedIds turns the adapter's checked states into a
 * comma-separated id string for the view.
 */
package com.widget.MyPhoto;

import android.os.Handler;
import android.os.Message;
import android.content.Context;
import android.util.SparseArray;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.PostApi;
import com.app.model.protocol.AblumUploadResultP;
import com.app.model.protocol.AlbumsP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UsersP;
import com.app.model.protocol.bean.AlbumPhotoB;
import com.app.model.state.AlbumPhotoList;
import com.app.ui.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人相册展示 MVP 中的P
 */

public class CenterPhotoPresenter extends Presenter {
	private PhotoListView view;
	/**
	 * Set by the widget; when true, the adapter shows checkboxes and the widget's item click stops
	 * opening photos.
	 */
	public boolean selectionMode = false;

	/**
	 * dataManager must be assigned before getUserDetail runs, and pageParams and albumsCallback
	 * must exist before any requestPhotos call uses them.
	 */
	public CenterPhotoPresenter(PhotoListView view) {
		this.view = view;
		dataManager = ServiceFactory.getUserApi();
		getUserDetail();
		pageParams = new UsersP();
		initAlbumCallback();
	}

	@Override
	public void onCreate(Context intent) {

	}

	@Override
	public void onDestroy() {
	}

	@Override
	public BaseView getIView() {

		return view;
	}

	UserApi dataManager;
	private UsersP pageParams = null;
	private DataCallback<AlbumsP> albumsCallback = null;
	private AlbumsP albums = null;
	public List<AlbumPhotoB> photoList = new ArrayList<AlbumPhotoB>();
	private PostApi model = null;
	/**
	 * Records whether the latest requestPhotos call carried page params; the single shared albums
	 * callback reads it to choose between replacing and appending.
	 */
	private boolean appendPage = false;

	public void refresh() {
		requestPhotos(null);
	}

	public void loadMore() {

		// With page 3 of 3 already loaded, no request is made and message 0 makes the handler call
		// showNoData.
		if (pageParams.getCurrent_page() == pageParams.getTotal_page()) {
			handler.sendEmptyMessage(0);
		} else {
			requestPhotos(pageParams);
		}
	}

	public void requestPhotos(UsersP params) {
		view.startRequestData();
		appendPage = params != null;
		// A missing form or an empty bio sends an empty string as the second argument; otherwise
		// the form's bio is passed.
		if (view.getForm() == null || view.getForm().getBio().equals("")) {
			dataManager.getAlbums(albumsCallback, "", params);
		} else {
			dataManager.getAlbums(albumsCallback, view.getForm()
					.getBio(), params);
		}
	}

	public void initAlbumCallback() {
		albumsCallback = new DataCallback<AlbumsP>() {

			@Override
			public void dataCallback(AlbumsP object) {
				handleAlbums(object);
			}

			public void handleAlbums(AlbumsP result) {
				// When checkCallbackData rejects the result, the method returns without touching
				// the view.
				if (!checkCallbackData(result, false)) {
					return;
				}
				// An error code of -1 takes the same path as ErrorNone.
				if (result.getError() == BaseProtocol.ErrorNone || result.getError() == -1) {
					albums = result;
					if (result.getAlbums().size() > 0) {
						// A first page replaces the list and later pages are appended. Page
						// counters change only on a non-empty result.
						if (appendPage) {
							photoList.addAll(result.getAlbums());
						} else {
							// This swaps in a new list object; the adapter calls getPhotoList on
							// every access, so it picks up the replacement.
							photoList = result.getAlbums();
						}
						pageParams.setCurrent_page(result.getCurrent_page());
						pageParams.setTotal_page(result.getTotal_page());
						view.showContent(true);
					} else {
						view.showContent(false);
					}
				} else {
					view.requestDataFail(result.getError_reason());
				}
			}
		};
	};

	public void uploadPhoto(final String filePath) {
		view.startRequestData();
		// The PostApi instance is created on the first upload and reused for later ones.
		if (model == null) {
			model = new PostApi() {
			};
		}
		dataManager.uploadAlbumPhoto(filePath,
				new DataCallback<AblumUploadResultP>() {

					@Override
					public void dataCallback(AblumUploadResultP object) {
						handleUploadResult(object);
					}

					public void handleUploadResult(AblumUploadResultP result) {
						if (checkCallbackData(result, false)) {
							if (result.getError() == BaseProtocol.ErrorNone || result.getError() == -1) {
								view.showFailure(result.getError_reason());
								requestPhotos(null);
							} else {
								view.requestDataFail(result.getError_reason());
							}
						}
					}
				}, model);
		view.requestDataFinish();
	}

	public void openPhoto(int position) {
		// 设置照片缓存
		getAppController().putExtra(getUserDetail().getUid(),
				photoList);
		// 设置启动照片展示页
		AlbumPhotoList ablumP = new AlbumPhotoList();
		ablumP.setIndex(position);
		ablumP.setLabel(getUserDetail().getUid());
		view.showPhotoResult(ablumP);
	}

	public List<AlbumPhotoB> getPhotoList() {
		return photoList;
	}

	/**
	 * Handles message 0, which only loadMore sends, when no pages remain.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				view.showNoData();
			}
		}
	};

	public UserDetailP getUserDetail() {
		return dataManager.getCurrentUser();
    }

	/**
	 * 删除照片业务层逻辑
	 */
	private DataCallback<GeneralResultP> deleteCallback = null;

	public void deletePhotos(String ids) {
		view.startRequestData();
		initDeleteCallback();
		dataManager.deleteAlbums(ids, deleteCallback);
		// Dropping the shared checked states lets the next selection start empty; resetSelection
		// rebuilds them.
		PhotoAdapter.checkedStates = null;
	}

	private void initDeleteCallback() {
		deleteCallback = new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP object) {
				handleDeleteResult(object);
			}

			public void handleDeleteResult(GeneralResultP result) {
				if (!checkCallbackData(result, false)) {
					return;
				}
				if (result.getError() == BaseProtocol.ErrorNone) {
					view.requestDataFail(result.getError_reason());
					requestPhotos(null);
				} else {
					view.requestDataFail(result.getError_reason());
				}
			}
		};

	}

	private String selectedIds = "";

	/**
	 * Index i is used both for valueAt and photoList.get, which matches because resetSelection
	 * fills keys 0 to n-1. Example: states {0:false,1:true,2:true} with ids 7, 8, 9 give "8,9,"
	 * with a trailing comma. If nothing is checked, an empty string is still reported; a null or
	 * empty array reports nothing.
	 */
	public void reportSelectedIds(SparseArray<Boolean> checkedStates) {
		selectedIds = "";
		if (checkedStates != null && checkedStates.size() > 0) {
			for (int i = 0; i < checkedStates.size(); i++) {
				if (checkedStates.valueAt(i)) {
					selectedIds += photoList.get(i).getId() + ",";
				}
			}
			view.setDeleteIds(selectedIds);
		}
	}
}
