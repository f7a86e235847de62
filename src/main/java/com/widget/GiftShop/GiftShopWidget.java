/*
 * Hosts the gift shop screen: a pull-to-refresh grid of gifts, the user's balance, a recharge
 * button, and a send dialog with a quantity stepper. It creates GiftShopPresenter lazily. Loading,
 * error, toast, form and reload calls are forwarded to the host view set through setWidgetView,
 * and the grid's refresh animation ends wherever a request finishes, fails or comes back empty.
 * Pull gestures go to the adapter, and a tapped cell comes back from the presenter as
 * showGiftDialog. The dialog's send button hands the gift id and the chosen quantity to
 * presenter.sendGift. After a send, showSendSuccess shows a toast and asks the host to reload.
 */
package com.widget.GiftShop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.protocol.bean.GiftB;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/**
 * 礼物商场
 */
public class GiftShopWidget extends BaseWidget implements View.OnClickListener, GiftShopView {
    private View halfView;//半透明View
    private TextView nameText;//礼物名字
    private GiftShopAdapter adapter;//adapter
    private GiftShopPresenter presenter;//presenter
    private GiftShopBaseView view;
    private Dialog dialog = null;//赠送Dialog
    private ImageView giftImage;//赠送Dialog礼物图
    private Button cancelButton;//取消
    private Button sendButton;//确定
    private TextView priceText;//总金额
    private PullToRefreshGridView gridView = null;
    private Button rechargeButton = null;//充值btn
    private Button plusButton = null;//增大礼物按钮
    private Button minusButton = null;//减少礼物按钮
    private TextView moneyText;//我的蜜豆
    private TextView numText;//赠送数量
    int amount = 0;//赠送礼物数量
    int price = 0;//单位礼物价值

