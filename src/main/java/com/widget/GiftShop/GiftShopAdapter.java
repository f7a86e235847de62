/*
 * Fills a paged grid with the gifts from GiftShopPresenter's latest reply; each cell shows an
 * image, a name and a price. A tap on a cell asks the presenter to open the send dialog for that
 * gift. refreshGifts either loads the items or clears the grid. The onRefresh and onRefreshDone
 * hooks ask the presenter for the first page or the next page.
 */
package com.widget.GiftShop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.commonwidget.R;
import com.app.model.protocol.bean.GiftB;
import com.app.ui.PagedGridAdapter;

public class GiftShopAdapter extends PagedGridAdapter<GiftB> {
	Context context = null;
	private LayoutInflater inflater = null;
	private GiftShopPresenter presenter = null;
	private ImagePresenter imagePresenter = null;

	ViewHolder holder = null;

	public GiftShopAdapter(Context context, GiftShopPresenter presenter, GridView giftGrid) {
		super(giftGrid);
		this.context = context;
		this.presenter = presenter;
		inflater = LayoutInflater.from(context);
		imagePresenter = new ImagePresenter(R.drawable.gift_nomal_icon);
	}

	public void refreshGifts() {//刷新礼物数据
		// getGift() starts as an empty GiftP in the presenter and is replaced after each
		// successful reply; a reply with no gifts clears the grid and redraws it.
		if (presenter.getGift().getGifts().size() > 0) {
			loadItems(presenter.getGift().getGifts(), 3 * 3 * 4, 0);
		} else {
			clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GiftB item = getItemAt(position);
		// A new cell builds its ViewHolder and stores it as the tag, while a recycled cell takes
		// the holder back from its tag. Either way, the shared holder field matches the view being
		// bound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gift_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_gift_photo);//礼物图片
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_gift_name);//礼物名称
			holder.priceText = (TextView) convertView.findViewById(R.id.txt_price_item);//礼物单价
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a recycled cell selects the gift now at this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.selectGift(item);
			}
		});

		holder.nameText.setText(item.getName());
		// An amount of 0 shows the free label; any other amount shows as the plain number, e.g. 20
		// shows as 20.
		holder.priceText.setText(item.getAmount() == 0 ? context.getResources().getString(R.string.txt_mianfei_giftshop) : Integer.toString(item.getAmount()));

		imagePresenter.displayImageWithCacheable(item.getStatic_image_small_url(), holder.imageView);

		return convertView;
	}

	public class ViewHolder {
		ImageView imageView;
		TextView priceText;
		TextView nameText;
	}

	@Override
	protected void onRefresh() {
		presenter.loadGifts();
	}

	@Override
	protected void onRefreshDone() {
		presenter.loadMoreGifts();
	}
}
