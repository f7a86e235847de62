/*
 * Fills a paged avatar grid from the presenter's current follower page and sends refresh requests
 * back to the presenter. Cells read users from presenter.getFollowers() by position, not from the
 * adapter's own items, so the two must stay in step. refreshUsers hands the presenter's whole user
 * list to loadItems with the arguments 20 and 0, or empties the grid when there is no data.
 * onRefresh asks the presenter for the first page and onRefreshDone for the next one.
 */
package com.widget.MixThree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.activity.persenter.ImagePresenter;
import com.app.commonwidget.R;
import com.app.model.protocol.bean.FollowerB;
import com.app.ui.ViewStyleUtil;
import com.app.ui.PagedGridAdapter;

public class FollowerGridAdapter extends PagedGridAdapter<FollowerB> {

    private Context context;
    private MixThreePresenter presenter;
    private ImagePresenter imagePresenter;

    public FollowerGridAdapter(Context context, MixThreePresenter presenter,
                               GridView gridView) {
        super(gridView);
        this.context = context;
        this.presenter = presenter;
        // Built with 0 as its argument, while the list adapters pass the default avatar drawable.
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The ViewHolder kept in the tag caches the avatar lookup, so a recycled cell skips
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.look_grid_item, null);
            viewHolder.avatar = (ImageView) convertView
                    .findViewById(R.id.imgview_followers);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ViewStyleUtil.apply(viewHolder.avatar);
        // Every avatar tap opens the VIP page rather than a profile; the listener is replaced on
        // each bind.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.getAppController().getNavigator().openVipPage();
            }
        });
        // Reads the user at position straight from the presenter's data, so getFollowers() must be
        // non-null and hold at least position + 1 users.
        imagePresenter.displayImageWithCacheable(presenter.getFollowers()
                .getUsers().get(position).getAvatar_url(),
                viewHolder.avatar);
        return convertView;
    }

    @Override
    protected void onRefresh() {
        presenter.loadFollowers();
    }

    @Override
    protected void onRefreshDone() {
        presenter.loadMoreFollowers();
    }

    public void refreshUsers() {
        // Null data or an empty user list clears the grid and notifies it; otherwise the whole
        // presenter list is loaded.
        if (presenter.getFollowers() != null
                && presenter.getFollowers().getUsers().size() > 0) {
            loadItems(presenter.getFollowers().getUsers(), 20, 0);
        } else {
            clear();
            notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        private ImageView avatar;
    }
}
