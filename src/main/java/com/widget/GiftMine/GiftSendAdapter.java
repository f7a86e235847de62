/*
 * Lists the gifts the current user has sent, one row per GiftSendItemB, showing the receiver's
 * avatar, the gift image, the time, the name with count, and the value. Rows are filled from
 * GiftMinePresenter's stored GiftSendP when refreshList runs. The paging hooks start2 and stop2
 * ask the presenter for the first page or the next page. Each row's present button opens a chat
 * with that row's user through the presenter.
 */
package com.widget.GiftMine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.commonwidget.R;
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.GiftSendItemB;
import com.app.ui.PagedListAdapter;
import com.app.util.CommonUtils2;
import com.app.widget.CircleImageView;

/**
 * 送出礼物列表的适配器
 */
public class GiftSendAdapter extends PagedListAdapter<GiftSendItemB> implements GiftMineView {
	private Context context;
	private GiftMinePresenter presenter;
	private ImagePresenter imagePresenter;

	public GiftSendAdapter(ListView listView, Context context, GiftMinePresenter presenter) {
		super(listView);
		this.context = context;
		this.presenter = presenter;
		imagePresenter = new ImagePresenter(0);
	}

	@Override
	public void refreshList() {
		// A null or empty list loads nothing, so the rows already shown stay. Otherwise the items
		// go to loadItems with send_total_number as the total. getGiftSend() stays null until a
		// sent-gift load has succeeded.
		if (presenter.getGiftSend().getUser_gifts() != null && presenter.getGiftSend().getUser_gifts().size() > 0) {
			loadItems(presenter.getGiftSend().getUser_gifts(), presenter.getGiftSend().getSend_total_number());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and the child lookups below run on every bind against
		// whichever row view is in hand.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.send_gift_item, null);
		}
		CircleImageView avatar = (CircleImageView) ViewFinder.findViewCached(convertView, R.id.iv_avatar);//头像
		ImageView giftPic = (ImageView) ViewFinder.findViewCached(convertView, R.id.iv_item_gift);//礼物图片
		TextView userName = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_username);//用户名
		TextView giftName = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_item_gift_name);//礼物名称
		TextView giftPrice = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_item_gift_amount);//礼物价值
		TextView userTime = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_time);//时间
		ImageButton present = (ImageButton) ViewFinder.findViewCached(convertView, R.id.btn_present);//赠送按钮
		final GiftSendItemB item = getItemAt(position);
		imagePresenter.displayImageWithCacheable(item.getUser().avatar_url, avatar);
		imagePresenter.displayImageWithCacheable(item.getGift().getStatic_image_small_url(), giftPic);
		// created_at is cast to long before it is formatted as a local timestamp.
		userTime.setText(CommonUtils2.formatLocalTimestamp((long) item.getCreated_at()));
		userName.setText(item.getUser().getNickname());
		giftPrice.setText(context.getResources().getString(R.string.gift_jiazhi_txt) + item.getTotal_amount());
		// Shows the name, then x, then the count, for example Rose x3.
		giftName.setText(item.getGift().getName() + "x" + item.getNumber());

		// A new listener is set on each bind, so the button opens the chat for the item now at
		// this position and not the one the recycled row showed before.
		present.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.showMessage(item.getUser().id);//去聊天
			}
		});
		return convertView;
	}

	@Override
	protected void start2() {
		presenter.loadGiftSends();
	}

	@Override
	protected void stop2() {
		presenter.loadMoreGiftSends();
	}
}
