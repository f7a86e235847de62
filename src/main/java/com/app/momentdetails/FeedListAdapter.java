/*
 * Shows a user's feed posts in a paged ListView, filling each row with the author, text, photos,
 * video, likes and comments. The MineDetailsPresenter passed in as callback supplies the feeds and
 * does the work for each action: loading, liking, deleting, translating, previewing, buying video
 * access and navigating. refreshFeeds copies the callback's current feeds into the adapter, and
 * getView then binds one recycled row per post. Row clicks are sent back to the callback, to
 * dialogs that later call it, or to the two abstract hooks a subclass must supply. Listeners
 * shared across rows find their post through view tags set in getView.
 */
package com.app.momentdetails;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.FeedCommentsB;
import com.app.model.protocol.bean.FeedsB;
import com.app.moment.R;
import com.app.ui.PagedListAdapter;
import com.app.util.CommonUtils2;
import com.app.utils.UserClickSpan;
import com.app.widget.CircleImageView;
import com.app.widget.CommentPopupWindow;
import com.app.widget.LanguageDialog;
import com.app.widget.NoScrollGridView;

import java.util.ArrayList;

/**
 * Subclasses must implement onShowComments and onUserClicked; all other behaviour goes through the
 * callback presenter.
 */
public abstract class FeedListAdapter extends PagedListAdapter<FeedsB> {

    private ImagePresenter imagePresenter;
    Context context;
    MineDetailsPresenter callback;
    public FeedListAdapter(Context context, MineDetailsPresenter callback,
                           ListView lvContent) {
        super(lvContent);
        this.context = context;
        this.callback = callback;
        // One presenter per adapter, built with the default avatar resource, loads both the author
        // avatars and the video cover images.
        imagePresenter = new ImagePresenter(R.drawable.avatar_default);
    }

    /**
     * Paging hook from PagedListAdapter; here it only asks the presenter to loadFeeds.
     */
    @Override
    protected void start2() {
        callback.loadFeeds();
    }

    /**
     * Paging hook from PagedListAdapter; here it only asks the presenter to loadMore.
     */
    @Override
    protected void stop2() {
        callback.loadMore();
    }

