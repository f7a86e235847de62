package com.app.feed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.lifecycle.Lifecycle;
import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.model.dao.DaoManagerUser;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.FeedsB;
import com.app.moment.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.utils.AppHelper;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.app.model.AppManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows two feed lists, feeds and moments, in one pull-to-refresh list by swapping adapters. It
 * also hosts a reply box for comments and an optional header for unread feed notifications.
 */
public class UserFeedWidget extends BaseWidget implements FeedView {
    private FeedPresenter presenter;

    private PullToRefreshListView listView = null;
    private ImageView nullView = null;
    private FeedListAdapter feedAdapter = null;
    private FeedListAdapter momentAdapter = null;
    /**
     * This is the adapter attached to the list. Pull gestures, getDataSuccess and getFeedAt act on
     * it, so it must change together with setAdapter.
     */
    private Lifecycle currentAdapter;
    private View notifTipView = null;
    private View placeholderView = null;

    private RadioGroup feedTypeGroup;
    private RadioButton feedRadio;
    private RadioButton momentRadio;
    private View feedBg;
    private View momentBg;

    private View commentView;
    private EditText commentInput;
    private View sendIcon;

    /**
     * Adapter position of the last comment-area click. It is the scroll target and the feed passed
     * to commentFeed.
     */
    private int selectedPosition = 0;

    private int keyboardHeight = 0;
    private boolean inputActive = false;

    private View totalFeedLayout;
    private int refreshMessage = 100;
    private AppHelper appHelper = null;
    private View titleView;
    private FeedHostView view;

    private View msgContentView = null;
    private CircleImageView avatarView = null;
    private TextView msgTextView = null;

    /**
     * Comment-area clicks post refreshMessage here rather than acting inside the adapter callback.
     * The list is scrolled and the reply box opened on a later loop turn.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == refreshMessage) {
                scrollAndShowInput();
                showCommentView();
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            totalFeedLayout.getWindowVisibleDisplayFrame(r);

            int screenHeight = r.height();

            // The first layout pass only stores the visible window height as the baseline for
            // later passes.
            if (keyboardHeight == 0) {
                keyboardHeight = screenHeight;
            } else if (keyboardHeight != screenHeight) {
                int heightDifference = keyboardHeight - screenHeight;
                if (heightDifference > 200) {
                    // a drop of more than 200px triggers no action
                }
            }
        }
    };

    private ImagePresenter imagePresenter = null;
    private View headView = null;
    private String lastFeedId = "";

    /**
     * After loading, this is sorted oldest to newest. The header always shows the last entry.
     */
    private List<MsgP> notifyMsgs = new ArrayList<>();

    /**
     * Holds a single null, added in initData, so removeAll drops the entries that removeNotifyMsg
     * nulled out.
     */
    private List<MsgP> nullMsgs = new ArrayList<>();

    private void showCommentView() {

        commentView.setVisibility(View.VISIBLE);
        // The input is made focusable first, because requestFocus does nothing on a view that
        // cannot take focus.
        commentInput.setFocusable(true);
        commentInput.requestFocus();
    }

    public UserFeedWidget(Context context) {
        super(context);
    }

