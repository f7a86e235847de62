/*
 * Fills a list of label/value rows for a user profile, one row per label string. Each position
 * maps to a fixed field of UserDetailP, so the order of the labels array must match the switch in
 * getValue. Missing values, whether null, empty, or non-positive numbers, are shown as the default
 * text.
 */
package com.app.details.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.details.DetailPresenter;
import com.app.details.R;
import com.app.model.ViewFinder;
import com.app.model.protocol.UserDetailP;

/**
 * Profile rows of the details page: one row per label of array_details_info, the value taken from
 * the shown UserDetailP in the same order (age, height, weight, country, region, marriage,
 * purpose, industry, constellation, languages). An empty value shows string_user_info_default.
 */
public class DetailInfoAdapter extends BaseAdapter {

    private Context context;
    private String[] labels;
    private UserDetailP userDetail;

    public DetailInfoAdapter(Context context, String[] labels, UserDetailP userDetail, DetailPresenter presenter) {
        this.context = context;
        this.labels = labels;
        this.userDetail = userDetail;
    }

    @Override
    public int getCount() {
        // The row count follows the labels, not the fields, so a label past position 9 always
        // shows the default text.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_details_info, parent, false);
        }
        TextView labelText = ViewFinder.findViewCached(convertView, R.id.txt_details_label);
        TextView valueText = ViewFinder.findViewCached(convertView, R.id.txt_details_value);
        // Every bind sets both texts, so reused rows never keep old content.
        labelText.setText(labels[position]);
        String value = getValue(position);
        // TextUtils.isEmpty covers both null and "", so either one shows the default text.
        valueText.setText(TextUtils.isEmpty(value) ? context.getString(R.string.string_user_info_default) : value);
        return convertView;
    }

    private String getValue(int position) {
        // Each position maps to one field; reordering or adding labels needs a matching change
        // here.
        switch (position) {
            case 0:
                // Zero or negative counts as unknown: age 0 shows the default text and age 27
                // shows "27".
                return userDetail.age > 0 ? String.valueOf(userDetail.age) : null;
            case 1:
                // Units are appended here: height 172 shows "172 cm", weight 65 shows "65 kg".
                return userDetail.height > 0 ? userDetail.height + " cm" : null;
            case 2:
                return userDetail.weight > 0 ? userDetail.weight + " kg" : null;
            case 3:
                return userDetail.country;
            case 4:
                return userDetail.region;
            case 5:
                return userDetail.marriage;
            case 6:
                return userDetail.purpose;
            case 7:
                return userDetail.industry;
            case 8:
                return userDetail.constellation;
            case 9:
                return userDetail.speaking;
            // Positions with no field give null, which the caller shows as the default text.
            default:
                return null;
        }
    }
}
