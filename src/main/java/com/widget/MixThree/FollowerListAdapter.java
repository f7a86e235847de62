/*
 * Binds the presenter's followers into a paged list in one of two row layouts and routes taps back
 * to the presenter. getView uses the detailed layout unless mixMode is set, in which case it uses
 * the compact layout. Greet and follow taps update the icon at once, call the presenter and mark
 * the bean, so a later rebind reads the new state; avatar or row taps open a profile. start2 and
 * stop2 request the first and the next page, and refreshUsers pushes the presenter's list into the
 * adapter.
 */
package com.widget.MixThree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.commonwidget.R;
import com.app.model.ViewFinder;
import com.app.model.state.ProfileInfo;
import com.app.model.protocol.bean.FollowerB;
import com.app.ui.PagedListAdapter;
import com.app.widget.CircleImageView;

public class FollowerListAdapter extends PagedListAdapter<FollowerB> {

    private MixThreePresenter presenter;
    private Context context;
    /**
     * Nothing in this class sets it to true, so getView goes to getChoicenessView.
     */
    private boolean mixMode = false;
    private ImagePresenter imagePresenter;
    /**
     * Keys passed to setActionIcon to choose between follow and greet drawables; any value other
     * than followKey gets the greet icons.
     */
    private String greetKey = "greet";
    private String followKey = "follow";

    public FollowerListAdapter(Context context, MixThreePresenter presenter,
                               ListView listView) {
        super(listView);
        this.context = context;
        this.presenter = presenter;
        // The default avatar drawable is given to the image loader, and the list is passed to
        // pauseOnScroll so the loader can react to its scrolling.
        imagePresenter = new ImagePresenter(R.drawable.avatar_default);
        imagePresenter.pauseOnScroll(listView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mixMode) {
            return getMixView(position, convertView, parent);
        } else {
            return getChoicenessView(position, convertView, parent);
        }
    }

