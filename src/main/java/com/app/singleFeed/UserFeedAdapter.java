/*
 * Renders a single feed post (photos, video cover, like avatars and comments) as the one row of a
 * PagedListAdapter. addFeed wraps the post in a one-element list for loadItems, and getView then
 * binds the row's widgets. Taps go to the SingleFeedPresenter (likes, image preview, video,
 * translation, comment deletion) or to the abstract openComments and openUserProfile that a
 * subclass supplies. Row positions reach the shared click listeners through view tags. Translation
 * goes through a LanguageDialog kept in a field so that its own callback can dismiss it.
 */
package com.app.singleFeed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.feed.FeedImageAdapter;
import com.app.feed.LikeAvatarAdapter;
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.FeedCommentsB;
import com.app.model.protocol.bean.UserFeedsDetaileB;
import com.app.moment.R;
import com.app.ui.PagedListAdapter;
import com.app.util.CommonUtils2;
import com.app.utils.UserClickSpan;
import com.app.widget.CircleImageView;
import com.app.widget.CommentPopupWindow;
import com.app.widget.LanguageDialog;
import com.app.widget.NoScrollGridView;

import java.util.ArrayList;

public abstract class UserFeedAdapter extends PagedListAdapter<UserFeedsDetaileB> {

	/**
	 * Used for inflating rows, reading resources and converting dp values.
	 */
	Context				        context;
	/**
	 * Receives every user action from the row and supplies the current feed and the app
	 * controller.
	 */
	SingleFeedPresenter		    listener;
	/**
	 * Loads remote avatars and video covers; it is built with the default avatar drawable.
	 */
	private ImagePresenter      imagePresenter;

	public UserFeedAdapter(Context ctx, SingleFeedPresenter listener, ListView listView) {
		super(listView);
		this.context = ctx;
		this.listener = listener;
		imagePresenter = new ImagePresenter(R.drawable.avatar_default);

	}

	/**
	 * The start2 hook asks the presenter to load the feed; stop2 below asks it for more comments.
	 */
	@Override
	protected void start2() {
		listener.loadFeed();
	}

	@Override
	protected void stop2() {
		listener.loadMoreComments();
	}

	/**
	 * show the feed, or clear the list when no feed is loaded
	 * 
	 * @param feed
	 */
	public void addFeed(UserFeedsDetaileB feed) {
		// The branch depends on the presenter's current feed, not on the argument: with no feed
		// the list is emptied, otherwise the given post becomes the only item passed to loadItems.
		if (listener.getFeed() != null) {

			ArrayList<UserFeedsDetaileB> feedList = new ArrayList<UserFeedsDetaileB>();
			feedList.add(feed);
			loadItems(feedList, 40);
		} else {
			clear();
		}

	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so views are fetched through ViewFinder's per-row cache and most of
		// them are set again on each bind.
		final UserFeedsDetaileB feed = getItemAt(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_userfeed_info, parent, false);
		}
		final CircleImageView userImg = ViewFinder.findViewCached(convertView, R.id.civ_item_avatar); // 用户头像
		TextView userName = ViewFinder.findViewCached(convertView, R.id.txt_item_name);// 用户昵称
		TextView age = ViewFinder.findViewCached(convertView, R.id.txt_item_age);// 用户年龄
		TextView monologue = ViewFinder.findViewCached(convertView, R.id.txt_item_monologue);// 独白
		TextView time = ViewFinder.findViewCached(convertView, R.id.txt_item_timer);// 发送时间
		ImageView reportIcon = ViewFinder.findViewCached(convertView, R.id.iv_report_icon);
		View zanLayoutView = ViewFinder.findViewCached(convertView, R.id.layout_zan_view);
		final LinearLayout commentView = ViewFinder.findViewCached(convertView, R.id.layout_comment_view);

		TextView morComment = ViewFinder.findViewCached(convertView, R.id.txt_more_comment);

