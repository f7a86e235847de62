/*
 * Paged list adapter for online users that draws two row kinds, advertisement banners and user
 * cards. It routes row actions to OnlinePresenter. Paging hooks from the base adapter map to
 * presenter refresh and loadMore, and refreshData pulls the presenter's current user list into the
 * adapter. Follow and greet taps switch their icons at once and write the new state onto the row's
 * UserSimpleB, so later binds of that position draw the same state.
 */
package com.app.online;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.model.state.ProfileInfo;
import com.app.ui.PagedListAdapter;
import com.app.util.CommonUtils2;

public class OnlineUserAdapter extends PagedListAdapter<UserSimpleB> {

	OnlinePresenter presenter;
	Context context;
	private ImagePresenter imagePresenter;
	private LayoutInflater inflater;

	public OnlineUserAdapter(Context context, ListView listView,
			OnlinePresenter presenter) {
		super(listView);
		this.context = context;
		this.presenter = presenter;

		inflater = LayoutInflater.from(context);

		imagePresenter = new ImagePresenter(R.drawable.avatar_default);

		imagePresenter.pauseOnScroll(listView);

	}

	@Override
	protected void start2() {
		// Reloads through the presenter; the widget later passes the result back through
		// refreshData.
		presenter.refresh();
	}

	@Override
	protected void stop2() {
		presenter.loadMore();
	}

	@Override
	public int getItemViewType(int position) {
		UserSimpleB userSimpleB = getItemAt(position);
		return userSimpleB.infoType == UserSimpleB.SearchInfoType.ADV ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Uses the same test as getItemViewType, so the recycled view passed in always came from
		// the matching binder.
		return getItemAt(position).infoType == UserSimpleB.SearchInfoType.ADV ? bindAdView(
				position, convertView, parent) : bindUserView(position,
				convertView, parent);
	}

