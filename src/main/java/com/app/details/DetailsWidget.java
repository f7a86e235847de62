/*
 * Shows one user's profile in a scrolling widget. The top is an album pager whose first page can
 * be a video cover. Below it come the name, age, VIP and info lines, tag sections built as flow
 * layouts, a gift grid, and buttons for follow, greet, message, gift and report. showUserDetail
 * receives each profile, resets the per-user state (userDetail, albumPhotos, hasVideo) and
 * rebuilds every section; the page listener, album click handlers and onClick read that state
 * afterwards. Taps go to the DetailPresenter made in getPresenter, and its results come back
 * through DetailView callbacks such as showGifts, showComplainReasons and onChatAllowed, while
 * progress and messages are passed on to the host view given in setWidgetView.
 */
package com.app.details;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.details.adapter.DetailInfoAdapter;
import com.app.details.adapter.GiftGridAdapter;
import com.app.model.AppManager;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.protocol.GiftP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AlbumPhotoB;
import com.app.model.protocol.bean.ComplainReasonsB;
import com.app.model.state.AlbumPhotoList;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils;
import com.app.util.CommonUtils2;
import com.app.util.Logger;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.app.widget.FlowLayout;
import com.app.widget.GiftStorePopup;
import com.app.widget.NoScrollGridView;
import com.app.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情展示界面
 */
public class DetailsWidget extends BaseWidget implements View.OnClickListener, DetailView {

    private NoScrollListView detailsList;// 详情列表
    private ImageView defaultTopImage;// 默认的图片
    private TextView nameText, sexText;// 名字, 年龄
    private CircleImageView avatarImage;// 头像
    private TextView monologueText;// 独白
    private LinearLayout followLayout;// 加为好友布局
    private View myselfTagLayout, happyLayout, sportLayout, musicLayout, drinkLayout, characterLayout, foottipLayout,
            bookLayout, movieLayout, monologueLayout, totalFeedLayout;
    private FlowLayout customTagFlow, sportFlow, musicFlow, drinkFlow, characterFlow, foottipFlow,
            bookFlow, movieFlow;// 定义属性流式布局
    private ViewPager albumPager;// 个人相册viewpager
    private ArrayList<String> customTagList, sportTagList, foodTagList, musicTagList, characterTagList,
            foottipTagList, bookTagList, movieTagList;// 个人资料绑定的各种数据
    private TextView nextPageText, greetText, messageText, giftText;// 下一个详情/打招呼/问候
    private ImagePresenter imagePresenter;// 加载图片
    private DetailPresenter detailsPresenter;// 详情Presenter
    private BaseDetailView detailsView;
    private ImageView reportImage, finishImage;//结束展示详情
    private UserDetailP userDetail;// 用户详情
    private NoScrollGridView giftGrid;// 礼物列表
    private TextView infoText;// 个人信息布局
    private View topFrame;// 顶置框架属性
    private ScrollView scrollView;// 滚动属性
    private LinearLayout greetLayout;// 问候布局
    private View giveUpVipLayout;// 赠送VIP布局
    private ImageView vipImage;// vip布局
    private TextView morePhotoText;// 更多照片
    private ImageView playVideoIcon;// 播放视屏小视图
    private LinearLayout indicatorLayout;// 指示器布局