    private View getChoicenessView(int position, View convertView,
                                   ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_souyuan_choiceness, parent, false);
        }
        // Each child is looked up with findViewCached; the row itself is reused whenever
        // convertView is not null.
        CircleImageView userIcon = ViewFinder.findViewCached(convertView,
                R.id.iv_choiceness_avatar);
        TextView userName = ViewFinder.findViewCached(convertView,
                R.id.txt_choiceness_name);

        ImageView sexImage = ViewFinder.findViewCached(convertView,
                R.id.iv_choiceness_sex);
        ImageView vipImage = ViewFinder.findViewCached(convertView,
                R.id.iv_choiceness_vip);
        TextView userInfo = ViewFinder.findViewCached(convertView,
                R.id.txt_chiceness_info);
        TextView userSign = ViewFinder.findViewCached(convertView,
                R.id.txt_chiceness_monologue);
        TextView userAblums = ViewFinder.findViewCached(convertView,
                R.id.txt_souyuan_ablums);
        final ImageView follow = ViewFinder.findViewCached(convertView,
                R.id.img_souyuan_follow);
        final ImageView greet = ViewFinder.findViewCached(convertView,
                R.id.img_souyuan_greet);

        // The detailed layout reads its bean through getItemAt, the adapter's own items, while
        // getMixView indexes the presenter's list.
        final FollowerB follower = getItemAt(position);

        // The default avatar is set before loading, so a recycled row does not show the previous
        // user's picture; a null URL leaves the default in place.
        userIcon.setBorder(10, 10);
        userIcon.setImageResource(R.drawable.avatar_default);
        if (follower.getAvatar_url() != null) {
            imagePresenter.displayImageWithNoCache(follower.getAvatar_url(),
                    userIcon);
        }
        userName
                .setText(follower.getNickname() != null ? follower.getNickname()
                        : "");
        // Sex 0 shows the boy icon; every other value shows the girl icon.
        sexImage.setImageResource(follower.getSex() == 0 ? R.drawable.iv_sex_boy
                : R.drawable.iv_sex_girl);
        if (follower.isVip()) {
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }
        // VIP users get the half-round color for their name, others get gray.
        userName.setTextColor(follower.isVip() ? context.getResources()
                .getColor(R.color.color_half_round) : context.getResources()
                .getColor(R.color.gray));
        // The info line is built from the country, then " · age" when age is positive, then " ·
        // height cm"; for example, country X, age 25 and height 170 give "X · 25 · 170cm".
        StringBuffer infoBuffer = new StringBuffer();
        if (follower.getCountry() != null && !follower.getCountry().equals("")) {
            infoBuffer.append(follower.getCountry());
        }
        if (follower.getAge() > 0) {
            infoBuffer.append(" · " + follower.getAge());
        }
        if (follower.getCountry() != null && !follower.getCountry().equals("")) {
            infoBuffer.append(" · " + follower.height
                    + "cm");
        }
        if (infoBuffer.toString() != null) {
            userInfo.setText(infoBuffer.toString());
        }
        // A null or empty monologue sets the sign line to GONE, so it takes no space in the row.
        if (follower.monologue != null && !follower.monologue.equals("")) {
            userSign.setVisibility(View.VISIBLE);
            userSign.setText(follower.monologue);
        } else {
            userSign.setVisibility(View.GONE);
        }
        // The album count is shown as a number, with "0" for a count of zero or less.
        userAblums.setText(follower.album_num > 0 ? "" + follower.album_num
                : "0");
        // The icon changes before the request so the tap shows at once; the bean is then marked
        // through setHas_ring.
        greet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setActionIcon(greetKey, true, greet);
                presenter.greetUser(String.valueOf(follower.getId()), v);
                follower.setHas_ring(true);
            }
        });
        // A follow tap shows the followed icon, sends the id as a string and sets followed on the
        // bean, which isFollowed reports at the next bind.
        follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setActionIcon(followKey, true, follow);
                presenter.followUser(follower.getId() + "");
                follower.setFollowed(true);
            }
        });
        // An avatar tap builds a ProfileInfo whose bio holds the user id and asks the navigator to
        // open it.
        userIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ProfileInfo info = new ProfileInfo();
                info.setBio(String.valueOf(follower.getId()));
                presenter.getAppController().getNavigator().openDetails(info);
            }
        });
        // The icons are reset from the bean on every bind, so a recycled row does not keep the
        // previous user's pressed state.
        setActionIcon(greetKey, follower.isRinged(), greet);
        setActionIcon(followKey, follower.isFollowed(), follow);
        return convertView;
    }

    /**
     * isTrue picks the "true" online drawables, otherwise the mix "false" drawables; type then
     * chooses between follow and greet.
     */
    private void setActionIcon(String type, boolean isTrue, ImageView image) {
        if (isTrue) {
            image.setImageResource(type.equals(followKey) ? R.drawable.icon_online_follow_true
                    : R.drawable.icon_online_greet_true);
        } else {
            image.setImageResource(type.equals(followKey) ? R.drawable.icon_mix_follow_false
                    : R.drawable.icon_mix_greet_false);
        }
    }

    /**
     * Compact row with avatar, nickname, sex, age, country and a greet button. It indexes the
     * presenter's user list directly, so getFollowers() must be non-null and position must be in
     * range.
     */
    public View getMixView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mixthree_list_item, parent, false);
        }
        CircleImageView userImage = ViewFinder.findViewCached(convertView,
                R.id.imgview_looked);
        userImage.setBorder(5, 5);
        TextView userNick = ViewFinder.findViewCached(convertView,
                R.id.tv_nickname_looked);
        ImageView sexImage = ViewFinder.findViewCached(convertView,
                R.id.img_sex_looked);
        TextView userAge = ViewFinder.findViewCached(convertView,
                R.id.txt_looked_age);
        TextView userCountry = ViewFinder.findViewCached(convertView,
                R.id.txt_looked_country);
        final ImageView greet = ViewFinder.findViewCached(convertView,
                R.id.img_lookd_great);
        final FollowerB follower = presenter.getFollowers()
                .getUsers().get(position);
        imagePresenter.displayImageWithCacheable(follower.getAvatar_url(),
                userImage);
        userNick.setText(follower.getNickname());
        // Sex values other than 0 or 1 leave whatever icon the recycled row already had.
        if (follower.getSex() == 0) {
            sexImage.setImageResource(R.drawable.iv_sex_girl);
        } else if (follower.getSex() == 1) {
            sexImage.setImageResource(R.drawable.iv_sex_boy);
        }
        userAge.setText(follower.getAge() + "");
        userCountry.setText(follower.getCountry());
        if (follower.isRinged()) {
            greet.setImageResource(R.drawable.iv_greet_true);
        } else {
            greet.setImageResource(R.drawable.iv_greet_false);
        }
        // A greet tap sends the request with the tapped view, which the presenter stores keyed by
        // user id, and then swaps the icon.
        greet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String id = follower.getId() + "";
                ImageView imageView = (ImageView) v;
                presenter.greetUser(id, v);
                setGreetIcon(true, imageView);
            }
        });
        // Tapping anywhere on the row opens the profile, while in the detailed layout only the
        // avatar does.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ProfileInfo info = new ProfileInfo();
                info.setBio(String.valueOf(follower.getId()));
                presenter.getAppController().getNavigator().openDetails(info);
            }
        });
        setGreetIcon(follower.isRinged(), greet);
        return convertView;
    }

    private void setGreetIcon(boolean isGreeted, ImageView imageView) {
        if (isGreeted) {
            imageView.setImageResource(R.drawable.iv_greet_true);
        } else {
            imageView.setImageResource(R.drawable.iv_greet_false);
        }
    }

    /**
     * Pull-down hook: reloads the first page, which replaces the presenter's data through its
     * callback.
     */
    @Override
    protected void start2() {
        presenter.loadFollowers();
    }

    /**
     * Pull-up hook: requests the page after the one the presenter currently holds.
     */
    @Override
    protected void stop2() {
        presenter.loadMoreFollowers();
    }

    /**
     * Loads the presenter's users with the arguments 20 and 0; null data or an empty list clears
     * the list instead.
     */
    public void refreshUsers() {
        if (presenter.getFollowers() != null
                && presenter.getFollowers().getUsers().size() > 0) {
            loadItems(presenter.getFollowers().getUsers(), 20, 0);
        } else {
            clear();
            notifyDataSetChanged();
        }
    }

}
