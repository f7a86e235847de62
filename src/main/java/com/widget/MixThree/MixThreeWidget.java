/*
 * Custom view that shows the follows, fans or visitors screen, chosen by UserFrom's type, and
 * wires it to MixThreePresenter. setWidgetView must run before initViews, because initViews reads
 * the type from that view. initData then either starts the pull-to-refresh list or, when the
 * viewer lacks permission, shows a paged grid or a static avatar grid with a VIP prompt. Presenter
 * callbacks come back through the MixThreeView methods, which forward progress and errors to the
 * outer view and end the refresh states.
 */
package com.widget.MixThree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.form.UserFrom;
import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.AppManager;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class MixThreeWidget extends BaseWidget implements MixThreeView {

    // presenter
    private MixThreePresenter presenter;
    /**
     * Outer view set by setWidgetView; it supplies the UserFrom and receives progress and error
     * calls.
     */
    private MixThreeBaseView iView;
    private View normalContent;
    /**
     * Cached in initViews; type drives every branch below.
     */
    private UserFrom from;
    private TextView emptyText;
    private GridView userGrid;
    private TextView vipHintText;
    private Button vipButton;
    private FollowerListAdapter listAdapter;
    private FollowerSimpleAdapter likeAdapter;
    private FollowerGridAdapter gridAdapter;
    private String type;
    private PullToRefreshListView listView;
    private PullToRefreshGridView gridView;
    private String title = "";

    public MixThreeWidget(Context context) {
        super(context);
    }

    public MixThreeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixThreeWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_mixthree);
        from = iView.getFrom();
        type = from.getType();
        listView = (PullToRefreshListView) findViewById(R.id.prl_list_view);
        // BOTH enables pull-down and pull-up on the list, which initListeners maps to startRefresh
        // and stopRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView = (PullToRefreshGridView) findViewById(R.id.prl_grid_view);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        // Image loading pauses while the grid scrolls or flings.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
        emptyText = (TextView) findViewById(R.id.txt_no_lookmes);
        vipHintText = (TextView) findViewById(R.id.txt_no_vip);
        userGrid = (GridView) findViewById(R.id.grid_view_user);
        vipButton = (Button) findViewById(R.id.btn_join_vip);
        normalContent = findViewById(R.id.layout_normal_content);
        // Receives the presenter field as it is at this moment; only getPresenter sets it, so
        // getPresenter must have run before initViews.
        listAdapter = new FollowerListAdapter(getContext(), presenter,
                listView.getRefreshableView());
        listView.setAdapter(listAdapter);
    }

    @Override
    public void setWidgetView(BaseView view) {
        iView = (MixThreeBaseView) view;
    }

    @Override
    protected void initData() {
        // "I_like" always loads the list. For "like_me" and for visitors, the list loads only with
        // can_view_fans or can_view_visitor; without it the list is hidden and the screen depends
        // on the preview users in UserFrom.
        if (type.equals("I_like")) {
            listAdapter.startRefresh();
        } else if (type.equals("like_me")) {
            if (from.can_view_fans) {
                listAdapter.startRefresh();
            } else {
                // No list request is made down this path, so the outer view's loading state is
                // ended first.
                iView.requestDataFinish();
                listView.setVisibility(View.GONE);
                // With no preview users, both pull views are hidden and the empty hint is shown.
                if (from.getBylikes().size() == 0) {
                    gridView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    showEmptyHint();
                } else {
                    // In "global" mode the grid pages through the presenter's data; otherwise a
                    // simple grid shows the preview users with a VIP hint.
                    if (AppManager.getInstance().getConfig().mode
                            .equals("global")) {
                        gridView.setVisibility(View.VISIBLE);
                        gridView.setOnRefreshListener(gridRefreshListener);
                        gridAdapter = new FollowerGridAdapter(getContext(),
                                presenter, gridView.getRefreshableView());
                        gridView.setAdapter(gridAdapter);
                        // gridAdapter exists only from this point on, and showContent and the grid
                        // refresh listener use it.
                        gridAdapter.startRefresh();
                    } else {
                        normalContent.setVisibility(View.VISIBLE);
                        likeAdapter = new FollowerSimpleAdapter(getContext(),
                                from.getBylikes());
                        userGrid.setAdapter(likeAdapter);
                        vipHintText.setText(getResources().getString(
                                R.string.txt_concerned_no_vip));
                    }
                }
            }
        } else {
            // Same flow as "like_me", gated by can_view_visitor and using the visitor previews and
            // the visitor hint.
            if (from.can_view_visitor) {
                listAdapter.startRefresh();
            } else {
                iView.requestDataFinish();
                listView.setVisibility(View.GONE);
                if (from.getVisitors().size() == 0) {
                    gridView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    showEmptyHint();
                } else {
                    if (AppManager.getInstance().getConfig().mode
                            .equals("global")) {
                        gridView.setVisibility(View.VISIBLE);
                        gridView.setOnRefreshListener(gridRefreshListener);
                        gridAdapter = new FollowerGridAdapter(getContext(),
                                presenter, gridView.getRefreshableView());
                        gridView.setAdapter(gridAdapter);
                        gridAdapter.startRefresh();
                    } else {
                        normalContent.setVisibility(View.VISIBLE);
                        likeAdapter = new FollowerSimpleAdapter(getContext(),
                                from.getVisitors());
                        userGrid.setAdapter(likeAdapter);
                        vipHintText.setText(getResources().getString(
                                R.string.txt_looked_no_vip));
                    }
                }
            }

        }
    }

    @Override
    protected void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listAdapter.startRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listAdapter.stopRefresh();

            }
        });
        // The VIP button opens the VIP page, which the restricted screens in initData point the
        // user to.
        vipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.getAppController().getNavigator().openVipPage();
            }
        });
    }

    @Override
    public void netUnable() {

    }

    @Override
    public void netUnablePrompt() {

    }

    /**
     * Created on the first call and then kept, so every caller shares one presenter bound to this
     * widget.
     */
    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new MixThreePresenter(this);
        }
        return presenter;
    }

    @Override
    public void startRequestData() {
        iView.startRequestData();
    }

    /**
     * Also ends both pull views; the null checks cover calls made before initViews has found them.
     */
    @Override
    public void requestDataFinish() {
        iView.requestDataFinish();
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (gridView != null) {
            gridView.onRefreshComplete();
        }
    }

    @Override
    public void requestDataFail(String error) {
        iView.requestDataFail(error);
    }

    /**
     * Reads the outer view on every call rather than the from field cached in initViews.
     */
    @Override
    public UserFrom getFrom() {
        return iView.getFrom();
    }

    /**
     * Attached only to the grid in initData's "global" branch, where gridAdapter is created just
     * before.
     */
    private PullToRefreshBase.OnRefreshListener2<GridView> gridRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            gridAdapter.startRefresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            gridAdapter.stopRefresh();
        }
    };

    /**
     * The title resource follows the same split: "I_like", "like_me", or visitors for any other
     * type. It is recomputed and stored in title on every call.
     */
    public String getTitle() {
        if (type.equals("I_like")) {
            title = getResources().getString(R.string.usermain_mylike_txt);
        } else if (type.equals("like_me")) {
            title = getResources().getString(R.string.usermain_likemy_txt);
        } else {
            title = getResources().getString(R.string.looked_title);
        }
        return title;
    }

    /**
     * existed is true when the presenter holds users. The list adapter is refreshed for "I_like"
     * or when the type's view permission (fans for "like_me", visitors otherwise) is granted.
     * Otherwise the grid adapter is refreshed, which exists only after initData's "global" branch.
     */
    @Override
    public void showContent(boolean existed) {
        if (existed) {
            listView.onRefreshComplete();
            if (type.equals("I_like")) {
                listAdapter.refreshUsers();
            } else {
                if (type.equals("like_me") ? from.can_view_fans : from.can_view_visitor) {
                    listAdapter.refreshUsers();
                } else {
                    gridAdapter.refreshUsers();
                }
            }
        } else {
            // With no users, both pull views are hidden and the empty hint for the type is shown.
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            showEmptyHint();
        }
    }

    /**
     * Hint text follows the same three-way type split as initData.
     */
    public void showEmptyHint() {
        if (type.equals("I_like")) {
            emptyText.setText(getResources().getString(
                    R.string.txt_notlike_anyone));
        } else if (type.equals("like_me")) {
            emptyText.setText(getResources().getString(
                    R.string.txt_nobody_likeme));
        } else {
            emptyText.setText(getResources()
                    .getString(R.string.txt_nobody_seeme));
        }
    }

    /**
     * Reached from the presenter's handler when the last page is already held; it ends both
     * refresh states without touching the adapters.
     */
    @Override
    public void stopRefreshing() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (gridView != null) {
            gridView.onRefreshComplete();
        }
    }
}
