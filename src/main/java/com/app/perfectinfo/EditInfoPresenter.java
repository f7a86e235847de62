/*
 * Loads the user's editable profile through UserApi and keeps the returned UserEditeBackB as the
 * working copy. The screen changes its fields one at a time through the setters, and saveUserInfo
 * sends the whole object back. A load must succeed before any setter or saveUserInfo is used,
 * because userEditBack stays null until the load callback stores a result whose error is
 * ErrorNone. The enabled flag is cleared when a save starts, so callers can check isEnabled to
 * avoid sending a second save while one is pending.
 */
package com.app.perfectinfo;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserEditeBackB;
import com.app.ui.BaseView;

/**
 * 个人信息修改
 */
public class EditInfoPresenter extends Presenter {

	private PerfectInfoCallback view;
	private UserApi dataManager;
	private UserEditeBackB userEditBack;
	/**
	 * Rebuilt by prepareLoad on each loadUserInfo call; its callback is the only place
	 * userEditBack is assigned.
	 */
	private DataCallback<UserEditeBackB> loadCallback = null; // 加载数据回调

	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public EditInfoPresenter(PerfectInfoCallback view) {
		this.view = view;
		dataManager = ServiceFactory.getUserApi();
	}

	/**
	 * Marks the start of a request and builds the load callback. requestDataFinish is sent on
	 * every callback, so the loading state ends even for a null or failed result, while
	 * showUserInfo is sent only for a non-null result with ErrorNone.
	 */
	private void prepareLoad() {
		view.startRequestData();

		loadCallback = new DataCallback<UserEditeBackB>() {
			@Override
			public void dataCallback(UserEditeBackB result) {
				if (result != null) {
					if (result.getError() == BaseProtocol.ErrorNone) {
						userEditBack = result;
						view.showUserInfo(userEditBack);
					}
				}
				view.requestDataFinish();
			}
		};
	}

	public void loadUserInfo() {
		prepareLoad();
		dataManager.getEditData(loadCallback);
	}

	// 上传修改的数据到服务器
	public void saveUserInfo() {
		// Cleared before the request; only the error branch below sets it back, so after a
		// successful save or a null result it stays false.
		setEnabled(false);
		dataManager.updateUserInfo(userEditBack,
				new DataCallback<UserEditeBackB>() {
					@Override
					public void dataCallback(UserEditeBackB result) {
						if (result != null) {
							if (result.getError() == BaseProtocol.ErrorNone) {
								view.showError(result.getError_reason());
							} else {
								view.requestDataFail(result.getError_reason());
								setEnabled(true);
							}
						}

					}
				});
	}

	@Override
	public void onCreate(Context bundle) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public BaseView getIView() {
		return view;
	}

	/**
	 * Each setter writes straight into the loaded object and throws NullPointerException if no
	 * load has succeeded yet.
	 */
	public void setNickname(String nickname) {
		userEditBack.setNickname(nickname);
	}

	public void setCountryId(int country_id) {
		userEditBack.setCountry_id(country_id);
	}

	public void setHeight(int height) {
		userEditBack.setHeight(height);
	}

	public void setWeight(int weight) {
		userEditBack.setWeight(weight);
	}

	public void setIndustry(String industry) {
		userEditBack.setIndustry(industry);
	}

	public void setPurposeIds(String purpose_ids) {
		userEditBack.setPurpose(purpose_ids);
	}

	public void setFoods(String foods) {
		userEditBack.setFoods(foods);
	}

	public void setSports(String sports) {
		userEditBack.setSports(sports);
	}

	public void setMusicsIds(String music_ids) {
		userEditBack.setMusics(music_ids);
	}

	public void setOpposites(String opposites) {
		userEditBack.setOpposites(opposites);
	}

	public void setMovies(String movies) {
		userEditBack.setMovies(movies);
	}

	public void setBooks(String books) {
		userEditBack.setBooks(books);
	}

	public void setFootprints(String footprints) {
		userEditBack.setFootprints(footprints);
	}

	public void setMonologue(String monologue) {
		userEditBack.setMonologue(monologue);
	}

	public void showError(String msg) {
		view.requestDataFail(msg);
	}

}
