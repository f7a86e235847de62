/*
 * Renders the current user's main profile page: avatar, nickname, monologue, counters, VIP badge
 * and a seven-row menu, and routes taps to navigator pages. UserMainPresenter fetches the profile
 * on each onResume and pushes it into showUserDetail, which caches it in userDetail; tap handlers
 * that need profile data do nothing until that cache is set. An avatar tap registers a callback
 * with the host, and a picked file path goes to the presenter for upload, whose result comes back
 * through showAvatar. Loading, finish and failure signals are forwarded to the host given in
 * setWidgetView.
 */
package com.app.usermain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.form.UserFrom;
import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.model.ViewFinder;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.FollowerB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils2;
import com.app.util.Logger;
import com.app.widget.CircleImageView;
import com.app.widget.NoScrollListView;

import java.util.List;

public class UserMainWidget extends BaseWidget implements OnClickListener, UserMainView {
    /**
     * Created lazily in getPresenter; initData, onResume and the tap handlers all read this field,
     * so getPresenter must run first.
     */
    private UserMainPresenter presenter;

    private CircleImageView avatarView;

    private TextView nicknameView;

    private TextView monologueView;

    private TextView likeCountView;

    private TextView likeMeCountView;

    private TextView moneyView;

    private TextView visitCountView;

    private ImageView vipIcon;

    private View settingLayout;

    private View profileLayout;

    private View likeLayout;

    private View likeMeLayout;

    private View visitLayout;

    private NoScrollListView menuList;

    /**
     * Loads avatar images, falling back to the default avatar drawable.
     */
    private ImagePresenter imagePresenter;

    /**
     * Last profile shown; null until the first successful load.
     */
    private UserDetailP userDetail = null;

    /**
     * Host that receives share, avatar-pick and request-state calls.
     */
    private UserMainActionView actionView;


    public UserMainWidget(Context context) {
        super(context);
    }

    public UserMainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserMainWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initViews() {
        // Only inflates the layout; the child views are looked up in initData.
        inflateLayout(R.layout.layout_user_main);
    }

    @Override
    public void setWidgetView(BaseView baseView) {
        actionView = (UserMainActionView) baseView;
    }

    @Override
    protected void initData() {
        // Binds every child view and the menu adapter; initListeners uses these fields, so
        // initData has to run before it.
        imagePresenter = new ImagePresenter(R.drawable.avatar_default);
        avatarView = (CircleImageView) findViewById(R.id.iv_main_avatar);
        nicknameView = (TextView) findViewById(R.id.txt_main_nickname);
        monologueView = (TextView) findViewById(R.id.txt_main_monologue);
        moneyView = (TextView) findViewById(R.id.txt_has_money);
        profileLayout = findViewById(R.id.layut_profile_content);
        likeCountView = (TextView) findViewById(R.id.txt_ilike_nums);
        likeMeCountView = (TextView) findViewById(R.id.txt_likeme_nums);
        visitCountView = (TextView) findViewById(R.id.txt_visitme_nums);
        likeLayout = findViewById(R.id.layout_ilike_view);
        likeMeLayout = findViewById(R.id.layout_likeme_view);
        visitLayout = findViewById(R.id.layout_visit_view);
        settingLayout = findViewById(R.id.layout_item_setting);
        menuList = (NoScrollListView) findViewById(R.id.grid_view_item);
        vipIcon = (ImageView) findViewById(R.id.iv_main_vip);
        // The adapter receives whatever presenter exists at this point.
        menuList.setAdapter(new MenuAdapter(getContext(), presenter));
    }

    @Override
    protected void initListeners() {
        avatarView.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        likeMeLayout.setOnClickListener(this);
        visitLayout.setOnClickListener(this);
        menuList.setOnItemClickListener(itemClickListener);
        settingLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
    }

    @Override
    public Presenter getPresenter() {
        // One presenter per widget; its constructor signals startRequestData through this widget
        // to the host.
        if (presenter == null) {
            presenter = new UserMainPresenter(this);
        }

        return presenter;
    }

    @Override
    public void showUserDetail(UserDetailP userDetail) {
        this.userDetail = userDetail;
        // With a null URL the avatar view keeps whatever image it already shows.
        if (userDetail.avatar_url != null) {
            imagePresenter.displayImageWithNoCache(userDetail.avatar_url, avatarView);
        }

        nicknameView.setText(userDetail.nickname);
        monologueView.setText(userDetail.monologue);
        // The counters are concatenated into strings so setText gets text, not a resource id; a
        // count of 12 shows as "12".
        likeCountView.setText(userDetail.follow_num + "");
        likeMeCountView.setText(userDetail.fans_num + "");
        visitCountView.setText(userDetail.last_visitor_num + "");
        moneyView.setText(userDetail.money_num + "");
        // The VIP icon is removed from the layout entirely for non-VIP users.
        vipIcon.setVisibility(userDetail.vip ? View.VISIBLE : View.GONE);
    }

    private void shareProfile() {
        // Called only from the menu handler, which checks userDetail for null first.
        String shareContent = userDetail.getShare_content();
        String shareUrl = userDetail.getShare_url();
        share(shareContent, shareUrl);
    }

    @Override
    public void share(String shareContent, String shareUrl) {
        actionView.share(shareContent, shareUrl);
    }

    @Override
    public void netUnable() {

    }

    @Override
    public void netUnablePrompt() {

    }

    @Override
    public void startRequestData() {
        actionView.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        actionView.requestDataFinish();
    }