    public UserFeedWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserFeedWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void scrollAndShowInput() {
        // The list row is one past the adapter position; clicking item 3 selects row 4.
        listView.getRefreshableView().setSelection(selectedPosition + 1);
        // inputActive only turns true once the keyboard is toggled, 120 ms later. Until then the
        // scroll listener and hideCommentInput leave the box alone.
        handler.postDelayed(new Runnable() {
            public void run() {
                ((InputMethodManager) (getContext().getSystemService(Context.INPUT_METHOD_SERVICE)))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                inputActive = true;
            }
        }, 120);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_friend_moment);
    }

    @Override
    public void setWidgetView(BaseView widgetView) {
        this.view = (FeedHostView) widgetView;
    }

    /**
     * presenter is handed to the adapter and used in its callbacks, so getPresenter must have set
     * it before this runs.
     */
    @Override
    protected void initData() {
        nullView = (ImageView) findViewById(R.id.iv_feeds_nullview);

        listView = (PullToRefreshListView) findViewById(R.id.prl_view_moment);
        // BOTH enables both gestures: pull-down calls start2 and pull-up calls stop2 on the
        // current adapter.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        notifTipView = findViewById(R.id.view_notif_tip);

        feedTypeGroup = (RadioGroup) findViewById(R.id.rg_users_feeds);

        titleView = findViewById(R.id.title_user_feed);
        feedRadio = (RadioButton) findViewById(R.id.rb_user_feeds);
        momentRadio = (RadioButton) findViewById(R.id.rb_user_moment);
        feedBg = findViewById(R.id.view_feed_bg);
        momentBg = findViewById(R.id.view_moment_bg);

        totalFeedLayout = findViewById(R.id.layout_total_feed);

        commentView = findViewById(R.id.layout_comment_view);
        sendIcon = findViewById(R.id.layout_send_icon);
        commentInput = (EditText) findViewById(R.id.edit_input_comment);

        imagePresenter = new ImagePresenter(R.drawable.avatar_default);
        nullMsgs.add(null);
        feedAdapter = new FeedListAdapter(getContext(), listView.getRefreshableView(), presenter) {
            @Override
            protected void onUserClick(String userId) {
                presenter.getAppController().getNavigator().openDetailsById(userId);
            }

            @Override
            protected void onOwnProfileClick() {
                presenter.getAppController().getNavigator().openMineDetails(AppManager.getInstance().getUser().getUid(), true);
            }

            @Override
            protected void onCommentAreaClick(int clickPosition, View v) {
                selectedPosition = clickPosition;
                handler.sendEmptyMessage(refreshMessage);

            }
        };

        this.listView.setAdapter(feedAdapter);
        // The feed tab is the default; its adapter is attached and started before notifications
        // load.
        currentAdapter = feedAdapter;
        currentAdapter.start2();
        loadNotifyMsgs();

    }

    @Override
    protected void initListeners() {

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentAdapter.start2();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentAdapter.stop2();
            }
        });

        // A tab switch hides the empty image, sets the presenter's refresh flag for that tab,
        // swaps adapters and ends any refresh indicator left running.
        feedTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (nullView.getVisibility() == View.VISIBLE) {
                    nullView.setVisibility(View.GONE);
                }
                if (feedRadio.getId() == checkedId) {
                    presenter.setRefresh(true);
                    measureWidth(0);
                    getUserFeed();
                } else if (momentRadio.getId() == checkedId) {
                    presenter.setRefresh(false);
                    measureWidth(1);
                    getUserMoment();
                }
                listView.onRefreshComplete();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (inputActive) {
                    hideCommentInput();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        sendIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty or whitespace-only text is reported through the host and nothing is sent.
                // Either way the box closes if it was open.
                if (commentInput.getText().toString().trim() == null || commentInput.getText().toString().trim().equals("")) {
                    UserFeedWidget.this.requestDataFail(UserFeedWidget.this.getResString(R.string.txt_send_comment_null));
                } else {
                    presenter.commentFeed(commentInput.getText().toString().trim(), selectedPosition);
                }

                if (inputActive) {
                    hideCommentInput();
                }
            }
        });
    }

    /**
     * Can be called repeatedly. Text, the box and the keyboard are touched only while the input is
     * active, and the flag always ends false.
     */
    @Override
    public void hideCommentInput() {
        if (inputActive) {
            commentInput.setText("");
            commentView.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
            }
        }
        inputActive = false;
    }

    /**
     * 0 highlights the feed tab; any other value highlights the moment tab.
     */
    private void measureWidth(int positio) {
        if (positio == 0) {
            feedBg.setVisibility(View.VISIBLE);
            momentBg.setVisibility(View.INVISIBLE);
            feedRadio.setTextColor(getResources().getColor(R.color.mainColor));
            momentRadio.setTextColor(getResources().getColor(R.color.rb_false_color));
        } else {
            feedBg.setVisibility(View.INVISIBLE);
            momentBg.setVisibility(View.VISIBLE);
            feedRadio.setTextColor(getResources().getColor(R.color.rb_false_color));
            momentRadio.setTextColor(getResources().getColor(R.color.mainColor));
        }

    }

    /**
     * The moment adapter is built on the first switch and reused after that. Its callbacks also
     * close the reply box before navigating away.
     */
    private void getUserMoment() {
        if (momentAdapter == null) {
            momentAdapter = new FeedListAdapter(getContext(), listView.getRefreshableView(), presenter) {
                @Override
                protected void onUserClick(String userId) {
                    presenter.getAppController().getNavigator().openDetailsById(userId);
                    hideCommentInput();
                }

                @Override
                protected void onOwnProfileClick() {
                    presenter.getAppController().getNavigator().openMineDetails(AppManager.getInstance().getUser().getUid(), true);
                    hideCommentInput();
                }

                @Override
                protected void onCommentAreaClick(int clickPosition, View v) {
                    selectedPosition = clickPosition;
                    handler.sendEmptyMessage(refreshMessage);
                }
            };
        }
        // Empties the feed adapter so its rows do not carry over to the other tab.
        if (presenter.getCurrentFeeds() != null) {
            feedAdapter.clear();
            feedAdapter.notifyDataSetChanged();
        }

        if (momentAdapter != null) {
            listView.setAdapter(momentAdapter);
        }
        currentAdapter = momentAdapter;
        currentAdapter.start2();
    }

    private void getUserFeed() {
        // Mirror of the moment switch: moment rows are cleared only if that adapter was ever
        // created.
        if (presenter.getCurrentFeeds() != null) {
            if (momentAdapter != null) {
                momentAdapter.clear();
                momentAdapter.notifyDataSetChanged();
            }
        }
        currentAdapter = feedAdapter;
        listView.setAdapter(feedAdapter);
        currentAdapter.start2();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 返回presenter对象
    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new FeedPresenter(this);
        }
        return presenter;
    }

    @Override
    public void netUnable() {
        view.netUnable();
        listView.onRefreshComplete();
    }

    @Override
    public void netUnablePrompt() {
        view.netUnablePrompt();
    }

    //开始请求数据
    @Override
    public void startRequestData() {
        view.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        listView.onRefreshComplete();
        view.requestDataFinish();

    }

    @Override
    public void requestDataFail(String error) {
        view.requestDataFail(error);
    }

    /**
     * On success the list is shown again in case showEmptyView hid it.
     */
    @Override
    public void getDataSuccess() {
        if (nullView.getVisibility() == View.VISIBLE) {
            nullView.setVisibility(View.GONE);
        }
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }
        currentAdapter.release();
    }

    /**
     * Both positions refer to feedAdapter's data whichever tab is shown. commerntPosion must be in
     * range for that feed's comment list.
     */
    @Override
    public void removeComment(int feedPosition, int commerntPosion) {
        feedAdapter.getItemAt(feedPosition).feed_comments.remove(commerntPosion);
        refreshFeedAdapter();
    }

    /**
     * A failPosion of -1 or less means no single row failed, so only the message is shown.
     */
    @Override
    public void onFeedFail(String error, int failPosion) {
        requestDataFail(error);
        if (failPosion > -1) {
            feedAdapter.removeItem(failPosion);
        }
        refreshFeedAdapter();
    }

    @Override
    public void showEmptyView() {
        listView.setVisibility(View.GONE);
        nullView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads from the adapter of the tab currently shown.
     */
    @Override
    public FeedsB getFeedAt(int position) {
        if (currentAdapter == feedAdapter) {
            return feedAdapter.getItemAt(position);
        } else {
            return momentAdapter.getItemAt(position);
        }
    }

    @Override
    public void refreshFeedAdapter() {
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        requestDataFail(error);
    }

    @Override
    public void clearPendingState() {

    }

    @Override
    public void showVideoAuthDialog() {

        DialogHelper.getInstance().showVideoPayDialog(getContext(), getResString(R.string.txt_lookvedio_max),
                getResString(R.string.txt_iwant_auth_video), new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        presenter.getAppController().getNavigator().openVideoAuth();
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
    public void onMsgReceived() {
        // Only feed messages (addNotifyMsg) change this screen.
    }

    @Override
    public void addNotifyMsg(MsgP msgP) {
        notifyMsgs.add(msgP);
        showNotifyHead();
    }

    /**
     * The header is inflated and added to the list once, then reused. The caller must ensure
     * notifyMsgs is not empty, because the newest (last) entry is read unchecked.
     */
    private void showNotifyHead() {
        if (headView == null) {
            headView = View.inflate(getContext(), R.layout.layout_feed_head, null);
            msgContentView = headView.findViewById(R.id.layout_msg_content);
            avatarView = (CircleImageView) headView.findViewById(R.id.icon_user_avatar);
            msgTextView = (TextView) headView.findViewById(R.id.txt_show_msg);
            avatarView.setBorder(5, 5);
            listView.getRefreshableView().addHeaderView(headView);
        }

        MsgP msgP = notifyMsgs.get(notifyMsgs.size() - 1);
        measureHeight(notifyMsgs.size());
        if (!TextUtils.isEmpty(msgP.feed.user_avatar_url)) {
            imagePresenter.displayImageWithNoCache(msgP.feed.user_avatar_url, avatarView);
        }
        lastFeedId = msgP.feed.id;
        // A click removes the shown message first, so markNotifyRead can show the next newest
        // avatar. It then opens lastFeedId.
        msgContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeNotifyMsg();
                markNotifyRead();
            }
        });
    }

    private void markNotifyRead() {
        if (notifyMsgs.size() > 0 && !TextUtils.isEmpty(notifyMsgs.get(notifyMsgs.size() - 1).feed.user_avatar_url)) {
            imagePresenter.displayImageWithNoCache(notifyMsgs.get(notifyMsgs.size() - 1).feed.user_avatar_url, avatarView);
        }
        // lastFeedId is the feed of the message just removed, not of the one now shown.
        presenter.getAppController().getNavigator().openSingleFeed(lastFeedId);
    }

    /**
     * Messages already in memory are reused. Otherwise only feed-type messages are taken from
     * storage and sorted by ascending created_at, so the newest ends up last.
     */
    private void loadNotifyMsgs() {

        /**如果缓存有就显示缓存的头部**/
        if (notifyMsgs != null && notifyMsgs.size() != 0) {
            showNotifyHead();
        } else {
            List<MsgP> msgPs = DaoManagerUser.Instance().getNotifyMsg();
            if (msgPs.size() > 0 && msgPs != null) {
                for (MsgP msgP : msgPs) {
                    if (msgP.isModelFeed()) {
                        notifyMsgs.add(msgP);
                    }
                }
                if (notifyMsgs.size() > 0 && notifyMsgs != null) {
                    Collections.sort(notifyMsgs, new Comparator() {

                        @Override
                        public int compare(Object msgP1, Object msgP2) {

                            return compareCreatedAt((MsgP) msgP1, (MsgP) msgP2);
                        }

                        public int compareCreatedAt(MsgP msgP1, MsgP msgP2) {
                            return Integer.valueOf(msgP1.created_at).compareTo(Integer.valueOf(msgP2.created_at));
                        }
                    });
                    showNotifyHead();
                }
            }
        }
    }

    /**
     * Every stored and in-memory message for the same feed is dropped, not only the shown one.
     * Nothing changes if storage returns no messages.
     */
    private void removeNotifyMsg() {
        MsgP msgP = notifyMsgs.get(notifyMsgs.size() - 1);
        List<MsgP> daoMsgs = DaoManagerUser.Instance().getNotifyMsg();
        if (daoMsgs != null && daoMsgs.size() > 0) {
            for (MsgP msgDOM : daoMsgs) {
                if (msgDOM.isModelFeed() && msgDOM.feed.id.equals(msgP.feed.id)) {
                    DaoManagerUser.Instance().deleteNotifyMsg(msgDOM);
                }
            }
            for (int i = 0; i < notifyMsgs.size(); i++) {
                if (notifyMsgs.get(i).feed.id.equals(msgP.feed.id)) {
                    lastFeedId = notifyMsgs.get(i).feed.id;
                    // Matches are nulled during the index loop and removed afterwards, so the loop
                    // indices stay valid.
                    notifyMsgs.set(i, null);
                }
            }
            notifyMsgs.removeAll(nullMsgs);
            if (notifyMsgs.size() > 0) {
                measureHeight(notifyMsgs.size());
            } else if (notifyMsgs.size() == 0) {
                // With no messages left, the header is detached and cleared so the next
                // notification inflates a new one.
                listView.getRefreshableView().removeHeaderView(headView);
                headView = null;
            }
        }
    }


    /**
     * Shows the message count before the label text, for example 3 gives "3 " plus the label.
     */
    private void measureHeight(int msgsize) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(msgsize + " ");
        strBuffer.append(getResString(R.string.txt_total_notify_nums));
        msgTextView.setText(strBuffer.toString());
    }
}
