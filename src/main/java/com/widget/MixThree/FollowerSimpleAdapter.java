/*
 * Shows avatars from a fixed list of followers passed in at construction, with no paging and no
 * presenter. Each cell is inflated fresh, and its avatar is loaded from the list entry at the same
 * position.
 */
package com.widget.MixThree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.app.activity.persenter.ImagePresenter;
import com.app.commonwidget.R;
import com.app.model.protocol.bean.FollowerB;
import com.app.ui.ViewStyleUtil;
import com.app.widget.CircleImageView;

import java.util.List;

public class FollowerSimpleAdapter extends BaseAdapter {

    private Context context;
    private List<FollowerB> users;
    private ImagePresenter imagePresenter;

    public FollowerSimpleAdapter(Context context, List<FollowerB> users) {
        super();
        this.context = context;
        // The list is kept by reference and getCount reads its size on every call, so it must not
        // be null.
        this.users = users;
        imagePresenter = new ImagePresenter(R.drawable.avatar_default);
    }

    @Override
    public int getCount() {
        // Both branches give users.size(); for example, 3 users give 3.
        return users.size() == 0 ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed here; callers work from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.list_normal_item, null);
        final CircleImageView follower = (CircleImageView) linearLayout
                .findViewById(R.id.imgview_follower);
        follower.setBorder(5, 5);
        ViewStyleUtil.apply(follower);
        imagePresenter.displayImageWithCacheable(users.get(position)
                .getAvatar_url(), follower);
        return linearLayout;
    }

}
