/*
 * Drives a ListView whose first row is a profile header and whose other rows are feed posts, all
 * taken from FeedDetailsPresenter's feed list. refreshFeeds hands that list to the
 * PagedListAdapter base, and getView sends position 0 to the header binder and every other
 * position to the post binder. The header shows the first item's user details and an album pager
 * with page dots and an optional video cover. Each post row shows its photos, video, like avatars
 * and comments. Most clicks go back to the presenter or its navigator, and shared listeners read
 * the row position or an id from the clicked view's tag. Header pager state lives in fields
 * (albums, hasVideo, pageViews, pageDots) that each header bind rebuilds, and subclasses supply
 * comment and user-click handling.
 */
package com.app.feeddetails;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.feed.FeedImageAdapter;
import com.app.feed.LikeAvatarAdapter;
import com.app.model.AppManager;
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.AlbumPhotoB;
import com.app.model.protocol.bean.FeedCommentsB;
import com.app.model.protocol.bean.FeedsB;
import com.app.model.state.AlbumPhotoList;
import com.app.moment.R;
import com.app.ui.PagedListAdapter;
import com.app.util.CommonUtils2;
import com.app.utils.UserClickSpan;
import com.app.widget.CircleImageView;
import com.app.widget.CommentPopupWindow;
import com.app.widget.LanguageDialog;
import com.app.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息页Adapter
 */
public abstract class FeedDetailsAdapter extends PagedListAdapter<FeedsB> {



	/**
	 * Source of the feed list and target of every user action: likes, translation, unlocking a
	 * video, feed operations and navigation.
	 */
	FeedDetailsPresenter presenter;

	Context context;
	/**
	 * View-type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1,
	 * here 0 and 1.
	 */
	private final  int topViewType=0;
	private final  int itemViewType=1;
	
	private LayoutInflater inflater = null;
	/**
	 * Set when the header's first album entry has a video URL; the page listener and the photo
	 * click handlers read it later, so it must match the albums currently shown.
	 */
	private boolean hasVideo=false;
	
	/**
	 * Copy of the header feed's albums. It is rebuilt on each header bind, and the pager listener
	 * checks its size to decide whether to show the more-photos label.
	 */
	private ArrayList<AlbumPhotoB> albums=null;

	/**
	 * Holds the last page view created in buildAlbumViews; each loop pass overwrites it.
	 */
	private ImageView photoView;

    /**
     * Image loader whose placeholder is the default avatar; both binders use it for avatars, video
     * covers and album photos.
     */
    private ImagePresenter imageLoader;

	/**
	 * The ListView goes to the paged base class; the inflater is created once from the same
	 * context and reused by bindTopView.
	 */
	public FeedDetailsAdapter(Context con, FeedDetailsPresenter presenter, ListView listView) {
		super(listView);
		this.context = con;
		this.presenter = presenter;
		inflater = LayoutInflater.from(con);
		imageLoader = new ImagePresenter(R.drawable.avatar_default);
	}



    /**
     * Base-class hook that asks the presenter to reload the feeds from the start.
     */
    @Override
    protected void start2() {
        presenter.refreshFeeds();
    }

    /**
     * Base-class hook that asks the presenter for the next page of feeds.
     */
    @Override
    protected void stop2() {
        presenter.loadMoreFeeds();
    }

