/*
 * View contract for the detail screen: feed lookup by position, detail display, comment removal,
 * refresh and video dialog.
 */
package com.app.singleFeed;

import com.app.model.protocol.bean.UserFeedsDetaileB;

/**
 * 单个动态详细页面
 *
 */
public interface SingleFeedView extends FeedFormView{

	UserFeedsDetaileB getFeed(int position);

	void removeComment(int cCard, int nCard);

	void setFeedDetail(UserFeedsDetaileB feed);

	void refreshComments();

	void showVideoAuthDialog();
}
