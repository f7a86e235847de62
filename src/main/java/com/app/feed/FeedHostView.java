/*
 * Marker interface that adds no members to BaseView.
 */
package com.app.feed;

import com.app.ui.BaseView;

public interface FeedHostView extends BaseView {
}
