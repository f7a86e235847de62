/*
 * Adapts a paged list of FeedsB items for a ListView and builds each row either as a full-width
 * advert image or as a user post with avatar, text, photo grid, video preview, likes and comments.
 * Row taps are sent to the FeedPresenter for liking, translating, reporting, opening images, video
 * or lists, and profile and comment-area taps go to subclass hooks. The presenter supplies the
 * data and the lifecycle methods drive its refresh, load-more and reload calls. Advert taps build
 * an action URL and keep it in actionUrl so the dialog callback onConfirm can open it later.
 */
package com.app.feed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.lifecycle.Lifecycle;
import com.app.api.ServiceFactory;
import com.app.model.AppManager;
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.FeedCommentsB;
import com.app.model.protocol.bean.FeedsB;
import com.app.moment.R;
import com.app.ui.PagedListAdapter;
import com.app.util.CommonUtils2;
import com.app.utils.UserClickSpan;
import com.app.widget.CircleImageView;
import com.app.widget.CommentPopupWindow;
import com.app.widget.DialogHelper;
import com.app.widget.LanguageDialog;
import com.app.widget.NoScrollGridView;

import java.util.ArrayList;

/**
 * Subclasses supply the three abstract hooks at the end, which decide what happens when a profile
 * or comment area is tapped.
 */
public abstract class FeedListAdapter extends PagedListAdapter<FeedsB> implements Lifecycle, DialogHelper.DialogCallback{

  
	private ListView listView2;
	private Context context;
	private FeedPresenter presenter;
	private ImagePresenter imagePresenter;
	/**
	 * Shared by showFeedPopup and its button listeners, so each listener dismisses the popup
	 * created by the latest showFeedPopup call.
	 */
	PopupWindow popupWindow;
	/**
	 * Set by handleFeedAction before any dialog is shown, and read again by onConfirm when the
	 * user accepts the custom dialog.
	 */
	private StringBuffer actionUrl=null;

	public FeedListAdapter(Context context, ListView listView,FeedPresenter presenter){
		super(listView);
        listView2 = listView;
        this.context = context;
        this.presenter=presenter;
	     // All image loads in this adapter go through this presenter, created with the default
	     // avatar drawable.
	     imagePresenter=new ImagePresenter(R.drawable.avatar_default);	
	}

	@Override
	public void start2() {
		// Old rows are cleared before the presenter refresh, so earlier items are not shown while
		// new data loads.
		if (getCount() > 0) {
			this.clear();
        }
		presenter.refresh();
	}

	@Override
	public void stop2() {
		 presenter.loadMore();
	}

	@Override
	public void release() {
		// Rows are reloaded from the presenter's current feeds when there are any, with three
		// times the feed count as the second argument, for example 4 feeds give 12. Otherwise the
		// list is emptied and the view is told to redraw.
		if (presenter.getCurrentFeeds() != null&&presenter.getCurrentFeeds().feeds.size()>0) {
			loadItems(presenter.getCurrentFeeds().feeds, presenter
					.getCurrentFeeds().feeds.size()*3, 0);
		} else {
			this.clear();
			notifyDataSetChanged();
		}		
	}

