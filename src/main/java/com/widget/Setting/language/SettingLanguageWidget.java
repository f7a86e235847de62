/*
 * Language settings screen: a list of language names whose clicks are matched by position against
 * codes from the language_code array. Picking a code that differs from the one in the app's system
 * config updates the locale through LocaleManager. It then posts a message so that the app state
 * is refreshed and the outer view is told afterwards, on the handler's thread. Picking the current
 * code only calls onSameLanguageSelected. No presenter is used; getPresenter returns null.
 */
package com.widget.Setting.language;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.AppManager;
import com.app.model.AppStateManager;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.CommonUtils;
import com.app.util.LocaleManager;

/**
 * 类描述：语言设置界面
 * 
 * 
 */
public class SettingLanguageWidget extends BaseWidget implements
		AdapterView.OnItemClickListener {
	private LanguageView view = null;
	private ListView listView = null;
	private String[] languageNames = null;
	/**
	 * Codes are looked up by the clicked row's position, so this array must match the names from
	 * getLanguageNames entry for entry and in the same order.
	 */
	private String[] languageCodes = getResources().getStringArray(
			R.array.language_code);
	private LanguageAdapter adapter = null;
	public SettingLanguageWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SettingLanguageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingLanguageWidget(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_setting_language);
		listView = (ListView) findViewById(R.id.lvi_setting_language);
	
		languageNames = CommonUtils.getLanguageNames(getContext());      
		adapter = new LanguageAdapter(getContext(), languageNames,
				CommonUtils.findLanguageIndex(0));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * A Handler made with no arguments is tied to the Looper of the thread that builds the widget,
	 * so the refresh and the view callback run there after the current click handling returns.
	 */
	private Handler languageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AppStateManager.getInstance().refresh();
				view.onLanguageChanged();
			}
		}
	};

	@Override
	public void setWidgetView(BaseView view) {
		this.view = (LanguageView) view;
	}

	@Override
	protected void initData() {


	}

	@Override
	protected void initListeners() {

	}

	@Override
	public Presenter getPresenter() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// The clicked code is compared with the language code currently in the system config, and
		// a match skips the locale update entirely.
		if(!AppManager.getInstance().getSysConfig().language_code.equals(languageCodes[position])) {
			applyLanguage(languageCodes[position]);
		} else {
			view.onSameLanguageSelected();
		}		
	}
	
	private void applyLanguage(String language) {
		// The locale is updated synchronously before the message is queued, so the refresh in the
		// handler already sees the new language.
		LocaleManager.getInstance().updateLocale(language);		
		Message message = new Message();
		message.what = 0;
		languageHandler.sendMessage(message);
	}

}