		final NoScrollGridView likeUserView = ViewFinder.findViewCached(convertView, R.id.gview_zan_nums);
		final NoScrollGridView feedImg = ViewFinder.findViewCached(convertView, R.id.grid_view_photos); // 发送图片列表
		TextView lookMore = ViewFinder.findViewCached(convertView, R.id.txt_max_nums);// 点赞太多，显示总点赞数
		Button zan = ViewFinder.findViewCached(convertView, R.id.btn_feed_zan);
		Button translate = ViewFinder.findViewCached(convertView, R.id.btn_feed_translate);
		ImageView vip = ViewFinder.findViewCached(convertView, R.id.iv_item_vip);
		TextView sendReviewsTv = ViewFinder.findViewCached(convertView, R.id.txt_send_review);
		TextView locationTv = ViewFinder.findViewCached(convertView, R.id.txt_feed_location);
		Button comment_btn = ViewFinder.findViewCached(convertView, R.id.btn_feed_comment);
		ImageView deleteFeedBtn = ViewFinder.findViewCached(convertView, R.id.iv_remove_feed);
		View commentsLayoutTotal = ViewFinder.findViewCached(convertView, R.id.layout_comment_totalview);
		FrameLayout videoLayout = ViewFinder.findViewCached(convertView, R.id.layout_play_video);
		ImageView videoImg = ViewFinder.findViewCached(convertView, R.id.iv_video_screenurl);

		// The default avatar is set first, so a recycled row never keeps the previous user's
		// picture while loading or when the URL is null.
		userImg.setImageResource(R.drawable.avatar_default);
		if (feed.user_avatar_url != null) {// 头像
			imagePresenter.displayImageWithNoCache(feed.user_avatar_url, userImg);
		}

		vip.setVisibility(feed.user_vip ? View.VISIBLE : View.GONE);
		reportIcon.setVisibility(View.GONE);
		if (feed.location != null && !feed.location.equals("")) {
			locationTv.setVisibility(View.VISIBLE);
			locationTv.setText(feed.location);
		} else {
			locationTv.setVisibility(View.GONE);
		}

		userName.setText(feed.user_nickname != null ? feed.user_nickname : "");
		// A sex of "0" picks the girl icon with shape_age_bg, and any other non-null value picks
		// the boy icon with shpae_age_main_bg. A null sex leaves the age view as it was.
		if (feed.user_sex != null) {
			int sex;
			if (feed.user_sex.equals("0")) {
				sex = R.drawable.icon_feed_girl;
				age.setBackground(context.getResources().getDrawable(R.drawable.shape_age_bg));
			} else {
				age.setBackground(context.getResources().getDrawable(R.drawable.shpae_age_main_bg));
				sex = R.drawable.icon_feed_boy;
			}
			age.setCompoundDrawablePadding((int) CommonUtils2.dipToPx(context, 4));
			age.setGravity(Gravity.CENTER);
			// setCompoundDrawables draws with the drawable's own bounds, which is why the icon
			// comes from getSizedDrawable at 10x10 dp.
			age.setCompoundDrawables(getSizedDrawable(sex, 10, 10), null, null, null);
		}
		// Only a positive timestamp is formatted; 0 leaves the time text untouched.
		if (feed.created_at > 0) {
			time.setText(CommonUtils2.formatLocalTimestamp((long) feed.created_at));
		}
		if (feed.content != null && !feed.content.equals("")) {
			monologue.setVisibility(View.VISIBLE);
			monologue.setText(feed.content);
		} else {
			monologue.setVisibility(View.GONE);
		}

