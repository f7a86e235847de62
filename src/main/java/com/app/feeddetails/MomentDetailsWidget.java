/*
 * Hosts the moment-details screen: a pull-to-refresh list backed by FeedDetailsAdapter, a bottom
 * action bar (follow, greet, message, gift, report, close) and a comment panel that takes the
 * bar's place while the user types. The FeedDetailsPresenter is created lazily by getPresenter.
 * initData passes the presenter field to the adapter, so getPresenter must have run first. Busy
 * state and messages go to the DetailsHostView set through setWidgetView. Presenter callbacks such
 * as showUserFeeds, setGift and showComplainReasons update icons and open popups, and onClick
 * ignores taps until showUserFeeds has stored userInfo.
 */
package com.app.feeddetails;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.activity.persenter.Presenter;
import com.app.model.AppManager;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.protocol.GiftP;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.ComplainReasonsB;
import com.app.model.protocol.bean.FeedsB;
import com.app.model.protocol.bean.UsersFeedsB;
import com.app.model.state.ProfileInfo;
import com.app.momentdetails.DetailsHostView;
import com.app.momentdetails.MomentDetailsView;
import com.app.moment.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.widget.DialogHelper;
import com.app.widget.GiftStorePopup;
import com.app.widget.ReportPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MomentDetailsWidget extends BaseWidget implements View.OnClickListener, MomentDetailsView{

    private PullToRefreshListView refreshList;

    private FeedDetailsPresenter presenter;
    private FeedDetailsAdapter adapter = null;
    private DetailsHostView view;
    /**
     * Row whose comment button was last tapped; scrollToComment uses it for scrolling, and the
     * send button uses it as the feed position for commentFeed.
     */
    private int selectedPosition = 0;
    /**
     * Message 0 comes from the adapter's comment click. Because sendEmptyMessage queues it, the
     * scroll and the input panel run after the current click event has finished.
     */
    private Handler focusHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                scrollToComment();
                showCommentInput();
            }
        }

        ;
    };
    /**
     * Set to true only after the keyboard has been forced open; hideCommentInput does its cleanup
     * only when it is true, then resets it.
     */
    private boolean keyboardShown;
    private View commentPopup;
    private EditText commentInput;
    private View bottomView;
    private ImageView followIcon;
    private ImageView greetIcon;
    private ImageView messageIcon;
    private ImageView giftIcon;
    private ImageView closeIcon;
    private ImageView reportIcon;
    private UsersFeedsB userInfo;
    private View sendIcon;

    /**
     * The first gift icon that was tapped is kept as the anchor for every later gift popup.
     */
    private View giftAnchor = null ;
    /**
     * Cached complaint reasons, so the report button loads them only while the list is empty.
     */
    private ArrayList<ComplainReasonsB> reportReasons = new ArrayList<>() ;
    /**
     * Only the first GiftP is kept; later setGift calls update userMoney only.
     */
    private GiftP gift = null ;
    private int userMoney = 0 ;
    private GiftStorePopup giftDialog  = null ;
    public MomentDetailsWidget(Context context) {
        super(context);
    }

    public MomentDetailsWidget(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MomentDetailsWidget(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
    }

    /**
     * Swaps the bottom bar for the comment panel and gives the input focus before the keyboard
     * opens.
     */
    private void showCommentInput() {
        commentPopup.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.GONE);
        commentInput.setFocusable(true);
        commentInput.requestFocus();
    }

    /**
     * Position 0 is selected as it is, and any other position is offset by one; for example,
     * position 2 selects row 3. After 120 ms the soft keyboard is forced open and keyboardShown is
     * set.
     */
    private void scrollToComment() {
        if (selectedPosition == 0) {
            refreshList.getRefreshableView().setSelection(selectedPosition);
        } else {
            refreshList.getRefreshableView().setSelection(selectedPosition + 1);
        }
        focusHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                keyboardShown = true;
            }
        }, 120);

    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_feed_details);
    }

    @Override
    public void setWidgetView(BaseView iview) {
        view = (DetailsHostView) iview;
    }

    @Override
    protected void initData() {
        commentInput = (EditText) findViewById(R.id.edit_input_comment);
        commentPopup = findViewById(R.id.popwindow_layout_comment);
        sendIcon = findViewById(R.id.layout_send_icon);
        followIcon = (ImageView) findViewById(R.id.icon_bottom_follow);
        greetIcon = (ImageView) findViewById(R.id.icon_bottom_greet);
        messageIcon = (ImageView) findViewById(R.id.icon_bottom_message);
        giftIcon = (ImageView) findViewById(R.id.icon_bottom_gift);

        refreshList = (PullToRefreshListView) findViewById(R.id.prl_moment_details);
        // BOTH enables both the pull-down and the pull-up gestures that initListeners handles.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);

        closeIcon = (ImageView) findViewById(R.id.iv_finish_page);
        reportIcon = (ImageView) findViewById(R.id.iv_more_report);

        bottomView = findViewById(R.id.layout_bottom_view);

        // The adapter receives the presenter field as it is at this moment, so a null presenter
        // here stays null inside the adapter.
        adapter = new FeedDetailsAdapter(getContext(), presenter, refreshList.getRefreshableView()) {

            @Override
            protected void onCommentClick(int position, LinearLayout layout) {
                selectedPosition = position;
                focusHandler.sendEmptyMessage(0);
            }

            @Override
            protected void onUserClick(String user_id) {
                ChatUserB chatUser = new ChatUserB();
                chatUser.user_id = user_id;
                presenter.getAppController().getNavigator().openChat(chatUser);
            }

        };
        refreshList.setAdapter(adapter);

        // The same startRefresh runs here once and again on every pull-down.
        adapter.startRefresh() ;
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void initListeners() {

        refreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        adapter.startRefresh() ;
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-up calls the adapter's stopRefresh instead of loading another page.
                        adapter.stopRefresh() ;
                    }
                });

        refreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change of scroll state, including the start of a scroll, closes the comment
                // panel.
                hideCommentInput();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        greetIcon.setOnClickListener(this);
        followIcon.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        sendIcon.setOnClickListener(this);
    }

    @Override
    public void hideCommentInput() {
        if (keyboardShown) {
            commentInput.setText("");
            commentPopup.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
            }

        }
        keyboardShown = false;
    }

    @Override
    public Presenter getPresenter() {
        // Lazily created so that the adapter built in initData and the click handlers share one
        // presenter.
        if (presenter == null) {
            presenter = new FeedDetailsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void netUnable() {

    }

    @Override
    public void netUnablePrompt() {

    }

    @Override
    public void startRequestData() {
        view.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        // Also ends the pull-to-refresh animation, so the list can be pulled again after each
        // request.
        view.requestDataFinish();
        this.refreshList.onRefreshComplete();
    }

    @Override
    public ProfileInfo getForm() {
        return view.getForm();
    }

    @Override
    public void setTopTitle(String title) {
    }

    @Override
    public void showUserFeeds(UsersFeedsB userInfo) {
        this.userInfo = userInfo;
        adapter.refreshFeeds();
        followIcon.setImageResource(userInfo.is_follow ? R.drawable.icon_details_follow_true :
                R.drawable.icon_details_follow_false);
        greetIcon.setImageResource(userInfo.is_ring ? R.drawable.iv_greet_true : R.drawable.iv_greet_false);
        setTopTitle(userInfo.nickname);
    }

    @Override
    public void removeComment(int index, int position) {
        adapter.getItemAt(index).feed_comments.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public FeedsB getFeed(int position) {
        return adapter.getItemAt(position);
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void measureWidth(int feedPosition) {
        if (adapter.getCount() > 0) {
            adapter.removeItem(feedPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestDataFail(String errorReason) {
        view.requestDataFail(errorReason);
    }

    @Override
    public void onClick(View v) {
        if (userInfo != null) {
            if (v.getId() == R.id.icon_bottom_follow) {
                presenter.removeFeed(getForm().getBio());
                updateActionIcon(0);

            } else if (v.getId() == R.id.icon_bottom_greet) {
                presenter.greetUser(getForm().getBio());
                updateActionIcon(1);

            } else if (v.getId() == R.id.icon_bottom_message) {
                if (presenter.getCanChat()) {
                    openChat();
                } else {
                    presenter.checkChatAbility();
                }
            } else if(v.getId() == R.id.icon_bottom_gift){
                if(giftAnchor == null){
                    giftAnchor = v ;
                }
                presenter.loadGifts();
            } else if (v.getId() == R.id.iv_finish_page) {
                AppManager.getInstance().getActivity().finish();
            } else if (v.getId() == R.id.iv_more_report) {

                if(reportReasons == null || reportReasons.size() == 0){
                    presenter.loadReasons();
                }
                else {

                    showReportDialog(reportReasons);
                }

            } else if (v.getId() == R.id.layout_send_icon) {
                // Blank or whitespace-only input shows a prompt instead of sending. In both cases
                // the panel closes afterwards if the keyboard was open.
                if (commentInput.getText().toString().trim() == null ||
                        commentInput.getText().toString().trim().equals(""))
                    requestDataFail(getResString(R.string.txt_send_comment_null));
                else
                    presenter.commentFeed(commentInput.getText().toString().trim(), selectedPosition);
                if (keyboardShown) {
                    hideCommentInput();
                }
            }
        }
    }

    /**
     * 0 marks follow as done and any other value marks greet as done; nothing here switches an
     * icon back.
     */
    private void updateActionIcon(int type) {
        if (type == 0) {
            followIcon.setImageResource(R.drawable.icon_details_follow_true);
        } else {
            greetIcon.setImageResource(R.drawable.iv_greet_true);
        }
    }

    @Override
    public void openChat() {
        ChatUserB user = new ChatUserB();
        user.user_id = String.valueOf(getForm().getBio());
        user.nickname = userInfo.nickname;
        user.avatar_url = userInfo.avatar_url;
        presenter.getAppController().getNavigator().openChat(user);
    }

    @Override
    public void showVideoAuthDialog() {
        DialogHelper.getInstance().showVideoPayDialog(getContext(),
                getResString(R.string.txt_lookvedio_max), getResString(R.string.txt_iwant_auth_video), new
                        DialogHelper.DialogCallback
                                () {
                    @Override
                    public void onConfirm() {

                        presenter.getAppController().getNavigator().openMoneyPage();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onImageSelected(int position, View v) {

                    }
                });

    }

    @Override
    public void onMessage(MsgP message) {

    }

    @Override
    public void showComplainReasons(ArrayList<ComplainReasonsB> reasonsB) {
        reportReasons = reasonsB;
        showReportDialog(reasonsB);
    }

    @Override
    public void setGift(GiftP gift) {
        if(this.gift == null){
            this.gift = gift ;
        }
        userMoney = gift.getUser_money() ;
        initGiftDialog();
    }

    @Override
    public void onRefreshDone() {
        if(giftDialog.isShowing())
            giftDialog.dismiss();
        requestDataFail(getResString(R.string.send_success_giftshop));
    }

    private void initGiftDialog() {
        // Gifts chosen in the popup go to presenter.sendGift with the bio as user id, and its
        // messages go through requestDataFail.
        giftDialog = new GiftStorePopup(getContext(),giftAnchor,getForm().getBio(),gift,userMoney) {
            @Override
            protected void sendGift(String user_id, int gift_id, int count) {
                presenter.sendGift(user_id,gift_id,count);
            }

            @Override
            protected void showMessage(String msg) {
                requestDataFail(msg);
            }

        };
    }

    private void showReportDialog(ArrayList<ComplainReasonsB> lables) {
        // A new popup is built on each call, anchored to the report icon, and the chosen reason id
        // goes to presenter.reportUser.
        new ReportPopWindow(getContext(), getForm().getBio(), reportIcon,
                lables) {
            @Override
            protected void onReport(String reason_id) {
                presenter.reportUser(reason_id);
            }
        };
    }

}
