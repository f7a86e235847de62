/*
 * Wheel adapter that lists one category of a SearchOptionB. The category is chosen by optionType:
 * "age", "sex" or "country". It gives the wheel the category's entry count and each entry's name.
 */
package com.app.online;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.model.protocol.SearchOptionB;

import kankan.wheel.widget.adapter.AbstractWheelTextAdapter;

public class SearchOptionAdapter extends AbstractWheelTextAdapter {

	private SearchOptionB searchOptions;
	private String optionType = null;
	private String optionName;
	/**
	 * optionName and optionCount keep the last values computed, and are returned again when
	 * optionType matches none of the three keys.
	 */
	private int optionCount;

	public SearchOptionAdapter(Context context, SearchOptionB options,
			String optionType) {
		super(context, R.layout.item_option_seletor, 0);
		b(R.id.txt_option_name);
		this.searchOptions = options;
		this.optionType = optionType;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		return view;
	}

	@Override
	public int a() {
		// No options give a count of 0. An unknown optionType returns whatever count an earlier
		// call stored, starting at 0.
		if (searchOptions == null) {
			return 0;
		} else {
			if (optionType.equals("age")) {
				optionCount = searchOptions.getAge_options().getList().size();
			} else if (optionType.equals("sex")) {
				optionCount = searchOptions.getSex_options().getList().size();
			} else if (optionType.equals("country")) {
				optionCount = searchOptions.getCountry_id_options().getList()
						.size();
			}
			return optionCount;
		}
	}

	@Override
	protected CharSequence getItemText(int index) {
		// No options give an empty string. Otherwise the name comes from the chosen list at the
		// given index; an unknown type returns the last name computed, starting as null.
		if (searchOptions == null) {
			return "";
		} else {
			if (optionType.equals("age")) {
				optionName = searchOptions.getAge_options().getList()
						.get(index).getName();
			} else if (optionType.equals("sex")) {
				optionName = searchOptions.getSex_options().getList().get(index)
						.getName();
			} else if (optionType.equals("country")) {
				optionName = searchOptions.getCountry_id_options().getList()
						.get(index).getName();
			}
		}
		return optionName;
	}

}