    private boolean enabled = true;
    // 滚动到顶部
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                scrollView.scrollTo(0, 0);
                invalidate();
            }
        }
    };

    /**
     * Only the first gift list received is kept here. Later showGifts calls refresh userMoney
     * alone and reuse this list.
     */
    private GiftP giftProtocol = null;
    private GiftStorePopup giftDialog = null;
    /**
     * Set by the first gift-button tap and never replaced. showGiftDialog passes it to
     * GiftStorePopup as the anchor view.
     */
    private View clickedView = null;
    private int userMoney = 0;
    /**
     * Stays null until complain reasons first arrive. After that, report taps only toggle this
     * popup and do not reload the reasons.
     */
    PopupWindow reportPopup = null;
    ArrayList<ComplainReasonsB> complainReasons = new ArrayList<ComplainReasonsB>();

    /**
     * Pages of the album pager, in order. When hasVideo is true, index 0 is the video cover entry
     * built in showUserDetail, and the album photos follow it.
     */
    List<AlbumPhotoB> albumPhotos = null;
    private boolean hasVideo = false;
    /**
     * One indicator dot per pager page. It is built by measureWidth only when there is more than
     * one page.
     */
    private List<ImageView> indicatorViews = null;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            // 显示视频
            if (hasVideo && arg0 == 0) {
                playVideoIcon.setVisibility(View.VISIBLE);
            } else {
                playVideoIcon.setVisibility(View.GONE);
            }
            // 更多照片
            if (albumPhotos.size() == 6 || albumPhotos.size() == 7) {
                if (arg0 == (albumPhotos.size() - 1)) {
                    if (userDetail.album_num > 6) {
                        morePhotoText.setVisibility(View.VISIBLE);
                        morePhotoText.setTag(userDetail.getUid());
                        morePhotoText.setOnClickListener(morePhotoListener);
                    }
                } else {
                    morePhotoText.setVisibility(View.GONE);
                }
            }
            // 指示器
            for (int i = 0; i < indicatorViews.size() && indicatorViews.size() > 0; i++) {
                if (arg0 == i) {
                    indicatorViews.get(i).setImageResource(R.drawable.img_vp_point_presss_red);
                } else {
                    indicatorViews.get(i).setImageResource(R.drawable.img_vp_point_normal);
                }
            }
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    };
    private View.OnClickListener morePhotoListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Opens the photo center for the profile currently shown. It reads userDetail when
            // clicked, not when the listener was attached.
            detailsPresenter.getAppController().getNavigator().openPhotoCenter(userDetail.getUid());
        }
    };

    // 普通构造函数初始化
    public DetailsWidget(Context context) {
        super(context);
    }

    public DetailsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailsWidget(Context context, AttributeSet attrs, final int style) {
        super(context, attrs, style);
    }

    // 初始化布局
    @Override
    protected void initViews() {
        // The layout must be inflated before the findViewById calls below, or they cannot find the
        // child views.
        inflateLayout(R.layout.layout_details);
        imagePresenter = new ImagePresenter(R.drawable.avatar_default);

        nameText = (TextView) findViewById(R.id.txt_details_name);
        monologueText = (TextView) findViewById(R.id.txt_details_monologue);
        sexText = (TextView) findViewById(R.id.txt_details_sex);
        nextPageText = (TextView) findViewById(R.id.txt_bottom_nextpage);
        greetText = (TextView) findViewById(R.id.txt_bottom_greet);
        messageText = (TextView) findViewById(R.id.txt_bottom_message);
        giftText = (TextView) findViewById(R.id.txt_bottom_gift);
        giveUpVipLayout= findViewById(R.id.layout_giveup_vip);
        detailsList = (NoScrollListView) findViewById(R.id.list_view_details);
        giftGrid = (NoScrollGridView) findViewById(R.id.grid_view_gift);
        avatarImage = (CircleImageView) findViewById(R.id.iv_details_avatar);
        followLayout = (LinearLayout) findViewById(R.id.layout_follow_view);
        myselfTagLayout = findViewById(R.id.layout_myself_tag);
        happyLayout = findViewById(R.id.layout_happy_view);
        customTagFlow = (FlowLayout) findViewById(R.id.flow_layout_customtag);
        sportFlow = (FlowLayout) findViewById(R.id.flow_layout_sport);
        musicFlow = (FlowLayout) findViewById(R.id.flow_layout_music);
        drinkFlow = (FlowLayout) findViewById(R.id.flow_layout_drink);
        characterFlow = (FlowLayout) findViewById(R.id.flow_layout_character);
        foottipFlow = (FlowLayout) findViewById(R.id.flow_layout_foottip);
        bookFlow = (FlowLayout) findViewById(R.id.flow_layout_book);
        movieFlow = (FlowLayout) findViewById(R.id.flow_layout_movie);
        albumPager = (ViewPager) findViewById(R.id.vpager_details_ablums);
        defaultTopImage = (ImageView) findViewById(R.id.iv_default_topview);
        sportLayout = findViewById(R.id.layout_sport_view);
        musicLayout = findViewById(R.id.layout_music_view);
        drinkLayout = findViewById(R.id.layout_drink_view);
        characterLayout = findViewById(R.id.layout_character_view);
        foottipLayout = findViewById(R.id.layout_foottip_view);
        bookLayout = findViewById(R.id.layout_book_view);
        movieLayout = findViewById(R.id.layout_movie_view);
        finishImage = (ImageView) findViewById(R.id.iv_finish_page);
        infoText = (TextView) findViewById(R.id.txt_details_info);
        monologueLayout = findViewById(R.id.layout_monologue_view);
        topFrame = findViewById(R.id.frame_layout_top);
        scrollView = (ScrollView) findViewById(R.id.sco_view_tatol);
        reportImage = (ImageView) findViewById(R.id.iv_more_report);
        greetLayout = (LinearLayout) findViewById(R.id.layout_bottom_greet);
        totalFeedLayout = findViewById(R.id.layout_total_feed);
        vipImage = (ImageView) findViewById(R.id.iv_details_vip);
        morePhotoText = (TextView) findViewById(R.id.txt_more_photo);
        playVideoIcon = (ImageView) findViewById(R.id.icon_play_video);
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_small_zero);
        // The top frame's size depends only on the screen, so it is set once here rather than per
        // profile.
        setTopFrameSize();
        // 第一张图片大小设置
    }

    /**
     * Makes the top frame (album pager or default image) as wide as the screen and 60% of the
     * screen height.
     */
    private void setTopFrameSize() {
        int screen_width = CommonUtils2.getScreenWidth(getContext());
        int image_width = screen_width;
        // Example: on a 1080x1920 screen the frame becomes 1080 wide and (int)(1920 * 0.60) = 1152
        // high.
        int image_height = (int) (CommonUtils2.getScreenHeight(getContext()) * 0.60);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(image_width, image_height);
        topFrame.setLayoutParams(lp);
    }

    @Override
    public void setWidgetView(BaseView v) {
        // The host must be a BaseDetailView, or this cast throws. startRequestData,
        // requestDataFinish, requestDataFail and getForm all forward to it.
        this.detailsView = (BaseDetailView) v;
    }

    // 初始化数据
    @Override
    protected void initData() {
        // detailsPresenter is created only in getPresenter, so that must have run before initData,
        // or this call fails on null.
        detailsPresenter.loadUserDetail();
    }

    // 布局点击事件
    @Override
    protected void initListeners() {
        followLayout.setOnClickListener(this);
        giveUpVipLayout.setOnClickListener(this);
        nextPageText.setOnClickListener(this);
        greetLayout.setOnClickListener(this);
        giftText.setOnClickListener(this);
        messageText.setOnClickListener(this);
        finishImage.setOnClickListener(this);
        reportImage.setOnClickListener(this);
        totalFeedLayout.setOnClickListener(this);
    }

    // 事件处理
    @Override
    public void onClick(View v) {
        // Taps are ignored until the first profile has arrived through showUserDetail, because
        // most branches need userDetail.
        if (userDetail != null) {
            int id = v.getId();
            if (id == R.id.layout_follow_view) {// 加为好友
                detailsPresenter.submitUserAction(userDetail.getUid());
            } else if (id == R.id.layout_giveup_vip) {// vip
                detailsPresenter.openVipProducts();
            } else if (id == R.id.txt_bottom_gift) {// 礼物
                // Only the first tapped view is stored. Every later popup keeps that same anchor.
                if (clickedView == null) {
                    clickedView = v;
                }
                detailsPresenter.loadGifts();
            } else if (id == R.id.layout_bottom_greet) {// 打招呼
                detailsPresenter.requestGreet(userDetail.getUid());
                // The greeted look is applied right away, without waiting for the request's
                // outcome.
                setGreetState(true);
            } else if (id == R.id.txt_bottom_message) {
                // When chat is already allowed, the chat screen opens straight away. Otherwise the
                // presenter checks first, and the result comes back through onChatAllowed or
                // onChatNotAllowed.
                if (detailsPresenter.getCanChat()) {// 发信息
                    onChatAllowed();
                } else {
                    detailsPresenter.checkChatAbility();
                }
            } else if (id == R.id.txt_bottom_nextpage) {// 下一页
                // Asks the presenter for another profile, which returns through showUserDetail and
                // replaces everything on screen.
                detailsPresenter.refreshUserDetail();
            } else if (id == R.id.iv_finish_page) {// 结束页面
                AppManager.getInstance().getActivity().finish();
            } else if (id == R.id.iv_more_report) {// 举报
                // The first tap loads the reasons, which arrive in showComplainReasons and open
                // the popup. Later taps close the popup if it is open, or build it again from the
                // stored reasons.
                if (reportPopup != null) {
                    if (reportPopup.isShowing()) {
                        reportPopup.dismiss();
                    } else {
                        showReportPopup();
                    }
                } else {
                    detailsPresenter.loadComplainReasons();
                }
            } else if (id == R.id.layout_total_feed) {// 全部动态
                detailsPresenter.getAppController().getNavigator().openMineDetails(userDetail.getUid(), false);
            } else if (id == R.id.icon_play_video) {// 播放小视屏
                detailsPresenter.getAppController().getNavigator().playVideo((String) v.getTag());
            }
        }
    }

    // 发信息
    @Override
    public void onChatAllowed() {
        // Builds the chat target from the profile now on screen, using the id field rather than
        // getUid().
        ChatUserB chatUser = new ChatUserB();
        chatUser.user_id = userDetail.id;
        chatUser.avatar_url = userDetail.avatar_url;
        chatUser.nickname = userDetail.nickname;
        detailsPresenter.getAppController().getNavigator().openChat(chatUser);
    }

    // 礼物展示
    private void showGiftDialog() {
        // A new GiftStorePopup is built on each call. It uses the stored gift list, the latest
        // userMoney and the first gift-button view as its anchor.
        giftDialog = new GiftStorePopup(getContext(), clickedView, userDetail.getUid(), giftProtocol, userMoney) {

            @Override
            protected void sendGift(String target_id, int gift_id, int emotion_id) {
                // Sending goes through the presenter for the user the popup was built for.
                detailsPresenter.sendGift(target_id, gift_id, emotion_id);
            }

            @Override
            protected void showMessage(String msg) {
                // Popup messages reach the host through the failure callback, which only passes
                // the text on.
                requestDataFail(msg);
            }
        };
    }

    @Override
    public void showComplainReasons(ArrayList<ComplainReasonsB> complains) {
        // Replaces the stored reasons with the new list before building the popup, so the list
        // items and the click handler use the same list.
        this.complainReasons = complains;
        showReportPopup();
    }

    // 举报弹窗
    private void showReportPopup() {
        // A new popup and list are built on every call. The previous reportPopup reference is
        // dropped.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_report_view, null);
        reportPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_report_popwin);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < complainReasons.size(); i++) {
            list.add(complainReasons.get(i).name);
        }
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_report_view, R.id.txt_report_item, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 opens the report screen. Every other type adds the user to the blacklist.
                // The popup closes in both cases.
                if (complainReasons.get(position).type == 1) {
                    // 举报
                    ProfileInfo profile = new ProfileInfo();
                    // The report screen gets this user's uid in the bio field of the ProfileInfo
                    // form.
                    profile.setBio(userDetail.getUid());
                    detailsPresenter.getAppController().getNavigator().openReport(profile);
                } else {
                    // 拉黑
                    detailsPresenter.addToBlacklist();
                }
                reportPopup.dismiss();
            }
        });
        // PopupWindow needs a background drawable together with setOutsideTouchable for a touch
        // outside the popup to close it.
        reportPopup.setBackgroundDrawable(new BitmapDrawable());
        reportPopup.setOutsideTouchable(true);
        // Opens below the report icon, moved 30 px to the right.
        reportPopup.showAsDropDown(reportImage, 30, 0);
    }

    @Override
    public Presenter getPresenter() {
        // Created lazily on first request and reused afterwards. Every presenter call in this
        // widget depends on this method having run.
        if (detailsPresenter == null) {
            detailsPresenter = new DetailPresenter(this);
        }
        return detailsPresenter;
    }

    @Override
    public void netUnable() {

    }

    @Override
    public void netUnablePrompt() {

    }


    @Override
    public void startRequestData() {
        // Loading progress is shown by the host view, not by this widget.
        detailsView.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        detailsView.requestDataFinish();
    }

    @Override
    public void requestDataFail(String message) {
        detailsView.requestDataFail(message);
    }

    /**
     * Rebuilds the whole screen for one profile: avatar, name, age, bio, VIP, info line, album
     * pager, detail list, tag sections, gifts, follow and greet state. It then scrolls to the top.
     * Old state is cleared first, so nothing from the previous profile (its photos, video flag or
     * indicators) carries over.
     */
    @Override
    public void showUserDetail(UserDetailP detail) {
        // 每个界面数据初始化
        if (userDetail != null) {
            userDetail = null;
        }
        if (albumPhotos != null) {
            albumPhotos.clear();
            albumPhotos = null;
            hasVideo = false;
        }

        this.userDetail = detail;
        followLayout.setVisibility(View.VISIBLE);
        // Shows the default avatar while the new one loads, so the previous user's picture does
        // not stay on screen.
        avatarImage.setImageResource(R.drawable.avatar_default);
        imagePresenter.displayImageWithNoCache(detail.avatar_url, avatarImage);
        // 名字
        nameText.setText(detail.nickname);
        // 性别
        sexText.setVisibility(View.VISIBLE);
        // Sex 0 gets the girl icon and the shape_details_age background. Any other value gets the
        // boy icon and the main-age background.
        if (detail.getSex() == 0) {
            sexText.setBackground(getResources().getDrawable(R.drawable.shape_details_age));
        } else {
            sexText.setBackground(getResources().getDrawable(R.drawable.shape_details_main_age));
        }
        // 图片
        Drawable img = detail.getSex() == 0 ? getScaledDrawable(R.drawable.icon_details_girl, 12) : getScaledDrawable(R.drawable.icon_details_boy, 12);
        // setCompoundDrawables draws a drawable only at its set bounds, which is why
        // getScaledDrawable sets 12dp bounds first.
        sexText.setCompoundDrawables(img, null, null, null);
        sexText.setText(String.valueOf(detail.age));
        // 独白
        if (detail.monologue != null && !detail.monologue.equals("")) {
            // The bio section shows only for a non-null, non-empty monologue. Otherwise the whole
            // section is hidden.
            monologueLayout.setVisibility(View.VISIBLE);
            monologueText.setText(detail.monologue);
        } else {
            monologueLayout.setVisibility(View.GONE);
        }
        // vip
        vipImage.setVisibility(detail.vip ? View.VISIBLE : View.INVISIBLE);
        // 个人信息
        StringBuffer buffer = new StringBuffer();
        // Builds the line from the parts that are present. Example: height 170 and weight 55 with
        // a null country gives " · 170cm · 55kg". Heights and weights of 0 or below are left out.
        if (detail.country != null) {
            buffer.append(detail.country);
        }
        if (detail.height > 0) {
            buffer.append(" · " + detail.height + "cm");
        }
        if (detail.weight > 0) {
            buffer.append(" · " + detail.weight + "kg");
        }
        if (buffer.toString() != null) {
            infoText.setText(buffer.toString());
        }
        // 赠送vip
        giveUpVipLayout.setVisibility(detail.isCan_give_vip()?View.VISIBLE:View.GONE);

        // 视频图片等信息
        morePhotoText.setVisibility(View.GONE);
        // A fresh list for each profile. Album photos are added first, then the video cover is put
        // in front.
        albumPhotos = new ArrayList<AlbumPhotoB>();
        // 如果显示图片
        if (detail.albums != null && detail.albums.size() > 0) {
            albumPhotos.addAll(detail.albums);
        }
        if (!TextUtils.isEmpty(detail.video_image_url) && !TextUtils.isEmpty(detail.video_url)) {
            // The video cover is added only when both the cover image URL and the video URL are
            // non-empty. It becomes page 0, and hasVideo records that the pages are shifted by
            // one.
            AlbumPhotoB photo = new AlbumPhotoB();
            photo.setBig_url(detail.video_image_url);
            photo.video_url = detail.video_url;
            hasVideo = true;
            if (albumPhotos.size() > 0) {
                albumPhotos.add(0, photo);
            } else {
                albumPhotos.add(photo);
            }
        }
        // With at least one page, the pager replaces the default image. With none, the sex-based
        // default picture is shown and the play icon is hidden.
        if (albumPhotos.size() > 0 && albumPhotos != null) {
            if (hasVideo) {
                playVideoIcon.setVisibility(View.VISIBLE);
            }
            indicatorLayout.setVisibility(View.VISIBLE);
            albumPager.setVisibility(View.VISIBLE);
            defaultTopImage.setVisibility(View.GONE);
            buildAlbumViews(detail, albumPhotos);
            if (albumPhotos.size() > 1) {
                // Dots are built only for two or more pages. With a single page, any earlier
                // indicator views stay as they were.
                measureWidth(albumPhotos.size());
            }
            //显示图片
            albumPager.setAdapter(new AlbumPagerAdapter(albumViews));
            // Pages, the listener and the dots all read albumPhotos and indicatorViews, which were
            // rebuilt above for this profile.
            albumPager.setOnPageChangeListener(pageChangeListener);
        } else {
            //默认图片
            indicatorLayout.setVisibility(View.GONE);
            albumPager.setVisibility(View.GONE);
            defaultTopImage.setVisibility(View.VISIBLE);
            // This reads the sex field directly, while the code above uses getSex().
            defaultTopImage.setImageResource(detail.sex == 0 ? R.drawable.icon_details_defalut_girl : R.drawable.icon_details_defalut_boy);
            playVideoIcon.setVisibility(View.GONE);
        }

        // The detail rows use the labels from array_details_info together with the current
        // profile.
        detailsList.setAdapter(new DetailInfoAdapter(getContext(), getResources().getStringArray(R.array.array_details_info), userDetail, detailsPresenter));
        if (hasContent(detail.characters, detail.custom_characters)) {
            myselfTagLayout.setVisibility(View.VISIBLE);
            // Preset and custom characters are joined with commas into one string, which
            // fillTagFlow then splits into tags.
            String text = CommonUtils.joinWithComma(detail.characters, detail.custom_characters);
            fillTagFlow(customTagFlow, text, R.drawable.corners_bg_custom_label, customTagList);
        } else {
            myselfTagLayout.setVisibility(View.GONE);
        }
        showTagSections(userDetail);
        // 礼物
        if (detail.getGifts() != null && detail.getGifts().size() > 0) {
            giftGrid.setVisibility(View.VISIBLE);
            giftGrid.setAdapter(new GiftGridAdapter(getContext(), detail.getGifts(), detailsPresenter));
        } else {
            giftGrid.setVisibility(View.GONE);
        }
        //关注状态
        setFollowState(detail.followed);
        //问候状态
        setGreetState(detail.ringed);

        // Queued last so the jump to the top happens after all the sections above have changed.
        scrollHandler.sendEmptyMessage(0);
    }

    /**
     * 显示指示器
     *
     * @param count
     */
    private void measureWidth(int count) {
        // Drops the old dots and adds count new ones. The first dot starts red, matching page 0,
        // which the pager shows after a new adapter is set.
        if (indicatorViews != null) {
            indicatorViews.clear();
            indicatorViews = null;
        }
        indicatorLayout.removeAllViews();
        indicatorViews = new ArrayList<ImageView>();
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setId(i);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (i == 0) {
                image.setImageResource(R.drawable.img_vp_point_presss_red);
            } else {
                image.setImageResource(R.drawable.img_vp_point_normal);
            }
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pointParams.leftMargin = 10;
            pointParams.rightMargin = 10;
            // Each dot is fixed at 13x13 px with 10 px on each side, overriding the wrap-content
            // size given above.
            pointParams.width = 13;
            pointParams.height = 13;
            indicatorLayout.addView(image, pointParams);
            indicatorViews.add(image);
        }
    }

    /**
     * 显示内容
     *
     * @param detail
     */
    private void showTagSections(UserDetailP detail) {
        // When none of the seven categories has preset or custom text, the whole hobbies area is
        // hidden and the per-category layouts are left as they were.
        if (!hasContent(detail.sports, detail.custom_sports) &&
                !hasContent(detail.musics, detail.custom_musics) &&
                !hasContent(detail.foods, detail.custom_foods) &&
                !hasContent(detail.opposites, detail.custom_opposites) &&
                !hasContent(detail.movies, detail.custom_movies) &&
                !hasContent(detail.books, detail.custom_books) &&
                !hasContent(detail.footprints, detail.custom_footprints)) {
            happyLayout.setVisibility(View.GONE);
            return;
        }
        happyLayout.setVisibility(View.VISIBLE);
        // Each category follows the same rule: show its layout and fill its flow from the
        // comma-joined preset and custom text, or hide it when both are empty.
        if (hasContent(detail.sports, detail.custom_sports)) {
            sportLayout.setVisibility(View.VISIBLE);
            String sportText = CommonUtils.joinWithComma(detail.sports, detail.custom_sports);
            fillTagFlow(sportFlow, sportText, R.drawable.corners_bg_sports, sportTagList);
        } else {
            sportLayout.setVisibility(View.GONE);
        }

        if (hasContent(detail.musics, detail.custom_musics)) {
            musicLayout.setVisibility(View.VISIBLE);
            String musicText = CommonUtils.joinWithComma(detail.musics, detail.custom_musics);
            fillTagFlow(musicFlow, musicText, R.drawable.corners_bg_music, musicTagList);
        } else {
            musicLayout.setVisibility(View.GONE);
        }

        if (hasContent(detail.foods, detail.custom_foods)) {
            drinkLayout.setVisibility(View.VISIBLE);
            String foodText = CommonUtils.joinWithComma(detail.foods, detail.custom_foods);
            fillTagFlow(drinkFlow, foodText, R.drawable.corners_bg_food, foodTagList);
        } else {
            drinkLayout.setVisibility(View.GONE);
        }


        if (hasContent(detail.opposites, detail.custom_opposites)) {
            characterLayout.setVisibility(View.VISIBLE);
            String oppositeText = CommonUtils.joinWithComma(detail.opposites, detail.custom_opposites);
            fillTagFlow(characterFlow, oppositeText, R.drawable.corners_bg_opposite, characterTagList);
        } else {
            characterLayout.setVisibility(View.GONE);
        }
        if (hasContent(detail.movies, detail.custom_movies)) {
            movieLayout.setVisibility(View.VISIBLE);
            String movieText = CommonUtils.joinWithComma(detail.movies, detail.custom_movies);
            fillTagFlow(movieFlow, movieText, R.drawable.corners_bg_moveies, movieTagList);
        } else {
            movieLayout.setVisibility(View.GONE);
        }


        if (hasContent(detail.books, detail.custom_books)) {
            bookLayout.setVisibility(View.VISIBLE);
            String bookText = CommonUtils.joinWithComma(detail.books, detail.custom_books);
            fillTagFlow(bookFlow, bookText, R.drawable.corners_bg_book, bookTagList);
        } else {
            bookLayout.setVisibility(View.GONE);
        }

        if (hasContent(detail.footprints, detail.custom_footprints)) {
            foottipLayout.setVisibility(View.VISIBLE);
            String footprintText = CommonUtils.joinWithComma(detail.footprints, detail.custom_footprints);
            fillTagFlow(foottipFlow, footprintText, R.drawable.corners_bg_footprints, foottipTagList);
        } else {
            foottipLayout.setVisibility(View.GONE);
        }
    }

    private void setFollowState(boolean followed) {
        // Depends on the follow layout's child order: the icon must be child 0 and the label child
        // 1, or these casts fail.
        ImageView followIcon = (ImageView) followLayout.getChildAt(0);
        TextView followText = (TextView) followLayout.getChildAt(1);
        if (!followed) {
            followIcon.setVisibility(View.VISIBLE);
            followIcon.setImageResource(R.drawable.icon_details_follow);
        } else {
            // In the followed state the icon is hidden, and the label gets zero margins and
            // centred text so it fills the button on its own.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            followText.setLayoutParams(params);
            followText.setGravity(Gravity.CENTER);
            followIcon.setVisibility(View.GONE);
        }
        followText.setText(followed ? getResources().getString(R.string.details_follow_success) :
                getResources().getString(R.string.widget_message_follows));
    }

    private void setGreetState(boolean greet) {
        // Same child order as the follow layout: child 0 is the icon and child 1 is the label.
        // This local greetText hides the field of the same name.
        ImageView greetIcon = (ImageView) greetLayout.getChildAt(0);
        TextView greetText = (TextView) greetLayout.getChildAt(1);
        if (greet) {
            greetIcon.setImageResource(R.drawable.iv_details_greet_true);
            greetText.setText(getResources().getString(R.string.souyuan_greeted));
        } else {
            greetIcon.setImageResource(R.drawable.iv_details_greet_false);
            greetText.setText(getResources().getString(R.string.souyuan_greet));
        }
    }

    @Override
    public void onGreetSent() {
        // A follow the server accepted switches the follow button to its followed state.
        setFollowState(true);
    }

    @Override
    public void showGifts(GiftP giftP) {
        // Only the first list is stored. Later calls keep it and take just the new balance.
        if (this.giftProtocol == null) {
            this.giftProtocol = giftP;
        }
        userMoney = giftP.getUser_money();
        showGiftDialog();
    }

    @Override
    public void onComplainSubmitted() {
        // Closes the gift popup if it is showing, then shows the gift-sent success text through
        // the host's message callback.
        if (giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        requestDataFail(getResString(R.string.send_success_giftshop));
    }

    @Override
    public String getUserId() {
        // Returns the id field, which is a different field from the uid used for follow, greet and
        // gifts.
        return userDetail.id;
    }


    /*
          * 是否加载了tag的内容
          */
    private boolean hasContent(String text, String customText) {
        // True when either text is non-empty. TextUtils.isEmpty treats null the same as "".
        return !TextUtils.isEmpty(text) || !TextUtils.isEmpty(customText);
    }

    private List<ImageView> albumViews = null;

    /*
     * 构建相册图片视图
     */
    private void buildAlbumViews(final UserDetailP detail, final List<AlbumPhotoB> photos) {
        // Builds one ImageView per entry in photos. Each view shows the default avatar until its
        // big image loads, and each click handler keeps its own position.
        albumViews = new ArrayList<ImageView>();
        for (int i = 0; i < photos.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setId(i);
            imageView.setImageResource(R.drawable.avatar_default);
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Page 0 with a non-empty video_url is the video cover. Tapping it calls
                    // greetUser with the user id instead of opening the photo browser.
                    if (position == 0 && !photos.get(0).video_url.equals("")) {
                        detailsPresenter.greetUser(detail.id);
                    } else {
                        int index = position;
                        AlbumPhotoList albums = new AlbumPhotoList();
                        // With a video in front, the page index is shifted back by one to match
                        // the photo-only list. Example: video plus 3 photos, tapping page 2 opens
                        // the browser at index 1.
                        albums.setIndex(hasVideo ? index - 1 : index);
                        albums.setLabel(detail.id);
                        // 复制列表，避免移除视频项时改动相册数据
                        List<AlbumPhotoB> browsePhotos = new ArrayList<AlbumPhotoB>(photos);
                        if (!browsePhotos.get(0).video_url.equals("")) {
                            browsePhotos.remove(0);
                        }
                        albums.setPhotos(browsePhotos);
                        detailsPresenter.getAppController().getNavigator().openUserPhotoPager(albums);
                    }
                }
            });

            // Entries without a big URL keep the default avatar in its default scale type. Only
            // loaded images are centre-cropped.
            if (!TextUtils.isEmpty(photos.get(i).getBig_url())) {
                imagePresenter.displayImageWithNoCache(photos.get(i).getBig_url(), imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            albumViews.add(imageView);
        }
    }

    /**
     * 创建 ViewPager 适配器
     */
    class AlbumPagerAdapter extends PagerAdapter {

        List<ImageView> views;

        /**
         * Serves the prebuilt ImageViews as pages, so the count and each page come straight from
         * the list passed in.
         */
        public AlbumPagerAdapter(List<ImageView> views) {
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instance that instantiateItem added. isViewFromObject relies
            // on that identity.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which is why isViewFromObject compares by
            // reference.
            container.addView(views.get(position));
            return views.get(position);
        }
    }

    private Drawable getScaledDrawable(int recId, int size) {
        // Bounds are size dp converted to pixels, square, starting at 0,0, ready for
        // setCompoundDrawables.
        Drawable dr = getContext().getResources().getDrawable(recId);
        dr.setBounds(0, 0, (int) CommonUtils2.dipToPx(getContext(), size), (int) CommonUtils2.dipToPx(getContext(), size));//这里修改图片显示大小
        return dr;
    }

    /**
     * 按分隔符拆分标签
     *
     * @param txt             标签文本
     * @param regex           分隔符
     * @param txt_multi_array 拆分结果
     */
    public void splitTags(String txt, String regex, ArrayList<String> txt_multi_array) {
        // Cuts txt at each separator and adds the piece before it. Text after the last separator
        // is not added, so "a,b," gives a and b, and "a,b" gives only a.
        if (txt_multi_array.size() > 0 && txt_multi_array != null) {
            txt_multi_array.clear();
            txt_multi_array = new ArrayList<String>();
        }
        while (true) {
            int _t = txt.indexOf(regex);
            if (_t == -1) {
                break;
            }
            txt_multi_array.add(txt.substring(0, _t));
            // Continues from just past the separator, using its full length so that separators
            // longer than one character also work.
            txt = txt.substring(_t + regex.length());
        }
        Logger.info("split_multi_tags", "txt_multi_array" + txt_multi_array);
    }

    // 以标签形式填充流式布局
    public void fillTagFlow(FlowLayout flowLayout, String string, int res_id, ArrayList<String> txt_multi_array) {
        // Existing tags are cleared first, so showing another profile does not stack tags.
        flowLayout.removeAllViews();
        // Splits into a new list created at this call, which is what the loop below reads.
        splitTags(string, ",", txt_multi_array = new ArrayList<String>());
        if (txt_multi_array.size() > 0 && txt_multi_array != null) {
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // One margin object is shared by every tag: 5 px on the left, top and right, and 10 px
            // below.
            margin.setMargins(5, 5, 5, 10);
            for (int i = 0; i < txt_multi_array.size(); i++) {
                TextView txt = new TextView(getContext());
                // Each tag is white 12sp text on the category's background, padded with a space on
                // each side and cut with an ellipsis past 20 ems.
                txt.setText(" " + txt_multi_array.get(i) + " ");
                txt.setTextColor(Color.WHITE);
                txt.setBackgroundDrawable(getContext().getResources().getDrawable(res_id));
                txt.setTextSize(12.0f);
                txt.setGravity(Gravity.CENTER_VERTICAL);
                txt.setMaxEms(20);
                txt.setEllipsize(TextUtils.TruncateAt.END);
                flowLayout.addView(txt, margin);
            }
        }
    }

    @Override
    public void onChatUpdated() {
        // Plays the profile's video_url through the navigator.
        detailsPresenter.getAppController().getNavigator().playVideo(userDetail.video_url);
    }

    @Override
    public void onChatNotAllowed() {
        // Shows the video-pay dialog. Confirming opens the video authentication screen, and
        // cancelling does nothing.
        DialogHelper.getInstance().showVideoPayDialog(getContext(), getResString(R.string.txt_lookvedio_max),
                getResString(R.string.txt_iwant_auth_video), new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        detailsPresenter.getAppController().getNavigator().openVideoAuth();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onImageSelected(int position, View v) {

                    }
                });
    }

    @Override
    public ProfileInfo getForm() {
        // The form comes from the host view, not from this widget.
        return detailsView.getForm();
    }
}
