/*
 * Loads one of three follower lists, picked by the view's UserFrom type, and handles greet and
 * follow actions. loadFollowers creates the page callback and fetches the first page.
 * loadMoreFollowers passes the held page back to the API for the next one, so loadFollowers must
 * have run first. Each error-free page replaces followersData, which the adapters read through
 * getFollowers, and the view's showContent is then called.
 */
package com.widget.MixThree;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FollowersP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GreetP;
import com.app.ui.BaseView;

import java.util.HashMap;

/**
 * 混合列表：看过我的，喜欢我的，我喜欢的
 */

public class MixThreePresenter extends Presenter {

    private MixThreeView view;
    private UserApi model;

    /**
     * The latest error-free page, or null until the first one arrives. Each new page replaces it
     * as a whole.
     */
    private FollowersP followersData;
    private DataCallback<FollowersP> followersCallback = null;
    private DataCallback<GreetP> greetCallback = null;

    /**
     * Views passed to greetUser, keyed by user id, where a repeated id overwrites the older view.
     * The map is created on the first greet and cleared in onDestroy.
     */
    private HashMap<String, View> viewMap = null;

    public MixThreePresenter(MixThreeView view) {
        this.view = view;
        model = ServiceFactory.getUserApi();

    }

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onDestroy() {
        if (viewMap != null) {
            viewMap.clear();
        }
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadFollowers() {
        view.startRequestData();
        initFollowersCallback();
        if (view.getFrom().getType().equals("I_like")) {
            model.getMyFollowers(null, followersCallback);
        } else if (view.getFrom().getType().equals("like_me")) {
            model.loadLikedMeFollowers(null, followersCallback);
        } else {
            model.getVisitors(null, followersCallback);
        }
    }

    public void loadMoreFollowers() {
        // When the held page is the last one (current equals total), no request is made and the
        // handler ends the refresh state. When no data is held yet, the request is sent with null.
        if (followersData != null
                && followersData.getCurrent_page() == followersData.getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else {
            // Uses the followersCallback set by loadFollowers; if this runs before loadFollowers,
            // the API gets null.
            if (view.getFrom().getType().equals("I_like")) {
                model.getMyFollowers(followersData, followersCallback);
            } else if (view.getFrom().getType().equals("like_me")) {
                model.loadLikedMeFollowers(followersData, followersCallback);
            } else {
                model.getVisitors(followersData, followersCallback);
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the presenter; message 0 reaches
     * stopRefreshing on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                view.stopRefreshing();
            }
        }
    };

    /**
     * A fresh callback replaces the old one on every loadFollowers call.
     */
    private void initFollowersCallback() {

        followersCallback = new DataCallback<FollowersP>() {

            @Override
            public void dataCallback(FollowersP p) {
                handleFollowers(p);
            }

            public void handleFollowers(FollowersP p) {
                // Only an error-free page replaces followersData. A failed page keeps the previous
                // data and reports its reason, and requestDataFinish runs in every case, even for
                // a null result.
                if (p != null && p.getError_code() == BaseProtocol.ErrorNone) {
                    if (followersData != null) {
                        followersData = null;
                    }
                    followersData = p;
                    if (p.getUsers().size() == 0) {
                        view.showContent(false);
                    }
                    view.showContent(true);
                } else if (p != null) {
                    view.requestDataFail(p.getError_reason());
                }
                view.requestDataFinish();
            }
        };
    }

    public FollowersP getFollowers() {
        return followersData;
    }

    /**
     * The tapped view is stored before the request so it can be found later by user id; "mixthree"
     * is passed as the second argument.
     */
    public void greetUser(String user_id, View view) {
        initGreetCallback();
        if (viewMap == null) {
            viewMap = new HashMap<String, View>();
        }
        viewMap.put(user_id, view);
        model.greetUser(user_id, "mixthree", greetCallback);

    }

    private void initGreetCallback() {
        // Created once and reused for every later greet.
        if (greetCallback == null) {
            greetCallback = new DataCallback<GreetP>() {

                @Override
                public void dataCallback(GreetP result) {
                    handleGreet(result);
                }

                public void handleGreet(GreetP p) {
                    if (p.getError() == p.ErrorNone) {
                        view.requestDataFail(p.getError_reason());
                    } else {
                        view.requestDataFail(p.getError_reason());
                    }
                }
            };
        }
    }

    /**
     * Each follow builds its own callback.
     */
    public void followUser(String user_id) {
        model.followUser(user_id, new DataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP result) {
                handleGeneralResult(result);
            }

            public void handleGeneralResult(GeneralResultP p) {
                if (p != null && p.getError() == BaseProtocol.ErrorNone) {
                    view.requestDataFail(p.getError_reason());
                }
            }
        });

    }
}
