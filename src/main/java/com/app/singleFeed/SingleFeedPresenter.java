/*
 * Drives a single-feed detail screen: it sends UserApi requests for the feed detail, comment
 * posting and deletion, likes, translation, blocking and video actions, and applies each result to
 * the SingleFeedView. Most request methods first call startRequestData on the view, build a fresh
 * callback into a field that captures the list positions as finals, and then hand it to the
 * service. Callbacks change the feed objects returned by view.getFeed(position) in place, then ask
 * the view to refresh, finish or show a message. The last loaded detail is kept in feed, and
 * loadMoreComments uses it to decide whether another page exists.
 */
package com.app.singleFeed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.AppManager;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.TranslateB;
import com.app.model.protocol.bean.CommentListB;
import com.app.model.protocol.bean.FeedCommentsB;
import com.app.model.protocol.bean.LikeUsersB;
import com.app.model.protocol.bean.UserFeedsDetaileB;
import com.app.model.state.AlbumPhotoList;
import com.app.moment.R;
import com.app.ui.BaseView;

public class SingleFeedPresenter extends Presenter {

	private SingleFeedView view;
	private UserApi dataService;

	public SingleFeedPresenter(SingleFeedView view) {
		this.view = view;
		dataService = ServiceFactory.getUserApi();
	}

	@Override
	public void onCreate(Context context) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	private DataCallback<CommentListB> commentListCallback = null;
	private CommentListB commentList = null;

	public void loadFeed() {
		requestFeedDetail(null);
	}

	/**
	 * Shows the loading state, replaces feedCallback and asks for the detail; the request is keyed
	 * only by the string view.getForm() returns.
	 */
	private void requestFeedDetail(CommentListB last) {
		view.startRequestData();
		createFeedCallback();
		dataService.getFeedDetail(view.getForm(), feedCallback);
	}

	private UserFeedsDetaileB feed = null;
	private DataCallback<UserFeedsDetaileB> feedCallback = null;

	/**
	 * Rebuilt on every request, so the field always holds the callback for the latest call; a null
	 * result is ignored, an error code goes to requestDataFail, and a success replaces feed and
	 * hands the detail to the view.
	 */
	private void createFeedCallback(){
		feedCallback = new DataCallback<UserFeedsDetaileB>() {

			@Override
			public void dataCallback(UserFeedsDetaileB result) {
				handleFeed(result);
			}

			public void handleFeed(UserFeedsDetaileB result){
				if(result!=null){
					if(result.getError()==BaseProtocol.ErrorNone){
						if(feed!=null){
							feed = null;
						}
						feed = result;
						view.setFeedDetail(result);
					}else{
						view.requestDataFail(result.getError_reason());
					}
				}
			}
		};
	}

