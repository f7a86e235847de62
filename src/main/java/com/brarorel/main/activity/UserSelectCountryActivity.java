/*
 * Country picker. The widget reads its starting data from the "country" extra of the launching
 * intent and reports the chosen row, which is returned to the caller with RESULT_OK before the
 * screen closes.
 */
package com.brarorel.main.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.activity.YFBaseActivity;
import com.app.activity.form.CommonFrom;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.SeletorCountry.CountrySelectIView;
import com.widget.SeletorCountry.UserSelectCountryWidget;

public class UserSelectCountryActivity extends YFBaseActivity implements CountrySelectIView{
	private UserSelectCountryWidget countryWidget = null;
	

	@Override
	protected BaseWidget onCreateWidget() {
		countryWidget = (UserSelectCountryWidget)this.findViewById(R.id.select_country);
		countryWidget.setWidgetView(this);
		countryWidget.initWidget();
		return countryWidget;
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public CommonFrom getFrom() {
		Intent intent = this.getIntent();
		// The launching intent must carry extras; getExtras returns null otherwise and the next
		// line would throw.
		Bundle bundle = intent.getExtras();
		CommonFrom form = (CommonFrom)bundle.getSerializable("country");
		return form;
	}

	@Override
	public void onCountrySelected(String countryName, String countryLocation,
			String countryCode, int positionID, int offsetTop) {
		// The caller reads the selection back through these extra keys.
		Intent data = new Intent();
		// The keys don't follow the parameter names: countryLocation goes under express_country_id
		// and offsetTop under present_height. Renaming a key breaks any caller reading it.
		data.putExtra("countryName", countryName);
		data.putExtra("express_country_id", countryLocation);
        data.putExtra("code", countryCode);
		data.putExtra("country_position", positionID);
		data.putExtra("present_height", offsetTop);
		setResult(RESULT_OK, data);
		finish();

	}

}
