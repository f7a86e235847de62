/*
 * Android widget that hosts the batch greet screen: a tip line, a grid and a submit button. It
 * creates the presenter lazily and forwards the presenter's callbacks either to its own views or
 * to the host GreetBaseView set through setWidgetView. The submit button calls sendGreetings, and
 * the grid adapter reads its data from the same presenter. A back key press closes the page
 * through the host.
 */
package com.widget.BatchGreet;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

public class BatchGreetWidget extends BaseWidget implements BatchGreetView {

	/**
	 * Host screen, set by setWidgetView. It receives every forwarded callback and supplies the
	 * Activity the adapter needs.
	 */
	private GreetBaseView greetView = null;
	private BatchGreetPresenter presenter = null;
	private TextView tipText = null;
	private ImageButton submitButton = null;
	private GridView gridView = null;
	private GreetGridAdapter adapter = null;
	

	public BatchGreetWidget(Context context) {
		super(context);
	}

	public BatchGreetWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BatchGreetWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_batch_greet);
		tipText = (TextView)findViewById(R.id.txt_batch_greet_tip);
		// presenter and greetView must already be set when initViews runs, or these lines throw
		// NullPointerException. The tip is hidden in the nine layout.
		tipText.setVisibility(presenter.isNineLayout()?View.GONE:View.VISIBLE);
		submitButton = (ImageButton)findViewById(R.id.btn_widget_batch_greet_submit);
		gridView = (GridView)findViewById(R.id.gridview_wdiget_batch_greet);
		adapter = new GreetGridAdapter(greetView.getActivity(),presenter, gridView);
		gridView.setAdapter(adapter);
		
	}

	@Override
	public void setWidgetView(BaseView view) {
		this.greetView = (GreetBaseView) view;
	}

	@Override
	protected void initData() {
		// The presenter immediately writes the tip text and later refreshes the grid, so initViews
		// must have run first.
		presenter.requestGreetUsers();
	}

	@Override
	protected void initListeners() {
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				presenter.sendGreetings();
			}
		});
		
		
	}

	/**
	 * Creates the presenter on the first call and returns that same instance afterwards; initViews
	 * reads the field directly, so this must be called before it.
	 */
	@Override
	public Presenter getPresenter() {
		if (presenter == null){
			presenter = new BatchGreetPresenter(this);
		}
		return presenter;
	}

	@Override
	public void netUnable() {
		greetView.netUnable();
	}

	@Override
	public void netUnablePrompt() {
		greetView.netUnablePrompt();
	}

	@Override
	public void startRequestData() {
		greetView.startRequestData();
	}

	@Override
	public void requestDataFinish() {
		greetView.requestDataFinish();
	}

	@Override
	public void requestDataFail(String error) {
		greetView.requestDataFail(error);
	}

	@Override
	public void refreshGrid() {
		// Makes the grid re-read its count and cells from the presenter.
		adapter.refresh();
	}

	@Override
	public void showMaleTip() {
		tipText.setText(R.string.batch_greet_tip_male);
	}

	@Override
	public void showFemaleTip() {
		tipText.setText(R.string.batch_greet_tip_male);
	}

	@Override
	public void measureWidth(int sex) {
		// Called when the user tries to uncheck the last selected avatar; the text goes out
		// through the host's showMessage.
		if (sex == 1){
			showMessage(getContext().getString(R.string.batch_greet_must_one_male));
		}else{
			showMessage(getContext().getString(R.string.batch_greet_must_one_male));
		}
	}

	@Override
	public void showMessage(String message) {
		greetView.showMessage(message);
	}

	@Override
	public void finishPage() {
		greetView.finishPage();
	}

	/**
	 * Consumes only the back key and closes the page through the host without stamping the greet
	 * time; other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rst = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			greetView.finishPage();
			rst = true;
		}
		return rst;
	}

	@Override
	public void onGreetSent() {
		greetView.onGreetSent();
	}

	@Override
	public Activity getActivity() {
		return greetView.getActivity();
	}

}