	public UserFeedsDetaileB getFeed() {
		return feed;
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the presenter, so construction
	 * needs a Looper thread; the message makes the no-data failure and the finish signal run later
	 * on that queue rather than inside the caller.
	 */
	private Handler emptyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			view.requestDataFail(AppManager.getInstance().getContext().getResources().getString(R.string.souyuan_no_data));
			view.requestDataFinish();
		}
	};

	/**
	 * With a detail loaded and its current comment page at or past the total, e.g. "3" of "3", it
	 * reports no data instead of requesting; otherwise, including before any detail exists, it
	 * requests again. Both page fields go through Integer.valueOf, so non-numeric strings throw
	 * NumberFormatException.
	 */
	public void loadMoreComments() {
		if (feed != null
				&& Integer.valueOf(feed.feed_comments_current_page) >= Integer
				.valueOf(feed.feed_comments_total_page)) {
			emptyHandler.sendEmptyMessage(0);
		} else {
			requestFeedDetail(commentList);
		}
	}

	public void showError(String error){
		view.requestDataFail(error);
	}

	private DataCallback<TranslateB> translateCallback = null;

	/**
	 * The positions and type are captured by the callback so it knows where to write the
	 * translated text.
	 */
	public void translateComment(String content, final int feedPosition,
			String language, final String type, final int commentPosition) {
		view.startRequestData();
		createTranslateCallback(feedPosition, type, commentPosition);
		dataService.translateText("", language, content, translateCallback);
	}

	private void createTranslateCallback(final int feedPosition, final String type, final int commentPosition){
		translateCallback = new DataCallback<TranslateB>() {

			@Override
			public void dataCallback(TranslateB result) {
				handleTranslate(result);
			}

			public void handleTranslate(TranslateB result) {
				if (result != null && result.getError() == BaseProtocol.ErrorNone) {
					// Type "tm" replaces the text of the feed itself; any other type replaces the
					// comment at commentPosition inside that feed. Null or empty translated text
					// leaves the stored content unchanged.
					if (type.equals("tm")) {
						if (result.getContent() != null
								&& !TextUtils.isEmpty(result.getContent()))
							view.getFeed(feedPosition).content = (result
									.getContent());
					} else {
						if (result.getContent() != null
								&& !TextUtils.isEmpty(result.getContent()))
							view.getFeed(feedPosition).feed_comments
							.get(commentPosition).content = result.getContent();
					}
					view.refreshComments();
				}
				// Finish is signalled whatever the result, so the loading state ends even when
				// translation fails.
				view.requestDataFinish();
				if (result != null)
					view.requestDataFail(result.getError_reason());
			}
		};
	}

	private DataCallback<GeneralResultP> likeCallback = null;

	/**
	 * liked is the state before the tap: true sends unlikeFeed, false sends likeFeed.
	 */
	public void toggleLike(final boolean liked, String sessionId,
			final int feedPosition) {
		view.startRequestData();
		createLikeCallback(liked, feedPosition);
		if (liked)
			dataService.unlikeFeed(sessionId, likeCallback);
		else
			dataService.likeFeed(sessionId, likeCallback);
	}

	private void createLikeCallback(final boolean liked, final int feedPosition){
		likeCallback = new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP result) {
				handleLike(result);
			}

			public void handleLike(GeneralResultP result){
				if (result != null && result.getError() == BaseProtocol.ErrorNone) {
					// Undoing a like drops the current user's entry from like_users and decrements
					// the string count, e.g. "5" becomes "4".
					if (liked) {
						for (int i = 0; i < view
								.getFeed(feedPosition).like_users.size(); i++) {
							if (view
									.getFeed(feedPosition).like_users
									.get(i).id
									.equals(AppManager
											.getInstance().getUser().getUid())) {
								view
								.getFeed(feedPosition).like_users
								.remove(i);
								view
								.getFeed(feedPosition).like_users_num = String
								.valueOf(Integer
										.valueOf(view
												.getFeed(feedPosition).like_users_num) - 1);
							}
						}
					} else {
						// A new like puts an entry built from the logged-in user at the head of
						// the list and raises the count, e.g. "5" becomes "6".
						LikeUsersB user = new LikeUsersB();
						user.id = AppManager.getInstance().getUser().getUid();
						user.avatar_url = AppManager.getInstance().getUser().avatar_url;
						user.nickname = AppManager.getInstance().getUser()
								.nickname;
						view
						.getFeed(feedPosition).like_users
						.add(0, user);
						view
						.getFeed(feedPosition).like_users_num = String
						.valueOf(Integer
								.valueOf(view
										.getFeed(feedPosition).like_users_num) + 1);
					}
					// is_like flips only inside the success branch, so a failed response leaves
					// the feed as it was.
					view.getFeed(feedPosition).is_like = !liked;
					view.refreshComments();
					view.requestDataFinish();
					view.requestDataFail(result.getError_reason());
				}
			}
		};
	}

	/**
	 * Stores the images under the author's user_id in the app controller, then opens the photo
	 * pager at index over the same list.
	 */
	public void previewImages(int index, UserFeedsDetaileB feed) {
		getAppController().putExtra(feed.user_id,
				feed.feed_images);
		AlbumPhotoList albumP = new AlbumPhotoList();
		albumP.setIndex(index);
		albumP.setPhotos(feed.feed_images);
		getAppController().getNavigator().openUserPhotoPager(albumP);
	}

	private DataCallback<GeneralResultP> deleteCommentCallback = null;

	/**
	 * nCard is the feed position and cCard the comment position, as the argument order into
	 * createDeleteCallback shows.
	 */
	public void deleteComment(String sessionId, final int cCard,
			final int nCard) {
		view.startRequestData();
		createDeleteCallback(nCard, cCard);
		dataService.deleteFeedComment(sessionId, deleteCommentCallback);
	}

	private void createDeleteCallback(final int feedPosition, final int commentPosition){
		deleteCommentCallback = new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP result) {
				handleDelete(result);
			}

			public void handleDelete(GeneralResultP result){
				// Only a successful delete removes the comment from the view's copy of the feed;
				// finish is signalled either way.
				if (result != null && result.getError() == BaseProtocol.ErrorNone) {
					view.requestDataFail(result.getError_reason());
					view.removeComment(feedPosition, commentPosition);
				}
				view.requestDataFinish();
			}
		};
	}

	/**
	 * No loading state is shown here, and only a successful response produces a message, through
	 * requestDataFail.
	 */
	public void blockUser(String uid) {
		dataService.blockUser(uid, new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP result) {
				handleBlock(result);
			}

			public void handleBlock(GeneralResultP result){
				if (result != null && result.getError() == BaseProtocol.ErrorNone)
					view.requestDataFail(result.getError_reason());
			}
		});
	}

	private DataCallback<FeedCommentsB> commentCallback = null;

	/**
	 * nCardAt picks the feed in the adapter that gets the comment; its id is read before the
	 * request is sent.
	 */
	public void sendComment(String comment, final int nCardAt) {
		view.startRequestData();
		createCommentCallback(nCardAt);
		dataService.postFeedComment(view.getFeed(nCardAt).id,
				comment, commentCallback);
	}

	private void createCommentCallback(final int nCardAt){
		commentCallback = new DataCallback<FeedCommentsB>() {

			@Override
			public void dataCallback(FeedCommentsB result) {
				handleComment(result);
			}

			public void handleComment(FeedCommentsB result){
				if (result != null) {
					if (result.getError() == BaseProtocol.ErrorNone) {
						// Copies the returned fields into a new bean and inserts it at index 0, so
						// the newest comment shows first.
						FeedCommentsB comment = new FeedCommentsB();
						comment.id = (result.id);
						comment.feed_id = (result.feed_id);
						comment.user_id = (result.user_id);
						comment.content = (result.content);
						comment.user_avatar_url = (result
								.user_avatar_url);
						comment.user_nickname = (result.user_nickname);
						view.getFeed(nCardAt).feed_comments
						.add(0, comment);
						view.refreshComments();
					}
					view.requestDataFail(result.getError_reason());
				}
				view.requestDataFinish();
			}
		};
	}

	/**
	 * Success plays target, -2 opens the error URL from the response, -106 shows the video
	 * authorization dialog, and any other error is shown as a message; a null result does nothing.
	 */
	public void submitAction(int action_id, String menu_id, final String target) {
		dataService.recordVideoView(action_id, menu_id,
				new DataCallback<GeneralResultP>() {

					@Override
					public void dataCallback(GeneralResultP result) {
						handleAction(result);
					}

					public void handleAction(GeneralResultP result){
						if (result != null) {
							if (result.getError() == BaseProtocol.ErrorNone) {
								getAppController().getNavigator().playVideo(target);
							} else if (result.getError() == -2) {
								getAppController().getNavigator().openWebUrl(result.getError_url());
							} else if (result.getError() == -106) {
								view.showVideoAuthDialog();
							} else {
								view.requestDataFail(result.getError_reason());
							}
						}
					}
				});
	}
}
