/*
 * Host contract for the country picker: go back, receive a chosen country with its scroll
 * position, and supply the source form.
 */
package com.widget.SeletorCountry;

import com.app.activity.form.CommonFrom;
import com.app.ui.BaseView;

public interface CountrySelectIView extends BaseView{
	public void onBack();
	public void onCountrySelected(String name, String location, String code, int position, int offsetTop);
	public CommonFrom getFrom();
}
