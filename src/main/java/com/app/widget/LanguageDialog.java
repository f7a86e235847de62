/*
 * Shows a centred list of language names and passes the chosen language's code to the subclass
 * through onLanguageSelected, along with the request type given at construction. The view is built
 * in onCreate, so nothing is inflated until the dialog is first shown.
 */
package com.app.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.baseproduct.R;
import com.app.util.CommonUtils;
import com.app.util.CommonUtils2;

public abstract class LanguageDialog extends Dialog {

	private Context context = null;
	private int requestType ;
	
	public LanguageDialog(int requestType,Context context) {
		super(context);
		this.requestType = requestType;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@SuppressLint("NewApi")
	public void initView() {
		// Names and codes are matched by position, so the code array needs at least as many
		// entries as there are names; tapping row 2 sends codes[2].
		String[] languages = CommonUtils.getLanguageNames(context);
		final String[] codes = context.getResources().getStringArray(
				R.array.tranceform_code);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_tranceform, null);
		setContentView(view);
		ListView listView = (ListView) view
				.findViewById(R.id.lv_select_language);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.dialog_lv_item, R.id.txt_language, languages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onLanguageSelected(requestType,codes[position]);
			}
		});
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The window is sized relative to the screen, so a 1080x1920 screen gives 864 wide by 1248
		// high; alpha makes the whole window 70% opaque.
		lp.height = (int) (CommonUtils2.getScreenHeight(context) * 0.65);
		lp.width = (int) (CommonUtils2.getScreenWidth(context) * 0.8);
		lp.alpha = 0.7f;
		dialogWindow.setAttributes(lp);
	}

	public abstract void onLanguageSelected(int requestType,String codes);
}
