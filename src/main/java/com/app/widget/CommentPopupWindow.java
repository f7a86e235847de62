/*
 * Shows a long-press menu for a feed comment, placed above the anchor view as soon as the window
 * is constructed. The constructor inflates the menu from the current activity and decides whether
 * delete is offered. It wires delete and translate to the subclass's onDelete and onTranslate,
 * passing the comment id or text, the anchor's Integer tag and the list position. After either
 * action the menu dismisses itself.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.api.AppController;
import com.app.api.ServiceFactory;
import com.app.baseproduct.R;
import com.app.model.AppManager;
import com.app.model.protocol.bean.FeedCommentsB;
import com.app.ui.BaseActivity;

public abstract class CommentPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
	private FeedCommentsB comment = null;
	private View popupView;
	private TextView deleteText;
	private TextView lineView;
	private TextView translateText;
	private View anchorView = null;
	private int position;
	private LinearLayout dialogLayout;
	private Context activity;
	private AppController activityTracker;

	public CommentPopupWindow(String userID, View anchor, FeedCommentsB comment, int position) {
		super();
		this.comment = comment;
		this.position = position;
		this.anchorView = anchor;
		activityTracker = ServiceFactory.getChatService();
		// The popup's context is the current activity taken from the chat service, not the
		// anchor's context.
		activity = (BaseActivity) activityTracker.getCurrentActivity();

		popupView = LayoutInflater.from(activity).inflate(R.layout.layout_click_long_popwindow, null);
		deleteText = (TextView) popupView.findViewById(R.id.tv_delete);
		translateText = (TextView) popupView.findViewById(R.id.tv_fanyi);
		lineView = (TextView) popupView.findViewById(R.id.textview_line);
		dialogLayout = (LinearLayout) popupView.findViewById(R.id.rel_layout_dialog);

		setContentView(popupView);

		// Delete is offered when the logged-in user's uid matches userID or the user's id matches
		// the comment author's user_id; otherwise translate keeps the visibility set in the
		// layout.
		if (AppManager.getInstance().getUser().getUid().equals(userID) || AppManager.getInstance().getUser().id.equals(comment.user_id)) {// 权限控制删除功能
			lineView.setVisibility(View.VISIBLE);
			deleteText.setVisibility(View.VISIBLE);
			translateText.setVisibility(View.VISIBLE);
		}
		else {
			lineView.setVisibility(View.GONE);
			deleteText.setVisibility(View.GONE);
		}
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.PopAnimStyle);

		setOutsideTouchable(true);
		// An outside-touchable PopupWindow needs a non-null background so that touches outside it
		// close it.
		setBackgroundDrawable(new BitmapDrawable());
		this.update();
		deleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The anchor's tag must be an Integer; it is unboxed to the item view type passed
				// to onDelete and onTranslate.
				onDelete(CommentPopupWindow.this.comment.id, (Integer) anchorView.getTag(), position);
				dismiss();
			}
		});

		translateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTranslate(CommentPopupWindow.this.comment.content, (Integer) anchorView.getTag(), position);
				dismiss();
			}
		});
		// 显示popwindow位置
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// The menu is shown at the anchor's screen y minus twice its height, e.g. an anchor at y
		// 800 with height 100 puts the menu at y 600.
		showAtLocation(anchor, Gravity.TOP, 0, location[1] - anchor.getHeight() * 2);

	}

	@Override
	public void onDismiss() {
	}

	public abstract void onDelete(final String id, final int itemViewType, final int position);

	public abstract void onTranslate(final String content, final int itemViewType, final int position);

}
