/*
 * Shows the user's received and sent gifts in one pull-to-refresh list, with a tab switch that
 * swaps between ReceiveGiftAdapter and GiftSendAdapter. currentAdapter records which list is
 * showing, and pull-down, pull-up and onResume act on it. GiftMinePresenter loads the data and
 * calls back through onDataLoaded, which refreshes the list and writes totals into the count and
 * money labels as HTML spans. The widget also builds a gift-store popup from showGifts and passes
 * its send requests to the presenter. Status messages, including success and no-data notices, go
 * through the outer data view given to setWidgetView.
 */
package com.widget.GiftMine;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.protocol.GiftP;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.widget.GiftStorePopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 接收礼物 的view
 */
public class GiftReceiveWidget extends BaseWidget implements
        GiftMineDataView {

    private PullToRefreshListView listView;
    private TextView moneyLabel = null;
    private TextView countLabel = null;
    StringBuffer buffer = new StringBuffer();
    private RadioGroup tabGroup;
    private TextView receiveLine = null;
    private TextView sendLine = null;
    private RadioButton receiveTab = null;
    private RadioButton sendTab = null;
    private LinearLayout receiveLayout = null;
    private LinearLayout sendLayout = null;
    private GiftMineBaseView dataView;
    private ReceiveGiftAdapter receiveAdapter;
    private GiftSendAdapter sendAdapter;
    /**
     * Whichever adapter the list shows; refresh gestures, onResume and onDataLoaded all act on it.
     */
    private GiftMineView currentAdapter;
    boolean hasPendingRequest = false;
    private GiftMinePresenter presenter;
    private ImageView emptyIcon;
    /**
     * Kept from the first showGifts call only; later profiles update the money but not this field.
     */
    private GiftP giftData = null;
    private int userMoney = 0;
    private int giftCount;
    private GiftStorePopup sendDialog;

    public GiftReceiveWidget(Context context) {
        super(context);
    }

    public GiftReceiveWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftReceiveWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentAdapter != null)
            currentAdapter.startRefresh();
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_giftreceive);
        listView = (PullToRefreshListView) findViewById(R.id.prl_receive_gift);
        moneyLabel = (TextView) findViewById(R.id.txt_mymoney_receivegift);
        countLabel = (TextView) findViewById(R.id.txt_receive_gift);
        receiveLine = (TextView) findViewById(R.id.txt_line_giftreceive);
        sendLine = (TextView) findViewById(R.id.txt_line_giftsend);
        receiveTab = (RadioButton) findViewById(R.id.rb_gift_receive);
        sendTab = (RadioButton) findViewById(R.id.rb_gift_send);
        emptyIcon = (ImageView) findViewById(R.id.iv_no_gift);
        // The adapter takes the presenter field as it is now, so getPresenter must run before
        // initViews. The received tab is the one shown first.
        receiveAdapter = new ReceiveGiftAdapter(listView.getRefreshableView(), getContext(), presenter);
        // BOTH lets the same list take pull-down refresh and pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        tabGroup = (RadioGroup) findViewById(R.id.rg_gift);
        listView.setAdapter(receiveAdapter);
        currentAdapter = receiveAdapter;
    }

    @Override
    public void setWidgetView(BaseView dataView) {
        this.dataView = (GiftMineBaseView) dataView;
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void initListeners() {
        moneyLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the money label only asks the outer view to show its loading state.
                dataView.showLoading();
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The received tab shows its underline and money label, then calls startRefresh.
                // The sent tab hides the money label and leaves loading to showSentGifts.
                if (checkedId == R.id.rb_gift_receive) {
                    //show received layout, receive the gifts
                    receiveLine.setVisibility(View.VISIBLE);
                    sendLine.setVisibility(View.GONE);
                    moneyLabel.setVisibility(View.VISIBLE);
                    receiveTab.setTextColor(getResources().getColor(R.color.mainColor));
                    sendTab.setTextColor(getResources().getColor(R.color.rb_gift_receive_false_txtcolor));
                    showReceivedGifts();
                    currentAdapter.startRefresh();
                } else if (checkedId == R.id.rb_gift_send) {
                    //show sent gift layout
                    receiveLine.setVisibility(View.GONE);
                    sendLine.setVisibility(View.VISIBLE);
                    moneyLabel.setVisibility(View.GONE);
                    receiveTab.setTextColor(getResources().getColor(R.color.rb_gift_receive_false_txtcolor));
                    sendTab.setTextColor(getResources().getColor(R.color.mainColor));
                    showSentGifts();
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> lvPullToRefreshBase) {
                currentAdapter.startRefresh();//刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> lvPullToRefreshBase) {
                currentAdapter.stopRefresh();//加载更多
            }
        });
    }

    /**
     * Points the list back at the received adapter and rewrites the labels from data already held,
     * so switching tabs does not wait for a response.
     */
    public void showReceivedGifts() {
        listView.setAdapter(receiveAdapter);
        currentAdapter = receiveAdapter;
        // Before the first received list has loaded, onDataLoaded fills the labels later. The
        // labels are reset to their base text and the totals appended as styled spans, with the
        // count in red.
        if (presenter.getReceiverGift() == null) {
            return;
        }
        // For example, a received total of 5 and a dollar total of 12 give the count label's base
        // text followed by a red 5, and the money label's base text followed by $12.
        Spanned receiveNumber = Html.fromHtml("<font color='red'>" + presenter.getReceiverGift().getReceived_total_number() + "</font>");
        Spanned money = Html.fromHtml("<font color='" + getResources().getColor(R.color.txt_mymoney_receivegift_txtcolor) + "'>" + "$" + presenter.getReceiverGift().getTotal_dollar_money() + "</font>");
        countLabel.setText(getResources().getString(R.string.gift_receice_count_fount));
        moneyLabel.setText(getResources().getString(R.string.gift_receice_mymoney));
        countLabel.append(receiveNumber);
        moneyLabel.append(money);
        currentAdapter = receiveAdapter;
    }

    /**
     * The first call only creates the send adapter. Later calls refresh it and, when sent data is
     * held, rewrite the count label with the sent total.
     */
    public void showSentGifts() {
        if (sendAdapter == null) {
            sendAdapter = new GiftSendAdapter(listView.getRefreshableView(), getContext(), presenter);
            currentAdapter = sendAdapter;
        } else {
            currentAdapter = sendAdapter;
            currentAdapter.startRefresh();
            if (presenter.getGiftSend() != null) {
                Spanned sendNumber = Html.fromHtml("<font color='red'>" + presenter.getGiftSend().getSend_total_number() + "</font>");
                countLabel.setText(getResources().getString(R.string.gift_send_count_fount));
                countLabel.append(sendNumber);
            }
        }
        // An empty send list calls startRefresh, which is how the first visit to the sent tab gets
        // its data.
        if (sendAdapter.getCount() == 0) {
            sendAdapter.startRefresh();
        }
        listView.setAdapter(sendAdapter);
    }


    @Override
    public Presenter getPresenter() {
        presenter = new GiftMinePresenter(this);
        return presenter;
    }

    @Override
    public void netUnable() {
        dataView.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        dataView.netUnablePrompt();
    }

    @Override
    public void startRequestData() {
        dataView.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        listView.onRefreshComplete();
        dataView.requestDataFinish();
    }

    @Override
    public void requestDataFail(String error) {
        listView.onRefreshComplete();
        dataView.requestDataFail(error);
    }

    @Override
    public void onDataLoaded() {// 刷新数据显示
        listView.onRefreshComplete();
        if (currentAdapter != receiveAdapter && presenter.getGiftSend() == null) {
            // No sent list yet, so this response holds received gifts; the received tab's labels
            // are filled when it is shown again.
            receiveAdapter.refreshList();
            return;
        }
        // From here the response belongs to the visible list, so that list refreshes and then the
        // labels for that tab are rewritten.
        currentAdapter.refreshList();
        if (currentAdapter == receiveAdapter) {
            Spanned receiveNumber = Html.fromHtml("<font color='red'>" + presenter.getReceiverGift().getReceived_total_number() + "</font>");
            Spanned money = Html.fromHtml("<font color='" + getResources().getColor(R.color.txt_mymoney_receivegift_txtcolor) + "'>" + "$" + presenter.getReceiverGift().getTotal_dollar_money() + "</font>");
            countLabel.setText(getResources().getString(R.string.gift_receice_count_fount));
            moneyLabel.setText(getResources().getString(R.string.gift_receice_mymoney));
            countLabel.append(receiveNumber);
            moneyLabel.append(money);
        } else {
            // The sent tab only updates the count label, because the money label is hidden there.
            Spanned sendNumber = Html.fromHtml("<font color='red'>" + presenter.getGiftSend().getSend_total_number() + "</font>");
            countLabel.setText(getResources().getString(R.string.gift_send_count_fount));
            countLabel.append(sendNumber);
        }
    }

    @Override
    public void showNoMoreData() {
        // Having no further pages is shown as a failure message with the no-data text, after the
        // refresh indicator stops.
        listView.onRefreshComplete();
        dataView.requestDataFail(getResources().getString(R.string.txt_no_data));
    }

    @Override
    public void showMessage(String title) {
        dataView.showMessage(title);
    }

    @Override
    public void showLoading() {
        dataView.showLoading();
    }

    @Override
    public void setEmptyVisible(boolean isEmpty) {
        // Shows the no-gift image for an empty list and hides it otherwise.
        if (isEmpty)
            emptyIcon.setVisibility(VISIBLE);
        else
            emptyIcon.setVisibility(GONE);
    }

    //礼物界面赋值
    @Override
    public void showGifts(GiftP profile, int userId) {
        if (giftData == null) {
            giftData = profile;
        }

        // The userId argument is stored as giftCount and passed to the popup as a string.
        giftCount = userId;
        // The user's money is refreshed from every profile, even when giftData is kept from an
        // earlier one.
        userMoney = profile.getUser_money();
        showGiftDialog();
    }

    // 创建礼物弹框界面.
    private void showGiftDialog() {
        // A new popup replaces sendDialog on every call; onSendFinished later reads this field.
        sendDialog = new GiftStorePopup(getContext(), listView, String.valueOf(giftCount), giftData, userMoney) {
            @Override
            protected void sendGift(String mGiftId, int giftId, int giftCount) {// 把发送礼物传给  presenter来处理。
                presenter.sendGift(mGiftId, giftId, giftCount);
            }

            @Override
            protected void showMessage(String msg) {// 提示信息
                // Popup messages reuse requestDataFail, which ends the refresh indicator and hands
                // the text to the outer view.
                requestDataFail(msg);
            }
        };
    }

    @Override
    public void onSendFinished() {// 礼物发送完毕
        if (sendDialog.isShowing())
            sendDialog.dismiss();
        requestDataFail(getResString(R.string.send_success_giftshop));
    }
}
