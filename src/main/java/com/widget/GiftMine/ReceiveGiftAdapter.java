/*
 * Lists gifts the user has received, one row per gift showing sender avatar, gift image, name and
 * count, value and time. Data comes from GiftMinePresenter: start2 calls loadReceiverGifts and
 * stop2 calls loadMoreReceiverGifts. refreshList copies the presenter's current gift list into the
 * paged base adapter when that list has rows. Each row's present button reports the sender's id to
 * the presenter.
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
import com.app.model.protocol.bean.ReceiverGiftB;
import com.app.ui.PagedListAdapter;
import com.app.util.CommonUtils2;
import com.app.widget.CircleImageView;

/**
 * 对应接收礼物
 */
public class ReceiveGiftAdapter extends PagedListAdapter<ReceiverGiftB> implements GiftMineView {
    private GiftMinePresenter presenter;
    private Context context;
    private ImagePresenter imagePresenter;

    public ReceiveGiftAdapter(ListView listView, Context context, GiftMinePresenter presenter) {
        super(listView);
        this.context = context;
        this.presenter = presenter;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public void refreshList() {
        // A null or empty gift list is skipped, so earlier rows stay. The received total is passed
        // to loadItems alongside the list.
        if (presenter.getReceiverGift().getUser_gifts() != null && presenter.getReceiverGift().getUser_gifts().size() > 0)
            loadItems(presenter.getReceiverGift().getUser_gifts(), presenter.getReceiverGift().getReceived_total_number());// 数据更新到PagedListAdapter
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // Rows are inflated once and then recycled; child views are looked up again on each bind
        // through ViewFinder.
        if (view == null) {
            view = View.inflate(context, R.layout.receive_gift_item, null);
        }
        //List中的数据展示。
        CircleImageView avatar = ViewFinder.findViewCached(view, R.id.iv_avatar);
        ImageView gift_image = ViewFinder.findViewCached(view, R.id.iv_item_gift);
        TextView name = ViewFinder.findViewCached(view, R.id.tv_username);
        TextView gift_name = ViewFinder.findViewCached(view, R.id.tv_item_gift_name);
        TextView gift_money = ViewFinder.findViewCached(view, R.id.tv_item_gift_amount);
        TextView time = ViewFinder.findViewCached(view, R.id.tv_time);
        ImageButton present = ViewFinder.findViewCached(view, R.id.btn_present);

        final ReceiverGiftB item = getItemAt(i);

        imagePresenter.displayImageWithCacheable(item.getSender_user().getAvatar_url(), avatar);
        imagePresenter.displayImageWithCacheable(item.getGift().getStatic_image_small_url(), gift_image);

        // created_at is widened to long before it is formatted as a local timestamp.
        time.setText(CommonUtils2.formatLocalTimestamp((long) item.getCreated_at()));
        name.setText(item.getSender_user().getNickname());
        gift_money.setText(context.getResources().getString(R.string.gift_jiazhi_txt) + item.getTotal_amount());
        // Name and count are joined with a plain x, e.g. a gift named Rose with number 3 reads
        // Rosex3.
        gift_name.setText(item.getGift().getName() + "x" + item.getNumber());
        // A new listener is set on every bind, so a recycled row's button uses the item the row
        // now shows.
        present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.showMessage(String.valueOf(item.getSender_id()));
            }
        });

        return view;
    }

    @Override
    protected void start2() {
        presenter.loadReceiverGifts();
    }

    @Override
    protected void stop2() {
        presenter.loadMoreReceiverGifts();
    }

}
