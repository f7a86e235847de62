package com.app.feed;

import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.FeedsB;

/**
 * Calls FeedPresenter makes on the feed screen. Positions are adapter positions in the list shown.
 */
public interface FeedView extends FeedHostView {


    /**
     * Get item at position
     */
    FeedsB getFeedAt(final int selectedPosition);

    /**
     * Remove a comment from a feed
     */
    void removeComment(final int selectedPosition, final int realPosition);

    void addNotifyMsg(MsgP msgP);

    /**
     * A push message of any kind arrived
     */
    void onMsgReceived();

    /**
     * Feed request failed
     */
    void onFeedFail(final String message, final int selectedPosition);

    void showError(String error);

    /**
     * Show empty view
     */
    void showEmptyView();

    /**
     * Refresh the feed list
     */
    void refreshFeedAdapter();

    void clearPendingState();

    void getDataSuccess();

    void hideCommentInput();

    void showVideoAuthDialog();

}