    public GiftShopWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GiftShopWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftShopWidget(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_giftshop);
        gridView = (PullToRefreshGridView) findViewById(R.id.prl_widget_gift);//下拉刷新，
        rechargeButton = (Button) findViewById(R.id.btn_chongzhi_giftshop);//充值button
        halfView = findViewById(R.id.half_transform);//半透明背景
        moneyText = (TextView) findViewById(R.id.txt_money_giftshop);//我的蜜豆
        // BOTH enables pull-down and pull-up, which map to the two listener callbacks below.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setShowIndicator(false);//隐藏指示器
        // The adapter calls the presenter held in this field for its refresh hooks and cell taps.
        adapter = new GiftShopAdapter(getContext(), presenter, gridView.getRefreshableView());
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        rechargeButton.setOnClickListener(this);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {//下拉刷新
                adapter.startRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {//上拉获取更多
                adapter.stopRefresh();
            }

        });
    }

    @Override
    public Presenter getPresenter() {
        // Created on the first call and reused afterwards, with this widget as its GiftShopView.
        if (presenter == null) {
            presenter = new GiftShopPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void setWidgetView(BaseView view) {
        // The host must implement GiftShopBaseView, or this cast throws ClassCastException. The
        // forwarding methods below all use this field, so it has to be set before they run.
        this.view = (GiftShopBaseView) view;
    }

    @Override
    public void netUnable() {
        view.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        view.netUnablePrompt();
    }

    @Override
    public void requestDataFail(String message) {
        view.requestDataFail(message);
        // Ends the pull-to-refresh spinner on failure as well as on finish.
        gridView.onRefreshComplete();
    }

    @Override
    public void requestDataFinish() {
        view.requestDataFinish();
        gridView.onRefreshComplete();
    }

    @Override
    public void getDataSuccess() {
        // Ends the refresh, redraws the grid from the presenter's latest reply, and shows the
        // balance from user_money.
        gridView.onRefreshComplete();
        adapter.refreshGifts();
        if (presenter.getGift().getUser_money() == 0) {
            moneyText.setText("0");
        } else {
            moneyText.setText(String.valueOf(presenter.getGift().getUser_money()));
        }
    }

    @Override
    public void showHint(String msg) {
    }

    @Override
    public void startRequestData() {
        view.startRequestData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_chongzhi_giftshop) {//充值
            presenter.getUserInfo().openMoneyPage();
        } else if (id == R.id.dialog_btn_cancle) {//取消
            dialog.cancel();
        } else if (id == R.id.btn_jia_dialog) {//赠送页面加号按钮
            changeAmount(true);
        } else if (id == R.id.btn_jian_dialog) {//减号按钮
            changeAmount(false);
        } else if (id == R.id.dialog_btn_send) {//赠送礼物
            // The send button's tag was set to the gift id in showGiftDialog; it is read back as
            // text and parsed to an int.
            int giftId = Integer.valueOf(v.getTag().toString());
            String bio = getParamForm().getBio();
            presenter.sendGift(giftId, amount, bio);
            // Cancelling also dismisses the dialog, so the dismiss listener hides the
            // half-transparent background.
            dialog.cancel();
        }
    }

    // 数量的加减
    private void changeAmount(boolean increase) {
        if (increase) {
            amount++;
            numText.setText(amount + "");
        } else {
            // Minus does nothing at 1 and returns before the total is redrawn, so the quantity
            // stays at one or more.
            if (amount == 1) {
                return;
            } else {
                amount--;
                numText.setText(amount + "");
            }
        }
        // The total is unit price times quantity, e.g. price 10 and quantity 3 shows 30.
        priceText.setText(Integer.toString(price * amount));
    }

    @Override
    public void showGiftDialog(final GiftB gift) {
        // Each dialog opens with quantity 1 and the selected gift's unit price, so the first total
        // shown equals the unit price.
        amount = 1;
        price = gift.getAmount();
        halfView.setVisibility(View.VISIBLE);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.gift_dialog, null);
        cancelButton = (Button) dialogView.findViewById(R.id.dialog_btn_cancle);//取消
        sendButton = (Button) dialogView.findViewById(R.id.dialog_btn_send);//赠送
        plusButton = (Button) dialogView.findViewById(R.id.btn_jia_dialog);//增加礼物一个
        nameText = (TextView) dialogView.findViewById(R.id.txt_gift_name_dialog);//礼物名称
        minusButton = (Button) dialogView.findViewById(R.id.btn_jian_dialog);//去掉一个礼物
        numText = (TextView) dialogView.findViewById(R.id.txt_dialog_num);//赠送礼物数量
        giftImage = (ImageView) dialogView.findViewById(R.id.img_gift_pic_dialog);//赠送礼物图片
        // The default gift icon shows first and stays as Glide's placeholder while the dynamic
        // image loads with immediate priority and a cross-fade.
        giftImage.setImageResource(R.drawable.gift_nomal_icon);
        nameText = (TextView) dialogView.findViewById(R.id.txt_gift_name_dialog);//礼物名称
        priceText = (TextView) dialogView.findViewById(R.id.txt_dialog_price);//礼物单价
        Glide.with(getContext()).load(gift.getDynamic_image_url()).diskCacheStrategy(DiskCacheStrategy.RESULT).priority(Priority.IMMEDIATE).crossFade().centerCrop().placeholder(R.drawable.gift_nomal_icon).into(giftImage);
        nameText.setText(gift.getName());
        priceText.setText(gift.getAmount() + "");
        // All dialog buttons route to this widget's onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        // Stores the gift id on the button for onClick to read back when sending.
        sendButton.setTag(gift.getId());
        sendButton.setOnClickListener(this);

        dialog = new Dialog(getContext(), R.style.dialog);
        // However the dialog closes, including a tap outside it, the background is hidden again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                halfView.setVisibility(View.GONE);
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public ProfileInfo getParamForm() {
        return view.getParamForm();
    }

    @Override
    public void showEmptyGifts() {
        // An empty catalogue reaches the host as a failure carrying the no-data text;
        // requestDataFail already ends the refresh.
        requestDataFail(getContext().getString(R.string.txt_no_data));
        gridView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        // Each resume asks the adapter to refresh the grid.
        adapter.startRefresh();
    }

    @Override
    public void showToast(String text) {
        view.showToast(text);
    }

    @Override
    public void reloadData() {
        view.reloadData();
    }

    @Override
    public void showSendSuccess() {
        // After a successful send, the host shows the success text and then reloads.
        view.showToast(getResources().getString(R.string.send_success_giftshop));
        view.reloadData();
    }
}
