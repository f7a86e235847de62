/*
 * Shows a user's feeds in a pull-to-refresh list, with a bottom bar for follow, greet, chat and
 * gifts and an inline comment box. It implements MomentDetailsView for a MineDetailsPresenter that
 * getPresenter creates on first use. Loading, errors, title and form requests are forwarded to a
 * DetailsHostView host set through setWidgetView. The host must be set before getPresenter or
 * initData run, since both read getForm. Feed items live in FeedListAdapter; the presenter edits
 * them through getFeed and then calls refreshList. poi records which feed the comment box targets.
 */
package com.app.momentdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.protocol.GiftP;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.ComplainReasonsB;
import com.app.model.protocol.bean.FeedsB;
import com.app.model.protocol.bean.UsersFeedsB;
import com.app.model.state.ProfileInfo;
import com.app.moment.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.app.widget.GiftStorePopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MineDetailsWidget extends BaseWidget implements View.OnClickListener, MomentDetailsView {
    private MineDetailsPresenter presenter;
    private View commentLayout;
    private ImageView ivEmpty;
    private FeedListAdapter adapter = null;
    private TextView tvTopText = null;
    private boolean isInput;
    private EditText etInput;
    private View icon_send;
    /**
     * Set by onShowComments and read by showKeyboard and the send button.
     */
    private int poi = 0;
    private View headView = null;
    private CircleImageView avatar = null;
    // message 0 opens the comment input for the feed at poi
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Queued through the handler, so the box opens after the adapter's callback has
            // returned.
            if(msg.what==0){
                showKeyboard();
                showCommentLayout();
            }
        };
    };
    private ImageView ivMessage;
    private View vvFooer;
    private ImageView ivGreetUser, ivFollowUser, ivGift;
    /**
     * Balance from the latest gift-shop reply, passed into each new popup.
     */
    private int moneyToPay = 0;
    private View layoutGiftTop = null;
    private GiftP gift = null;
    private GiftStorePopup popupTop = null;
    private ImagePresenter imagePresenter = null;
    private PullToRefreshListView mPullRefreshListView;
		private View vvEmptyView = null;
		private String textEmpty="";

    private UsersFeedsB userFeeds;
    public MineDetailsWidget(Context context) {
        super(context);
    }
    public MineDetailsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MineDetailsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Selects the target feed's row, one past its adapter position, then forces the soft keyboard
     * open after 120 ms. isInput turns true only when that delayed step runs, so hideCommentInput
     * within those 120 ms leaves the box visible.
     */
    private void showKeyboard() {
        mPullRefreshListView.getRefreshableView().setSelection(poi + 1);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                isInput = true;
            }
        }, 120);

    }
    private boolean isChating = false;

    private void showCommentLayout() {
        commentLayout.setVisibility(View.VISIBLE);
        etInput.setFocusable(true);
        etInput.requestFocus();
    }
    @Override
    public void setWidgetView(BaseView view) {
        // The host must implement DetailsHostView, or the cast throws ClassCastException.
        this.view = (DetailsHostView) view;
    }
    @Override
    public Presenter getPresenter() {
        // The presenter's constructor reads getForm, so setWidgetView must already have run.
        if (presenter == null) {
            presenter = new MineDetailsPresenter(this);
        }
        return presenter;
    }
    private DetailsHostView view;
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
        view.requestDataFinish();
        // Every presenter path that ends loading also stops the pull-to-refresh indicator here.
        mPullRefreshListView.onRefreshComplete();
    }
    @Override
    public ProfileInfo getForm() {
        return view.getForm();
    }
    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_moment_details);
    }
    @Override
    public void hideCommentInput() {
        // The text, box and keyboard are only cleared when isInput is set, but isInput is reset in
        // every case.
        if (isInput) {
            etInput.setText("");
            commentLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
            }
        }
        isInput = false;
    }
    @Override
    protected void initData() {
    	commentLayout = findViewById(R.id.popwindow_layout_comment);
    	ivFollowUser = (ImageView) findViewById(R.id.icon_bottom_follow);
    	ivGreetUser = (ImageView) findViewById(R.id.icon_bottom_greet);
    	ivMessage = (ImageView) findViewById(R.id.icon_bottom_message);
    	ivGift = (ImageView) findViewById(R.id.icon_bottom_gift);
    	vvFooer = findViewById(R.id.layout_bottom_fview);
        etInput = (EditText) findViewById(R.id.edit_input_comment);
        icon_send = findViewById(R.id.layout_send_icon);
  	
    	imagePresenter = new ImagePresenter(0);
        // When the form flag is set, the bottom bar with follow, greet, message and gift is
        // hidden.
        if (getForm().isEnabled()) {
        	vvFooer.setVisibility(View.GONE);
        } else {
        	vvFooer.setVisibility(View.VISIBLE);
        }
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_moment_details);
        // BOTH lets pull-down and pull-up each reach the listener set in initListeners.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ivEmpty = (ImageView) findViewById(R.id.iv_minefeed_null);

        adapter = new FeedListAdapter(getContext(), presenter, mPullRefreshListView.getRefreshableView()) {
            @Override
            protected void onShowComments(int position, LinearLayout layout_input) {
                // The adapter reports the position of the feed whose comment control was tapped.
                poi = position;
                mHandler.sendEmptyMessage(0);
            }
            @Override
            protected void onUserClicked(String user_id) {
            }
        };
        mPullRefreshListView.setAdapter(adapter);
        adapter.startRefresh();
    }
    @Override
    protected void initListeners() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> prlv) {
                adapter.startRefresh();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> prlv) {
                adapter.stopRefresh();
            }
        }
        );
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change closes an open comment box and its keyboard.
                hideCommentInput();
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        ivGreetUser.setOnClickListener(this);
        ivFollowUser.setOnClickListener(this);
        ivGift.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        icon_send.setOnClickListener(this);
    }
    @Override
    public void showComplainReasons(ArrayList<ComplainReasonsB> reasonsB) {
    }
    @Override
    public void setGift(GiftP gift) {
        // Only the first GiftP is kept, while moneyToPay follows each reply, and a new popup is
        // built every time.
        if (this.gift == null) this.gift = gift;
        moneyToPay = gift.getUser_money();
        showTopGift();
    }
    private void showTopGift() {
        // Anchored on layoutGiftTop, the gift button saved on its first click. The popup's sends
        // go to presenter.sendGift and its messages go to the host's error display.
        popupTop = new GiftStorePopup(getContext(), layoutGiftTop, getForm().getBio(), gift, moneyToPay) {
            @Override
            protected void sendGift(String uid, int id, int number) {
                presenter.sendGift(uid, id, number);
            }
            @Override
            protected void showMessage(String msg) {
                requestDataFail(msg);
            }
        };
    }
 
    @Override
    public void onRefreshDone() {
    }
    @Override
    public void showUserFeeds(UsersFeedsB data) {
        // Kept for openChat, which reads nickname and avatar_url from it.
        userFeeds = data;
        adapter.refreshFeeds();
        // Icons follow the server's is_follow and is_ring flags, replacing any icon set earlier by
        // a tap.
        ivFollowUser.setImageResource(data.is_follow ? R.drawable.icon_details_follow_true : R.drawable.icon_details_follow_false);
        ivGreetUser.setImageResource(data.is_ring ? R.drawable.iv_greet_true : R.drawable.iv_greet_false);
        setTopTitle(data.nickname);
    }
    @Override
    public void removeComment(int feedPosition, int commentPostion) {
        // Positions come from the presenter's delete callback, and the adapter item is edited in
        // place.
        adapter.getItemAt(feedPosition).feed_comments.remove(commentPostion);
        adapter.notifyDataSetChanged();
    }
    @Override
    public FeedsB getFeed(int feedPosition) {
        return adapter.getItemAt(feedPosition);
    }
    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }
    @Override
    public void showEmptyView() {
        ivEmpty.setVisibility(View.VISIBLE);
    }
    @Override
    public void measureWidth(int position) {
        if (adapter.getCount() > 0) {
            adapter.removeItem(position);
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                ivEmpty.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void requestDataFail(String error) {
        view.requestDataFail(error);
    }
    public void addPostedFeed(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 is handled: the FeedsB stored under "feedsB" goes to the top of the
        // list and the empty image is hidden.
        if (data != null) {
            Bundle bundleResult = data.getExtras();
            if (resultCode == 1) {
                FeedsB item2 = (FeedsB) bundleResult.getSerializable("feedsB");
                adapter.insertItem(0, item2);
                if (ivEmpty.getVisibility() == View.VISIBLE) ivEmpty.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_bottom_follow) {
        	// Follow and greet icons are marked done as soon as the request is sent, without
        	// waiting for the reply.
        	presenter.followUser(getForm().getBio());
        	measureHeight(0);
        } else if (v.getId() == R.id.icon_bottom_greet) {
        	presenter.greetUser(getForm().getBio());
        	measureHeight(1);
        } else if (v.getId() == R.id.icon_bottom_message) {
            // Once checkChatAbility has allowed chat, later taps open the chat with no server
            // check.
            if (presenter.isChatEnabled()) openChat();
            else presenter.checkChatAbility();
        } else if (v.getId() == R.id.icon_bottom_gift) {
        	// The first tapped gift view becomes the anchor for all later popups.
        	if (layoutGiftTop == null) layoutGiftTop = v;
            presenter.loadGifts();
        } else if (v.getId() == R.id.layout_send_icon) {
			// Empty or all-whitespace text shows an error instead of sending. Otherwise the
			// comment goes to the feed at poi, and an open box is closed either way.
			if (etInput.getText().toString().trim() == null || etInput.getText().toString().trim().equals("")) {
                requestDataFail(getResString(R.string.txt_send_comment_null));
            } else presenter.sendComment(etInput.getText().toString().trim(), poi);
            if(isInput)hideCommentInput();
        }
    }
    // marks follow (0) or greet (other) as done
    private void measureHeight(int height){
    	if(height==0)ivFollowUser.setImageResource(R.drawable.icon_details_follow_true);
    	else ivGreetUser.setImageResource(R.drawable.iv_greet_true);
    }
    @Override
    public void onMessage(MsgP msg) {}
    @Override
    public void openChat() {
    	// userFeeds is set by showUserFeeds. Before a feeds response arrives, nickname and avatar
    	// are left unset.
    	ChatUserB chatUser=new ChatUserB();
    	chatUser.user_id=String.valueOf(getForm().getBio());
    	if (userFeeds != null) {
    		chatUser.nickname = userFeeds.nickname;
    		chatUser.avatar_url = userFeeds.avatar_url;
    	}
        presenter.getAppController().getNavigator().openChat(chatUser);
    }
	private List<MsgP> chatMessages = new ArrayList<MsgP>();
	List<MsgP> messageList = new ArrayList<MsgP>();
	@Override
	public void showVideoAuthDialog() {
		// Confirm opens video authentication; cancel and image selection do nothing.
		DialogHelper.getInstance().showVideoPayDialog(getContext(), getResString(R.string.txt_lookvedio_max), getResString(R.string.txt_iwant_auth_video), new DialogHelper.DialogCallback() {
			@Override
			public void onConfirm() {
				presenter.getAppController().getNavigator().openVideoAuth();
			}
			@Override
			public void onCancel() {
			}
			@Override
			public void onImageSelected(int pos, View v) {
			}
		});
	}
	@Override
	public void setTopTitle(String title) {
		view.setTopTitle(title);
	}
}