		if ((feed.feed_images != null) && (feed.feed_images.size() > 0)) {
			feedImg.setVisibility(View.VISIBLE);

			// The column count follows the photo count: 1 photo gives 1 column, 2 give 2, and 3 or
			// more give 3.
			if (feed.feed_images.size() == 1) {
				feedImg.setNumColumns(1);
			} else if (feed.feed_images.size() == 2) {
				feedImg.setNumColumns(2);
			}else{
				feedImg.setNumColumns(3);
			}
			feedImg.setAdapter(new FeedImageAdapter(context, feed.feed_images));
			feedImg.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> view, View arg1, int which, long id) {
					// An index of -1 would mean no valid cell, so only real positions open the
					// preview.
					if (which > -1) {
						listener.previewImages(which, feed);
					}
				}
			});
		} else {
			feedImg.setVisibility(View.GONE);
		}

		// The video block needs both a cover URL and a video URL. The frame spans the screen width
		// and is 0.95 of it tall, so a 1080 px screen gives a 1026 px frame.
		if (!TextUtils.isEmpty(feed.video_image_url)&&!TextUtils.isEmpty(feed.video_url)) {
			videoLayout.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils2.getScreenWidth(context), (int) (CommonUtils2.getScreenWidth(context) * 0.95)));
			videoLayout.setVisibility(View.VISIBLE);
			videoImg.setImageResource(R.drawable.chat_video_loading);
			imagePresenter.displayImageWithNoCache(feed.video_image_url, videoImg);
			videoLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// user_id is parsed with Integer.valueOf, so a non-numeric id throws
					// NumberFormatException when the frame is tapped.
					listener.submitAction(Integer.valueOf(feed.user_id),feed.id,feed.video_url);
				}
			});
		}else{
			videoLayout.setVisibility(View.GONE);
		}

		/** 赞相关 */
		if (feed.like_users != null && feed.like_users.size() > 0) {
			zanLayoutView.setVisibility(View.VISIBLE); 
			// The like count is a string parsed as an int. Only counts over 10 show the total
			// label, so "25" shows it and "10" does not. The label's tag carries the feed id for
			// copyClickListener.
			if (feed.like_users_num != null && !feed.like_users_num.equals("") && Integer.parseInt(feed.like_users_num) > 10) {
				lookMore.setVisibility(View.VISIBLE);
				lookMore.setText(feed.like_users_num);
				lookMore.setTag(feed.id);
				lookMore.setOnClickListener(copyClickListener);
			}
			likeUserView.setAdapter(new LikeAvatarAdapter(context, feed.like_users));
			likeUserView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int which, long id) {
					if (which > -1) {
						// which indexes the same like_users list that was given to
						// LikeAvatarAdapter.
						openUserProfile(feed.like_users.get(which).id);
					}
				}
			});
		} else {
			zanLayoutView.setVisibility(View.GONE);
		}

		/**
		 * 评论相关
		 */
		if (feed.feed_comments != null && feed.feed_comments.size() > 0) {
			commentsLayoutTotal.setVisibility(View.VISIBLE);
			// 初始化评论列表
			commentView.setTag(position);
			commentView.setVisibility(View.VISIBLE);
			renderComments(feed.user_id, feed.feed_comments, commentView);
		} else {
			commentsLayoutTotal.setVisibility(View.GONE);
		}
		// is_like chooses img_zan_ok or img_zan_on, and toggleLike receives the current state so
		// the presenter can flip it.
		if (feed.is_like) {
			zan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_zan_ok));
		} else {
			zan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_zan_on));
		}
		zan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.toggleLike(feed.is_like, feed.id, position);
			}
		});
		// The position tag lets one shared replyClickListener serve every row.
		translate.setTag(position);
		translate.setOnClickListener(replyClickListener);

		// The review text and the comment button both open the same comment entry for this row.
		sendReviewsTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openComments(position, commentView);
			}
		});
		comment_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openComments(position, commentView);
			}
		});

		return convertView;
	}

	/**
	 * Implemented by subclasses; receives the row position and its comment container.
	 */
	protected abstract void openComments(int position, LinearLayout commentView);

	/**
	 * 翻译时的语言选择
	 */
	private void showReplyDialog(final int position, final String content, final String Type, final int replayParam) {

		// Each call replaces commentDialog. On selection the dialog closes itself through the
		// field, then the text, position, language name, Type and replayParam go to
		// translateComment.
		commentDialog = new LanguageDialog(position, context) {
			@Override
			public void onLanguageSelected(int languageName, String name) {
				commentDialog.dismiss();
				listener.translateComment(content, position, name, Type, replayParam);
			}
		};
		// The no-title feature is requested before show(), because window features must be
		// requested before the dialog's content is created.
		commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		commentDialog.show();
	}

	private OnClickListener replyClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final int position = (Integer) v.getTag();
			// Null, empty or whitespace-only post text gives an error message. Otherwise the post
			// body is translated with replayParam 0.
			if (TextUtils.isEmpty(getItemAt(position).content) || getItemAt(position).content.trim().equals("")) {
				listener.showError(context.getResources().getString(R.string.txt_notranceform_tip));
			} else {
				showReplyDialog(position, getItemAt(position).content, "to", 0);
			}

		}
	};

	/**
	 * Holds the most recent translation dialog so the anonymous callback can dismiss it.
	 */
	private LanguageDialog	commentDialog	= null;

	private OnClickListener copyClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the feed id set on the like-count label; the navigator opens that post's
			// like list.
			listener.getAppController().getNavigator().openLikeList((String) v.getTag());
		}
	};

	private Drawable getSizedDrawable(int id, int width, int height) {
		Drawable drawable = context.getResources().getDrawable(id);
		// Bounds are given in pixels converted from dp with CommonUtils2.dipToPx, anchored at the
		// top-left corner.
		drawable.setBounds(0, 0, (int) CommonUtils2.dipToPx(context, width), (int) CommonUtils2.dipToPx(context, height));
		return drawable;
	};

	/**
	 * render comments
	 * 
	 * @param userId
	 * @param comments
	 * @param commentViewGroup
	 */
	private void renderComments(final String userId, final ArrayList<FeedCommentsB> comments, final LinearLayout commentViewGroup) {
		TextView commentView;
		// The container is reused across binds, so old comment views are removed first; otherwise
		// comments would pile up.
		commentViewGroup.removeAllViews();
		for (int i = 0; i < comments.size(); i++) {
			commentView = new TextView(context);
			commentView.setTextSize(12);
			commentView.setPadding(3, 3, 3, 3);
			commentView.setGravity(Gravity.CENTER_VERTICAL);
			// LinkMovementMethod lets the clickable nickname span receive taps.
			commentView.setMovementMethod(LinkMovementMethod.getInstance());

			String userNickName = comments.get(i).user_nickname;

			// The span covers the nickname plus the colon. "Alice" gives spanEnd 6. A nickname
			// longer than 10 characters is cut to 10 plus "...", so 13 characters and spanEnd 14.
			int spanEnd = comments.get(i).user_nickname.length() + 1;
			if (comments.get(i).user_nickname.length() > 10) {
				userNickName = comments.get(i).user_nickname.substring(0, 10) + "...";
				spanEnd = userNickName.length() + 0 + 1;
			}

			// The full-width colon separates the name from the comment text and falls inside the
			// clickable span.
			SpannableString nickNameSpan = new SpannableString(userNickName + "：" + comments.get(i).content);
			// 昵称可点击，打开用户资料
			nickNameSpan.setSpan(new UserClickSpan(comments.get(i).user_id) {
				@Override
				protected void onUserIdClick(String id) {
					openUserProfile(id);
				}

				@Override
				public void onSecondaryClick(String id) {
				}
			}, 0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			commentView.setText(nickNameSpan);
			// The comment index tag and the container's feed-position tag together let the
			// long-click find the comment and its post.
			commentView.setTag(i);
			commentView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showCommentMenu(userId, comments.get((Integer) v.getTag()), v, (Integer) commentViewGroup.getTag());
					return false;
				}
			});
			commentViewGroup.addView(commentView);
		}
	}

	/**
	 * 显示评论菜单
	 * 
	 * @param userId
	 * @param comment
	 * @param itemView
	 * @param feedPosition
	 */
	private void showCommentMenu(String userId, final FeedCommentsB comment, View itemView, final int feedPosition) {

		// The popup sends delete requests to the presenter. Translate requests reuse
		// showReplyDialog, with the popup's pos as replayParam instead of 0.
		new CommentPopupWindow(userId, itemView, comment, feedPosition) {

			@Override
			public void onDelete(String userId, int item_id, int pos) {
				listener.deleteComment(userId, item_id, pos);
			}

			@Override
			public void onTranslate(final String content, final int pos, final int feedPosition) {
				showReplyDialog(feedPosition, content, "to", pos);
			}

		};
	}

	/**
	 * Implemented by subclasses; called for like avatars and for comment nickname taps.
	 */
	protected abstract void openUserProfile(String id);
}
