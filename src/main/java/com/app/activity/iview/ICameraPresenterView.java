/*
 * Declares the single call its screen must answer: showing the menu for taking a picture.
 */
package com.app.activity.iview;

import com.app.ui.BaseView;

/**
 * The screen CameraPresenter works for: it offers camera or album in a menu.
 */
public interface ICameraPresenterView extends BaseView {

	void showTakePictureMenu();
}
