/*
 * Translate screen: the user types text, picks a target language from a full-screen popup list,
 * translates, and then copies or sends the result. Loading, failure and close events are forwarded
 * to the TranslateHost set through setWidgetView, while the TranslatePresenter created by
 * getPresenter does the network work. The chosen language index is saved in Prefs under
 * selector_position so the next opening restores it. The matching entry of the language_code array
 * is passed to the presenter before any translation.
 */
package com.app.message.translate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.chatwidget.R;
import com.app.model.protocol.TranslateB;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils;
import com.app.util.Prefs;

public class TranslateWidget extends BaseWidget implements View.OnClickListener, TranslateView {

	private ImageView backButton;
	private TextView languagePopText;
	private TextView afterTranslateText;
	private TextView sureButton;
	private TextView translateButton, titleCenterText;
	private TextView sendButton, copyButton;
	private View topSpace;
	/**
	 * Parallel to languageNames: the same index selects both the display name and the code handed
	 * to the presenter.
	 */
	private String[] languageCodes = this.getRes().getStringArray(
			R.array.language_code);
	private String[] languageNames;
	private PopupWindow popupWindow;
	private EditText contentEdit;
	private TranslatePresenter presenter;
	private TranslateHost host;
	/**
	 * Index into both language arrays; it defaults to 2 when nothing is saved.
	 */
	public int selectedIndex;

	/**
	 * Highlights the translate button with the press drawable and the main colour whenever the
	 * field holds any character, and reverts to the normal style when the field is emptied.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				applyTintStyle(
						getDrawableRes(R.drawable.iv_edit_press),
						measureWidth(R.color.mainColor), translateButton);
			} else {
				applyTintStyle(
						getDrawableRes(R.drawable.iv_edit_normal),
						measureWidth(R.color.color_edit_normal),
						translateButton);
			}
		}
	};

	public TranslateWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TranslateWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TranslateWidget(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_translate);
		contentEdit = (EditText) findViewById(R.id.edit_translate_content);
		translateButton = (TextView) findViewById(R.id.txt_translate_btn);
		languagePopText = (TextView) findViewById(R.id.txt_translate_pop);
		afterTranslateText = (TextView) findViewById(R.id.txt_after_translate);
		titleCenterText = (TextView) findViewById(R.id.txt_titele_center);
		copyButton = (TextView) findViewById(R.id.txt_copy);
		sendButton = (TextView) findViewById(R.id.txt_send);
		backButton = (ImageView) findViewById(R.id.iv_translate_back);
		sureButton = (TextView) findViewById(R.id.txt_translate_sure);
		topSpace = findViewById(R.id.view_top_space);
		languageNames = CommonUtils.getLanguageNames(getContext());
	}

	@Override
	public void setWidgetView(BaseView view) {
		host = (TranslateHost) view;
	}

	/**
	 * Restores the saved language. The stored string is parsed as an index into languageNames and
	 * languageCodes, so it must be a number within both arrays; with no saved value, index 2 is
	 * used. For example, a saved "5" labels the picker with languageNames[5] and gives
	 * languageCodes[5] to the presenter.
	 */
	@Override
	protected void initData() {
		String selector_position = Prefs.getInstance().getString(
				"selector_position");
		if (!TextUtils.isEmpty(selector_position)) {
			languagePopText.setText(languageNames[Integer
					.valueOf(selector_position)]);
			this.translateText(languageCodes[Integer.valueOf(selector_position)]);
			selectedIndex = Integer.valueOf(selector_position);
		} else {
			languagePopText.setText(languageNames[2]);
			this.translateText(languageCodes[2]);
			selectedIndex = 2;
		}
	}