	@Override
	public int getItemViewType(int position) {
        FeedsB feed=getItemAt(position);
        // Adverts map to type 0 and everything else to type 1. Together with the count of 2 below,
        // ListView then only hands a row a recycled view of the same type, so each builder gets
        // back its own layout.
        return feed.infotype==FeedsB.FeedsInfoType.Adv?0:1;
	}
	

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 FeedsB feed=getItemAt(position);
		 // The same infotype test as getItemViewType picks the builder, and the two must stay in
		 // step or a recycled view from the other layout would be reused.
		 return feed.infotype==FeedsB.FeedsInfoType.Adv?buildAdView(position, convertView, parent):buildFeedView(position, convertView, parent);
	}
	 
	
	//广告数据处理
	private View  buildAdView(int position,View convertView, ViewGroup parent){
	
		final FeedsB feed = getItemAt(position);
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ad_view, parent, false);		
		}
		ImageView  adView=(ImageView) ViewFinder.findViewCached(convertView, R.id.iv_ad_view);		
		// The advert height is one third of the screen height, for example 640 px on a 1920 px
		// screen, with centre crop filling the width.
		adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils2.getScreenHeight(context)/3));
		adView.setScaleType(ScaleType.CENTER_CROP);
		// The image and its click listener are only set when the feed has an image URL.
		if(feed.image!=null){
			imagePresenter.displayImageWithNoCache(feed.image, adView);
		  adView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The tap goes to handleFeedAction, which decides from action_type whether to open
				// a dialog, an in-app page or an external URL.
				handleFeedAction(feed);
			}
		});
		}
		return convertView;	
	}
	
	
	
	
    //用户信息数据处理
	private View buildFeedView(final int position,View convertView, ViewGroup parent) {
		
		CircleImageView circleImageView;
		TextView txtName, txtAge, txtMonologue, txtTimer,
				txtSendReview, txtLocation, txtComment, txtMaxNums;
		Button btnZan,btn_translate,btnComment;
		NoScrollGridView gView;
		View totalView,layoutTotalView,commentTotalView;
		ImageView reportImg, img_item_vip;
		LinearLayout linearLayout;
		NoScrollGridView mGridView;
		FrameLayout play_layout;
		ImageView video_image;

		final FeedsB feed = getItemAt(position);
	
		// Views are reused between rows, so every section below sets visibility, text and
		// listeners in both branches to clear what the previous row left.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_userfeed_info, parent, false);		
		}
		circleImageView = (CircleImageView) ViewFinder.findViewCached(convertView,
				R.id.civ_item_avatar);
		txtName = (TextView) ViewFinder.findViewCached(convertView, R.id.txt_item_name);
		txtAge = (TextView) ViewFinder.findViewCached(convertView, R.id.txt_item_age);
		txtMonologue = (TextView) ViewFinder.findViewCached(convertView,
				R.id.txt_item_monologue);
		txtTimer = (TextView) ViewFinder.findViewCached(convertView, R.id.txt_item_timer);
		reportImg = (ImageView) ViewFinder.findViewCached(convertView, R.id.iv_report_icon);
		totalView = ViewFinder.findViewCached(convertView, R.id.layout_zan_view);
		linearLayout = (LinearLayout) ViewFinder.findViewCached(convertView,
				R.id.layout_comment_view);
		txtComment = (TextView) ViewFinder.findViewCached(convertView,
				R.id.txt_more_comment);

		gView = (NoScrollGridView) ViewFinder.findViewCached(convertView, R.id.gview_zan_nums);
		mGridView = (NoScrollGridView) ViewFinder.findViewCached(convertView,R.id.grid_view_photos);
		txtMaxNums = (TextView) ViewFinder.findViewCached(convertView, R.id.txt_max_nums);
		btnZan = (Button) ViewFinder.findViewCached(convertView, R.id.btn_feed_zan);
		btn_translate=(Button) ViewFinder.findViewCached(convertView, R.id.btn_feed_translate);
		img_item_vip = (ImageView) ViewFinder.findViewCached(convertView, R.id.iv_item_vip);
		txtSendReview = (TextView) ViewFinder.findViewCached(convertView,R.id.txt_send_review);
		layoutTotalView = ViewFinder.findViewCached(convertView, R.id.layout_item_total_view);
		txtLocation = (TextView) ViewFinder.findViewCached(convertView,R.id.txt_feed_location);
		btnComment = (Button) ViewFinder.findViewCached(convertView,R.id.btn_feed_comment);
		commentTotalView = ViewFinder.findViewCached(convertView, R.id.layout_comment_totalview);
		play_layout=(FrameLayout) ViewFinder.findViewCached(convertView, R.id.layout_play_video);	
		video_image=(ImageView) ViewFinder.findViewCached(convertView, R.id.iv_video_screenurl);
		
	   
		//头像
		circleImageView.setImageResource(R.drawable.avatar_default);
		if(feed.user_avatar_url!=null){
	    imagePresenter.displayImageWithNoCache(feed.user_avatar_url, circleImageView);
		}
		        //vip标识
		        img_item_vip
				.setVisibility(feed.user_vip == true ? View.VISIBLE
						: View.GONE);
		        if(feed.user_vip){
		        	txtName.setTextColor(context.getResources().getColor(R.color.color_half_round));
		        }else{
		        	txtName.setTextColor(context.getResources().getColor(R.color.color_moment_name));
		        }	
		circleImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the avatar compares the poster's id with the logged-in user's uid and
				// calls onOwnProfileClick for a match, or onUserClick with the poster's id
				// otherwise.
				if (feed.user_id.equals(AppManager.getInstance()
						.getUser().getUid())) {
					onOwnProfileClick();
				} else {
					onUserClick(feed.user_id);
				}
			}
		});
	    //位置信息
		if (feed.location!=null&&!feed.location.equals("")) {
			txtLocation.setVisibility(View.VISIBLE);
			txtLocation.setText(feed.location);
		}else{
			txtLocation.setVisibility(View.GONE);
		}
		//昵称
		txtName.setText(feed.user_nickname != null ? feed.user_nickname: "");
        //性别信息
		if(feed.user_sex!=null){
			// A user_sex of "0" gets the girl icon and shape_age_bg, and any other value gets the
			// boy icon. getSizedIcon sets the bounds that setCompoundDrawables needs before it can
			// draw the icon.
			if (feed.user_sex.equals("0")) {
				txtAge.setBackground(context.getResources().getDrawable(R.drawable.shape_age_bg));
				txtAge.setCompoundDrawables(getSizedIcon(R.drawable.icon_feed_girl, 10, 10),null, null, null);
			} else {
		    txtAge.setBackground(context.getResources().getDrawable(R.drawable.shpae_age_main_bg));
		    txtAge.setCompoundDrawables(getSizedIcon(R.drawable.icon_feed_boy, 10, 10),null, null, null);
			}
			txtAge.setCompoundDrawablePadding((int) CommonUtils2.dipToPx(context,4));
			txtAge.setText(String.valueOf(feed.user_age));
			txtAge.setGravity(Gravity.CENTER);		
		}
		//时间信息
		if (feed.created_at > 0) {
			txtTimer.setText(CommonUtils2.formatLocalTimestamp(feed.created_at));
		}
		        //内容信息
		if (feed.content!=null&&!feed.content.equals("")) {
			txtMonologue.setVisibility(View.VISIBLE);
			txtMonologue.setText(feed.content);
		}else{
			txtMonologue.setVisibility(View.GONE);
		}
		
		
		     //图片信息
		    if (feed.feed_images!=null&&feed.feed_images.size() > 0) {
			    mGridView.setVisibility(View.VISIBLE);
			    // The column count follows the image count: 1 image uses 1 column, 2 use 2, and 3
			    // or more use 3, so 5 images lay out as a row of 3 and a row of 2.
			    if(feed.feed_images.size()==1){
			    	mGridView.setNumColumns(1);
			    }else if(feed.feed_images.size()==2){
			    	mGridView.setNumColumns(2);
			    }else{
			    	mGridView.setNumColumns(3);
			    }
			    mGridView.setAdapter(new FeedImageAdapter(context,feed.feed_images));
			    mGridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					if(index>-1){
						// The presenter receives the tapped index together with the whole feed, so
						// it can show the full image set starting at that image.
						presenter.showFeedImages(index,feed);
					}
						
				}
			});
		    } else {
		    	mGridView.setVisibility(View.GONE);
		   }
		       
            //视频播放信息
	       if (TextUtils.isEmpty(feed.video_image_url)||TextUtils.isEmpty(feed.video_url)) {
			   play_layout.setVisibility(View.GONE);		   
		   } else {
			   
			// The preview is as wide as the screen and 0.95 times as tall, for example 1080 by
			// 1026 px.
			play_layout.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils2.getScreenWidth(context), (int) (CommonUtils2.getScreenWidth(context)* 0.95)));
			play_layout.setVisibility(View.VISIBLE);
			video_image.setImageResource(R.drawable.chat_video_loading);
			imagePresenter.displayImageWithNoCache(feed.video_image_url, video_image);			
			play_layout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// user_id is parsed with Integer.valueOf, so it has to be a decimal string,
					// and a non-numeric id throws NumberFormatException when the preview is
					// tapped.
					presenter.handleSendResult(Integer.valueOf(feed.user_id),feed.getId() ,feed.video_url);
					}
				});
			 
		   }
	 
			   
		   //举报弹窗
			reportImg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The loading indicator is shown before the report popup opens.
					presenter.showLoading();
					showFeedPopup(feed, position);
				}
			});
		   
		     
	       //用户点赞信息
		   if (feed.like_users!=null&&feed.like_users.size() > 0) {
			  totalView.setVisibility(View.VISIBLE);
			  // The total like count arrives as a string. It is shown, and links to the full like
			  // list through the feed id kept in the tag, only when it parses above 10: "25" shows
			  // the count, while "7" or an empty string hides it.
			  if (feed.like_users_num!=null&&!feed.like_users_num.equals("")&&Integer.valueOf(feed.like_users_num)  > 10) {
				  txtMaxNums.setVisibility(View.VISIBLE);
				  txtMaxNums.setText(feed.like_users_num);
				  txtMaxNums.setTag(feed.id);
				  txtMaxNums.setOnClickListener(viewMoreLikesListener);
                  }else{
				  txtMaxNums.setVisibility(View.GONE);
                  }
                  gView.setAdapter(new LikeAvatarAdapter(context,feed.like_users));
                  gView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					if (index > -1) {
						// The tapped index picks a user from like_users, the same list the avatar
						// grid adapter was built from, so the positions match.
						onUserClick(feed.like_users.get(index).id);
					}
				}
			});
		   } else {
			totalView.setVisibility(View.GONE);
		   }
		   
		   //用户评论信息
		   if(feed.feed_comments!=null&&feed.feed_comments.size()>0){
		      commentTotalView.setVisibility(View.VISIBLE);
		      txtComment.setVisibility(View.GONE);
			  // The row position is kept on the comment container, and each comment's long-click
			  // listener reads it back when the comment menu opens.
			  linearLayout.setTag(position);
			  linearLayout.setVisibility(View.VISIBLE);
			// As with likes, the link to the single feed page appears only when the comment count
			// parses above 10. The comments in feed_comments are drawn either way.
			if (!feed.feed_comments_num.equals("")&&Integer.valueOf(feed.feed_comments_num)  > 10) {
				txtComment.setVisibility(View.VISIBLE);
			    txtComment.setTag(feed.id);
			    txtComment.setOnClickListener(moreCommentsListener);
			}
		    fillComments(feed.user_id,feed.feed_comments,linearLayout);
		  }else{
			commentTotalView.setVisibility(View.GONE);
			txtComment.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			
		}
		// The button background reflects the current is_like value: img_zan_ok when liked and
		// img_zan_on when not.
		if(feed.is_like==true){
			btnZan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_zan_ok));
		}else{
			btnZan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_zan_on));
		}
		
		//点赞监听事件
		btnZan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    //click zan
				presenter.likeFeed(feed.is_like, feed.id, position);
			}
		});
		// One shared listener serves every row, so the row position travels in the view tag
		// instead of being captured.
		btn_translate.setTag(position);
		btn_translate.setOnClickListener(translateListener);
		//评论监听
		txtSendReview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the review text and the comment button hand the same position and outer row
				// view to the subclass hook.
				onCommentAreaClick(position, layoutTotalView);
			}
		});
		//评论监听
		btnComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCommentAreaClick(position, layoutTotalView);
			}
		});
		
		
		return convertView;				
    }
	
	
	
	
	private OnClickListener moreCommentsListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The feed id set as the tag in buildFeedView opens that feed on its own page.
			presenter.getAppController().getNavigator().openSingleFeed((String) v.getTag());
		}
	};
    
	
	private OnClickListener translateListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position=(Integer)v.getTag();
			
			// Content that is empty or only whitespace shows an error instead of opening the
			// language dialog.
			if(TextUtils.isEmpty(getItemAt(position).content)||getItemAt(position).content.trim().equals("")){				
				presenter.showError(context.getResources().getString(R.string.txt_notranceform_tip));
			}else{
				// This passes the row position as requestType, the post text as id, type "tm", and
				// 0 as position.
				showSendCommentDialog(position, getItemAt(position).content,"tm",0);
			}
			
		}
	}; 
	
	 /**
	  * Kept in a field so the anonymous dialog subclass can dismiss itself from
	  * onLanguageSelected.
	  */
	 private LanguageDialog inputDialog = null;
	  
	  
	  //弹出翻译对话框
	  private  void showSendCommentDialog(final int requestType, final String id,final String type,final int position){
		    inputDialog=new LanguageDialog(requestType, context) {				
				@Override
				public void onLanguageSelected(int selectedIndex, String spokenLangCode) {
					  inputDialog.dismiss();
					  // The dialog is dismissed first, then the chosen language code is passed to
					  // the presenter along with the values captured when the dialog was built.
					  presenter.translateComment(id, requestType, spokenLangCode,type,position);
				}
			};
			inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			inputDialog.show();
		  
	  }

    //print comments
	private void fillComments(final String userId,final ArrayList<FeedCommentsB> commentList,final LinearLayout layout) {
		// Comment views are rebuilt from scratch each time, so a reused row never keeps the
		// previous feed's comments.
		layout.removeAllViews();
		for (int i = 0; i < commentList.size(); i++) {
			final TextView mTextView = new TextView(context);
			mTextView.setTextSize(12);
			mTextView.setPadding(3, 3, 3, 3);
			mTextView.setGravity(Gravity.CENTER_VERTICAL);
			// LinkMovementMethod is needed for the clickable nickname span to receive taps.
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			mTextView.setMaxLines(2);
			mTextView.setEllipsize(TruncateAt.END);
			int startIndex=0;
			String nickname=commentList.get(i).user_nickname;
			// The clickable span covers the nickname plus the full-width colon. "Tom" gives endPos
			// 4, spanning "Tom：". A 14-character name is cut to its first 10 characters plus
			// "...", 13 characters in all, giving endPos 14.
			int endPos=commentList.get(i).user_nickname.length()+1;
			if(commentList.get(i).user_nickname.length()>10){
			nickname=commentList.get(i).user_nickname.substring(0,10)+"...";
			endPos=nickname.length()+startIndex+1;
			}	
			commentList.get(i).content .replace("", " ");
			SpannableString spanStr = new SpannableString(nickname+ "："+ commentList.get(i).content.trim());
			spanStr.setSpan(new UserClickSpan(commentList.get(i).user_id) {
				@Override
				protected void onUserIdClick(String userId) {
					onUserClick(userId);
				}
				@Override
			    public void onSecondaryClick(String userId) {
			       onOwnProfileClick();
			    }
			}, 0, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTextView.setText(spanStr);
			// Each comment view holds its list index, so the long-click listener finds the
			// matching FeedCommentsB without capturing the loop variable.
			mTextView.setTag(i);
			mTextView.setOnLongClickListener(new OnLongClickListener() {				
				@Override
				public boolean onLongClick(View v) {
					// The comment menu receives the feed owner's id, the comment, the pressed view
					// and the row position stored on the container. The listener returns false, so
					// the long click is not reported as handled.
					showCommentMenu(userId,commentList.get((Integer)v.getTag()), v,(Integer)layout.getTag());
				 return false;
				}
			});		
			layout.addView(mTextView);
		}
	}

	private void showCommentMenu(String userId, FeedCommentsB comment,
			View view, int commentId) {
		// Building the popup is the whole call. The two overrides route a translate request to the
		// language dialog with type "to", and a delete request to the presenter.
		new CommentPopupWindow(userId,view,comment,commentId) {			
			@Override
			public void onTranslate(String id,int position,int requestType) {
				showSendCommentDialog(requestType, id, "to",position);
			}
			@Override
			public void onDelete(String id,int position,int commentId) {
			    presenter.deleteComment(id, position,commentId);
			}
		};
	}

	
	private void showFeedPopup(final FeedsB feed, final int position) {
		View popupView = LayoutInflater.from(context).inflate(R.layout.layout_popwin_feedsreport, null);
		// The popup spans the screen width, wraps its content height and is shown at the bottom of
		// the screen.
		popupWindow = new PopupWindow(popupView, CommonUtils2.getScreenWidth(context), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		Button feedsLikeReport = (Button) popupView.findViewById(R.id.feeds_like_report);
		Button feedsNotLookReport=(Button)popupView.findViewById(R.id.feeds_notlook_report);
		Button feedsReport = (Button) popupView.findViewById(R.id.btn_feeds_report);
		Button feedsCancle = (Button) popupView.findViewById(R.id.btn_feeds_cancle);
		View relReparentFeedsPw=popupView.findViewById(R.id.rel_parent_feedspw);
		
		// Tapping the popup's outer area dismisses it, in addition to taps outside the window.
		relReparentFeedsPw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
		
		feedsLikeReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Each option calls one presenter method with the feed's fields, then dismisses
                // the popup.
                presenter.deleteFeed(feed.id);
                popupWindow.dismiss();
			}
		});
		feedsNotLookReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                presenter.reportFeed(feed.user_id,position);
                popupWindow.dismiss();
			}
		});
		feedsReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                presenter.recordShare(feed.user_id,feed.id);
                popupWindow.dismiss();
			}
		});
		feedsCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 popupWindow.dismiss();							
			}
		});
		// A background drawable, focus and outside-touchable are set together so that outside taps
		// and the back key can close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(popupView);
		popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
	}	
	

	private OnClickListener viewMoreLikesListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the feed id, set only on rows whose like count is above 10.
			presenter.getAppController().getNavigator().openLikeList((String) v.getTag());
		}
	};
    
	
	
	private Drawable getSizedIcon(int resId, int width, int height) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// Width and height are given in dp and converted to pixels with CommonUtils2.dipToPx
		// before being set as the drawable bounds.
		drawable.setBounds(0, 0, (int) CommonUtils2.dipToPx(context, width),
				(int) CommonUtils2.dipToPx(context, height));
		return drawable;
	}


	
	private void  handleFeedAction(FeedsB feeds){	
		int action_type=feeds.action_type;
		// Only a positive action_type does anything. The URL is built from resolveUrl(show_url)
		// plus "?sid=" and the user's sid, then type 1 shows the custom dialog, type 2 opens it
		// in-app and type 3 opens it externally.
		if (action_type>0) {
				actionUrl=new StringBuffer(AppManager.getInstance().resolveUrl(feeds.show_url));		
			    actionUrl.append("?sid=").append(AppManager.getInstance().getUser().getSid());
			   if (action_type==1) {
				  DialogHelper.getInstance().showCustomDialog(1, "", "", "", "");
			   } else if (action_type==2) {
				 presenter.getAppController().getNavigator().openWebUrl(actionUrl.toString());
			   } else if (action_type==3) {
				 presenter.getAppController().getNavigator().openExternalUrl(actionUrl.toString());  
			   } 
		 }		
    }

	@Override
	public void onCancel() { }
	@Override
	public void onConfirm() {
		// This opens the URL stored by the most recent handleFeedAction call, which is the one
		// that showed the type 1 dialog.
		ServiceFactory.getChatService().getNavigator().openWebUrl(actionUrl.toString());
	}
	
	@Override
	public void onImageSelected(int index, View view) { }	
	
	
	/**
	 * Called when the tapped avatar or comment nickname belongs to the logged-in user.
	 */
	protected abstract void onOwnProfileClick();
	/**
	 * Receives the poster's, liker's or commenter's user id.
	 */
	protected abstract void onUserClick(String userId);
	/**
	 * Receives the row position and that row's outer layout view.
	 */
	protected abstract void onCommentAreaClick(int position, View view);	
	

}
