/*
 * Registration form widget that collects sex, birthday and nickname into one RegisterB1, lets the
 * user switch language, and submits through a lazily created RegisterPresenter. The widget is
 * itself the RegisterView the presenter talks to. It forwards loading, error and start-process
 * calls to the outer RegisterBaseView passed to setWidgetView. The next button is shown only while
 * the agreement box is checked. A submission is sent only when a sex is chosen, the nickname is
 * not blank and the presenter is not already busy.
 */
package com.app.register;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.model.ItemAction;
import com.app.model.bean.RegisterB1;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils;
import com.app.util.LocaleManager;
import com.app.util.Logger;
import com.bigkoo.pickerview.a_2;

import java.util.Calendar;

/**
 * 输入基本信息
 */
public class RegisterWidget extends BaseWidget implements View.OnClickListener,
		RegisterView {

	private TextView birthdayView; // 出生日期的TextView
	/**
	 * Created on the first getPresenter call; onClick and submitRegistration use this field
	 * directly, so getPresenter must have run before they do.
	 */
	private RegisterPresenter presenter;

	private LinearLayout boyLayout, girlLayout; // 男生布局

	/**
	 * sex stays empty until a sex layout is tapped, which is how the next-button check knows no
	 * choice was made.
	 */
	private String birthday = "", sex = ""; // 出生日期, 性别
	private ImageView boyIcon, girlIcon; // 男女生对应的icon
	private CheckBox agreementCheck; // 协议对号
	private Button nextButton; // 下一步
	private EditText nickNameEdit = null;

	private TextView languageView; // 语言
	private TextView agreementView; // 注册协议
	private TextView boyColorView, girlColorView;
	private RegisterBaseView view;
	private RegisterB1 registerInfo; // 注册信息B
	private View registerLayout;

	public RegisterWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RegisterWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegisterWidget(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.layout_register);
	}

	@Override
	public void setWidgetView(BaseView view) {
		// The given view must implement RegisterBaseView, or the cast throws ClassCastException.
		this.view = (RegisterBaseView) view;
	}

	@Override
	protected void initData() {
		birthdayView = (TextView) findViewById(R.id.txt_show_birthday);
		boyLayout = (LinearLayout) findViewById(R.id.layout_sex_boy);
		girlLayout = (LinearLayout) findViewById(R.id.layout_sex_girl);
		nextButton = (Button) findViewById(R.id.btn_next_page);
		languageView = (TextView) findViewById(R.id.txt_show_language);
		boyIcon = (ImageView) findViewById(R.id.iv_sex_boy);
		girlIcon = (ImageView) findViewById(R.id.iv_sex_gril);
		agreementView = (TextView) findViewById(R.id.txt_arreement_view);
		agreementCheck = (CheckBox) findViewById(R.id.cbox_register_agreement);
		languageView.setText(CommonUtils.getCurrentLanguageName());
		boyColorView = (TextView) findViewById(R.id.txt_boy_color);
		girlColorView = (TextView) findViewById(R.id.txt_gril_color);
		nickNameEdit = (EditText) findViewById(R.id.txt_nick_name);
		registerLayout = findViewById(R.id.view_register_layout);

		Calendar calendar = Calendar.getInstance();
		StringBuffer sb = new StringBuffer();
		// The default birthday keeps today's month and day in 1993; on 5 March it reads "1993 -3 -
		// 5", with no zero padding and uneven spaces.
		sb.append("1993 -").append(calendar.get(Calendar.MONTH) + 1)
				.append(" - ").append(calendar.get(Calendar.DAY_OF_MONTH));
		birthday = sb.toString();
		birthdayView.setText(birthday);
		// registerInfo is created here, so initData must run before any click handler or picker
		// callback writes to it.
		registerInfo = new RegisterB1();
		registerInfo.setBirthday(birthday);
		Logger.info("registerB", registerInfo.getSex() + "---");
	}

	@Override
	protected void initListeners() {
		birthdayView.setOnClickListener(this);
		boyLayout.setOnClickListener(this);
		girlLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		languageView.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		registerLayout.setOnClickListener(this);
		agreementCheck.setOnCheckedChangeListener(agreementListener);
		nickNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty nickname hides the cursor; otherwise the cursor is shown and moved to
				// the end of the text.
				if (TextUtils.isEmpty(s.toString()) || s.equals("")) {
					nickNameEdit.setCursorVisible(false);
				} else {
					nickNameEdit.setSelection(s.length());
					nickNameEdit.setCursorVisible(true);
					nickNameEdit.setSelection(nickNameEdit.getText().length());
				}
			}
		});

	}

	@Override
	public Presenter getPresenter() {
		if (null == presenter)
			presenter = new RegisterPresenter(this);
		return presenter;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_show_birthday) {
			// 出生日期
			a_2.a().a(getContext(), birthday, false, true, birthdayPickerListener);
		} else if (v.getId() == R.id.layout_sex_boy) {
			// 选择男
			boyIcon.setImageResource(R.drawable.icon_register_boy);
			girlIcon.setImageResource(R.drawable.icon_register_girl_defalut);
			nickNameEdit.setHint("");
			// The sex string mirrors the value stored in registerInfo; the nickname set here is
			// replaced by the typed nickname in submitRegistration.
			sex = "1";
			registerInfo.setSex(1);
			registerInfo.setNickname(getResources().getString(
					R.string.txt_regist_sex_man));

		} else if (v.getId() == R.id.layout_sex_girl) {
			// 选择女
			boyIcon.setImageResource(R.drawable.icon_register_boy_defalut);
			girlIcon.setImageResource(R.drawable.icon_register_girl);
			sex = "0";
			registerInfo.setSex(0);
			nickNameEdit.setHint("");
			registerInfo.setNickname(getResources().getString(
					R.string.txt_regist_sex_woman));
		} else if (v.getId() == R.id.btn_next_page) {
			// 下一页
			if (sex.equals("") || sex == null)
				view.requestDataFail(getResString(R.string.txt_seletor_sex));
			else
				submitRegistration();
		} else if (v.getId() == R.id.txt_show_language) {
			// 语言
			a_2.a().a(getContext(), birthdayPickerListener);
		} else if (v.getId() == R.id.txt_arreement_view) {
			// 注册协议
			presenter.getAppController().getNavigator().openTerms();
		} else if (v.getId() == R.id.view_register_layout) {
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Tapping the background closes the soft keyboard if the input method is active.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(nickNameEdit.getWindowToken(), 0);
			}
		}

	}

	// 监听协议对号
	private CompoundButton.OnCheckedChangeListener agreementListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			if (isChecked)
				nextButton.setVisibility(View.VISIBLE);
			else
				nextButton.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * 更新所选语言
	 */
	private Handler messageHandler = new Handler() {
		// The Handler was built without a Looper argument, so it runs on the looper of the thread
		// that created the widget, and the locale is updated there.
		public void handleMessage(Message msg) {
			LocaleManager.getInstance().updateLocale((String) msg.obj);
		}

	};

	// 监听选择日期和语言
	private a_2.a_3 birthdayPickerListener = new a_2.a_3() {

		@Override
		public void a(String time) {
			// A single string is a chosen date; it updates both the display and registerInfo.
			birthday = time;
			registerInfo.setBirthday(birthday);
			birthdayView.setText(time);
		}

		@Override
		public void a(String time[]) {
			// An array is a language choice: the first element is shown, and a non-empty second
			// element is sent through messageHandler to update the locale.
			languageView.setText(time[0]);
			if (time[1] != null && !time[1].equals("")) {
				messageHandler.obtainMessage(0, time[1]).sendToTarget();
			}
		}
	};

	// 注册
	public void submitRegistration() {
		// A nickname that is blank after trimming is rejected before anything is sent.
		if (nickNameEdit.getText().toString().trim().equals("")
				&& TextUtils.isEmpty(nickNameEdit.getText().toString().trim()))
			requestDataFail(getResString(R.string.regist_name_txt));
		else {
			registerInfo.setNickname(nickNameEdit.getText().toString().trim());
			// isEnabled stays false from the start of a request until a failure sets it back, so
			// taps during a request send nothing.
			if (registerInfo != null && presenter.isEnabled())
				presenter.submitRegister(registerInfo);
		}
	}

	// 网络不可用
	public void netUnable() {
		// These callbacks pass the presenter's calls straight to the outer view given to
		// setWidgetView.
		view.netUnable();
	}

	// 网络提示
	@Override
	public void netUnablePrompt() {

	}

	// 开始请求数据
	public void startRequestData() {
		view.startRequestData();
	}

	// 请求数据完成
	public void requestDataFinish() {
		view.requestDataFinish(); // 请求数据完成
	}

	@Override
	public void requestDataFail(String error) {
		view.requestDataFail(error);
	}

	// 获取初始化流程和任务
	@Override
	public ItemAction getStartProcess() {
		return view.getStartProcess();
	}

	// 前往下一页
	@Override
	public void navigateToNextPage() {
		// Runs right after registration succeeds, before the profile fetch finishes, and opens the
		// page given by the navigator's openPerfectInfo.
		presenter.getAppController().getNavigator().openPerfectInfo();
	}

}
