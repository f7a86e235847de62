/*
 * Shows a title bar with a back button over a list of countries taken from the host view's form.
 * The host is given through setWidgetView and must be set before initViews, which reads its form.
 * When the form has no country list, no adapter is set up. A row click works out a pixel offset
 * for the row and hands the country, its position and that offset back to the host, so the list
 * can later be reopened at the same place.
 */
package com.widget.SeletorCountry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.form.CommonFrom;
import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.AppManager;
import com.app.model.protocol.CountriesB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

import java.util.List;

/**
 * 国家选择器布局
 */
public class UserSelectCountryWidget extends BaseWidget implements
		View.OnClickListener, AdapterView.OnItemClickListener, CountrySelectView {

	private CommonFrom form = null;
	private TextView titleView = null;
	private Button backButton = null;
	private ListView listView = null;
	private CountrySelectIView view = null;
	private CountryListAdapter countryAdapter = null;
	private int selectionOffset = 0;
	private int selectedPosition = 0;
	private List<CountriesB> countries = null;

	public UserSelectCountryWidget(Context context) {
		super(context);
	}

	public UserSelectCountryWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserSelectCountryWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_userselectcountry);
		backButton = (Button) findViewById(R.id.btn_top_left);
		backButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.back_arrow));
		backButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.txt_top_center);
		titleView.setText(getResources()
				.getString(R.string.txt_select_country));
		listView = (ListView) findViewById(R.id.lvi_select_country);
		if (view.getFrom().getCountries() != null) {
			form = view.getFrom();
			countries = form.getCountries();
			selectionOffset = form.getPresent_height();
			// The form's saved position is the default check. The loop below overrides it with the
			// last country whose name equals the user's country, and it is skipped when that
			// country is an empty string.
			selectedPosition = form.getPresentposition();
			if (!AppManager.getInstance().getUser().country.equals("")) {
				for (int i = 0; i < form.getCountries().size(); i++) {
					if (AppManager.getInstance().getUser().country
							.equals(form.getCountries().get(i).getName())) {
						selectedPosition = i;
					}
				}
			}
			countryAdapter = new CountryListAdapter(getContext(),
					form.getCountries(), selectedPosition);
			listView.setAdapter(countryAdapter);
			// Scrolls back to the saved row and offset only when the saved position is not
			// negative; the check mark itself follows selectedPosition.
			if (form.getPresentposition() >= 0)
				listView.setSelectionFromTop(form.getPresentposition(),
						form.getPresent_height());

		}
	}

	@Override
	public void setWidgetView(BaseView view) {
		this.view = (CountrySelectIView) view;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_top_left) {
			view.onBack();

		}
	}

	@Override
	public Presenter getPresenter() {
		// The widget has no presenter, and its own BaseView and CountrySelectIView methods do
		// nothing, so real callbacks go through the host set with setWidgetView.
		return null;
	}

	@Override
	public void netUnable() {

	}

	@Override
	public void netUnablePrompt() {

	}

	@Override
	public void startRequestData() {

	}

	@Override
	public void requestDataFinish() {

	}

	@Override
	public void requestDataFail(String error) {

	}

	@Override
	public void onBack() {

	}

	@Override
	public void onCountrySelected(String name, String location, String code,
			int position, int offsetTop) {

	}

	@Override
	public CommonFrom getFrom() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		selectedPosition = position;
		// Pixel offset handed to the host, assuming every row has v's height. With a height of 100
		// and a divider of 1, position 2 with the list at its top gives 3*101-1=302. With first
		// visible row 5, position 7 gives 2*101-1=201.
		if (listView.getFirstVisiblePosition() == 0)
			selectionOffset = (position + 1) * (v.getHeight() + listView.getDividerHeight())
					- listView.getDividerHeight();
		else
			selectionOffset = (position  -  listView.getFirstVisiblePosition())
					* (v.getHeight() + listView.getDividerHeight())
					- listView.getDividerHeight();
		String countryName = countries.get(position).getName();
		String countryCode = countries.get(position).getCode();
		String countryLocation = countries.get(position).getName();
		view.onCountrySelected(countryName, countryLocation, countryCode,
				selectedPosition, selectionOffset);
	}
}
