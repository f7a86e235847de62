/*
 * Fills one page of the gift store grid with fixed-size cells, each showing a gift's image, price
 * and name. Selection is not kept in the adapter but in the static GiftStorePopup.selectedGifts
 * map, keyed by this adapter's page index, so all pages share one selection. A click records the
 * new page and position and reports the gift and the previously selected page to the listener. It
 * then redraws this page, while GiftStorePopup's listener redraws that old page so its highlight
 * disappears.
 */
package com.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.GiftB;
import com.app.util.CommonUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * gridview adapter
 */
class GiftGridAdapter extends BaseAdapter {

    /**
     * Cells of this page; GiftStorePopup pads a short page to full size with empty GiftB objects.
     */
    private List<GiftB> gifts;
    private Context context;
    private int itemWidth;
    private int itemHeight;
    /**
     * Must be set through setOnGiftClickListener before any cell is clicked, because the click
     * handler calls it without a null check.
     */
    private GiftClickListener listener = null;
    /**
     * Key under which this page's selection is stored in GiftStorePopup.selectedGifts, and the
     * value reported as lastPage after a later click.
     */
    private int pageIndex;

    public GiftGridAdapter(Context _context, List<GiftB> gifts, int pageIndex) {
        this.context = _context;
        this.gifts = gifts;
        // One quarter of the screen width minus dipToPx(20), matching the four grid columns; e.g.
        // a width of 1080 with dipToPx returning 60 gives (1080 - 60) / 4 = 255.
        itemWidth = (int) ((CommonUtils2.getScreenWidth(_context) - CommonUtils2.dipToPx(_context, 20)) / 4);
        itemHeight = (int) CommonUtils2.dipToPx(_context, 88);
        this.pageIndex = pageIndex;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Sizes are applied only when a new cell is inflated; recycled cells already carry them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_pop_info, null);
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (layoutParams == null) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            }
            else {
                layoutParams.height = itemHeight;
                layoutParams.width = itemWidth;
            }
        }
        ImageView giftPic = (ImageView) ViewFinder.findViewCached(convertView, R.id.iv_gift_pic);
        TextView amountText = (TextView) ViewFinder.findViewCached(convertView, R.id.txt_unit_price);
        TextView nameText = (TextView) ViewFinder.findViewCached(convertView, R.id.txt_gift_name);
        View selerterBg = ViewFinder.findViewCached(convertView, R.id.view_seletor_bg);
        // The highlight is reset first because a recycled cell may still show another position's
        // red box; the map check below draws it again only for the selected cell.
        selerterBg.setBackgroundResource(R.color.transparent);
        final GiftB gift = gifts.get(position);

        if (gift != null) {
            if (gift.getDynamic_image_url() != null || !TextUtils.isEmpty(gift.getDynamic_image_url())) {
                
                Glide.with(context).load(gift.getDynamic_image_url()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop()
                        .thumbnail(0.6f).into(giftPic);
                amountText.setVisibility(View.VISIBLE);
                amountText.setText(gift.getAmount() == 0 ? "0" : String.valueOf(gift.getAmount()));
            }
            else {
                giftPic.setBackgroundDrawable(null);
                amountText.setVisibility(View.INVISIBLE);
            }

            nameText.setText(!TextUtils.isEmpty(gift.getName()) ? gift.getName() : "");
            selerterBg.setOnClickListener(new View.OnClickListener() {
                public int selectedKey = -1;

                @Override
                public void onClick(View v) {
                    // Padded cells without an image are empty and cannot be selected.
                    if (gift.getDynamic_image_url() == null) {
                        return;
                    }
                    // Recomputed on every click: the page index of the previous selection, or -1
                    // when nothing is selected yet.
                    selectedKey = -1;
                    if (GiftStorePopup.selectedGifts != null) {
                        // After the first selection the map holds one entry, so the loop ends with
                        // that entry's page key.
                        Iterator it = GiftStorePopup.selectedGifts.keySet().iterator();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            selectedKey = Integer.parseInt(key);
                        }
                    }

                    // 将所选对象显示在下面的小于部份
                    listener.onGiftClick(gift.getId(), gift.getAmount(), selectedKey);

                    // 添加所选的礼物到集合中去
                    if (GiftStorePopup.selectedGifts == null) {
                        GiftStorePopup.selectedGifts = new HashMap<String, String>();
                        GiftStorePopup.selectedGifts.put(String.valueOf(pageIndex), String.valueOf(position));
                    }
                    else {
                        // Emptying the map first keeps a single selection across all pages; e.g.
                        // choosing position 3 on page 1 leaves only "1" -> "3".
                        GiftStorePopup.selectedGifts.clear();
                        if (GiftStorePopup.selectedGifts.size() == 0)
                            GiftStorePopup.selectedGifts.put(String.valueOf(pageIndex), String.valueOf(position));
                    }

                    // Redraws this page so the new cell gets its highlight; the previously
                    // selected page is redrawn by GiftStorePopup's listener.
                    notifyDataSetChanged();
                }
            });

            if (GiftStorePopup.selectedGifts != null) {
                if (GiftStorePopup.selectedGifts.containsKey(String.valueOf(pageIndex))) {
                    String posiion = GiftStorePopup.selectedGifts.get(String.valueOf(pageIndex));
                    // Both page and position are stored as strings, so the position is compared in
                    // its string form.
                    if (posiion.equals(String.valueOf(position))) {
                        selerterBg.setBackgroundResource(R.drawable.btn_seletor_red_box);
                    }
                    else {
                        selerterBg.setBackgroundResource(R.color.transparent);
                    }
                }
                else {
                    selerterBg.setBackgroundResource(R.color.transparent);
                }
            }
        }

        return convertView;
    }

    public void setOnGiftClickListener(GiftClickListener l) {
        listener = l;
    }

    public interface GiftClickListener {
        /**
         * lastPage is the page index of the selection before this click, or -1 when there was
         * none.
         */
        void onGiftClick(int id, int amount, int lastPage);
    }

}
