/*
 * Drives the shake-to-find-a-user screen. A ShakeListener reports shakes, and the widget then
 * animates, vibrates and plays a sound; after 2000 ms it asks ShakePresenter for a match. The
 * presenter answers through the ShakeResultView methods: showUsers puts the first user in a popup
 * under the lower image, while showNoResult and showError restore the hint and pass a failure text
 * to the host ShakeBaseView. Tapping the popup opens an inline detail panel, from which the user
 * can close it or start a chat. The canShake flag blocks new shakes from the start of a search
 * until something re-enables it. initData looks up views in the layout that initViews inflates.
 */
package com.widget.Shake;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.api.ServiceFactory;
import com.app.commonwidget.R;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.protocol.UsersP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.widget.CircleImageView;

public class ShakeWidget extends BaseWidget implements ShakeListener.ShakeCallback,
		ShakeResultView {
	/**
	 * Assigned by getPresenter; startShake's runnable and startChat call through it.
	 */
	private ShakePresenter presenter;
	/**
	 * Host view stored by setWidgetView; showError sends it the failure text.
	 */
	private ShakeBaseView view;
	/** 声音池 **/
	private SoundPool soundPool;
	/** 当前音量 **/
	private float volume = AudioManager.FLAG_SHOW_UI;
	/** shake工具类 **/
	private ShakeListener shakeListener;
	/** 上下左右摇一摇的图片 **/
	private RelativeLayout upLayout, downLayout, rootLayout;
	/** 摇动后加载中显示的布局 **/
	private LinearLayout searchLayout;
	/** 震动相关 **/
	private Vibrator vibrator;
	/**
	 * Anchor view for the result popup in showUsers.
	 */
	private ImageView downImage;
	/** 提示语句 **/
	private TextView hintText;
	/** 查看用户详情布局 **/
	private LinearLayout userDetailLayout;
	/** 用户头像和基本信息 **/
	private ImageView passButton, ringButton;
	private CircleImageView avatarImage;
	private TextView ageText;
	/**
	 * Built in initPopupWindow. onPause, release and onResume dismiss it without a null check, so
	 * initData must have run before any of them.
	 */
	private PopupWindow popupWindow;
	private View popView;
	private LinearLayout popLayout;
	private ImageView popImage;
	private TextView popNameText;
	private TextView popDistanceText;
	private ImagePresenter imagePresenter;
	/**
	 * True when a shake may start a new search. startShake clears it, and result handlers, popup
	 * taps, the back key and onResume set it again.
	 */
	private boolean canShake = true;
	private AnimationSet enterAnimation;
	/**
	 * Holds the delayed search runnable so onPause and release can drop it with
	 * removeCallbacksAndMessages(null).
	 */
	private Handler shakeHandler = new Handler();

	public ShakeWidget(Context context) {
		super(context);
	}

	public ShakeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShakeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void netUnable() {
	}

	@Override
	public void netUnablePrompt() {
	}

	@Override
	public void requestDataFail(String errorMsg) {
	}

	@Override
	public void requestDataFinish() {
	}

	@Override
	public void startRequestData() {
	}

	/**
	 * 摇一摇后执行的方法
	 */
	public void startShake() {
		startShakeAnimation();
		vibrate();
		// The play calls use sample ids 1 to 3, matching the order in which initData loads the
		// three sounds. Here id 1, the shake sound, plays at priority 1, with no loop and at
		// normal rate.
		soundPool.play(1, volume, volume, 1, 0, 1);
		hintText.setVisibility(View.GONE);
		// Stays false until showError, showNoResult, a popup tap, the back key, onResume or a popup
		// dismissal in onShake resets it.
		canShake = false;
		// 2000 ms equals the two one-second halves of startShakeAnimation, so the search begins
		// once both images have moved back.
		shakeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Stops any part of the vibration pattern still running before the search layout
				// appears.
				vibrator.cancel();
				if (searchLayout != null)
					searchLayout.setVisibility(View.VISIBLE);
				presenter.requestUser();
			}
		}, 2000);
	}

	/**
	 * 摇一摇失败后执行的方法
	 */
	@Override
	public void showError(String message) {
		canShake = true;
		// The message argument is not displayed; the host always receives the generic shake_faild
		// string.
		view.showError(getResString(R.string.shake_faild));
		soundPool.play(3, volume, volume, 3, 0, 1);
		// GONE frees the search layout's space, and the hint takes its place again.
		searchLayout.setVisibility(View.GONE);
		hintText.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示摇动请求到的UsersP
	 */
	@Override
	public void showUsers(UsersP us) {
		// INVISIBLE hides the spinner area but keeps its space while the popup is shown.
		searchLayout.setVisibility(View.INVISIBLE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screen = dm.widthPixels;
		// Only the first user is used; the presenter calls this only when the list has at least
		// one entry.
		final UserSimpleB userSimple = us.getUsers().get(0);
		imagePresenter
				.displayImageWithNoCache(
						ServiceFactory.getChatService().buildUrl(
								userSimple.getAvatar_url()), popImage);
		popNameText.setText(userSimple.getNickname());
		popDistanceText.setText(getResources().getString(R.string.txt_zhuye_age)
				+ userSimple.getAge()
				+ "|"
				+ getResources().getString(R.string.txt_zhuye_hieght)
				+ userSimple.getHeight());
		// Dismissing first means a popup left over from an earlier result is replaced rather than
		// shown twice.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The x offset shifts the popup left of downImage's left edge. For example, with a screen
		// 1080 px wide and downImage 300 px wide, it gives -(1080-300)/3 = -260 px.
		popupWindow.showAsDropDown(downImage, -(screen - downImage.getWidth())
				/ 3, 0);
		soundPool.play(2, volume, volume, 2, 0, 1);
		if (popLayout != null) {
			// The listener closes over this result's userSimple, so each new result replaces the
			// previous tap target.
			popLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					hintText.setVisibility(View.VISIBLE);
					showUserDetail(userSimple);
					canShake = true;
				}
			});
		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public Presenter getPresenter() {
		// Each call builds a new presenter bound to this widget and replaces the field.
		presenter = new ShakePresenter(this);
		return presenter;
	}

	@Override
	protected void initData() {
		// 初始化配置.
		vibrator = (Vibrator) getContext().getApplicationContext()
				.getSystemService(getContext().VIBRATOR_SERVICE);
		rootLayout = (RelativeLayout) findViewById(R.id.rl);
		upLayout = (RelativeLayout) findViewById(R.id.shakeImgUp);
		downLayout = (RelativeLayout) findViewById(R.id.shakeImgDown);
		searchLayout = (LinearLayout) findViewById(R.id.shake_searche);
		downImage = (ImageView) findViewById(R.id.shake_down);
		hintText = (TextView) findViewById(R.id.shake_hint);
		userDetailLayout = (LinearLayout) findViewById(R.id.nearby_linearlayout_userdetail);
		avatarImage = (CircleImageView) findViewById(R.id.nearby_user_imageview_avatar1);
		ageText = (TextView) findViewById(R.id.nearby_user_textView_age);
		passButton = (ImageView) findViewById(R.id.nearby_user_imageview_pass);
		ringButton = (ImageView) findViewById(R.id.nearby_user_imageview_ring);
		// Allows at most four sounds at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPool.load(getContext(), R.raw.shake_sound_male, 1);
		soundPool.load(getContext(), R.raw.shake_match, 2);
		soundPool.load(getContext(), R.raw.faild_sound, 3);
		AudioManager audioManager = (AudioManager) getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		// volume becomes the current music stream level, and every play call passes it as both
		// left and right volume.
		volume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The constructor already registers the sensor, so the callback is set straight away,
		// before qualifying events reach onShake.
		shakeListener = new ShakeListener(getContext());
		shakeListener.setCallback(this);
		shakeListener.registerSensor();
		initPopupWindow();
		initAnimations();
		hintText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_shake);
		imagePresenter = new ImagePresenter(R.drawable.avatar_default);
	}

	@Override
	public void setWidgetView(BaseView baseView) {
		view = (ShakeBaseView) baseView;
	}

	@Override
	public void onShake() {
		// Shakes are ignored while the user detail panel is open.
		if (userDetailLayout.getVisibility() != View.VISIBLE) {
			// A shake while a result popup is up closes it and re-arms canShake, so the same shake
			// starts a fresh search.
			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.dismiss();
				canShake = true;
			}
			if (canShake) {
				startShake();
			}
		}
	}

	/**
	 * 播放摇一摇的动画
	 */
	public void startShakeAnimation() {
		// In each set, the second translation starts at 1000 ms and reverses the first. The upper
		// image rises by half its height and the lower one drops by half, and both are back in
		// place after 2000 ms.
		AnimationSet animationsUp = new AnimationSet(true);
		TranslateAnimation maUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-0.5f);
		maUp.setDuration(1000);
		// 移回原点,outtoNone
		TranslateAnimation maUpBack = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, +0.5f);
		maUpBack.setDuration(1000);
		maUpBack.setStartOffset(1000);
		animationsUp.addAnimation(maUp);
		animationsUp.addAnimation(maUpBack);
		upLayout.startAnimation(animationsUp);
		// down
		AnimationSet animationsDown = new AnimationSet(true);
		TranslateAnimation maDown = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0.5f);
		maDown.setDuration(1000);
		// 移回原点,outtoNone
		TranslateAnimation maDownBack = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -0.5f);
		maDownBack.setDuration(1000);
		maDownBack.setStartOffset(1000);
		animationsDown.addAnimation(maDown);
		animationsDown.addAnimation(maDownBack);
		downLayout.startAnimation(animationsDown);
	}

	/**
	 * 开始震动
	 */
	public void vibrate() {
		// The pattern waits 500 ms, vibrates 200 ms, pauses 500 ms and vibrates 200 ms. A repeat
		// index of -1 plays it only once, 1400 ms in all.
		if (vibrator != null)
			vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any result popup so it does not stay on screen while paused.
		popupWindow.dismiss();
		if (popView != null) {
			popView.setVisibility(View.GONE);
			shakeListener.unregisterSensor();
		}
		// Drops a pending search runnable, so no request starts after the pause.
		shakeHandler.removeCallbacksAndMessages(null);
		if (shakeListener != null)
			shakeListener.unregisterSensor();
	}

	@Override
	public void release() {
		super.release();
		// Cancels the delayed search before tearing down, so the runnable cannot touch released
		// views.
		shakeHandler.removeCallbacksAndMessages(null);
		popupWindow.dismiss();
		if (shakeListener != null)
			shakeListener.unregisterSensor();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the screen to its idle state: no spinner, hint visible, sensor registered again
		// and shaking allowed.
		searchLayout.setVisibility(View.GONE);
		hintText.setVisibility(View.VISIBLE);
		if (shakeListener != null)
			shakeListener.registerSensor();
		if (popView != null)
			popView.setVisibility(View.VISIBLE);
		popupWindow.dismiss();
		canShake = true;
	}

	/**
	 * 初始化popupwinow
	 */
	private void initPopupWindow() {
		// The popup holds layout_shake_pop. showUsers later fills its image and the two text
		// views, and the linear layout receives the tap listener.
		popupWindow = new PopupWindow(this);
		popView = View.inflate(getContext(), R.layout.layout_shake_pop, null);
		popView.setVisibility(View.VISIBLE);
		popLayout = (LinearLayout) popView
				.findViewById(R.id.shake_popview_linear);
		popupWindow.setContentView(popView);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.rb__button_default_gray));
		// WRAP_CONTENT lets the popup size itself to the user's name and age line.
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popImage = (ImageView) popView.findViewById(R.id.shake_img);
		popNameText = (TextView) popView.findViewById(R.id.shake_tv_username);
		popDistanceText = (TextView) popView.findViewById(R.id.shake_distance);
	}

	private void showUserDetail(final UserSimpleB userSimple) {
		// The default avatar shows until the remote image loads, while enterAnimation scales and
		// fades it in from 10%.
		avatarImage.setImageResource(R.drawable.avatar_default);
		avatarImage.setVisibility(View.VISIBLE);
		avatarImage.startAnimation(enterAnimation);
		imagePresenter.displayImageWithNoCache(ServiceFactory.getChatService()
				.buildUrl(userSimple.getAvatar_url()), avatarImage, null);
		// Swaps the shake area for the detail panel, which also makes onShake ignore further
		// shakes.
		setDetailVisible(true);
		if (ageText != null) {
			ageText.setText(getResources().getString(R.string.txt_zhuye_age)
					+ " " + userSimple.getAge());
		}
		// 关闭详情
		if (passButton != null) {
			passButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing the panel does not touch canShake, which was already set true by the
					// popup tap that opened it.
					avatarImage.setVisibility(View.GONE);
					setDetailVisible(false);
				}
			});
		}
		// 打开对话框.
		if (ringButton != null) {
			ringButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setDetailVisible(false);
					avatarImage.setVisibility(View.GONE);
					// The numeric id is turned into a string for ChatUserB.user_id.
					startChat(userSimple.getId() + "",
							userSimple.getNickname(), userSimple.getAvatar_url());
				}
			});
		}
	}

	/**
	 * Switches between the shake area and the detail panel. Either way it dismisses an open popup,
	 * but only inside the rootLayout null check.
	 */
	private void setDetailVisible(boolean visible) {
		if (visible) {
			if (rootLayout != null) {
				rootLayout.setVisibility(View.GONE);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
			if (userDetailLayout != null) {
				userDetailLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (rootLayout != null) {
				rootLayout.setVisibility(View.VISIBLE);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
			if (userDetailLayout != null) {
				userDetailLayout.setVisibility(View.GONE);
			}
		}
	}

	public void initAnimations() {
		enterAnimation = new AnimationSet(true);
		// Scales from 10% to full size around the image centre, both horizontally and vertically.
		ScaleAnimation scaleAnimation = new ScaleAnimation(
				0.1f, 1.0f, 0.1f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alpahAnimation = new AlphaAnimation(0.1f, 1.0f);
		enterAnimation.addAnimation(alpahAnimation);
		enterAnimation.addAnimation(scaleAnimation);
		// Setting the duration on the set gives both the fade and the scale 500 ms.
		enterAnimation.setDuration(500);
	}

	/**
	 * 请求没有结果时的处理
	 */
	@Override
	public void showNoResult() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// INVISIBLE hides the spinner; showError below then sets it to GONE.
		searchLayout.setVisibility(View.INVISIBLE);
		canShake = true;
		soundPool.play(3, volume, volume, 1, 0, 1);
		// showError sends the generic failure text to the host view and brings back the hint.
		showError(getContext().getString(R.string.shake_faild));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only consumes the back key while the detail panel is open. Otherwise it returns false so
		// the host can handle the key.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& userDetailLayout.getVisibility() == View.VISIBLE) {
			setDetailVisible(false);

			// 能否摇动,可以摇一摇
			canShake = true;
			return true;
		}
		return false;
	}

	/**
	 * Builds a ChatUserB from the given fields and opens the chat screen through the presenter's
	 * navigator, so getPresenter must already have set presenter.
	 */
	public void startChat(String id, String nickName, String avatarUrl) {
		ChatUserB bean = new ChatUserB();
		bean.user_id = String.valueOf(id);
		bean.nickname = nickName;
		bean.avatar_url = avatarUrl;
		presenter.getAppController().getNavigator().openChat(bean);
	}
}
