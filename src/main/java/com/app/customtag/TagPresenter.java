/*
 * Passes text typed into a tag row on to the widget view given at construction, which uses it to
 * enable or disable adding tags.
 */
package com.app.customtag;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.ui.BaseView;

public class TagPresenter extends Presenter {
    private TagWidgetView view;

    public TagPresenter(TagWidgetView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }


    @Override
    public void onCreate(Context c) {

    }

    @Override
    public void onDestroy() {

    }

    public void notifyTextChanged(String text) {
        view.onFormTextChanged(text);

    }

}
