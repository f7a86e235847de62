/*
 * Shows a fixed list of gift objects in a grid, one small static image and a name per cell. The
 * list is read as given, and changes to it show once the adapter is told to refresh. Rows are
 * reused, so each bind sets both the image and the name.
 */
package com.app.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.details.DetailPresenter;
import com.app.details.R;
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.GiftB;

import java.util.List;

/**
 * Gifts the shown profile has received: image and name per cell (the gift store's own grid is
 * com.app.widget.GiftGridAdapter, with selection and pages).
 */
public class GiftGridAdapter extends BaseAdapter {

    private Context context;
    private List<GiftB> gifts;
    private ImagePresenter imagePresenter;

    public GiftGridAdapter(Context context, List<GiftB> gifts, DetailPresenter presenter) {
        this.context = context;
        this.gifts = gifts;
        // The gift drawable is handed to ImagePresenter, one instance for all cells of this grid.
        imagePresenter = new ImagePresenter(R.drawable.gift_nomal_icon);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is filled again below, so nothing from the gift it showed before
        // remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_details_gift, parent, false);
        }
        ImageView giftImage = ViewFinder.findViewCached(convertView, R.id.iv_details_gift);
        TextView nameText = ViewFinder.findViewCached(convertView, R.id.txt_details_gift_name);
        GiftB gift = gifts.get(position);
        // The small static image url is used, since cells are small; it is cached like other
        // images.
        imagePresenter.displayImageWithCacheable(gift.getStatic_image_small_url(), giftImage);
        nameText.setText(gift.getName());
        return convertView;
    }
}
