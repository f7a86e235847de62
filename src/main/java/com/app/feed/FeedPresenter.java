/*
 * Drives a feed screen: it pages feeds from either the newest or the moments endpoint, merges
 * server ads into each loaded page, and applies like, comment, delete and translate results by
 * editing the items that the view returns from getFeedAt and then asking it to redraw. Most
 * request methods call startRequestData on the view and then build a fresh DataCallback into a
 * field. Only the latest callback of each kind is kept, and the position it captured decides which
 * item it edits. currentFeeds holds the last non-empty page and is the paging cursor for loadMore.
 * Pushed messages reach this presenter from construction until onDestroy.
 */
package com.app.feed;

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
import com.app.model.protocol.MsgP;
import com.app.model.protocol.TranslateB;
import com.app.model.protocol.bean.FeedCommentsB;
import com.app.model.protocol.bean.FeedsB;
import com.app.model.protocol.bean.LikeUsersB;
import com.app.model.protocol.bean.AdvertisingsB;
import com.app.model.protocol.bean.UsersFeedsB;
import com.app.model.state.AlbumPhotoList;
import com.app.model.state.ProfileInfo;
import com.app.msg.MessageManager;
import com.app.msg.MsgListener;
import com.app.moment.R;
import com.app.ui.BaseView;
import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FeedPresenter extends Presenter implements MsgListener {

	/**
	 * View that every result, error and busy state is pushed to; it also supplies the feed items
	 * that callbacks edit in place.
	 */
	FeedView presenterView;

	/**
	 * API client fetched once in the constructor and shared by all requests.
	 */
	private UserApi feedApi ;

	public FeedPresenter(FeedView feedView) {
		this.presenterView = feedView;
		this.feedApi = ServiceFactory.getUserApi();
		// Registered at construction and removed in onDestroy, so onMsg fires while the screen
		// lives.
		MessageManager.getInstance().addMsgListener(this);
	}

	/**
	 * Chooses the endpoint for both refresh and loadMore: true uses getNewestFeeds, false uses
	 * getMomentsFeeds. Call setRefresh before refresh so that later pages come from the same
	 * source.
	 */
	private boolean isRefresh = true ;

	public void setRefresh(boolean refresh){
		this.isRefresh = refresh;

	}
	@Override
	public void onCreate(Context context) {

	}


	@Override
	public void onDestroy() {
		MessageManager.getInstance().removeMsgListener(this);
	}
	@Override
	public BaseView getIView() {
		return this.presenterView;
	}


	/**
	 * Passes null as the paging argument so the first page is fetched. initFeedsCallback must run
	 * before the API call because usersFeedsCallback starts as null, and loadMore reuses the
	 * callback built here.
	 */
	public void refresh() {
		showLoading() ;
		presenterView.startRequestData();
		initFeedsCallback();
		if(isRefresh){
			feedApi.getNewestFeeds(null, usersFeedsCallback);
		}
		else {
			feedApi.getMomentsFeeds(null, usersFeedsCallback);
		}

	}

	/**
	 * Stops paging once the server reports the last page; for example, current_page 3 of
	 * total_page 3 sends no request and posts noDataWhat, so the handler shows the no-data text.
	 * Otherwise currentFeeds goes to the API as the cursor for the next page. When currentFeeds is
	 * null, the call goes ahead with null, as a first-page refresh does.
	 */
	public void loadMore() {
		presenterView.startRequestData();
		if (currentFeeds != null && currentFeeds.current_page >= currentFeeds.total_page) {
			noDataHandler.sendEmptyMessage(noDataWhat);
		}
		else if(isRefresh){
			feedApi.getNewestFeeds(currentFeeds, usersFeedsCallback);
		}
		else {
			feedApi.getMomentsFeeds(currentFeeds, usersFeedsCallback);
		}
	}

	private DataCallback<UsersFeedsB> usersFeedsCallback = null;
	private UsersFeedsB currentFeeds = null;
	/**
	 * Message code that noDataHandler reacts to; loadMore posts it as an empty message.
	 */
	private int noDataWhat = 0 ;
		private void initFeedsCallback() {
		usersFeedsCallback = new DataCallback<UsersFeedsB>() {
			@Override
			public void dataCallback(UsersFeedsB obj) {
				handleFeeds(obj);
			}
			// A null result counts as no response, and only a missing network is reported for it.
			// For a non-null result, error_reason goes to requestDataFail whatever the error code,
			// and requestDataFinish runs in every case, so the busy state always ends.
			public void handleFeeds(UsersFeedsB result) {
				if (result == null) {
					if (!isNetAvailable()) {
						presenterView.netUnable();
					}
				} else {
					if (result.getError() == BaseProtocol.ErrorNone) {
						// The previous page is dropped before the new one is checked, so an empty
						// page leaves currentFeeds null and the next loadMore sends null as its
						// cursor.
						if (currentFeeds != null) {
							currentFeeds = null;
						}
						if (result.feeds != null && result.feeds.size() > 0) {
							currentFeeds = result;
							// Ads are inserted into the same list as result.feeds, in server
							// order. Each insert shifts later items, so position_index counts
							// positions after the earlier inserts. For example, [a,b,c] with ads
							// at 1 and 3 becomes [a,X,b,Y,c]. An index larger than the current
							// size puts the ad at the end.
							if (result.advertisings != null && result.advertisings.size() > 0) {
								List<FeedsB> feedsBs = new ArrayList<>() ;
								// 把广告按指定位置插入到动态列表中
								for (AdvertisingsB advertising : result.advertisings) {
									// Each ad becomes a FeedsB tagged FeedsInfoType.Adv, carrying
									// the ad's image, action, url, id and show_url, plus a
									// non-null empty feed_images list.
									FeedsB feedsB = new FeedsB() ;
									feedsB.setImage(advertising.image);
									feedsB.setAction_type(advertising.action_type);
									feedsB.setUrl(advertising.url);
									feedsB.infotype = FeedsB.FeedsInfoType.Adv;
									feedsB.setId(advertising.id);
									feedsB.setShow_url(advertising.show_url);
									feedsB.feed_images = new ArrayList<>() ;
									currentFeeds.feeds.add(Math.min(advertising.position_index, currentFeeds.feeds.size()), feedsB) ;
								}
							}
							presenterView.getDataSuccess();
						} else {
							presenterView.showEmptyView();
						}
					}
					presenterView.requestDataFail(result.getError_reason());
				}
				// 请求数据结束
				presenterView.requestDataFinish();
			}
		};
	}

	public UsersFeedsB getCurrentFeeds(){
		return currentFeeds;
	}

	/**
	 * Stores the feed's images under its user_id with putExtra, then opens the photo pager at the
	 * tapped index with the same list.
	 */
	public void showFeedImages(int index,FeedsB feedsB) {
		presenterView.startRequestData();
		getAppController().putExtra(feedsB.user_id,feedsB.feed_images);
		AlbumPhotoList albumPhotoList = new AlbumPhotoList();
		albumPhotoList.setIndex(index);
		albumPhotoList.setPhotos(feedsB.feed_images);
		getAppController().getNavigator().openUserPhotoPager(albumPhotoList);

	}


	/**
	 * Only a successful delete reaches the view, through requestDataFail with the server's
	 * error_reason. Failures and null results produce no callback to the view.
	 */
	public void deleteFeed(String id){
		feedApi.deleteFeed(id, new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP obj) {
				handleResult(obj);
			}

			public void handleResult(GeneralResultP result) {
				if (result != null && result.getError() == BaseProtocol.ErrorNone) {
					presenterView.requestDataFail(result.getError_reason());
				}
			}
		});
	}

	/**
	 * Sends id to blockUser. On success, onFeedFail gets the server's reason and the caller's list
	 * position; any other result is ignored.
	 */
	public void reportFeed(String id,final int position) {
		feedApi.blockUser(id, new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP obj) {
				handleResult(obj);
			}

			public void handleResult(GeneralResultP result) {
				if (result != null && result.getError() == BaseProtocol.ErrorNone) {
					presenterView.onFeedFail(result.getError_reason(), position);
				}
			}
		});
	}

	/**
	 * Makes no request: it puts id into the bio field and nickName into a ProfileInfo, then opens
	 * the report screen with it.
	 */
	public void recordShare(String id, String nickName){
		ProfileInfo info = new ProfileInfo();
		info.setBio(id);
		info.setNickname(nickName);
		getAppController().getNavigator().openReport(info);
	}

	private DataCallback<GeneralResultP> deleteCommentCallback = null;

	/**
	 * The arguments are swapped on the way in: initDeleteCallback's index parameter receives
	 * poition and its poition parameter receives index. removeComment is therefore called with
	 * (caller poition, caller index).
	 */
	public void deleteComment(String id,final int index ,final int poition) {
		presenterView.startRequestData();
		initDeleteCallback(poition,index);
		feedApi.deleteFeedComment(id, deleteCommentCallback);

	}

	private void initDeleteCallback(final int index, final int poition) {
		deleteCommentCallback = new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP obj) {
				handleResult(obj);
			}

			// On success the comment is removed from the view's list. requestDataFinish runs even
			// for null or failed results.
			public void handleResult(GeneralResultP result) {
				if (result != null && result.getError() == BaseProtocol.ErrorNone) {
					presenterView.requestDataFail(result.getError_reason());
					presenterView.removeComment(index, poition);

				}
				// 请求数据结束
				presenterView.requestDataFinish();
			}
		} ;
	}
	private DataCallback<GeneralResultP> likeCallback = null;

	/**
	 * isLike is the feed's current state, so true sends unlike and false sends like; the callback
	 * uses the same flag to decide how to patch the item.
	 */
	public void likeFeed(final boolean isLike, String id, final int position){
		presenterView.startRequestData();
		initLikeCallback(isLike, position);
		if(isLike)
			feedApi.unlikeFeed(id, likeCallback);
		else
			feedApi.likeFeed(id, likeCallback);

	}
	
	private void initLikeCallback(final boolean isLike ,final int position)	{
		likeCallback = new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP obj) {
				handleResult(obj);
			}

			// Patches the item in place instead of reloading. An unlike removes the entries whose
			// id equals the current user's uid and lowers like_users_num by one each time. A like
			// puts the current user first and raises the count; for example, "5" becomes "6".
			// is_like is then flipped. A null or failed result changes nothing and does not call
			// requestDataFinish.
			public void handleResult(GeneralResultP result) {
				if (result != null && result.getError() == BaseProtocol.ErrorNone) {
					if(isLike){
						for(int i= 0 ;i< presenterView.getFeedAt(position).like_users.size() ; i++){
							LikeUsersB likeUsersB = presenterView.getFeedAt(position).like_users.get(i);
							if(likeUsersB.id.equals(AppManager.getInstance().getUser().getUid())){
								presenterView.getFeedAt(position).like_users.remove(i);
								presenterView.getFeedAt(position).like_users_num = Integer.valueOf(presenterView.getFeedAt(position).like_users_num) - 1 + "";
							}

						}
					}
					else {
						// 本人的头像放在点赞列表的第一个
						LikeUsersB likeUsersB = new LikeUsersB();
						likeUsersB.id = AppManager.getInstance().getUser().getUid();
						likeUsersB.avatar_url = AppManager.getInstance().getUser().avatar_url;
						likeUsersB.nickname = AppManager.getInstance().getUser().nickname;
						presenterView.getFeedAt(position).like_users.add(0,likeUsersB);
						presenterView.getFeedAt(position).like_users_num = Integer.parseInt(presenterView.getFeedAt(position).like_users_num) + 1 + "";
					}

					presenterView.getFeedAt(position).is_like = !isLike;
					presenterView.refreshFeedAdapter();
					presenterView.requestDataFinish();
					presenterView.requestDataFail(result.getError_reason());
				}
			}
		};
	}

	public void showError(String error){
		presenterView.requestDataFail(error);
	}

	private DataCallback<TranslateB> translateCallback = null;
	
	/**
	 * Sends the text with an empty first argument and the id. type picks the target: "tm"
	 * translates the feed body, and any other value translates comment commentPosition of the feed
	 * at position.
	 */
	public void translateComment(String id, final int position,final String content, final String type,final int commentPosition) {
		presenterView.startRequestData();
		initTranslateCallback(position,type,commentPosition);
		feedApi.translateText("",content,id, translateCallback);
	}

	private void initTranslateCallback(final int position ,final String type,final int commentPosition) {
		translateCallback = new DataCallback<TranslateB>() {
					@Override
					public void dataCallback(TranslateB obj) {
						handleResult(obj);
					}

					// Only a non-empty translation overwrites the text, and it replaces the
					// original text in place. requestDataFinish always runs, and requestDataFail
					// gets error_reason for any non-null result.
					public void handleResult(TranslateB result) {
						if (result != null && result.getError() == BaseProtocol.ErrorNone) {
							// 类型为 tm 时翻译动态内容，否则翻译评论
							if(type.equals("tm")){
								if(result.getContent() != null && !TextUtils.isEmpty(result.getContent())){
									presenterView.getFeedAt(position).content = result.getContent() + "";
								}
							}
							else {
								if(result.getContent() != null && !TextUtils.isEmpty(result.getContent()))
									presenterView.getFeedAt(position).feed_comments.get(commentPosition).content = result.getContent() + "";
							}
							presenterView.refreshFeedAdapter();
						}
						presenterView.requestDataFinish();
						if (result != null) {
							presenterView.requestDataFail(result.getError_reason());
						}
					}
				};
	}

	@Override
	public void onMsg(MsgP msgP) {
		presenterView.onMsgReceived();
		if(msgP.isModelFeed()){
			presenterView.addNotifyMsg(msgP);
		}
	}

	private DataCallback<FeedCommentsB> commentCallback = null;

	/**
	 * The comment is posted against the id of the feed at position, so the view must still hold
	 * that item when the request is made.
	 */
	public void commentFeed(String comment, int position) {
		presenterView.startRequestData();
		initCommentCallback(position);
		feedApi.postFeedComment(presenterView.getFeedAt(position).id, comment, commentCallback);
	}

	private void initCommentCallback(final int position) {
		commentCallback = new DataCallback<FeedCommentsB>() {
			@Override
			public void dataCallback(FeedCommentsB obj) {
				handleResult(obj);
			}

			// On success, selected fields from the response are copied into a new comment, which
			// goes to the front of the preview list, and feed_comments_num is raised by one. When
			// the stored count is above 10, the element at index 9 is removed first. For example,
			// with "12", index 9 is removed, the count becomes "13" and the new comment is
			// inserted at 0.
			public void handleResult(FeedCommentsB result) {
				if (result != null) {
					int count;
					if (result.getError() == BaseProtocol.ErrorNone) {
						FeedCommentsB comment = new FeedCommentsB() ;
						comment.id = result.id;
						comment.feed_id = result.feed_id;
						comment.user_id = result.user_id;
						comment.content = result.content;
						comment.user_avatar_url = result.user_avatar_url;
						comment.user_nickname = result.user_nickname;
						if(Integer.valueOf(presenterView.getFeedAt(position).feed_comments_num)>10){
							presenterView.getFeedAt(position).feed_comments.remove(9);
						}
						count = Integer.valueOf(presenterView.getFeedAt(position).feed_comments_num) ;
						count ++ ;
						presenterView.getFeedAt(position).feed_comments_num = count + "";
						Logger.info("feed", count + "");
						presenterView.getFeedAt(position).feed_comments.add(0,comment);
						presenterView.refreshFeedAdapter();
					}

					presenterView.requestDataFail(result.getError_reason());
				}
				presenterView.requestDataFinish();
			}
		} ;
	}

	public void showLoading(){
		presenterView.startRequestData();
	}

	/**
	 * Records a view of the feed's video for userId. videoUrl is captured here and is played only
	 * if the server answers with ErrorNone.
	 */
	public void handleSendResult(final int userId,String feedId ,final String videoUrl) {
		feedApi.recordVideoView(userId, feedId, new DataCallback<GeneralResultP> ()
				{
					@Override
					public void dataCallback(GeneralResultP obj) {
						handleResult(obj);
					}

					// 0 plays the video, -2 opens error_url, -106 shows the video auth
					// dialog, and any other code shows error_reason. A null result does nothing.
					public void handleResult(GeneralResultP result) {
						if (result != null) {
							if (result.getError() == BaseProtocol.ErrorNone) {
								getAppController().getNavigator().playVideo(videoUrl);

							} else if (result.getError() == -2) {

								getAppController().getNavigator().openWebUrl(result.getError_url());

							}
							else if(result.getError() == -106){

								presenterView.showVideoAuthDialog();
							}
							else {
								presenterView.requestDataFail(result.getError_reason());
							}
						}

					}
				}
		) ;
	}

	/**
	 * Created when the field is initialised, so it runs on the looper of the thread that built the
	 * presenter. It turns noDataWhat into a localized no-data message through showError.
	 */
	private Handler noDataHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == noDataWhat){
				presenterView.showError(AppManager.getInstance().getContext().getResources().getString(R.string.souyuan_no_data));

			}
		};

	} ;
}
