/*
 * Builds circular avatar cells for the users who liked a feed, showing no more than ten. getView
 * reuses the given cell when there is one and resets its image to the default avatar. It then has
 * ImagePresenter load the user's avatar URL only when that URL is neither null nor empty.
 */
package com.app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.activity.persenter.ImagePresenter;
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.LikeUsersB;
import com.app.moment.R;
import com.app.widget.CircleImageView;

import java.util.ArrayList;

public class LikeAvatarAdapter extends BaseAdapter {
    ArrayList<LikeUsersB> users;
    Context context;

    private ImagePresenter imagePresenter;

    public LikeAvatarAdapter(Context context, ArrayList<LikeUsersB> users) {
        this.context = context;
        this.users = users;
        imagePresenter = new ImagePresenter(R.drawable.avatar_default);
    }

    @Override
    public int getCount() {
        // Lists of 11 or more users report 10 cells, and a list of exactly 10 also gives 10, so
        // the count never goes above 10.
        return users.size() >= 11 ? 10 : users.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.itme_likesavatar_gv, null);
        }
        CircleImageView imageView = (CircleImageView) ViewFinder.findViewCached(convertView, R.id.img_feed_avatar);
        // A reused cell may still show the previous user's avatar, so it is reset first; a null or
        // empty URL leaves the default.
        imageView.setImageResource(R.drawable.avatar_default);
        if (users.get(position).avatar_url != null && !users.get(position).avatar_url.equals("")) {
            imagePresenter.displayImageWithNoCache(users.get(position).avatar_url, imageView);
        }
        return convertView;
    }
}
