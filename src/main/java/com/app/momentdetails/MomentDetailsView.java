/*
 * View contract that MineDetailsPresenter drives and MineDetailsWidget implements. It exposes feed
 * items by adapter position for in-place edits, and receives list updates, gift data, chat and
 * dialog requests on top of DetailsHostView's form and title.
 */
package com.app.momentdetails;

import com.app.model.protocol.GiftP;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.ComplainReasonsB;
import com.app.model.protocol.bean.FeedsB;
import com.app.model.protocol.bean.UsersFeedsB;
import com.app.model.state.ProfileInfo;

import java.util.ArrayList;

public interface MomentDetailsView extends DetailsHostView {
	FeedsB getFeed(int feedPosition);
	void removeComment(int feedPosition, int commentPostion);
    void setGift(GiftP gift);
    void onMessage(MsgP msg);
	void onRefreshDone();
	void showUserFeeds(UsersFeedsB feeds);
	void showComplainReasons(ArrayList<ComplainReasonsB> reasonsB);
	void measureWidth(int width);
	void hideCommentInput();
	void refreshList();
	void showEmptyView();
	void openChat();
	@Override
	ProfileInfo getForm();
	void showVideoAuthDialog();
}
