/*
 * Shows the users who liked an item in a paged list view, reading rows from the LikeListB held by
 * the presenter. The paging hooks start2 and stop2 call the presenter's refresh and loadMore.
 * Loaded pages reach the widget's showLikeList, which calls refreshList to rebuild the rows.
 * Subclasses decide what happens when an avatar is tapped.
 */
package com.app.likeList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.model.protocol.bean.LikeUsersB;
import com.app.moment.R;
import com.app.ui.PagedListAdapter;
import com.app.util.CommonUtils2;

public abstract class LikeListAdapter extends PagedListAdapter<LikeUsersB> implements View.OnClickListener {
    private Context context = null;
    private ImagePresenter imagePresenter = null;
    private LayoutInflater inflater = null;
    private LikeListPresenter presenter = null;

    public abstract void onAvatarClick(String str);

    public LikeListAdapter(Context context, LikeListPresenter presenter, ListView list) {
        super(list);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.imagePresenter = new ImagePresenter(R.drawable.avatar_default);
        this.presenter = presenter;
    }

    public void refreshList() {
        // A missing list or one with no like_users clears the rows and notifies observers;
        // otherwise the whole like_users list is handed to loadItems.
        if (this.presenter.getLikeList() == null || this.presenter.getLikeList().like_users.size() <= 0) {
            clear();
            notifyDataSetChanged();
            return;
        }
        loadItems(this.presenter.getLikeList().like_users, 40);
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the bean; getView reads the bean through getItemAt
        // instead.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikeUsersB item = getItemAt(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_like_list, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_userslike_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.txt_userslike_name);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.img_sex_userslike);
            holder.time = (TextView) convertView.findViewById(R.id.txt_userslike_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags and images are reset on every bind because rows are recycled; showing the default
        // avatar first keeps a reused row from showing the previous user while the new image loads
        // or when the URL is empty.
        holder.avatar.setTag(item.id);
        holder.avatar.setImageResource(R.drawable.avatar_default);
        if (!(item.avatar_url == null || item.avatar_url.equals(""))) {
            this.imagePresenter.displayImageWithCacheable(item.avatar_url, holder.avatar);
        }
        holder.name.setTag(item.id);
        holder.name.setText(item.nickname);
        // Sex 0 shows the girl icon, and any other value shows the boy icon.
        if (item.sex == 0) {
            holder.sexIcon.setImageResource(R.drawable.icon_feed_girl);
        } else {
            holder.sexIcon.setImageResource(R.drawable.icon_feed_boy);
        }
        holder.time.setText(CommonUtils2.formatDateTimeWithYear(item.like_at));
        // The adapter itself is the listener for every avatar, so onClick has to filter by view
        // id.
        holder.avatar.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // the avatar's tag holds the user id
        if (v.getId() == R.id.img_userslike_avatar) {
            onAvatarClick((String) v.getTag());
        }
    }

    @Override
    protected void start2() {
        this.presenter.refresh();
    }

    @Override
    protected void stop2() {
        this.presenter.loadMore();
    }

    private class ViewHolder {
        ImageView avatar;
        TextView name;
        ImageView sexIcon;
        TextView time;
    }
}
