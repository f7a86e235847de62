/*
 * Hosts a chat screen as a widget: it inflates the message list and input bar, wires touch, click
 * and grid listeners, and forwards user actions to a ChatPresenter that getPresenter builds on
 * first call from the host view's ChatUserB. The ChatView callbacks append or reload messages and
 * show gifts, report reasons, dialogs and the follow banner, while most BaseView calls are passed
 * on to the host ChatView2 given to setWidgetView. Voice messages go from a press-and-hold on the
 * sound button through startRecord and stopRecord, where the idle flag, a chronometer and a 200 ms
 * delayed handler decide whether the recorded mp3 is sent. setWidgetView and then getPresenter
 * must run before initViews, because initViews reads chatUser and chatPresenter.
 */
package com.app.message.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.chatwidget.R;
import com.app.model.AppManager;
import com.app.model.ItemAction;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.GiftP;
import com.app.model.protocol.bean.ComplainReasonsB;
import com.app.model.protocol.bean.RecorderB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils2;
import com.app.util.Flags;
import com.app.util.Logger;
import com.app.widget.DialogHelper;
import com.app.widget.GiftStorePopup;
import com.app.widget.NoScrollGridView;
import com.app.widget.ReportPopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatWidget extends BaseWidget implements ChatView {

    /**
     * Static, so it is shared by every instance; startRecord sets it only after passing the 500 ms
     * repeat check, and every stopRecord call clears it.
     */
    public static boolean recording = false;
    // 更新聊天内容
    private PullToRefreshListView chatList = null;
    // 获取更多消息提醒
    private ProgressBar waitBar = null;
    // 聊天内容适配器
    private MessageAdapter adapter = null;
    /**
     * Stays null until getPresenter runs; initViews, the listeners and the lifecycle methods all
     * call it without a null check.
     */
    private ChatPresenter chatPresenter = null;
    // 录音动画左
    private AnimationDrawable recordAnim;
    private TextView soundButton;
    private LinearLayout soundAnimLayout;
    private ImageView soundAnimLeft;

    private FrameLayout messageFrame;
    private Chronometer chronometer;
    /**
     * Created in initViews and set to null in release; startRecord, stopRecord and the one-minute
     * chronometer tick all drive it.
     */
    private com.czt.mp3recorder.Mp3Recorder recorder;
    private MediaPlayer mediaPlayer;
    private View soundLabaView;
    private View soundEnterView;

    /**
     * Host view from setWidgetView; getParamForm, isLoading, hasMore, photo requests and the
     * network and status callbacks are passed on to it.
     */
    private ChatView2 widgetView = null;
    // 聊天信息
    private View inputLayout = null;
    private EditText inputEdit = null;
    private Button sendButton = null;
    /**
     * Peer of this chat, taken from the host in getPresenter; its user_id is used for loading,
     * following, blocking, reporting and the guest check.
     */
    private ChatUserB chatUser = null;

    private View anchorView = null;

    /**
     * False while a voice recording is in progress, from startRecord until the delayed send, a
     * slide-away cancel, a failed start or the one-minute cutoff. stopRecord only sends when this
     * is false.
     */
    private boolean idle = true;
    /**
     * Wall-clock millis set by startRecord and stopRecord; the delayed send in stopRecord turns
     * their difference into the sent duration and then resets both to 0.
     */
    long recordStartTime = 0;
    long recordEndTime = 0;
    long lastClickTime = 0;
    long lastTouchTime = 0;
    long lastPlayTime = 0;
    long lastStopTime = 0;

    private GestureDetectorCompat gestureDetector;
    /**
     * Cleared when the finger moves up more than 15 px from the press point; stopRecord then stops
     * the recorder without sending.
     */
    private boolean insideButton;
    /**
     * Y of ACTION_DOWN relative to the sound button, used as the reference for the 15 px
     * slide-away test.
     */
    private float touchStartY;

    /**
     * With lastReleaseTime, startRecord refuses a press that comes less than 500 ms after the
     * previous stopRecord.
     */
    private long pressTime = 0;// 想记下当前按下的时间
    private long lastReleaseTime = 0;// 记下上次松开的时间，默认为零

    /**
     * Set true by message 1, which onPause posts, and false in release; onResume reloads messages
     * only when it is true, so the first resume after setup does not reload.
     */
    private boolean dataReady = false;

    // 跟随提示
    private LinearLayout followBanner = null;
    private ImageButton likeButton = null;
    /**
     * Non-null while the banner is shown and its hide is pending; showFollowBanner does nothing
     * while it is non-null.
     */
    private Timer hideTimer = null;
    private View moreActionView;

    private ResourceImageAdapter faceAdapter = null;
    /**
     * Resource ids read from typed arrays: iconIds fill the attachment grid, emojiIds are searched
     * by showEmoji.
     */
    private int[] iconIds = null;
    private int[] emojiIds = null;
    private NoScrollGridView selectorGrid;
    private View setModeView;
    private View faceView;

    /**
     * TimerTask.run executes on the Timer's background thread. It only posts message 2, so the
     * banner is animated on the UI thread. A fresh task scheduled from showFollowBanner runs this
     * instance.
     */
    private TimerTask hideTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 2;
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the widget; message 1
     * comes from onPause and message 2 from hideTask on the timer thread.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs after the current onPause callback returns: it frees the adapter's player
                // and arms the reload in the next onResume.
                case 1:
                    adapter.releasePlayer();
                    dataReady = true;
                    break;
                case 2:
                    // Slide-up by one full banner height, the reverse of the slide-in built in
                    // showFollowBanner.
                    TranslateAnimation tan = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, -1);
                    tan.setDuration(500);
                    followBanner.startAnimation(tan);
                    followBanner.setVisibility(View.GONE);
                    followBanner.clearAnimation();
                    // Cancels the timer but leaves the field non-null, so showFollowBanner shows
                    // nothing again until likeButton or release sets it to null.
                    if (hideTimer != null)
                        hideTimer.cancel();
                    break;
            }
        }
    };
    /**
     * True from ACTION_DOWN to ACTION_UP or ACTION_CANCEL on the sound button. TouchBlocker reads it.
     */
    private boolean touching = false;

    /**
     * Returning true consumes the touch, so the views it is attached to ignore taps while the
     * sound button is held.
     */
    class TouchBlocker implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return touching;
        }
    }
    public ChatWidget(Context context) {
        super(context);
    }

    public ChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        // reloadMessages runs only after a pause has posted message 1, so a return to this screen
        // picks up messages that came in meanwhile.
        if (dataReady) {
            chatPresenter.reloadMessages(null);
        }
        // Stops any message audio still playing when the screen comes back.
        adapter.stopAll();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void release() {
        // Stops and frees the MediaPlayer and the adapter's audio, drops the recorder, lowers the
        // shared unread count and cancels the banner timer before dropping the delay handler.
        super.release();

        dataReady = false;

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;

        adapter.stopAll();
        recorder = null;
        adapter.releasePlayer();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // Subtracts the static ReportPopWindow.count from the app-wide unread count held by the
        // controller.
        chatPresenter.getAppController().setUnreadCount(
                chatPresenter.getAppController().getUnreadCount() - ReportPopWindow.count);
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }

        if (delayHandler != null) {
            delayHandler = null;
        }

    }

    @Override
    public void onPause() {
        // Stops audio at once, then posts message 1 so the player release and the dataReady flag
        // run later on the UI handler.
        super.onPause();
        if (adapter != null) {
            adapter.stopAll();
        }
        Message msg = uiHandler.obtainMessage();
        msg.what = 1;
        msg.sendToTarget();
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.message_chat_widget);
        waitBar = (ProgressBar) findViewById(R.id.pgb_message_chat_wait);
        inputLayout = findViewById(R.id.layout_chat_input);
        sendButton = (Button) findViewById(R.id.btn_send);
        inputEdit = (EditText) findViewById(R.id.edtTxt_send_content);
        inputEdit.setFocusable(true);
        chatList = (PullToRefreshListView) findViewById(R.id.prl_message_chat);
        messageFrame = (FrameLayout) findViewById(R.id.layout_message_frame);
        soundButton = (TextView) findViewById(R.id.iv_action_sound);
        soundHintText = (TextView) findViewById(R.id.tv_action_sound_hint);

        soundAnimLayout = (LinearLayout) findViewById(R.id.layout_action_sound_anim);
        soundAnimLeft = (ImageView) findViewById(R.id.iv_action_sound_anim_left);

        chronometer = (Chronometer) findViewById(R.id.chronometer1);
        // Must come before initAnimation, which reads this background as the AnimationDrawable
        // used by startRecord and stopRecord.
        soundAnimLeft
                .setBackgroundResource(R.drawable.record_sound_anim_left);

        followBanner = (LinearLayout) findViewById(R.id.lin_isfolloweuser);
        likeButton = (ImageButton) findViewById(R.id.imbtn_like_chat);

        setModeView = findViewById(R.id.imgBtn_setmode_chat);
        faceView = findViewById(R.id.imgBtn_face_moji_face);
        moreActionView = findViewById(R.id.btn_fase_moji_more_action);

        initAnimation();
        recorder = new com.czt.mp3recorder.Mp3Recorder();
        mediaPlayer = new MediaPlayer();
        IntentFilter i = new IntentFilter();
        String broadcastName = "CHAT_REFRESH";
        i.addAction(broadcastName);
        LocalBroadcastManager.getInstance(getContext());
        soundLabaView = findViewById(R.id.layout_message_sound_laba);
        soundEnterView = findViewById(R.id.layout_message_sound_enter);

        // Needs chatPresenter and chatUser from getPresenter; pull-to-refresh is disabled and its
        // listener is empty, so the list changes only through adapter calls in this class.
        adapter = new MessageAdapter(chatList.getRefreshableView(), getContext(), chatPresenter,
                chatUser.avatar_url);
        adapter.setMode(1);
        chatList.setAdapter(adapter);
        chatList.setMode(PullToRefreshBase.Mode.DISABLED);
        chatList.setShowIndicator(false);
        chatList.getRefreshableView().setSelector(R.color.transparent);

        hideWaitBar();
        // Starts loading the peer's chats and refreshing the peer's user data with the presenter.
        chatPresenter.loadChats(chatUser.user_id, true);
        chatPresenter.refreshUser(chatUser);

        // A peer id of "1" hides the input bar and skips the follow check; isGuest applies the
        // same test to hide the gift button.
        if (chatUser.user_id.equals("1")) {
            inputLayout.setVisibility(View.GONE);
        } else {
            chatPresenter.checkFollow(chatUser.user_id);
            inputLayout.setVisibility(View.VISIBLE);
        }
        // Picks one of two icon arrays by the configured app name; initListeners maps grid
        // positions 0 to 4 to actions, so each array's order must follow that mapping.
        if (AppManager.getInstance().getConfig().appName.equals("brarorel")) {
            iconIds = CommonUtils2.getResourceIds(R.array.array_message_icon);
        } else {
            iconIds = CommonUtils2.getResourceIds(R.array.array_message_ficon);
        }
        selectorGrid = (NoScrollGridView) findViewById(R.id.grid_selector_view);
        faceAdapter = new ResourceImageAdapter(getContext(), iconIds);
        selectorGrid.setAdapter(faceAdapter);

        emojiIds = CommonUtils2.getResourceIds(R.array.array_emoji);

        giftButton = (ImageView) findViewById(R.id.iv_chat_gift);
        // Raised above sibling views so the gift button is drawn over them and can be tapped.
        giftButton.bringToFront();
        if (isGuest()) {
            (giftButton).setVisibility(View.GONE);
        }
    }

    public boolean isGuest() {
        return chatUser.user_id.equals("1");
    }

    /**
     * Stores the anchor for the report popup and asks the presenter for complaint reasons;
     * showComplainReasons uses this anchor when it builds the popup.
     */
    public void setAnchorView(View v) {
        anchorView = v;
        chatPresenter.loadReasons();
    }

    private PopupWindow popup;

    /**
     * Builds a ReportPopWindow at anchorView for the peer; its onReport override does not use the
     * chosen reason and opens the block confirmation dialog.
     */
    @Override
    public void showComplainReasons(List<ComplainReasonsB> list) {
        new ReportPopWindow(getContext(),
                chatPresenter.chatUser.user_id, anchorView, list) {
            @Override
            protected void onReport(String reason) {

                showBlackDialog();
            }
        };

    }

    /**
     * Builds a dialog that the back key cannot close; cancel only dismisses it, while confirm sets
     * Flags.enabled, reports the peer, dismisses and asks the host to refresh.
     */
    public void showBlackDialog() {
        if (getContext() != null) {
            final Dialog dialog = new Dialog(getContext(), R.style.dialog);
            View inflateria = View.inflate(getContext(), R.layout.black_dialog, null);
            Button btnBlackCancle = (Button) inflateria
                    .findViewById(R.id.btn_black_cancle);
            Button btnOkConfim = (Button) inflateria
                    .findViewById(R.id.btn_ok_comfim);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            btnBlackCancle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            // 点击确定拉黑
            btnOkConfim.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Flags.enabled = true;
                    chatPresenter.reportUser(chatUser.user_id);
                    dialog.dismiss();
                    refresh();
                }
            });

            dialog.setContentView(inflateria);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private TextView soundHintText;

    @Override
    public void setWidgetView(BaseView baseView) {
        // The host must implement ChatView2, or this cast throws ClassCastException.
        this.widgetView = (ChatView2) baseView;
    }

    @Override
    public void initData() {
    }

    @Override
    protected void initListeners() {
        chatList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // Calls the presenter's blockUser and clears hideTimer, which lets a later
        // showFollowBanner display the banner again.
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chatPresenter.blockUser(chatUser.user_id);
                if (hideTimer != null) {
                    hideTimer.cancel();
                    hideTimer = null;
                }
            }
        });

        // 文本发送
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is sent as a file message with an empty path, zero duration and text/plain
                // type; TextUtils.isEmpty checks only length, so "  " is sent while "" is not.
                String content = inputEdit.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    chatPresenter.sendFileMessage(content, "", 0, "text/plain");
                    inputEdit.setText("");
                }
            }
        });

        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                return false;
            }

            // Recording starts from a long press only when the host's isLoading returns true;
            // otherwise the press just shows the overlay and the release's stopRecord takes the
            // idle branch.
            @Override
            public void onLongPress(MotionEvent e) {
                if (widgetView.isLoading()) {
                    startRecord();
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
        soundButton.setLongClickable(true);
        soundButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press: show the speaker view and overlay, mark the finger as inside and block
                // the other input views through touching.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getY();
                    soundLabaView.setVisibility(View.VISIBLE);
                    soundEnterView.setVisibility(View.GONE);
                    messageFrame.setVisibility(View.VISIBLE);
                    Logger.info("layout_message_frame",
                            messageFrame.getWidth() + "---"
                                    + messageFrame.getHeight());
                    insideButton = true;
                    touching = true;
                    soundButton.setText(R.string.str_record_sound_down);
                }
                // At or below the button's y the record state is kept; higher, with more than 15
                // px of travel, e.g. a press at 40 moved to 20, the cancel view shows and
                // stopRecord discards the recording.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (event.getY() >= soundButton.getY()) {
                        soundLabaView.setVisibility(View.VISIBLE);
                        soundEnterView.setVisibility(View.GONE);
                        insideButton = true;
                    } else if (Math.abs(event.getY() - touchStartY) > 15) {
                        soundLabaView.setVisibility(View.GONE);
                        soundEnterView.setVisibility(View.VISIBLE);
                        insideButton = false;
                        stopRecord();

                    }
                    touching = true;
                }
                // Release or cancel hides the overlay and calls stopRecord; after a slide-away
                // cancel this second call finds idle true and only resets the chronometer,
                // animation and hint.
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    messageFrame.setVisibility(View.GONE);
                    stopRecord();
                    soundButton.setText(R.string.str_record_sound_up);
                    touching = false;
                }
                // The detector must see every event for onLongPress to fire; when it returns false
                // the button's own touch handling, made long-clickable above, still runs.
                return gestureDetector.onTouchEvent(event);
            }
        });
        selectorGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Grid positions: 0 takes a photo, 1 picks a photo, 2 asks the presenter
                        // for video permission, 3 passes the peer id to the host, 4 opens the VIP
                        // gift dialog.
                        if (position == 0) {
                            // show image capture
                            takePhoto();
                        } else if (position == 1) {
                            pickPhoto();
                        } else if (position == 2) {
                            // 视频
                            chatPresenter.checkPermission();
                        } else if (position == 3) {
                            widgetView.setUserId(chatUser.user_id);
                        } else if (position == 4) {
                            // 礼物
                            showSendGiftDialog();
                        }
                    }
                });

        chronometer
                .setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        // Compares the displayed text each tick; at "01:00" during a recording it
                        // hides the overlay, sets idle before stopping, and sends the mp3 with a
                        // fixed 60-second duration, so the later release's stopRecord takes the
                        // idle branch.
                        if (chronometer.getText().toString().equals("01:00")
                                && !idle) {// 分
                            try {
                                messageFrame.setVisibility(View.GONE);
                                soundButton.setText(R.string.str_record_sound_up);
                                idle = true;
                                recorder.stop();// 录音结束进行发送
                                chatPresenter.sendFileMessage(
                                        "",
                                        recorder.getFilePath(),
                                        60,
                                        "audio/mp3");
                                ChatWidget.this.chronometer.stop();
                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        }

                    }
                });
        // Attaches TouchBlocker to the overlay and to each input control so they ignore touches
        // while the sound button is held.
        messageFrame.setOnTouchListener(new TouchBlocker());
        setModeView.setOnTouchListener(new TouchBlocker());
        faceView.setOnTouchListener(new TouchBlocker());
        moreActionView.setOnTouchListener(new TouchBlocker());
        sendButton.setOnTouchListener(new TouchBlocker());

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first clicked view stays the gift popup anchor for all later popups;
                // showGiftDialog builds each popup at it.
                if (giftAnchor == null)
                    giftAnchor = v;
                chatPresenter.loadGifts();
            }
        });
    }

    @Override
    public void showVideoPayDialog(final String video_id) {
        DialogHelper.getInstance().showVideoPayDialog(getContext(), getResString(R.string.txt_video_pay_title_1),
                getResString(R.string.txt_video_pay), new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        chatPresenter.getAppController().getNavigator().openWebUrl(video_id);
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
    public void showRechargeDialog() {
        DialogHelper.getInstance().showMediaSelectorDialog(getContext(), new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                chatPresenter.getAppController().getNavigator().openRecorder();
            }

            @Override
            public void onCancel() {
                chatPresenter.getAppController().getNavigator().openMediaPicker();
            }

            @Override
            public void onImageSelected(int position, View v) {

            }
        });
    }

    private View giftAnchor;
    private GiftP gift = null;
    private GiftStorePopup giftDialog = null;
    private int userMoney = 0;
    private ImageView giftButton;

    @Override
    public void showGift(GiftP giftP) {
        if (gift == null) {
            gift = giftP;
        }
        userMoney = giftP.getUser_money();
        showGiftDialog();
    }

    /**
     * Builds a new GiftStorePopup on every call, aimed at the host's current user id; sends go to
     * the presenter and popup messages to requestDataFail.
     */
    private void showGiftDialog() {
        giftDialog = new GiftStorePopup(
                getContext(), giftAnchor, widgetView.getParamForm().user_id, gift, userMoney) {

            @Override
            protected void sendGift(String userId, int giftId, int chargeWay) {
                chatPresenter.sendGift(userId, giftId, chargeWay);
            }

            @Override
            protected void showMessage(String message) {
                requestDataFail(message);
            }
        };
    }


    public void pickPhoto() {
        // Runs only when the host's hasMore is true; the callback sends a non-empty path as an
        // image/jpeg file message.
        if (widgetView.hasMore()) {
            widgetView.requestPhotoList(new DataCallback() {
                @Override
                public void dataCallback(Object data) {
                    this.sendImage((String)data);
                }

                public void sendImage(String picPath) {
                    if (!TextUtils.isEmpty(picPath)) {
                        chatPresenter.sendFileMessage("", picPath, 0, "image/jpeg");
                    }
                }
            });
        }
    }

    public void takePhoto() {
        if (widgetView.hasMore()) {
            widgetView.requestMaleGuide(new DataCallback() {
                @Override
                public void dataCallback(Object data) {
                    this.sendImage((String)data);
                }
                public void sendImage(String picPath) {
                    // Checks only for null, so unlike pickPhoto an empty path is still sent.
                    if (picPath != null) {
                        chatPresenter.sendFileMessage("", picPath, 0, "image/jpeg");
                    }
                }
            });
        }
    }

    private Handler delayHandler = null;

    private String picPath = "";
    private String videoPath = "";
    private int videoDuration = 0;

    /**
     * Shows the VIP giving dialog; confirm opens the VIP products through the presenter, the other
     * callbacks do nothing.
     */
    public void showSendGiftDialog() {
        DialogHelper.getInstance().showGivingVipDialog(getContext(), new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                chatPresenter.openVipProducts();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onImageSelected(int position, View v) {

            }
        });
    }

    /**
     * Builds the presenter once, reading the peer from the host, so setWidgetView must already
     * have run.
     */
    @Override
    public Presenter getPresenter() {
        if (chatPresenter == null) {
            chatUser = widgetView.getParamForm();
            chatPresenter = new ChatPresenter(this, chatUser);
        }
        return chatPresenter;
    }

    @Override
    public void netUnable() {
        widgetView.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        widgetView.netUnablePrompt();
    }

    @Override
    public void startRequestData() {
        widgetView.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        // Ends any pull-to-refresh state before passing the finish on to the host.
        chatList.onRefreshComplete();
        widgetView.requestDataFinish();
    }

    @Override
    public void requestDataFail(String message) {
        widgetView.requestDataFail(message);
    }

    public void hideWaitBar() {
        waitBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinished(boolean first) {
        chatList.onRefreshComplete();
        adapter.refresh();
        chatList.getRefreshableView().setSelection(adapter.getCount() - 1);
    }

    @Override
    public ChatUserB getParamForm() {
        return widgetView.getParamForm();
    }

    @Override
    public void appendMessage(MChatB item) {
        adapter.addItem(item);
        // Guards the scroll: with an empty adapter lastIndex is -1 and nothing is selected; after
        // one item the count 1 gives index 0.
        int lastIndex = adapter.getCount() - 1;
        if (lastIndex > -1) {
            chatList.getRefreshableView().setSelection(lastIndex);
        }
    }

    @Override
    public ItemAction getMaleGuideProcess() {
        return widgetView.getMaleGuideProcess();
    }

    @Override
    public void refresh() {
        widgetView.refresh();
    }

    public void releasePresenter() {
        chatPresenter.handleBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On a back key press (action 0 is ACTION_DOWN) it reports the peer's messages as read and
        // shuts the presenter down before the base class handles the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == 0) {
                    chatPresenter.reportReadMessage(chatUser.user_id);
                    chatPresenter.onDestroy();
                    chatPresenter.handleBack();
                }

                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Activity getActivity() {
        return widgetView.getActivity();
    }

    @Override
    public void refreshList(boolean b) {
        adapter.refresh();
        chatList.getRefreshableView().setSelection(adapter.getCount() - 1);
    }

    @Override
    public void showTip(String tip) {
        widgetView.showTip(tip);
    }

    @Override
    public void onSendExtra(String ext1, String ext2) {

    }

    public void initAnimation() {
        // Caches the AnimationDrawable only once, so it must run after the background resource is
        // set.
        if (recordAnim == null) {
            recordAnim = (AnimationDrawable) soundAnimLeft.getBackground();
        }
    }

    public void startRecord() {
        // Stops message playback so it does not play over the recording.
        adapter.stopAll();
        chronometer.setBase(SystemClock.elapsedRealtime());// 计时器清零
        chronometer.start();// 计时器开始
        soundHintText.setText(getResources().getString(
                R.string.str_record_sound_up));
        // idle becomes false before the 500 ms check, so even a refused press makes the next
        // stopRecord take the non-idle path.
        idle = false;
        pressTime = System.currentTimeMillis();
        recordStartTime = System.currentTimeMillis();
        // E.g. last release at 10,000 ms and press at 10,300 ms: 300 < 500, so a tip is shown and
        // the recorder is not started.
        if (pressTime - lastReleaseTime < 500) {
            recordEndTime = 0;
            requestDataFail((getResources()
                    .getString(R.string.message_dianjiguokuai_tips)));
        } else {
            recording = true;
            try {
                // 录音开始
                recorder.start3();
                soundAnimLayout.setVisibility(View.VISIBLE);
                if (recordAnim != null) {
                    recordAnim.start();
                }
                soundHintText.setText(getResources().getString(
                        R.string.str_record_sound_down));
            } catch (Exception e) {
                // A recorder that fails to start sets idle back to true, so the release's
                // stopRecord only resets the UI.
                idle = true;
                e.printStackTrace();
            }

        }
    }

    public void stopRecord() {
        // Always stamps the end and release times and clears recording; idle and insideButton then
        // decide between a UI reset, a discard or a delayed send.
        recordEndTime = System.currentTimeMillis();
        lastReleaseTime = System.currentTimeMillis();
        recording = false;
        if (idle) {
            chronometer.setBase(SystemClock.elapsedRealtime());// 计时器清零
            soundAnimLayout.setVisibility(View.GONE);
            if (recordAnim != null) {
                recordAnim.stop();
            }
            soundHintText.setText(getResources().getString(
                    R.string.str_record_sound_up));
        } else {
            try {
                // Slide-away cancel stops the recorder without sending; the return still passes
                // through finally, which stops the chronometer and animation.
                if (!insideButton) {
                    idle = true;
                    recordStartTime = 0;
                    recorder.stop();
                    return;
                }
                // Sending waits 200 ms on a new Handler; recordEndTime was stamped before the
                // wait, so the delay is not counted in the duration.
                delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Over 300 ms is sent: anything under 1000 ms is raised to 1000, then
                            // integer division gives seconds, e.g. 450 ms gives 1 and 2,900 ms
                            // gives 2.
                            if ((recordEndTime - recordStartTime) > 300) {

                                recorder.stop();// 录音结束进行发送
                                int recodTime = (int) (recordEndTime - recordStartTime);
                                if (recodTime < 1000) {
                                    recodTime = 1000;
                                }

                                chatPresenter.sendFileMessage("",
                                        recorder.getFilePath(),
                                        recodTime / 1000,
                                        "audio/mp3");
                                recordStartTime = 0;
                                recordEndTime = 0;
                            } else {
                                // 300 ms or less is stopped and not sent, and the too-short tip is
                                // shown.
                                recorder.stop();
                                requestDataFail(getResources().getString(
                                        R.string.message_luzhishijianduan_tips));
                                recordStartTime = 0;
                                recordEndTime = 0;
                            }
                            // Reached only if nothing above threw; an exception leaves idle false.
                            idle = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 200);

                soundHintText.setText(getResources().getString(
                        R.string.str_record_sound_up));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                chronometer.stop();// 计时器停止
                soundAnimLayout.setVisibility(View.GONE);
                if (recordAnim != null) {
                    recordAnim.stop();
                }
            }
        }
    }

    @Override
    public void requestPhotoList(DataCallback<String> callback) {
        widgetView.requestPhotoList(callback);
    }

    @Override
    public void requestMaleGuide(DataCallback<String> callback) {
        widgetView.requestMaleGuide(callback);
    }

    @Override
    public void sendGift(String toUserId, int giftId) {
        widgetView.sendGift(toUserId, giftId);
    }

    @Override
    public void refreshAdapter() {
        adapter.clear();
    }

    @Override
    public void showFollowBanner() {
        // Slides the banner in from one banner height above over 1000 ms, then schedules its hide
        // after 5000 ms on a daemon Timer thread.
        if (hideTimer == null) {
            TranslateAnimation tan = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            tan.setDuration(1000);
            followBanner.startAnimation(tan);
            followBanner.setVisibility(View.VISIBLE);
            hideTimer = new Timer(true);
            hideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Calls hideTask.run on the timer thread instead of scheduling hideTask, so
                    // the one shared hideTask is never scheduled itself.
                    hideTask.run();
                }
            }, 5000);
        }
    }

    @Override
    public void hideFollowBanner() {
        // Hides at once without animation and leaves hideTimer as it is, so a pending hide still
        // fires.
        followBanner.setVisibility(View.GONE);
    }

    @Override
    public void resetChat() {
        // Passes null through appendMessage to the adapter's addItem, then selects the last row if
        // there is one.
        appendMessage(null);
    }

    @Override
    public boolean isLoading() {
        return widgetView.isLoading();
    }

    @Override
    public boolean hasMore() {
        return widgetView.hasMore();
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent) {
        // Acts only on request codes 200 and 110 with a non-null intent; the result code j is not
        // checked.
        if (intent != null) {
            if (i == 200) {
                RecorderB r = (RecorderB) intent
                        .getSerializableExtra("data");
                // Request 200 expects a RecorderB under "data" and sends its video with thumbnail
                // and duration unless video_path is empty.
                if (r != null && !"".equals(r.video_path)) {
                    chatPresenter.sendVideoMessage("", r.video_path, r.thumbnail_img, r.duration, "video/mp4");
                }
            } else if (i == 110) {
                // Request 110 needs a non-empty pic_path or video_path. A missing duration extra
                // sends 0; otherwise it goes through Integer.parseInt, so a non-numeric value
                // throws NumberFormatException.
                if (!TextUtils.isEmpty(intent.getStringExtra("pic_path")) || !TextUtils.isEmpty(intent.getStringExtra("video_path"))) {
                    picPath = intent.getStringExtra("pic_path");
                    videoPath = intent.getStringExtra("video_path");
                    videoDuration = TextUtils.isEmpty(intent.getStringExtra("duration")) ? 0
                            : Integer.parseInt(intent.getStringExtra("duration"));
                    chatPresenter.sendVideoMessage("", videoPath, picPath, videoDuration, "video/mp4");
                }
            }
        }
    }

    @Override
    public void setUserId(String userId) {
        widgetView.setUserId(userId);
    }

    @Override
    public void showEmoji(String iconName, GifView gifImageView) {

        // Matches resource names by suffix after removing "emoji" from iconName, where the suffix
        // must not follow another digit. For example, "emoji12" gives "12", which does not match a
        // name ending in "112". Every match sets the image, so the last match in the array wins.
        String suffix = iconName.replace("emoji", "");
        for (int i = 0; i < emojiIds.length; i++) {
            if (emojiIds == null) {
                break;
            }
            String name = getResources().getResourceName(emojiIds[i]);
            int start = name.length() - suffix.length();
            if (name.endsWith(suffix) && (start == 0 || !Character.isDigit(name.charAt(start - 1)))) {
                gifImageView.setGifImage(emojiIds[i]);
                gifImageView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
            }
        }

    }
}
