/*
 * Shows friends as rows of a paged ListView and turns taps on a row's message button or avatar
 * into navigation. start2 asks FriendsPresenter for the first page and stop2 for the next one.
 * Once the presenter holds a response, refreshData either pushes its user list into the paged base
 * adapter or clears the rows when that list is empty. getView binds each friend to a recycled row
 * and stores the friend (message button) or the friend's id (avatar) as view tags, which onClick
 * reads back to open a chat or a profile.
 */
package com.widget.FriendList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.commonwidget.R;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.protocol.bean.FriendsB;
import com.app.model.state.ProfileInfo;
import com.app.ui.PagedListAdapter;
import com.app.widget.CircleImageView;

/**
 * 好友列表的适配器
 */
public class FriendsAdapter extends PagedListAdapter<FriendsB> implements View.OnClickListener {

    private FriendsPresenter presenter;  //MVP模式：自定义的好友列表的适配器里持有presenter的引用
    //LayoutInflater的作用是将布局xml文件实例化成为View对象。
    private LayoutInflater inflater;
    private ImagePresenter imagePresenter;

    public FriendsAdapter(ListView listView, Context context, FriendsPresenter presenter) {
        super(listView);
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
        imagePresenter = new ImagePresenter(R.drawable.avatar_default);//设置默认头像。
        imagePresenter.pauseOnScroll(listView);//若ListView正在滑动，首先不加载图片。
    }

    /**
     * 列表中item的view。每个item由6个子view组成，对其一一赋值即可。
     * @param position item的位置
     * @param convertView 用于复用的item view
     * @param parent 父容器
     * @return item的view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendsB item = getItemAt(position);
        ViewHolder holder;
        // A row is inflated only when the ListView has none to recycle. Its child views are looked
        // up once and kept in a ViewHolder tag, so later binds skip findViewById.
        if (convertView == null) {
            //加载item布局
            convertView = inflater.inflate(R.layout.friendlist_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView
                    .findViewById(R.id.iv_item_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.txt_item_name);
            holder.info = (TextView) convertView.findViewById(R.id.txt_item_info);
            holder.sex = (ImageView) convertView.findViewById(R.id.iv_item_sex);
            holder.message = (ImageView) convertView.findViewById(R.id.iv_item_message);
            holder.online = (TextView) convertView.findViewById(R.id.txt_item_online);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Without a URL the default avatar is set explicitly, because a recycled row would
        // otherwise keep the previous friend's picture.
        if (!TextUtils.isEmpty(item.getAvatar_url()))
            imagePresenter.displayImageWithCacheable(item.getAvatar_url(), holder.avatar);
        else
            holder.avatar.setImageResource(R.drawable.avatar_default);
        holder.name.setText(item.getNickname());
        // Age and country go on two lines, e.g. age 25 and country Chile show as "25" above
        // "Chile".
        holder.info.setText(item.getAge() + "\n" + item.getCountry());
        // A sex value of 0 shows the girl icon; every other value shows the boy icon.
        holder.sex.setImageResource((item.getSex() == 0) ? R.drawable.iv_sex_girl : R.drawable.iv_sex_boy);
        holder.online.setVisibility(item.isIs_online() ? View.VISIBLE : View.GONE);
        holder.message.setTag(item);
        holder.message.setOnClickListener(this);//item消息按钮添加事件监听。

        holder.avatar.setTag(item.getId());
        holder.avatar.setOnClickListener(this);//item头像添加事件监听。
        return convertView;
    }

    public class ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView info;
        TextView online;
        ImageView sex;
        ImageView message;
    }

    @Override
    protected void start2() {//首次刷新
        presenter.loadData();
    }

    @Override
    protected void stop2() {//更多刷新
        presenter.loadNextPage();
    }

    /**
     * This reads the presenter's latest response, so it must run after a successful load. A
     * non-empty user list goes to loadItems, and an empty one removes all rows and redraws.
     */
    public void refreshData() {//展示数据
        if (presenter.getFriendsData().getUsers().size() > 0) {
            loadItems(presenter.getFriendsData().getUsers(), 40, 0);
        } else {//为空，清空UI。
            clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {//点击消息按钮打开聊天，点击头像打开用户资料。
        // Both buttons share this adapter as their listener. The clicked view's id picks the
        // action, and its tag supplies the data set in getView.
        if (v.getId() == R.id.iv_item_message) {
            FriendsB u = (FriendsB) v.getTag();
            ChatUserB user = new ChatUserB();
            user.user_id = String.valueOf(u.getId());
            user.nickname = u.getNickname();
            user.avatar_url = u.getAvatar_url();
            presenter.getAppController().getNavigator().openChat(user);
        } else if (v.getId() == R.id.iv_item_avatar) {
            String name = String.valueOf(v.getTag());
            ProfileInfo info = new ProfileInfo();
            info.setBio(name);
            presenter.getAppController().getNavigator().openDetails(info);
        }
    }
}