	@Override
	protected void initListeners() {
		translateButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		contentEdit.addTextChangedListener(textWatcher);
		languagePopText.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	/**
	 * The presenter is assigned here on the first call and nowhere else, so translateText and the
	 * click actions, which use the field directly, depend on this having run first.
	 */
	@Override
	public Presenter getPresenter() {
		if (presenter == null) {
			presenter = new TranslatePresenter(this);
		}
		return presenter;
	}

	@Override
	public void netUnable() {
	}

	@Override
	public void netUnablePrompt() {
	}

	/**
	 * Loading and failure callbacks from the presenter pass straight through to the host.
	 */
	@Override
	public void startRequestData() {
		host.startRequestData();
	}

	@Override
	public void requestDataFinish() {
		host.requestDataFinish();
	}

	@Override
	public void requestDataFail(String content) {
		host.requestDataFail(content);
	}

	/**
	 * 获取指定ID的Drawable的资源
	 */
	public Drawable getDrawableRes(int id) {
		return getResources().getDrawable(id);
	}

	/**
	 * 获取指定ID的颜色
	 */
	public int measureWidth(int id) {
		return getResources().getColor(id);
	}

	/**
	 * 用于设置drawalbe
	 */
	protected void applyTintStyle(Drawable drawable, int color, TextView view) {
		view.setTextColor(color);
		view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	/**
	 * Both texts are trimmed, so input made only of spaces neither translates nor sends.
	 * Translating hides the keyboard first. Tapping the language label opens the picker, hides the
	 * back button and switches the title.
	 */
	@Override
	public void onClick(View v) {
		String s = contentEdit.getText().toString().trim();
		String string = afterTranslateText.getText().toString().trim();
		if (v.getId() == R.id.txt_translate_btn) {
			if (!s.equals("")) {
				hideKeyboard();
				presenter.translate(s);
			}
		} else if (v.getId() == R.id.txt_send) {
			if (!string.equals("")) {
				presenter.sendTranslation(string);
			}
		} else if (v.getId() == R.id.txt_copy) {
			if (string.equals("")) {
				copyButton.setOnClickListener(this);
			} else {
				// The copy confirmation is shown through the host's failure-message path.
				copyToClipboard(string);
				this.requestDataFail(getRes().getString(
						R.string.message_translate_copy_toa));
				copyButton.setOnClickListener(this);
			}
		} else if (v.getId() == R.id.iv_translate_back) {
			close();
		} else if (v.getId() == R.id.txt_translate_pop) {
			showLanguagePopup();
			backButton.setVisibility(View.GONE);
			titleCenterText.setText(getResources().getString(
					R.string.string_translate_title_select_language));
		}
	}

	/**
	 * Builds a new popup on each call, sized to the whole display and shown below topSpace, with
	 * the check mark on the current selectedIndex.
	 */
	public void showLanguagePopup() {
		hideKeyboard();
		final WindowManager wm = (WindowManager) this.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.widget_translate_pop, null);
		popupWindow = new PopupWindow(view, wm.getDefaultDisplay().getWidth(),
				wm.getDefaultDisplay().getHeight());
		popupWindow.setAnimationStyle(R.style.Translate_dialog_show);
		popupWindow.showAsDropDown(topSpace);
		ListView listView = (ListView) view.findViewById(R.id.lang_listview);
		final LanguageAdapter adapter = new LanguageAdapter(getContext(),
				languageNames, languageCodes, selectedIndex);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A pick saves the index, updates the label and the presenter's language code, and
			// moves the check mark. It then restores the back button and title and dismisses the
			// popup.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Prefs.getInstance().putString("selector_position",
						String.valueOf(position));
				languagePopText.setText(languageNames[position]);
				translateText(languageCodes[position]);
				selectedIndex = position;
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				backButton.setVisibility(View.VISIBLE);
				titleCenterText.setText(getResources().getString(
						R.string.string_translate_title));
				popupWindow.dismiss();
			}
		});

	}

	public void translateText(String languageCode) {
		// 语言选择的回调方法
		presenter.setPendingText(languageCode);
	}

	@SuppressWarnings("deprecation")
	private void copyToClipboard(String text) {
		ClipboardManager manger = (ClipboardManager) getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		manger.setText(text);
	}

	/**
	 * Only a result with non-null content replaces the translated text; the send and copy buttons
	 * then switch to their lit icons.
	 */
	@Override
	public void onTranslateResult(TranslateB translateB) {
		if (translateB != null) {
			if (translateB.getContent() != null) {
				afterTranslateText.setText(translateB.getContent());
				afterTranslateText.setFocusable(true);
				updateActionIcons();
			}
		}
	}

	private void updateActionIcons() {
		applyTintStyle(getDrawableRes(R.drawable.iv_send_press), getRes()
				.getColor(R.color.color_translate_light), sendButton);
		applyTintStyle(getDrawableRes(R.drawable.iv_copy_press), getRes()
				.getColor(R.color.color_translate_light), copyButton);
	}

	public Resources getRes() {
		return getContext().getResources();
	}

	/**
	 * Called once a send completes, so the whole screen closes.
	 */
	@Override
	public void onTranslateFinished() {
		host.close();
	}

	@Override
	public void close() {
		hideKeyboard();
		host.close();
	}

	@Override
	public ProfileInfo getForm() {
		return host.getForm();
	}

	/**
	 * Hides the soft keyboard only when the input method manager reports itself active, using the
	 * edit field's window token.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		}
	}

	@Override
	public void release() {
		super.release();
	}

	/**
	 * Back is consumed while the popup is showing: the popup closes, sureButton is hidden, and the
	 * title and back button return to the main screen state. Otherwise the key is left unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null
				&& popupWindow.isShowing()) {
			popupWindow.dismiss();
			sureButton.setVisibility(View.GONE);
			titleCenterText.setText(getResources().getString(
					R.string.string_translate_title));
			backButton.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}
}