	private View bindUserView(int position, View convertView, ViewGroup parent) {

		// Recycled views keep the last user's state, so each field below is set on every bind
		// (visible or gone, listener or null).
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_online, parent, false);
		}

		ImageView iv_avatar = (ImageView) ViewFinder.findViewCached(
				convertView, R.id.iv_online_avatar);

		final LinearLayout followView = (LinearLayout) ViewFinder.findViewCached(
				convertView, R.id.layout_follow_view);

		final LinearLayout greetView = (LinearLayout) ViewFinder.findViewCached(
				convertView, R.id.layout_greet_view);

		TextView txt_name = (TextView) ViewFinder.findViewCached(convertView,
				R.id.txt_online_name);
		ImageView iv_vip = (ImageView) ViewFinder.findViewCached(convertView,
				R.id.iv_online_vip);
		TextView txt_country = (TextView) ViewFinder.findViewCached(
				convertView, R.id.txt_online_country);
		TextView txt_age = (TextView) ViewFinder.findViewCached(convertView,
				R.id.txt_online_info);

		TextView txt_monologue = (TextView) ViewFinder.findViewCached(
				convertView, R.id.txt_online_monologue);

		final UserSimpleB user = getItemAt(position);

		// Set image
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				CommonUtils2.getScreenWidth(context),
				(int) (CommonUtils2.getScreenHeight(context) * 0.6));
		// The avatar spans the full screen width and 60% of the screen height; on a 1080x1920
		// screen that is 1080 by 1152 pixels.
		iv_avatar.setLayoutParams(params);
		// Resetting to the default first keeps a recycled row from showing the previous user's
		// avatar, both while loading and when the URL is null.
		iv_avatar.setImageResource(R.drawable.avatar_default);
		if (user.getAvatar_url() != null)
			imagePresenter.displayImageWithNoCache(user.getAvatar_url(),
					iv_avatar);

		// Set name
		txt_name.setText(user.getNickname());

		// Set is vip
		int vip = user.IsVip() ? View.VISIBLE : View.GONE;
		iv_vip.setVisibility(vip);
		// Set country
		if (user.getCountry() != null) {
			txt_country.setVisibility(View.VISIBLE);
			txt_country.setText(user.getCountry());
		} else {
			txt_country.setVisibility(View.GONE);
		}

		// Set age, height and income
		StringBuffer stringBuffer = new StringBuffer();
		// Zero or null parts are left out. Age 25, height 170 and income "5k" give "25 · 170cm ·
		// 5k". With no age, the text starts with the separator, as in " · 170cm".
		if (user.getAge() > 0)
			stringBuffer.append(String.valueOf(user.getAge()));
		if (user.getHeight() > 0)
			stringBuffer.append(" · " + user.getHeight() + "cm" + "");
		if (user.getIncome() != null)
			stringBuffer.append(" · " + user.getIncome() + "");
		if (stringBuffer.toString() != null)
			txt_age.setText(stringBuffer.toString());

		// Set user monologue
		if (user.getMonologue() != null && !user.getMonologue().equals("")) {
			txt_monologue.setVisibility(View.VISIBLE);
			txt_monologue.setText(user.getMonologue());
		} else {
			txt_monologue.setVisibility(View.GONE);
		}

		// 关注
		if (!user.isFollowed()) {
			// The follow listener is attached only for users not yet followed. A tap sets the
			// icon, asks the presenter to follow by id, and marks the bean, so the next bind
			// attaches no listener.
			followView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setFollowState(true, followView);
					presenter.followUser(String.valueOf(user.getId()));
					user.setFollowed(true);
				}
			});
		} else {
			// Cleared so a recycled view does not keep a listener from an earlier, unfollowed
			// user.
			followView.setOnClickListener(null);
		}
		// 打招呼
		greetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Greeting stays clickable after a greet, and each tap calls sendGreet again with
				// the tapped view.
				setGreetState(true, greetView);
				presenter.sendGreet(String.valueOf(user.getId()), v);
				user.setHas_ring(true);
			}
		});

		// 进入下个页面显示用户信息
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProfileInfo info = new ProfileInfo();
				// The user's id reaches the details screen through ProfileInfo's bio field.
				info.setBio(String.valueOf(user.getId()));
				presenter.getAppController()
						.getNavigator().openDetails(info);
			}
		});

		// Icons follow the bean's state on every bind, overriding what the recycled view last
		// showed.
		setGreetState(user.isHas_ring(), greetView);

		setFollowState(user.isFollowed(), followView);

		return convertView;
	}

	// 设置打招呼状态
	private void setGreetState(boolean state, LinearLayout layout) {

		// Expects the layout's first child to be the icon ImageView and its second a TextView; the
		// text is read but left unchanged.
		ImageView icon = (ImageView) layout.getChildAt(0);
		TextView txt = (TextView) layout.getChildAt(1);
		if (state) {// 已打招呼
			icon.setImageResource(R.drawable.icon_online_greet_true);
		} else {// 未有关系
			icon.setImageResource(R.drawable.icon_online_greet_false);
		}
	}

	// 设置关注状态
	private void setFollowState(boolean state, LinearLayout layout) {
		// Same child layout as setGreetState; only the icon changes with the state.
		ImageView icon = (ImageView) layout.getChildAt(0);
		TextView txt = (TextView) layout.getChildAt(1);
		if (state) {// 已关注
			icon.setImageResource(R.drawable.icon_online_follow_true);
		} else {// 未有关系
			icon.setImageResource(R.drawable.icon_online_follow_false);
		}

	}

	private View bindAdView(int position, View convertView, ViewGroup parent) {

		final UserSimpleB adItem = getItemAt(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_online_adv, parent,
					false);
		}
		ImageView iv_ad = (ImageView) ViewFinder.findViewCached(convertView,
				R.id.iv_ad_view);
		// The banner fills the row width and is one third of the screen width tall; a
		// 1080-pixel-wide screen gives 360 pixels.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtils2.getScreenWidth(context) / 3);
		iv_ad.setLayoutParams(linearParams);
		iv_ad.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Set image
		if (!TextUtils.isEmpty(adItem.getImage())) {
			// Only a non-empty image URL is loaded.
			imagePresenter.displayImageWithNoCache(adItem.getImage(), iv_ad);
		}

		iv_ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps hand the whole advertisement bean to the presenter.
				presenter.onUserAction(adItem);
			}
		});

		return convertView;
	}

	public void refreshData() {
		// With users present, the presenter's list goes to loadItems with 120 and 0. With none,
		// the adapter is emptied and told to redraw.
		if (presenter.getUsersData().getUsers().size() > 0) {
			loadItems(presenter.getUsersData().getUsers(), 120, 0);
		} else {
			clear();
			notifyDataSetChanged();
		}

	}

}
