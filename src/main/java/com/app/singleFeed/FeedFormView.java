/*
 * Contract for a view that supplies the form string used for feed requests.
 */
package com.app.singleFeed;

import com.app.ui.BaseView;

public interface FeedFormView extends BaseView {
	String getForm();
}