    @Override
    public void requestDataFail(String error) {
        actionView.requestDataFail(error);
    }

    @Override
    public void onResume() {
        // Each resume re-requests the user detail. The result comes back through showUserDetail.
        presenter.loadUserDetail();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_main_avatar) {
            pickAvatar();
        } else if (v.getId() == R.id.layut_profile_content) {
            presenter.getAppController().getNavigator().openUserInfo();
        } else if (v.getId() == R.id.layout_ilike_view) {
            // The liked list needs no profile data, so it opens even before the first load.
            openUserList("I_like", null, false);
        } else if (v.getId() == R.id.layout_likeme_view) {
            // Fans and visitors need the cached profile; before the first load these taps do
            // nothing.
            if (this.userDetail != null) {
                openUserList("like_me", this.userDetail.getBylikes(), this.userDetail.can_view_fans);
            }
        } else if (v.getId() == R.id.layout_visit_view) {
            if (this.userDetail != null) {
                openUserList("visiter", this.userDetail.getVisitors(), this.userDetail.can_view_visitor);
            }
        } else {
            // Reached for the setting layout and any other id not matched above.
            presenter.getAppController().getNavigator().openSetting();
        }
    }

    private void pickAvatar() {
        // The host later calls this callback with the picked file path; a null path means nothing
        // is uploaded.
        actionView.setAvatarPickCallback(new DataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleAvatarPath((String) object);
            }

            public void handleAvatarPath(String avatarPath) {
                if (avatarPath != null) {
                    Logger.info("xyz----", "----");
                    // No progress listener is passed for the upload.
                    presenter.uploadAvatar(avatarPath, null);
                }
            }
        });
    }

    @Override
    public void setAvatarPickCallback(DataCallback<String> callback) {

    }

    @Override
    public void showAvatar(Object object) {
        // The object is the AvatarUploadResultP posted by the presenter's handler; its small URL
        // replaces the avatar image.
        if (object != null) {
            AvatarUploadResultP result = (AvatarUploadResultP) object;
            imagePresenter.displayImageWithNoCache(result.getSmall_url(), avatarView);
        }
    }

    /**
     * Always opens the mixed list page with the type set; the list data and view permission are
     * copied from userDetail only when a non-null list comes with the like_me or visiter type.
     */
    private void openUserList(String type, List<FollowerB> list, boolean isOpen) {
        UserFrom userFrom = new UserFrom();
        userFrom.setType(type);
        if (list != null && type.equals("like_me")) {
            userFrom.setBylikes(userDetail.getBylikes());
            userFrom.setCan_view_fans(userDetail.can_view_fans);

        } else if (list != null && type.equals("visiter")) {
            userFrom.setVisitors(userDetail.getVisitors());
            userFrom.setCan_view_visitor(userDetail.can_view_visitor);
        }
        presenter.getAppController().getNavigator().openMixThree(userFrom);
    }

    /**
     * Menu taps are ignored until a profile is cached. Positions follow MenuAdapter's icon order:
     * 0 vip, 1 money, 2 gift, 3 the user's own feed, 4 video auth, 5 photo albums, and 6, the last
     * of the seven rows, share.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (userDetail != null) {
                if (position == 0) {
                    // vip
                    presenter.getAppController().getNavigator().openVipPage();
                } else if (position == 1) {
                    // money
                    presenter.getAppController().getNavigator().openMoneyPage();
                } else if (position == 2) {
                    // gift
                    presenter.getAppController().getNavigator().openGiftReceive();
                } else if (position == 3) {
                    // feed
                    presenter.getAppController().getNavigator().openMineDetails(userDetail.getUid(), true);
                } else if (position == 4) {
                    // video
                    presenter.getAppController().getNavigator().openVideoAuth();
                } else if (position == 5) {
                    // albums
                    presenter.getAppController().getNavigator().openPhotoCenter("");
                } else {
                    // Any position above 5 shares; with seven rows that is only position 6.
                    shareProfile();
                }
            }
        }
    };

    /**
     * Fixed seven-row menu whose icons and labels are looked up by position.
     */
    class MenuAdapter extends BaseAdapter {
        UserMainPresenter presenter;

        private Context context;

        /**
         * The order here must match the click positions in itemClickListener and the label string
         * array.
         */
        private int[] menuIcons = new int[]{
                R.drawable.icon_main_vip, R.drawable.icon_main_money, R.drawable.icon_main_gift, R.drawable.icon_main_feed
                , R.drawable.icon_small_vedio, R.drawable.icon_main_ablums, R.drawable.icon_main_share
        };

        public MenuAdapter(Context context, UserMainPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
        }

        @Override
        public int getCount() {
            // The count is fixed at 7, matching menuIcons; the label array needs at least 7
            // entries too.
            return 7;
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids; clicks are dispatched by position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View v = LayoutInflater.from(context).inflate(R.layout.item_layout, null);
            ImageView itemIcon = ViewFinder.findViewCached(v, R.id.iv_item_icon);
            TextView txt = ViewFinder.findViewCached(v, R.id.txt_item_tip);
            itemIcon.setImageResource(menuIcons[position]);
            txt.setText(context.getResources().getStringArray(R.array.array_item_tip)[position]);
            // Each row spans the screen width and is 45dp tall, converted to pixels for the
            // current density.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(CommonUtils2.getScreenWidth(context), (int) CommonUtils2.dipToPx(getContext(), 45));
            v.setLayoutParams(params);
            return v;
        }
    }


}
