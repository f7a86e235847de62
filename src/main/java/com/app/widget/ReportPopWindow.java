/*
 * Popup list of report reasons, shown at once under an anchor view and offset 30 px to the right.
 * One choice opens the app's report screen with the reported content placed in a ProfileInfo bio,
 * and the others call onReport, which subclasses implement. The two constructors take either
 * reason objects or plain names.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.api.ServiceFactory;
import com.app.baseproduct.R;
import com.app.model.protocol.bean.ComplainReasonsB;
import com.app.model.state.ProfileInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class ReportPopWindow extends PopupWindow {

	/**
	 * Taken off the app's unread count when a chat screen is released (ChatWidget); nothing in the
	 * app changes it, so it stays 0.
	 */
	public static int count = 0;

	private Context context;
	private List<ComplainReasonsB> reasons=new ArrayList<ComplainReasonsB>();

	public ReportPopWindow(Context context,final String content, View anchor,
			List<ComplainReasonsB> reasonsList) {
		this.context = context;
		// The list passed in replaces the empty default and supplies both the row labels and each
		// row's type.
		this.reasons=reasonsList;
		LayoutInflater inflater = LayoutInflater.from(context);
		View popview = inflater.inflate(R.layout.layout_report_view, null);
		ListView listView = (ListView) popview
				.findViewById(R.id.lv_report_popwin);
		ArrayList<String> str = new ArrayList<String>();
		for (int i = 0; i < reasons.size(); i++) {
			str.add(reasons.get(i).name);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.item_report_view, R.id.txt_report_item, str);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Type 1 opens the report screen, and any other type goes to onReport. The popup
				// closes after either.
				if (reasons.get(position).type == 1) {
					ProfileInfo name=new ProfileInfo();
					name.setBio(content);
					ServiceFactory.getChatService().getNavigator().openReport(name);
				}else{
					onReport(content);
				}
				dismiss();
			}
		});

		this.setContentView(popview);
		showAtAnchor(anchor);
	}
	
	
	/**
	 * Field initializers run before the body of both constructors, so this is set in both but
	 * replaced only in the names constructor.
	 */
	private ArrayList<String> reasonNames = new ArrayList<String>();

	public ReportPopWindow(Context context,final String content, View anchor,
			ArrayList<String> reasonNames) {
		this.reasonNames = reasonNames;
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View popview = inflater.inflate(R.layout.layout_report_view, null);
		ListView listView = (ListView) popview
				.findViewById(R.id.lv_report_popwin);
		ArrayList<String> str = new ArrayList<String>();
		for (int i = 0; i < reasonNames.size(); i++) {
			str.add(reasonNames.get(i));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.item_report_view, R.id.txt_report_item, str);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Here the first row opens the report screen and the rest call onReport. Unlike
				// the other constructor, the popup stays open.
				if (position==0) {
					ProfileInfo name=new ProfileInfo();
					name.setBio(content);
					ServiceFactory.getChatService().getNavigator().openReport(name);
				}else{
					onReport(content);
				}
			}
		});

		this.setContentView(popview);
		showAtAnchor(anchor);
	}

	private void showAtAnchor(View anchor) {
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setOutsideTouchable(true);
		// A background drawable is set so that touches outside dismiss the popup on older Android
		// versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		showAsDropDown(anchor, 30, 0);
	}

	protected abstract void onReport(String content);

}
