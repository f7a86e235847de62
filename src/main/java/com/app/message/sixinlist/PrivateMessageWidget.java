/*
 * Widget hosting the conversation list: a pull-to-refresh swipe list, an empty layout, and a top
 * banner shown at most once per calendar day. Both a swipe menu and a long-press popup lead to
 * PrivateMessagePresenter.deleteChatUser. getPresenter must run before initViews, because the
 * adapter is built from the presenter field. setWidgetView must supply the host before any method
 * that forwards to it, such as getActivity, hasWindowFocus, openChat or showToast.
 */
package com.app.message.sixinlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.chatwidget.R;
import com.app.model.AppManager;
import com.app.model.dao.bean.ChatUserB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils2;
import com.app.util.Flags;
import com.app.util.Logger;
import com.app.util.Prefs;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;

import java.text.ParseException;

public class PrivateMessageWidget extends BaseWidget implements
		PrivateMessageListView {

	private PrivateMessagePresenter presenter;

	private PullToRefreshSwipeListView listView;
	private RelativeLayout emptyLayout;
	private PrivateMessageAdapter adapter;
	private PrivateMessageBaseView widgetView = null;
	private View topLayout;
	private ImageView contentImage;
	private View spaceView;
	/**
	 * Preference key holding the formatted time when the banner was last dismissed.
	 */
	private String timeKey = "system_time";
	/**
	 * Adapter index of the last opened conversation, kept for the deletion that onResume may
	 * perform.
	 */
	private int clickPosition;

	public PrivateMessageWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PrivateMessageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrivateMessageWidget(Context context) {
		super(context);
	}
	@Override
	public void onResume() {
		Logger.info("onresume", "-----");
		// A reload starts only after the previous one finished; clearing loaded first keeps
		// repeated resumes from stacking loads.
		if (presenter.loaded) {
			presenter.setLoaded(false);
			presenter.loadChatUsers(true);
		}
		// When the global flag is set, the conversation opened last is deleted on return, and the
		// flag is cleared so it happens once.
		if(Flags.enabled){
			presenter.deleteChatUser(clickPosition);
			Flags.enabled = false;
		}
		// With no current user, the banner visibility is left untouched.
		if(AppManager.getInstance().getUser() != null) {
			if(AppManager.getInstance().getUser().can_view_interest){
				String time = Prefs.getInstance().getString(timeKey);
				// The banner shows when it was never dismissed or was dismissed on an earlier day,
				// and stays hidden for the rest of a same-day dismissal.
				if (TextUtils.isEmpty(time)) {
					topLayout.setVisibility(View.VISIBLE);
					spaceView.setVisibility(View.VISIBLE);
				} else {
					try {
						if (CommonUtils2.isSameDay(CommonUtils2
								.parseChineseDateTime(time))) {
							topLayout.setVisibility(View.GONE);
							spaceView.setVisibility(View.GONE);
						} else {
							topLayout.setVisibility(View.VISIBLE);
							spaceView.setVisibility(View.VISIBLE);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}else{
				topLayout.setVisibility(View.GONE);
				spaceView.setVisibility(View.GONE);
			}

		}
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.fragment_private_message);
		listView = (PullToRefreshSwipeListView) findViewById(R.id.list_swipe_view);
		// swipeListView is the list inside the pull-to-refresh wrapper; long clicks and swipe
		// menus are set on it, item clicks and refresh on the wrapper.
		swipeListView = (SwipeMenuListView) listView.getRefreshableView();
		topLayout = findViewById(R.id.layout_private_top);
		contentImage = (ImageView) findViewById(R.id.iv_private_content);
		spaceView = findViewById(R.id.view_space);
		// The banner height is 10 percent of the screen height, so a 1920 px screen gives 192 px.
		adjustTopLayout();
		// Both pull directions go to the single OnRefreshListener below, so each performs the same
		// full reload.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_private_message_empty);
		// presenter must already be non-null here; only getPresenter creates it.
		adapter = new PrivateMessageAdapter(getActivity(), presenter);
		listView.setAdapter(adapter);
	}

	private void adjustTopLayout() {
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (CommonUtils2
						.getScreenHeight(getContext()) * 0.1)));
	}

	@Override
	protected void initData() {

	}

	@Override
	public void setWidgetView(BaseView widgetView) {
		this.widgetView = (PrivateMessageBaseView) widgetView;
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Wrapper positions run one ahead of adapter indexes here, so list position 1
				// opens adapter item 0.
				clickPosition = position - 1;
				ChatUserB chatUser = presenter.getChatUser(position - 1);
				if (chatUser != null)
					widgetView.openChat(chatUser);
			}
		});
		swipeListView.setOnItemLongClickListener(longClickListener);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				presenter.loadChatUsers(true);
				// The reload from the database is synchronous. Posting message 0 makes
				// onRefreshComplete run on a later pass of the message loop, after this callback
				// returns.
				refreshHandler.sendEmptyMessage(0);
			}
		});
		contentImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				topLayout.setVisibility(View.GONE);
				spaceView.setVisibility(View.GONE);
				// Storing the dismissal time hides the banner until the stored day differs from
				// today.
				Prefs.getInstance().putString(
						timeKey,
						CommonUtils2.formatChineseDateTime(System
								.currentTimeMillis()));
				widgetView.refreshList();
			}
		});
		menuCreator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Each swiped row gets one menu item, built from a red color drawable,
				// DeleteBtnWidth converted from dp to px, the delete string, 14 and white.
				SwipeMenuItem openItem = new SwipeMenuItem(getContext());
				openItem.a(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				openItem.d((int) CommonUtils2.dipToPx(getContext(),
						DeleteBtnWidth));
				openItem.c(R.string.delete);
				openItem.a(14);
				openItem.b(Color.WHITE);
				menu.a(openItem);

			}
		};
		swipeListView.setMenuCreator(menuCreator);
		swipeListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// The position is stored as given, and the delete happens only if the
						// dialog is confirmed.
						longClickPosition = position;
						showDeleteDialog();
						return false;
					}
				});
		swipeListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void a(int position) {

			}

			@Override
			public void b(int position) {

			}

			@Override
			public boolean c(int position) {
				// Rows that the adapter reports as not deletable, such as user "1" or position -1,
				// are checked with the same one-row offset as item clicks.
				return adapter.isDeletable(position - 1);
			}
		});
	}

	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			longClickPosition = position - 1;
			// The popup is built once on the first long press and reused; later long presses only
			// move it.
			if(popupWindow == null){
				View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_long_click, null);
				View deleteView = contentView
						.findViewById(R.id.tv_delete);
				deleteView.setOnClickListener(deleteClickListener);
				popupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setAnimationStyle(R.style.PopAnimStyle);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
			}
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// The popup is placed relative to the row's top edge: a row at y = 500 with height 120
			// gives y = 440.
			popupWindow.showAtLocation(view, Gravity.TOP,
					0, location[1] - view.getHeight() + 60);

			// Returning true consumes the long press, so the item click does not also open the
			// chat.
			return true;
		}
	};
	private PopupWindow popupWindow;
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the delete view is wired to this listener; the id check guards against other
			// views sharing it.
			if (v.getId() == R.id.tv_delete) {
				popupWindow.dismiss();
				presenter.deleteChatUser(longClickPosition);
			}

		}
	};
	private int longClickPosition;
	private static final int DeleteBtnWidth = 90;
	private SwipeMenuCreator menuCreator;
	private SwipeMenuListView swipeListView;

    /**
     * Builds a fresh confirmation dialog each time. Confirm deletes the row stored in
     * longClickPosition, and cancel only closes the dialog.
     */
    protected void showDeleteDialog() {
        final Dialog dialog = new Dialog(getContext(),
                R.style.dialog);
        View view = View.inflate(getContext(), R.layout.dialog_delete_layout,
                null);
        TextView dialgText = (TextView) view.findViewById(R.id.txt_delete_tips);
        Button btnCancle = (Button) view.findViewById(R.id.btn_delete_cancle);
        Button btnComfim = (Button) view.findViewById(R.id.btn_delete_comfim);
        final Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 设置内容
        dialgText.setText(getContext().getString
                (R.string.txt_tips));
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnComfim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.deleteChatUser(longClickPosition);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Not cancelable, so back presses and outside touches do not close it; only the two
        // buttons do.
        dialog.setCancelable(false);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);// 设置dialog 在布局中的位置
		// The dialog is sized from the screen: on 1080 x 1920 px it becomes 864 px wide and 1248
		// px high. An alpha of 0.8 makes it partly transparent.
		lp.height = (int) (CommonUtils2.getScreenHeight(getContext()) * 0.65);
		lp.width = (int) (CommonUtils2.getScreenWidth(getContext()) * 0.8);
		lp.alpha = 0.8f;
		window.setAttributes(lp);
        dialog.show();
    }

	@Override
	public Presenter getPresenter() {
		// Created lazily and cached, so the base widget and initViews share one presenter.
		if (presenter == null)
			presenter = new PrivateMessagePresenter(this);
		return presenter;
	}

	@Override
	public void showList(boolean isShow) {
		if (isShow) {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		// After toggling visibility, the adapter is told to redraw from the presenter's list.
		adapter.refreshIfLoaded();
	}

	@Override
	public void netUnable() {

	}

	@Override
	public void netUnablePrompt() {

	}

	@Override
	public void startRequestData() {
	}

	@Override
	public void requestDataFinish() {
	}

	@Override
	public void requestDataFail(String error) {
	}

	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its code, ends the pull-to-refresh animation.
			listView.onRefreshComplete();
		};
	};

	@Override
	public Activity getActivity() {
		return widgetView.getActivity();
	}

	@Override
	public boolean hasWindowFocus() {
		// The presenter's message throttle asks this before queueing reloads, so reloads happen
		// only while the host Activity has window focus.
		return widgetView.getActivity().hasWindowFocus();
	}

	@Override
	public void openChat(ChatUserB chatUser) {
		widgetView.openChat(chatUser);
	}

	@Override
	public void showToast(String tip) {
		widgetView.showToast(tip);
	}

	@Override
	public void refreshList() {
		widgetView.refreshList();

	}
}