    /**
     * A null feed holder or an empty list clears the adapter and notifies, so the list shows as
     * empty rather than keeping stale rows.
     */
    public void refreshFeeds(){
        if(callback.getFeeds()!=null && callback.getFeeds().feeds.size()>0){
            loadItems(callback.getFeeds().feeds,40,0);
        }else{
            clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Rows are recycled, so each branch below either shows and fills a view or hides it. Click
     * listeners are set again on every bind because they capture this row's feed and position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FeedsB feed = getItemAt(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_userfeed_info, parent, false);
        }

        //用户信息
        CircleImageView civAvatar = ViewFinder.findViewCached(convertView, R.id.civ_item_avatar);
        TextView txtName = ViewFinder.findViewCached(convertView,R.id.txt_item_name);
        TextView txtAge = ViewFinder.findViewCached(convertView,R.id.txt_item_age);
        TextView txtContent = ViewFinder.findViewCached(convertView, R.id.txt_item_monologue);
        TextView txtTime = ViewFinder.findViewCached(convertView,R.id.txt_item_timer);
        ImageView ivReportIcon = ViewFinder.findViewCached(convertView,R.id.iv_report_icon);
        View layoutZanView = ViewFinder.findViewCached(convertView, R.id.layout_zan_view);
        final LinearLayout layoutCommentView = ViewFinder.findViewCached(convertView, R.id.layout_comment_view);
        TextView txtMoreComment = ViewFinder.findViewCached(convertView, R.id.txt_more_comment);
        NoScrollGridView gvZanNums = ViewFinder.findViewCached(convertView,R.id.gview_zan_nums);
        NoScrollGridView gvPhotos = ViewFinder.findViewCached(convertView,R.id.grid_view_photos);
        TextView txtMaxNums = ViewFinder.findViewCached(convertView, R.id.txt_max_nums);
        Button btnZan = ViewFinder.findViewCached(convertView,R.id.btn_feed_zan);
        Button btnTranslate = ViewFinder.findViewCached(convertView,R.id.btn_feed_translate);
        ImageView ivIsVip = ViewFinder.findViewCached(convertView,R.id.iv_item_vip);
        TextView txtSendReview = ViewFinder.findViewCached(convertView,R.id.txt_send_review);
        TextView txtLocation = ViewFinder.findViewCached(convertView,R.id.txt_feed_location);
        Button btnComment = ViewFinder.findViewCached(convertView,R.id.btn_feed_comment);
        ImageView ivRemoveFeed = ViewFinder.findViewCached(convertView,R.id.iv_remove_feed);
        View layoutTotalComment = ViewFinder.findViewCached(convertView,R.id.layout_comment_totalview);
        FrameLayout flayoutPlayVideo = ViewFinder.findViewCached(convertView,R.id.layout_play_video);
        ImageView ivFeedVideoUrl = ViewFinder.findViewCached(convertView,R.id.iv_video_screenurl);

        // The default avatar is set before the remote load starts, so a recycled row does not show
        // the previous author while the new image loads.
        civAvatar.setImageResource(R.drawable.avatar_default);

        if(feed.user_avatar_url != null){
            imagePresenter.displayImageWithNoCache(feed.user_avatar_url, civAvatar);
        }
        ivIsVip.setVisibility(feed.user_vip?View.VISIBLE:View.GONE);
        txtName.setTextColor(feed.user_vip?context.getResources().getColor(R.color.color_half_round):context.getResources().getColor(R.color.color_moment_name));
        ivReportIcon.setVisibility(View.GONE);
        //判断是否显示删除按钮
        if(callback.getUserForm().isEnabled()){
            ivRemoveFeed.setVisibility(View.VISIBLE);
            ivRemoveFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemoveFeed(position,feed.getId());
                }
            });
        }
        //地址
        if(feed.location != null && !feed.location.equals("")){
            txtLocation.setVisibility(View.VISIBLE);
            txtLocation.setText(feed.location);
        } else {
            txtLocation.setVisibility(View.GONE);
        }
        txtName.setText(feed.user_nickname!=null?feed.user_nickname:"");

        // A sex value of "0" gets the girl icon and shape_age_bg; any other non-null value gets
        // the boy icon and the main background. A null value skips the age badge entirely.
        if(feed.user_sex != null) {
            int ivAgeSex = 0;
            if (feed.user_sex.equals("0")) {
                ivAgeSex = R.drawable.icon_feed_girl;
                txtAge.setBackground(context.getResources().getDrawable(R.drawable.shape_age_bg));
            } else {
                txtAge.setBackground(context.getResources().getDrawable(R.drawable.shpae_age_main_bg));
                ivAgeSex = R.drawable.icon_feed_boy;
            }
            txtAge.setCompoundDrawablePadding((int)CommonUtils2.dipToPx(context, 4.0f));
            txtAge.setText(String.valueOf(feed.user_age));
            txtAge.setGravity(Gravity.CENTER);
            // The 10×10 size is in dp and is converted to pixels, because setCompoundDrawables
            // draws the drawable at its own bounds.
            Drawable leftDrawable = createScaledDrawable(ivAgeSex, 10, 10);
            txtAge.setCompoundDrawables(leftDrawable, null, null, null);
        }

        if(feed.created_at > 0) {
            txtTime.setText(CommonUtils2.formatLocalTimestamp((long)(feed.created_at)));
        }
        //文本内容显示
        if(feed.content != null && !feed.content.equals("")){
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(feed.content);
        }else {
            txtContent.setVisibility(View.GONE);
        }

        //gridview
        if(feed.feed_images != null && feed.feed_images.size() > 0) {
            gvPhotos.setVisibility(View.VISIBLE);
            // One image uses one column, two images use two, and three or more use three columns.
            if(feed.feed_images.size() == 1){
                gvPhotos.setNumColumns(1);
            } else if(feed.feed_images.size() == 2){
                gvPhotos.setNumColumns(2);
            } else {
                gvPhotos.setNumColumns(3);
            }
            final FeedImageAdapter imageAdapter = new FeedImageAdapter(context, feed.feed_images);
            gvPhotos.setAdapter(imageAdapter);
            gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {   //点击查看大图
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked index is passed with the whole feed so the presenter can open
                    // the image preview at that photo.
                    if (position > -1) {
                        callback.previewImages(position,feed);
                    }
                }
            });
        } else {
            gvPhotos.setVisibility(View.GONE);
        }
        //视频
        if(!TextUtils.isEmpty(feed.video_image_url) && !TextUtils.isEmpty(feed.video_url)){
            // Full screen width with height at 0.95 of it; on a 1080 px wide screen the frame is
            // 1080 × 1026.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils2.getScreenWidth(context), (int) ((CommonUtils2.getScreenWidth(context)) * 0.95));
            flayoutPlayVideo.setLayoutParams(params);
            ivFeedVideoUrl.setImageResource(R.drawable.chat_video_loading);
            imagePresenter.displayImageWithNoCache(feed.video_image_url, ivFeedVideoUrl);
            flayoutPlayVideo.setVisibility(View.VISIBLE);
            flayoutPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Male users play the video directly. Everyone else goes through
                    // requestPurchase, which parses user_id with Integer.valueOf, so user_id must
                    // be numeric text.
                    if(callback.isMale()){
                        callback.getAppController().getNavigator().playVideo(feed.video_url);
                    }else {
                        callback.requestPurchase(Integer.valueOf(feed.user_id), feed.id, feed.video_url);
                    }
                }
            });
        }else {
            flayoutPlayVideo.setVisibility(View.GONE);
        }
        if(feed.like_users != null && feed.like_users.size() > 0) {
            layoutZanView.setVisibility(View.VISIBLE);

            // like_users_num must be empty, null or numeric text for Integer.valueOf. Above 10
            // likes, the count label is shown and tagged with the feed id for
            // likeMoreClickListener.
            if (feed.like_users_num != null && !feed.like_users_num.equals("") && Integer.valueOf(feed.like_users_num) > 10) {
                txtMaxNums.setVisibility(View.VISIBLE);
                txtMaxNums.setText(feed.like_users_num);
                txtMaxNums.setTag(feed.id);
                txtMaxNums.setOnClickListener(likeMoreClickListener);
            } else {
                txtMaxNums.setVisibility(View.GONE);
            }


            LikeAvatarAdapter likeAdapter = new LikeAvatarAdapter(context, feed.like_users);
            gvZanNums.setAdapter(likeAdapter);
            //gridview的点击事件
            gvZanNums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(position > -1){
                       // Grid positions map one-to-one onto like_users, because the
                       // LikeAvatarAdapter is built from that same list.
                       onUserClicked(feed.like_users.get(position).id);
                    }
                }
            });
        } else {
            layoutZanView.setVisibility(View.GONE);
        }

        if(feed.feed_comments != null && feed.feed_comments.size() > 0){
            layoutTotalComment.setVisibility(View.VISIBLE);
            txtMoreComment.setVisibility(View.GONE);
            // The feed position is stored on the comment container before rendering, because each
            // comment's long-press handler reads it back from the container tag.
            layoutCommentView.setTag(position);
            layoutCommentView.setVisibility(View.VISIBLE);
            // Above 10 comments, a "more" label is tagged with the feed id and opens the
            // single-feed screen through commentMoreClickListener.
            if(feed.feed_comments_num != null && Integer.valueOf(feed.feed_comments_num)>10){
                txtMoreComment.setVisibility(View.VISIBLE);
                txtMoreComment.setTag(feed.id);
                txtMoreComment.setOnClickListener(commentMoreClickListener);
            }
            renderComments(feed.user_id , feed.feed_comments, layoutCommentView);
        }else{
            layoutTotalComment.setVisibility(View.GONE);
            txtMoreComment.setVisibility(View.GONE);
        }


        //点赞
        if(feed.is_like){
            btnZan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_zan_ok));
        }else {
            btnZan.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_zan_on));
        }
        btnZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.toggleLike(feed.is_like, feed.id, position);
            }
        });

        //翻译按钮
        btnTranslate.setTag(position);
        btnTranslate.setOnClickListener(translateClickListener);
        //评论按钮
        txtSendReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowComments(position, layoutCommentView);
            }
        });

        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowComments(position, layoutCommentView);
            }
        });
        return convertView;
    }

    protected abstract void onShowComments(int position, LinearLayout layoutComment);

    /**
     * Only onConfirm acts; cancelling or choosing an image does nothing, and the feed is deleted
     * by position and id through the presenter.
     */
    private void confirmRemoveFeed(final int position, final String feedid) {
        com.app.widget.DialogHelper.getInstance().showConfirmDialog(context.getResources().getString(R.string.txt_whether_remove_feed),
                new com.app.widget.DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        callback.deleteFeed(position, feedid);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onImageSelected(int selIndex, View imageView) {

                    }
                });
    }

    private View.OnClickListener commentMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag set in getView is the feed id, cast here to String.
            callback.getAppController().getNavigator().openSingleFeed((String)view.getTag());
        }
    };

    private View.OnClickListener translateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is read back as the row position, and the adapter item at that position
            // supplies the text.
            final int arg = (int) view.getTag();
            // Null, empty or whitespace-only content shows an error instead of opening the
            // language picker.
            if(TextUtils.isEmpty(getItemAt(arg).content) || getItemAt(arg).content.trim().equals(""))
            {
                callback.showError(context.getResources().getString(R.string.txt_notranceform_tip));
            } else {
                // Feed text uses the "tm" source marker with id 0, while comment translation in
                // showCommentActions uses "to" with the comment id.
                showReplyDialog(arg, getItemAt(arg).content, "tm", 0);
            }
        }
    };

    /**
     * Held in a field so the anonymous dialog's language callback can dismiss itself; each call to
     * showReplyDialog replaces it.
     */
    private LanguageDialog replyDialog = null;

    private void showReplyDialog(final int position, final String text, final String from, final int fromId) {
        replyDialog = new LanguageDialog(position, context) {
            @Override
            public void onLanguageSelected(int which, String language) {
                // The dialog is dismissed first, then translateText gets the chosen language with
                // the original position, source marker and id.
                replyDialog.dismiss();
                callback.translateText(text, position, language, from, fromId);
            }
        };
        replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        replyDialog.show();
    }

    private View.OnClickListener likeMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in getView is the feed id, used to open the full like list.
            callback.getAppController().getNavigator().openLikeList(((String)v.getTag()));
        }
    };

    /**
     * setBounds is required because setCompoundDrawables does not use the drawable's intrinsic
     * size. The width and height are dp values.
     */
    private Drawable createScaledDrawable(int drawableResId, int width, int height)
    {
        Drawable drawable = context.getResources().getDrawable(drawableResId);
        drawable.setBounds(0, 0, (int) CommonUtils2.dipToPx(context, width), (int) CommonUtils2.dipToPx(context, height));
        return drawable;
    }

    //评论
    private void renderComments(final String userId, final ArrayList<FeedCommentsB> comments, final LinearLayout container) {
        // Old comment views from a recycled row are removed before the current feed's comments are
        // added.
        container.removeAllViews();

        for (int i = 0; i < comments.size(); i++) {

            TextView commentView = new TextView(context);
            commentView.setTextSize(12);
            commentView.setPadding(3, 3, 3, 3);
            commentView.setGravity(Gravity.CENTER_VERTICAL);
            // LinkMovementMethod lets the clickable span on the nickname receive touches.
            commentView.setMovementMethod(LinkMovementMethod.getInstance());

            String user_nickname = comments.get(i).user_nickname;

            // nameEnd spans the nickname plus the full-width colon after it. For example, "Alice"
            // (5 characters) gives nameEnd 6, covering "Alice：". Each comment must have a non-null
            // nickname.
            int nameEnd = comments.get(i).user_nickname.length() + 1;
            // Names over 10 characters are cut to 10 plus "...". A 12-character name becomes 13
            // characters, so nameEnd is 14 and the span still ends just after the colon.
            if (comments.get(i).user_nickname.length() > 10) { //最多10个字符
                user_nickname = comments.get(i).user_nickname.substring(0, 10) + "...";
                nameEnd = user_nickname.length() + 0 + 1;
            }

            SpannableString spanString = new SpannableString(user_nickname + "：" + comments.get(i).content);
            UserClickSpan span = new UserClickSpan(comments.get(i).user_id) {
                @Override
                public void onSecondaryClick(String id) {
                }

                @Override
                protected void onUserIdClick(String id) {
                    onUserClicked(id);
                }
            };

            // Only the name and colon are clickable; tapping them calls onUserClicked with the
            // commenter's user_id. The comment body stays plain text.
            spanString.setSpan(span, 0, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentView.setText(spanString);
            // The tag holds the comment's index so the shared long-press logic can find it in
            // comments.
            commentView.setTag(i);

            commentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The comment index comes from this view's tag and the feed position from the
                    // container tag set in getView. Returning false leaves the long press
                    // unconsumed.
                    showCommentActions(userId, comments.get((int)v.getTag()), v, (int)container.getTag());
                    return false;
                }
            });
            container.addView(commentView);
        }
    }

    /**
     * The popup is built as an anonymous subclass. Deleting goes straight to the presenter, and
     * translating reuses the language dialog with the comment id.
     */
    private void showCommentActions(final String feedUserId, final FeedCommentsB comment, final View parent, final int position) {
        new CommentPopupWindow(feedUserId, parent, comment, position) {
            @Override
            public void onDelete(String feedUserId, int commentId, int commentPosition) {
                callback.deleteComment(feedUserId, commentId, commentPosition);
            }
            @Override
            public void onTranslate(String text, int commentId, int commentPosition) {
                showReplyDialog(commentPosition, text, "to", commentId);
            }
        };
    }

    /**
     * Called with a user id from a liker's avatar or a commenter's name; the subclass decides
     * where it leads.
     */
    protected abstract void onUserClicked(String id);

}
