/*
 * Shows one row per country name, with a check icon on the one row whose position equals the
 * selected index fixed at construction. Rows are recycled through a ViewHolder kept in each row's
 * tag.
 */
package com.widget.SeletorCountry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.commonwidget.R;
import com.app.model.protocol.CountriesB;

import java.util.List;

/**
 * 列表适配器
 * 
 */
public class CountryListAdapter extends BaseAdapter {
	private Context context = null;
	private List<CountriesB> countries = null;
	private int selectedIndex;

	public CountryListAdapter(Context context, List<CountriesB> cities,
			int index) {
		this.context = context;
		countries = cities;
		this.selectedIndex = index;
	}

	@Override
	public int getCount() {
		// The country list must be non-null.
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the country.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_selectcountry, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_country_select);
			holder.checkView = (ImageView) convertView
					.findViewById(R.id.img_country_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position is stored on the check icon and read back, so the icon shows only when
		// position equals selectedIndex; e.g. with index 2, rows 0, 1 and 3 hide it.
		holder.checkView.setTag(position);
		if (Integer.parseInt(holder.checkView.getTag().toString()) == selectedIndex)
			holder.checkView.setVisibility(View.VISIBLE);
		else 
			holder.checkView.setVisibility(View.GONE);
		
		CountriesB name = countries.get(position);
		holder.nameView.setText(name.getName());
		return convertView;
	}

	public class ViewHolder {
		TextView nameView;
		ImageView checkView;
	}

}
