/*
 * Builds image cells for a list or grid from a list of album photos, sizing each cell from the
 * screen width and the total photo count. getView inflates a new cell on every call and shows a
 * placeholder drawable. It then has ImagePresenter load the photo's big URL into that cell when
 * the URL is not null.
 */
package com.app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.activity.persenter.ImagePresenter;
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.AlbumPhotoB;
import com.app.moment.R;
import com.app.util.CommonUtils2;
import com.app.util.Logger;

import java.util.ArrayList;

public class FeedImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AlbumPhotoB> images;
    /**
     * Reassigned on every getView call, so it only holds the size of the most recently built cell.
     */
    private LinearLayout.LayoutParams itemParams = null;
    ImagePresenter imagePresenter;

    public FeedImageAdapter(Context context, ArrayList<AlbumPhotoB> images) {
        this.context = context;
        this.images = images;
        imagePresenter = new ImagePresenter(R.drawable.avatar_default);
    }

    @Override
    public int getCount() {
        // The photo list must not be null, because its size sets both the number of cells and
        // their dimensions.
        return images.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used, so every call inflates a fresh cell.
        View view = LayoutInflater.from(context).inflate(R.layout.item_feeds_image, null);
        ImageView imageView = (ImageView) ViewFinder.findViewCached(view, R.id.iv_feeds_image);
        // With a 1080 px screen width, one photo gives 1080x1026, two give 540x513, and three or
        // more give 360x342; only the single-photo case sets CENTER_CROP.
        if (images.size() == 1) {
            itemParams = new LinearLayout.LayoutParams(CommonUtils2.getScreenWidth(context), (int) (CommonUtils2.getScreenWidth(context) * 0.95));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (images.size() == 2) {
            itemParams = new LinearLayout.LayoutParams(CommonUtils2.getScreenWidth(context) / 2, (int) (CommonUtils2.getScreenWidth(context) * 0.95) / 2);
        } else {
            itemParams = new LinearLayout.LayoutParams(CommonUtils2.getScreenWidth(context) / 3, (int) (CommonUtils2.getScreenWidth(context) * 0.95) / 3);
        }
        Logger.info("feedalbum", "width" + itemParams.width + "---height" + itemParams.height);
        imageView.setLayoutParams(itemParams);
        // The default drawable stays visible while the load runs, and it remains when the photo
        // has no big URL.
        imageView.setImageResource(R.drawable.avatar_default);
        if (images.get(position).getBig_url() != null) {
            imagePresenter.displayImageWithNoCache(images.get(position).getBig_url(), imageView);
        }
        return view;
    }

}