	/**
	 * Hands the presenter's current feeds to the paged base. When there is no feed object or its
	 * list is empty, the adapter is cleared and notified, so stale rows from an earlier load
	 * disappear.
	 */
	public void refreshFeeds() {
		if (presenter.getUsersFeeds() != null
				&& presenter.getUsersFeeds().feeds.size() > 0) {
			loadItems(presenter.getUsersFeeds().feeds, 40, 0);
		} else {
            clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Only the first row is the header, so the list holds one header and the rest are posts; for
	 * example, 5 loaded items give 1 header and 4 post rows.
	 */
	@Override
	public int getItemViewType(int position) {
		return position==0?topViewType:itemViewType;
	}
	
	/**
	 * Returning 2 makes ListView keep separate recycle pools, so each binder only gets a
	 * convertView inflated from its own layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position always maps to one of the two constants, so one of the two branches always
		// runs and convertView is never returned unbound.
		switch(getItemViewType(position)){
        case topViewType:
        	convertView=bindTopView(position,convertView,parent);
        	break;
        case itemViewType:
        	convertView=bindItemView(position,convertView,parent);
        	break;
		}
		return convertView;
	}



	/**
	 * Binds one post row. Because rows are recycled, each branch that hides or changes a view has
	 * a matching branch that restores it. The click listeners capture this row's feed and
	 * position.
	 */
	private View bindItemView(final int position, View convertView,ViewGroup parent) {
		final FeedsB feed=getItemAt(position);
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_feed_details_info, parent, false);
		}
		CircleImageView civ_item_avatar=(CircleImageView) ViewFinder.findViewCached(convertView, R.id.civ_item_avatar);
		TextView txt_item_name=(TextView) ViewFinder.findViewCached(convertView, R.id.txt_item_name);
		TextView txt_item_age=(TextView) ViewFinder.findViewCached(convertView, R.id.txt_item_age);
		TextView txt_item_monologue=(TextView) ViewFinder.findViewCached(convertView,R.id.txt_item_monologue);
		TextView txt_item_timer=(TextView) ViewFinder.findViewCached(convertView, R.id.txt_item_timer);
		ImageView iv_report_icon=(ImageView) ViewFinder.findViewCached(convertView, R.id.iv_report_icon);
        final View layout_zan_view = ViewFinder.findViewCached(convertView, R.id.layout_zan_view);
        final LinearLayout layout_comment_view=(LinearLayout) ViewFinder.findViewCached(convertView,R.id.layout_comment_view);
		TextView txt_more_comment=(TextView)ViewFinder.findViewCached(convertView, R.id.txt_more_comment);
		final NoScrollGridView gview_zan_nums=(NoScrollGridView) ViewFinder.findViewCached(convertView,R.id.gview_zan_nums);
		NoScrollGridView grid_view_photos=(NoScrollGridView) ViewFinder.findViewCached(convertView,R.id.grid_view_photos);
        TextView txt_max_nums=(TextView) ViewFinder.findViewCached(convertView,  R.id.txt_max_nums);
        Button btn_feed_zan=(Button) ViewFinder.findViewCached(convertView, R.id.btn_feed_zan);
        Button btn_feed_translate=(Button) ViewFinder.findViewCached(convertView, R.id.btn_feed_translate);
        ImageView iv_item_vip=(ImageView) ViewFinder.findViewCached(convertView, R.id.iv_item_vip);
        TextView txt_send_review=(TextView) ViewFinder.findViewCached(convertView, R.id.txt_send_review);
        TextView txt_feed_location=(TextView) ViewFinder.findViewCached(convertView, R.id.txt_feed_location);
        Button btn_feed_comment=(Button) ViewFinder.findViewCached(convertView, R.id.btn_feed_comment);
        ImageView iv_remove_feed=(ImageView) ViewFinder.findViewCached(convertView, R.id.iv_remove_feed);
        View layout_comment_totalview=ViewFinder.findViewCached(convertView, R.id.layout_comment_totalview);
        FrameLayout layout_play_video=(FrameLayout) ViewFinder.findViewCached(convertView, R.id.layout_play_video);
        ImageView iv_video_screenurl=(ImageView) ViewFinder.findViewCached(convertView, R.id.iv_video_screenurl);
        
        // The default avatar is reset before the async load, so a recycled row does not show the
        // previous user's picture while the new one loads.
        civ_item_avatar.setImageResource(R.drawable.avatar_default);
 
        //设置头像
		if (feed.user_avatar_url!=null) {
            imageLoader.displayImageWithNoCache(feed.user_avatar_url, civ_item_avatar);
        }
		
		// check if it is VIP or normal member.
		iv_item_vip.setVisibility(feed.user_vip?View.VISIBLE:View.GONE);

        // The name colour follows VIP status, matching the VIP badge shown just above.
        txt_item_name.setTextColor(feed.user_vip?context.getResources().getColor(R.color.color_half_round):context.getResources().getColor(R.color.color_moment_name));

		iv_report_icon.setVisibility(View.GONE);
		
		iv_remove_feed.setVisibility(View.GONE);
		
		// An empty or null location hides the field completely, so no blank line is left in the
		// row.
		if (feed.location!=null&&!feed.location.equals("")) {
			txt_feed_location.setVisibility(View.VISIBLE);
			txt_feed_location.setText(feed.location);
		}else {
			txt_feed_location.setVisibility(View.GONE);
		}
		
        txt_item_name.setText(feed.user_nickname != null ? feed.user_nickname : "");
        // A sex value of "0" gets the girl icon and shape_age_bg; any other non-null value gets
        // the boy icon and the main background. A null value leaves the age view as it was.
        if (feed.user_sex!=null) {
        	 // set age
            int iconId;
            if (feed.user_sex.equals("0")) {
                iconId = R.drawable.icon_feed_girl;
                txt_item_age.setBackground(context.getResources().getDrawable(R.drawable.shape_age_bg));
            } else {
            	txt_item_age.setBackground(context.getResources().getDrawable(R.drawable.shpae_age_main_bg));
            	iconId = R.drawable.icon_feed_boy;
            }
            txt_item_age.setCompoundDrawablePadding((int)CommonUtils2.dipToPx(context,4));
            txt_item_age.setText(String.valueOf(feed.user_age));
            txt_item_age.setGravity(Gravity.CENTER);
            txt_item_age.setCompoundDrawables(getIconDrawable(iconId,10,10), null,null, null);
			
        }


        // Only positive timestamps are formatted; zero or negative values leave the timer text
        // unchanged.
        if (feed.created_at>0) {
        	txt_item_timer.setText(CommonUtils2.formatLocalTimestamp(feed.created_at));
        }

        if (feed.content!=null&&!feed.content.equals("")) {
        	txt_item_monologue.setVisibility(View.VISIBLE);
        	txt_item_monologue.setText(feed.content);
		}else {
			txt_item_monologue.setVisibility(View.GONE);
		}

		// The column count follows the photo count: 1 photo uses 1 column, 2 photos use 2, and 3
		// or more use 3, so for example 5 photos fill rows of 3 and 2.
		if((feed.feed_images!=null)&&(feed.feed_images.size()>0)){
			grid_view_photos.setVisibility(View.VISIBLE);
			if(feed.feed_images.size() == 1){
				grid_view_photos.setNumColumns(1);   
			}else if(feed.feed_images.size() == 2){
				grid_view_photos.setNumColumns(2);   
			}else {
				grid_view_photos.setNumColumns(3);  
			}
			FeedImageAdapter adapter=new FeedImageAdapter(context, feed.feed_images);
			grid_view_photos.setAdapter(adapter);

			// The tapped grid index is passed with the whole feed, so the presenter can open the
			// image viewer at that photo.
			grid_view_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i>-1){
                        presenter.openFeedImages(i,feed);
                    }
                }
            });
		}else{
			grid_view_photos.setVisibility(View.GONE);
		}

        // The video block needs both a cover image and a video URL. Its frame is made square, with
        // each side equal to the screen width in pixels.
        if (!TextUtils.isEmpty(feed.video_image_url) && !TextUtils.isEmpty(feed.video_url)) {
            layout_play_video.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils2.getScreenWidth(context), CommonUtils2.getScreenWidth(context)));
            layout_play_video.setVisibility(View.VISIBLE);
            iv_video_screenurl.setImageResource(R.drawable.chat_video_loading);
            imageLoader.displayImageWithNoCache(feed.video_image_url, iv_video_screenurl);
            layout_play_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // feed.user_id is parsed to an int here, so it must hold a decimal number. The
                    // video URL goes to the presenter, which decides whether to play it or to ask
                    // for an unlock.
                    presenter.handleUnlock(Integer.valueOf(feed.user_id),feed.id,feed.video_url);
                }
            });
        } else {
            layout_play_video.setVisibility(View.GONE);
        }

        //点赞view
        if((feed.like_users!=null)&&feed.like_users.size()>0){
        	layout_zan_view.setVisibility(View.VISIBLE);
        	// The like count arrives as a string. When it parses to more than 10, the more-likes
        	// label is shown and tagged with the feed id, which maxNumsClickListener reads. For
        	// example, "12" shows the label and "10" hides it.
        	if ((feed.like_users_num != null)&&!feed.like_users_num.equals("")&&(Integer.valueOf(feed.like_users_num)>10)) {
        		txt_max_nums.setVisibility(View.VISIBLE);
				txt_max_nums.setTag(feed.id);
				txt_max_nums.setOnClickListener(maxNumsClickListener);
			}else {
				txt_max_nums.setVisibility(View.GONE);
			}
        	LikeAvatarAdapter adapter=new LikeAvatarAdapter(context, feed.like_users);
        	gview_zan_nums.setAdapter(adapter);
        	// Grid positions line up with feed.like_users because LikeAvatarAdapter is built from
        	// that same list, so index i gives the user that was tapped.
        	gview_zan_nums.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        		@Override
        		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        			if(i>-1){
        				onUserClick(feed.like_users.get(i).id);
        			}
        		}   	
        	});
        }else{
        	layout_zan_view.setVisibility(View.GONE);
        }

        //评论view
        if((feed.feed_comments!=null)&&(feed.feed_comments.size()>0)){
        	layout_comment_totalview.setVisibility(View.VISIBLE);
        	// The more-comments label is hidden first and shown only when needed, so a recycled
        	// row never keeps a label from another feed.
        	txt_more_comment.setVisibility(View.GONE);
        	// The row position stored here is read back by each comment's long-press handler and
        	// passed on as currentIndex.
        	layout_comment_view.setTag(position);
			layout_comment_view.setVisibility(View.VISIBLE);
			// More than 10 comments adds a link, tagged with the feed id, that feedClickListener
			// uses to open the single-feed screen.
			if ((feed.feed_comments_num != null)&&(Integer.valueOf(feed.feed_comments_num)>10)) {
				txt_more_comment.setVisibility(View.VISIBLE);
				txt_more_comment.setTag(feed.id);
				txt_more_comment.setOnClickListener(feedClickListener);
			}
        	addComments(feed.user_id, feed.feed_comments, layout_comment_view);
        }else{
        	layout_comment_totalview.setVisibility(View.GONE);
        	txt_more_comment.setVisibility(View.GONE);
        }

        // Check if have liked or not
        if (feed.is_like) {
            btn_feed_zan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_zan_ok));
        } else {
        	btn_feed_zan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_zan_on));
        }

        btn_feed_zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the current like state along with the id and row position, so the
                // presenter can decide between like and unlike and update the right row.
                presenter.toggleLike(feed.is_like, feed.id, position);
            }
        });

        // One translateClickListener instance serves every row, and it reads the row position from
        // this tag.
        btn_feed_translate.setTag(position);

        btn_feed_translate.setOnClickListener(translateClickListener);

        // The review text and the comment button run the same callback with this row's comment
        // container.
        txt_send_review.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCommentClick(position,layout_comment_view);
			}
		});
        
        btn_feed_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCommentClick(position,layout_comment_view);
			}
		});
		return convertView;
	}

	/**
	 * setCompoundDrawables uses a drawable's bounds instead of its intrinsic size, so the width
	 * and height are converted from dp with dipToPx and set here first.
	 */
	private Drawable getIconDrawable(int iconId, int width, int height) {
		Drawable drawable = context.getResources().getDrawable(iconId);
		drawable.setBounds(0, 0, (int)CommonUtils2.dipToPx(context, width), (int)CommonUtils2.dipToPx(context, height));
		return drawable;
	}


	/**
	 * 添加评论实体
	 */
	private void addComments(final String feedUserId, final ArrayList<FeedCommentsB> feed_comments, final LinearLayout layout_comment_view) {
        // remove all first or you will see duplication
        layout_comment_view.removeAllViews();

		// Builds one TextView per comment. LinkMovementMethod makes the clickable span respond to
		// taps inside the text.
		for (int i = 0; i < feed_comments.size(); i++) {
			TextView comment = new TextView(context);
			comment.setTextSize(12);
			comment.setPadding(3, 3, 3, 3);
			comment.setGravity(Gravity.CENTER_VERTICAL);
			comment.setMovementMethod(LinkMovementMethod.getInstance());
            String replyNickname = feed_comments.get(i).user_nickname;
            // The span covers the nickname plus the full-width colon after it. "Alexander" is 9
            // characters, so it spans 10. A 12-character name is cut to 10 characters plus "...",
            // giving 13 characters and a span of 14.
            int replyLength = feed_comments.get(i).user_nickname.length() + 1;
            if (feed_comments.get(i).user_nickname.length() > 10) {
                replyNickname = feed_comments.get(i).user_nickname.substring(0, 10) + "...";
                replyLength = replyNickname.length() + 1;
            }
            String summary =replyNickname+ "："+feed_comments.get(i).content ;
			SpannableString it = new SpannableString(summary);
			
			// The span is made with the commenter's user_id. Tapping the name passes the span's
			// string on to onUserClick, and secondary clicks do nothing.
			it.setSpan(new UserClickSpan(feed_comments.get(i).user_id) {
                @Override
                public void onSecondaryClick(String s) {

                }
                @Override
                protected void onUserIdClick(String nickname) {
					onUserClick(nickname);
				}

            }, 0, replyLength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			comment.setText(it);
			// The tag stores this comment's index in feed_comments, so the shared long-press code
			// can find it from the view.
			comment.setTag(i);
	
			comment.setOnLongClickListener(new View.OnLongClickListener() {
			
				@Override
				public boolean onLongClick(View v) {
				
					// currentIndex comes from the container's tag, which bindItemView sets before
					// calling addComments. Returning false leaves the long press unconsumed.
					showCommentMenu(feedUserId, feed_comments.get(((Integer)v.getTag()).intValue()), v,((Integer) layout_comment_view.getTag()).intValue());
					return false;
				}
			});
            layout_comment_view.addView(comment);
		}
	}


	/**
     * 弹出评论菜单
     */
    private void showCommentMenu(String feedUserId, FeedCommentsB feedCommentsB, View v, int currentIndex) {
    	// The popup receives the feed owner's id, the anchor view, the comment and the row index.
    	// Translate requests open the language picker, and delete requests go to
    	// presenter.operateFeed unchanged.
    	new CommentPopupWindow(feedUserId,v,feedCommentsB,currentIndex) {
			
			@Override
			public void onTranslate(String comment, int index, int currentIndex) {
				showCommentDialog(currentIndex,comment,"to",index);
			}
			
			@Override
			public void onDelete(String type, int index, int currentIndex) {
				presenter.operateFeed(type, index, currentIndex);
				
			}
		};
    }
    
    /**
     * Kept in a field so that the dialog's own selection callback can dismiss it.
     */
    private LanguageDialog commentDialog=null;
    
    /**
     * 展示语言
     */
    private void showCommentDialog(final int currentIndex,final String content,final String type, final int index) {
    	// When a language is picked, the dialog closes and the presenter gets the text, row index,
    	// language code, the type string and the comment index.
    	commentDialog=new LanguageDialog(currentIndex, context) {
			
			@Override
			public void onLanguageSelected(int selectIndex, String code) {

				commentDialog.dismiss();
				presenter.translateFeed(content, currentIndex, code, type, index);
				
			}
		};
		// The title feature is requested before show(), as Dialog requires window features to be
		// set before its content is created.
		commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		commentDialog.show();
    }

	/**
	 * The tag holds the feed id as a String, set in bindItemView for feeds with more than 10
	 * comments.
	 */
	View.OnClickListener feedClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            presenter.getAppController().getNavigator().openSingleFeed((String) v.getTag());
		}
	};

    /**
     * Builds a relative products path whose query carries the configured pay channel, the current
     * session id and, from the view's tag, the user who would receive the VIP gift, and then opens
     * it as a web page.
     */
    View.OnClickListener vipClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StringBuffer sBuffer=new StringBuffer();
			sBuffer.append("/m/products?").append("fee_type="+"vip").append("&sdks="+ AppManager.getInstance().getConfig().payChannel).append("?sid=" +AppManager.getInstance().getUser().getSid()).
			append("&receiver_user_id="+(String) v.getTag());
            presenter.getAppController().getNavigator().openWebUrl(sBuffer.toString());
		}
	};

    /**
     * Reads the row position from the tag. Content that is null, empty or only whitespace shows an
     * error message instead of the language picker. Otherwise the whole post is translated with
     * comment index 0.
     */
    View.OnClickListener translateClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int currentIndex =((Integer)v.getTag()).intValue();
			if (TextUtils.isEmpty(getItemAt(currentIndex).content)
					||getItemAt(currentIndex).content.trim().equals("")) {
                presenter.showError(context.getResources().getString(R.string.txt_notranceform_tip));
			}else {
				showCommentDialog(currentIndex, getItemAt(currentIndex).content, "to", 0);
			}
		}
	};
	
	/**
	 * The tag holds the feed id, set only when the like count is above 10.
	 */
	View.OnClickListener maxNumsClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            presenter.getAppController().getNavigator().openLikeList((String) v.getTag());
		}
	};

    /**
     * Opens the photo center for the presenter's current user; the tag set on the label is not
     * read.
     */
    View.OnClickListener morePhotoClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            presenter.getAppController().getNavigator().openPhotoCenter(presenter.getCurrentUserId());
		}
	};

	/**
	 * Binds the header from the item at position 0. The frame is the full screen width and 60% of
	 * the screen height; for example, a 1920 px tall screen gives a 1152 px frame.
	 */
	private View bindTopView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.item_totalfeed_top, parent, false);
		}
		TextView txt_feed_name=(TextView) ViewFinder.findViewCached(convertView, R.id.txt_feed_name);
		TextView txt_feed_age=(TextView) ViewFinder.findViewCached(convertView, R.id.txt_feed_age);
		TextView txt_feed_info=(TextView) ViewFinder.findViewCached(convertView, R.id.txt_feed_info);
		CircleImageView iv_feed_avatar=(CircleImageView) ViewFinder.findViewCached(convertView, R.id.iv_feed_avatar);
		ImageView iv_feed_defaultview=(ImageView) ViewFinder.findViewCached(convertView, R.id.iv_feed_defaultview);
		ViewPager vpager_feed_ablums=(ViewPager) ViewFinder.findViewCached(convertView, R.id.vpager_feed_ablums);
		FrameLayout frame_layout_top=(FrameLayout) ViewFinder.findViewCached(convertView, R.id.frame_layout_top);
		View layout_giveup_vip=ViewFinder.findViewCached(convertView, R.id.layout_giveup_vip);
		TextView txt_null_feed=(TextView) ViewFinder.findViewCached(convertView, R.id.txt_null_feed);
		final TextView txt_more_photo=(TextView) ViewFinder.findViewCached(convertView, R.id.txt_more_photo);
		final ImageView icon_play_video=(ImageView) ViewFinder.findViewCached(convertView, R.id.icon_play_video);
		LinearLayout layout_small_zero=(LinearLayout) ViewFinder.findViewCached(convertView, R.id.layout_small_zero);
		
		final FeedsB feed=getItemAt(position);
		
		frame_layout_top.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils2.getScreenWidth(context), (int)(0.6*CommonUtils2.getScreenHeight(context))));
		
		// A null or empty avatar URL leaves the view with whatever image it already shows.
		if(feed.user_avatar_url!=null&&!feed.user_avatar_url.equals("")) {
            imageLoader.displayImageWithNoCache(feed.user_avatar_url,iv_feed_avatar);
		}
		
		txt_feed_name.setText(feed.user_nickname);
		
		if (feed.user_sex!=null) {
			// set age
			int iconId;
			if (feed.user_sex.equals("0")) {
				iconId = R.drawable.icon_feed_girl;
				txt_feed_age.setBackground(context.getResources().getDrawable(R.drawable.shape_age_bg));
			} else {
				txt_feed_age.setBackground(context.getResources().getDrawable(R.drawable.shpae_age_main_bg));
				iconId = R.drawable.icon_feed_boy;
			}
			txt_feed_age.setCompoundDrawablePadding((int)CommonUtils2.dipToPx(context,4));
			txt_feed_age.setText(String.valueOf(feed.user_age));
			txt_feed_age.setGravity(Gravity.CENTER);
			txt_feed_age.setCompoundDrawables(getIconDrawable(iconId,10,10), null,null, null);
		}

		// The VIP gift entry gets the profile user's id as its tag, which vipClickListener puts
		// into the request. Its visibility is set a few lines below.
		if (feed.can_give_vip) {
			layout_giveup_vip.setTag(feed.user_id);
			layout_giveup_vip.setOnClickListener(vipClickListener);
		}

		// Joins country and height. Country "Japan" with height 170 gives "Japan · 170cm". With no
		// country the result starts with the separator, and with height 0 only the country
		// remains.
		StringBuffer sBuffer=new StringBuffer();
		if (feed.country!=null) {
			sBuffer.append(feed.country);
		}
		
		if (feed.height>0) {
			sBuffer.append(" · "+feed.height+"cm");
		}

		if (sBuffer.toString()!=null) {
			txt_feed_info.setText(sBuffer.toString());
		}

		layout_giveup_vip.setVisibility(feed.can_give_vip?View.VISIBLE:View.GONE);

		//重置数据
		if(albums!=null){
			albums.clear();
			albums=null;
			hasVideo=false;
		}

        // A fresh list is made on every bind, so the pager listener below always sees this feed's
        // albums and not those of an earlier bind.
        albums=new ArrayList<AlbumPhotoB>();
        if(feed.albums!=null&&feed.albums.size()>0){
        	albums.addAll(feed.albums);
        }

		if ((albums.size()>0)&&(albums!=null)) {
			
			// Only the first album entry is checked for a video. If it has one, page 0 acts as the
			// video cover and the play icon starts visible.
			if (!TextUtils.isEmpty((feed.albums.get(0).video_url))) {
				hasVideo=true;
				icon_play_video.setVisibility(View.VISIBLE);
			}
			
			layout_small_zero.setVisibility(View.VISIBLE);
			vpager_feed_ablums.setVisibility(View.VISIBLE);
			iv_feed_defaultview.setVisibility(View.GONE);
			// buildAlbumViews fills pageViews before the pager adapter is created from it, so this
			// order must be kept.
			buildAlbumViews(feed, albums);
			// Page dots are built only when there is more than one page.
			if (albums.size()>1) {
				buildPageDots(albums.size(),layout_small_zero);
			}
			vpager_feed_ablums.setAdapter(new AlbumPagerAdapter(pageViews));
			
			vpager_feed_ablums.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// The play icon follows the page: it shows only on page 0 when that page is
					// the video.
					if (hasVideo&&(position==0)) {
						icon_play_video.setVisibility(View.VISIBLE);
					}else {
						icon_play_video.setVisibility(View.GONE);
					}
					
					// The more-photos label appears only on the last page, and only when there are
					// exactly 6 or 7 album entries. For example, with 7 entries it shows on page
					// 6.
					if (albums.size()==6||albums.size()==7) {
						if (position==albums.size()-1) {
							txt_more_photo.setVisibility(View.VISIBLE);
							txt_more_photo.setTag(feed.user_id);
							txt_more_photo.setOnClickListener(morePhotoClickListener);
						}else {
							txt_more_photo.setVisibility(View.GONE);
						}
					}
					

					// The dot whose index equals the selected page becomes red, and all the others
					// are reset to normal.
					for(int i=0;(i< pageDots.size())&&(pageDots.size()>0);i++){
						if(position==i){
							pageDots.get(i).setImageResource(R.drawable.img_vp_point_presss_red);
						}else{
                            pageDots.get(i).setImageResource(R.drawable.img_vp_point_normal);
						}
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
		}else {
			layout_small_zero.setVisibility(View.GONE);
			vpager_feed_ablums.setVisibility(View.GONE);
			iv_feed_defaultview.setVisibility(View.VISIBLE);
			// With no albums, a default picture is chosen from feed.sex, where 0 picks the girl
			// image. Dots, pager and play icon are hidden.
			iv_feed_defaultview.setImageResource(feed.sex==0?R.drawable.icon_details_defalut_girl:R.drawable.icon_details_defalut_boy);
			icon_play_video.setVisibility(View.GONE);
		}
		
		if (feed.isShow) {
			txt_null_feed.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private List<ImageView> pageDots=null;
	
	/**
	 * Replaces the previous dots in the container. The first dot starts red to match the pager's
	 * initial page 0. Each dot is 13×13 px with 10 px margins on both sides, so 3 dots take 99 px.
	 */
	private void buildPageDots(int count, LinearLayout layout_small_zero) {
		layout_small_zero.removeAllViewsInLayout();
		if(pageDots!=null){
            pageDots.clear();
			pageDots=null;
		}
		
		pageDots=new ArrayList<ImageView>();
		for (int i = 0; i < count; i++) {
			ImageView iv=new ImageView(context);
			iv.setId(i);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if(i==0)
				iv.setImageResource(R.drawable.img_vp_point_presss_red);//set point_focused image
			else
				iv.setImageResource(R.drawable.img_vp_point_normal);//set point_unfocused image

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
			params.leftMargin = 10;// dot padding
			params.rightMargin = 10;// dot padding
			params.width = 13; //dot width
			params.height=13;//dot height
			layout_small_zero.addView(iv, params);
			pageDots.add(iv);
		}
	}
	
	private List<ImageView> pageViews=null;
	
	/**
	 * Creates one page view per album entry, in album order, so pager position i matches album
	 * index i. Each view shows the default avatar until its big image loads through the caching
	 * loader.
	 */
	private void buildAlbumViews(final FeedsB feed, final ArrayList<AlbumPhotoB> photos) {
		pageViews=new ArrayList<ImageView>();
		for (int i = 0; i < feed.albums.size(); i++) {
			photoView=new ImageView(context);
			photoView.setId(i);
			photoView.setImageResource(R.drawable.avatar_default);
			// Copies the loop index into a final variable so that each click handler keeps its own
			// page number.
			final int index=i;
			photoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// On a video page the click unlocks or plays the video. On any other page the
					// photo viewer opens without the video entry.
					if (index==0&&hasVideo) {
						presenter.handleUnlock(Integer.valueOf(photos.get(0).getUser_id()),"",photos.get(0).video_url);
					}else {
						int selectIndex=index;
						AlbumPhotoList albumList=new AlbumPhotoList();
						// When page 0 is the video, the index shifts down by one because the video
						// entry is removed from photoList. With [video, p1, p2], tapping page 2
						// opens index 1, which is p2.
						albumList.setIndex(hasVideo?selectIndex-1:selectIndex);
						albumList.setLabel(feed.id);
						ArrayList<AlbumPhotoB> photoList=new ArrayList<AlbumPhotoB>(feed.albums);
						if (hasVideo&&!feed.albums.get(0).video_url.equals("")) {
                            photoList.remove(0);
						}
						albumList.setPhotos(photoList);
                        presenter.getAppController().getNavigator().openUserPhotoPager(albumList);
						
					}
				
				}
			});
			if(!TextUtils.isEmpty(feed.albums.get(i).getBig_url())){
                imageLoader.displayImageWithCacheable(feed.albums.get(i).getBig_url(),photoView);
			}
            	
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(photoView);
	}
	}

	/**
	 * Serves prebuilt page views. Each view is its own page key, which lets isViewFromObject use a
	 * plain identity check. destroyItem only detaches a view from the container and keeps it in
	 * the list, so the same view can be added again later.
	 */
	class AlbumPagerAdapter extends PagerAdapter {
		
		List<ImageView> views;

		public AlbumPagerAdapter(List<ImageView> views) {
			this.views=views;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored view for this position and returns it as the key that
			// isViewFromObject will later compare.
			container.addView(views.get(position));
			return views.get(position);
		}

	}

	/**
	 * 评论
	 * @param currentIndex
	 * @param layout_comment_view
	 */
	protected abstract void onCommentClick(int currentIndex,LinearLayout layout_comment_view);
	/**
	 * 点击用户
	 * @param userId
	 */
	protected abstract void onUserClick(String userId);

}
