/*
 * Hosts the single-feed screen as a widget: a pull-to-refresh list backed by UserFeedAdapter plus
 * a comment input panel, and it implements SingleFeedView so the presenter can update it. Loading,
 * finish and failure signals and the form string are forwarded to the FeedFormView given through
 * setWidgetView, so that call has to come before any request. Opening comments on a row stores its
 * position, scrolls there and raises the keyboard; the send button posts the trimmed text for that
 * position through the presenter. Scrolling or sending hides the panel again.
 */
package com.app.singleFeed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.FeedsB;
import com.app.model.protocol.bean.UserFeedsDetaileB;
import com.app.moment.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.widget.DialogHelper;
import com.app.widget.ReportPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SingleFeedWidget extends BaseWidget implements SingleFeedView{

	private FeedFormView formView;
	private SingleFeedPresenter presenter;
	private PullToRefreshListView listView;
	private UserFeedAdapter adapter;
	private EditText commentInput;
	private View commentPanel;
	private View sendButton;
	private FeedsB feed = null;
	/**
	 * Row whose comments were last opened; sendComment uses it as the feed position.
	 */
	private int selectedPosition = 0;
	/**
	 * Set only once the delayed keyboard toggle runs; hideCommentInput does its work only while it
	 * is true.
	 */
	private boolean inputShown = false;

	public SingleFeedWidget(Context context) {
		super(context);
	}

	public SingleFeedWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleFeedWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Bound to the constructing thread's looper; openComments posts to it so scrolling and showing
	 * the panel happen on a later pass of the message queue.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			scrollAndShowKeyboard();
			showCommentInput();
		};
	};

	/**
	 * The keyboard is forced open 120 ms after setSelection, which gives the list time to move to
	 * selectedPosition first.
	 */
	private void scrollAndShowKeyboard(){
		listView.getRefreshableView().setSelection(selectedPosition);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				inputShown = true;
			}
		}, 120);
	}

	private void showCommentInput(){
		commentPanel.setVisibility(VISIBLE);
		commentInput.setFocusable(true);
		commentInput.requestFocus();
	}
	
	/**
	 * Clears the text, hides the panel and closes the keyboard only when input was shown;
	 * inputShown is reset in every case.
	 */
	public void hideCommentInput(){
		if(inputShown){
			commentInput.setText("");
			commentPanel.setVisibility(GONE);
			InputMethodManager im = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(im.isActive()){
				im.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
			}
		}
		inputShown = false;
	}

	@Override
	protected void initViews() {
		this.inflateLayout(R.layout.widget_single_feed);
		listView = (PullToRefreshListView) findViewById(R.id.prl_single_feed);
		commentInput = (EditText) findViewById(R.id.edit_input_comment);
		commentPanel = findViewById(R.id.popwindow_layout_comment);
		sendButton = findViewById(R.id.layout_send_icon);
		// The adapter's row callbacks route comment opening into the keyboard flow and profile
		// taps to the navigator.
		adapter = new UserFeedAdapter(getContext(), presenter, listView.getRefreshableView()){

			@Override
			protected void openComments(int position, LinearLayout bottom_layout) {
				selectedPosition = position;
				handler.sendEmptyMessage(0);
			}

			@Override
			protected void openUserProfile(String uid) {
				presenter.getAppController().getNavigator().openDetailsById(uid);
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	public void setWidgetView(BaseView iView) {
		this.formView = (FeedFormView) iView;
	}

	@Override
	protected void initData() {
		adapter.start2();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts loading through the adapter; pull-up does nothing.
				adapter.startRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only text shows an error instead of sending; either way the
				// panel is hidden if it was open.
				if (commentInput.getText().toString().trim() == null
						|| commentInput.getText().toString().trim()
						.equals(""))
					requestDataFail(getResString(R.string.txt_send_comment_null));
				else {
					presenter.sendComment(
							commentInput.getText().toString().trim(),
							selectedPosition);
				}
				if (inputShown) {
					hideCommentInput();
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change, including the start of a drag, closes the comment
				// input.
				hideCommentInput();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public Presenter getPresenter() {
		// Created on the first call and reused afterward.
		if (presenter == null) {
			presenter = new SingleFeedPresenter(this);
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
		formView.startRequestData();
	}

	@Override
	public void requestDataFinish() {
		// Ends the pull-to-refresh animation before passing finish on to the host view.
		listView.onRefreshComplete();
		formView.requestDataFinish();
	}

	@Override
	public void requestDataFail(String error) {
		formView.requestDataFail(error);
	}

	@Override
	public String getForm() {
		return formView.getForm();
	}

	@Override
	public void setFeedDetail(UserFeedsDetaileB feed) {
		adapter.addFeed(feed);
		requestDataFinish();
	}

	@Override
	public UserFeedsDetaileB getFeed(int position) {
		// Returns the adapter's own object, so presenter callbacks edit list data in place and
		// then call refreshComments.
		return adapter.getItemAt(position);
	}

	@Override
	public void refreshComments() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void removeComment(int feedPosition, int commentPosition) {
		adapter.getItemAt(feedPosition).feed_comments
		.remove(commentPosition);
		adapter.notifyDataSetChanged();
	}

	public void showReportMenu(View view) {
		UserFeedsDetaileB feed = presenter.getFeed();
		// No menu appears until a detail with a non-empty user_id has loaded; the popup's report
		// action blocks that user.
		if (feed == null || feed.user_id == null || feed.user_id.equals(""))
			return;
		ArrayList<String> items = new ArrayList<String>();
		items.add(getResString(R.string.txt_feedspw_report));// 举报
		items.add(getResString(R.string.txt_feedspw_lahei));//拉黑
		new ReportPopWindow(getContext(), feed.user_id, view, items) {
			@Override
			protected void onReport(String uid) {
				presenter.blockUser(uid);
			}

		};
	}

	/**
	 * 查看视频款项弹出框
	 *
	 */
	@Override
	public void showVideoAuthDialog() {
		DialogHelper.getInstance().showVideoPayDialog(getContext(),
				getResString(R.string.txt_lookvedio_max),
				getResString(R.string.txt_iwant_auth_video),
				new DialogHelper.DialogCallback() {
					@Override
					public void onImageSelected(int type, View v) {

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onConfirm() {
						// Confirming opens the video authorization screen; cancel does nothing.
						presenter.getAppController().getNavigator().openVideoAuth();
					}
				});
	}
}
