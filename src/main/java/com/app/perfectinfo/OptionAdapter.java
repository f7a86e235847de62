/*
 * Backs a list of options, each drawn as a text label and a check box, in one of four modes chosen
 * by optionType. "height" reads heightItems, "single" reads sexList, and "industry" reads itemList
 * with one preselected name. Any other value is a multi-select over itemList whose checked flags
 * live in the caller's checkedStates array. The single-choice modes only mark the row whose label
 * equals selectedValue. The multi-select mode handles row clicks itself, caps selections at ten
 * and reports the cap through the presenter; getSelectedValues then turns the flags into
 * comma-joined ids and names.
 */
package com.app.perfectinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.model.protocol.EditListSexB;
import com.app.model.protocol.bean.EditListB;
import com.app.register.R;

import java.util.List;

public class OptionAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private String selectedValue;
	List<EditListSexB> sexList;
	private List<EditListB> itemList;
	private String[] heightItems;
	private String optionType = "";
	EditInfoPresenter presenter;
	/**
	 * Shared with the caller and changed in place by onClick. It is indexed by row position, so it
	 * must be at least as long as itemList; it is null outside multi-select mode.
	 */
	private boolean[] checkedStates = null;
	private String selectedIds;
	private String selectedNames;
	String[] selectedResult = null;

	public OptionAdapter(Context context, List<EditListSexB> sexList,
			String selectedValue, String optionType) {
		super();
		this.context = context;
		this.sexList = sexList;
		this.selectedValue = selectedValue;
		this.optionType = optionType;
	}

	public OptionAdapter(Context context, List<EditListB> itemList,
			String selectedValue, String optionType, String other) {
		super();
		this.context = context;
		this.itemList = itemList;
		this.selectedValue = selectedValue;
		this.optionType = optionType;
	}

	public OptionAdapter(Context context, List<EditListB> itemList,
			String selectedStringAr, boolean[] checkedStates,
			String optionType, EditInfoPresenter presenter) {
		super();
		this.context = context;
		this.itemList = itemList;
		this.selectedValue = selectedStringAr;
		this.optionType = optionType;
		this.presenter = presenter;
		this.checkedStates = checkedStates;
	}

	public OptionAdapter(Context context, String[] heightItems,
			String selectedValue, String optionType) {
		super();
		this.context = context;
		this.heightItems = heightItems;
		this.optionType = optionType;
		this.selectedValue = selectedValue;

	}

	@Override
	public int getCount() {
		// Each mode counts the source its constructor filled: the String[] constructor for
		// "height", the EditListSexB constructor for "single", and the itemList constructors for
		// the rest.
		if (optionType.equals("height")) {
			return heightItems.length;
		} else if (optionType.equals("single"))
			return sexList.size();
		else
			return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class ViewHolder {
		TextView titleView; // 标题
		CheckBox checkBox; // 选择框
		int position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_register_option, parent, false);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.txt_item_userinfo);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cbx_item_userinfo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		if (optionType.equals("single")) {
			// With a null or empty selectedValue the check box is not touched, so a recycled row
			// keeps whatever check state it had.
			if (selectedValue != null && !selectedValue.equals("")) {
				if (sexList.get(position).getName().equals(selectedValue)) {
					viewHolder.checkBox.setChecked(true);
				} else {
					viewHolder.checkBox.setChecked(false);
				}
			}
			viewHolder.titleView.setText(sexList.get(position).getName());

		} else if (optionType.equals("height")) {
			if (selectedValue != null && !selectedValue.equals("")) {
				if (heightItems[position].equals(selectedValue)) {
					viewHolder.checkBox.setChecked(true);
				} else {
					viewHolder.checkBox.setChecked(false);
				}

			}

			viewHolder.titleView.setText(heightItems[position]);
		} else if (optionType.equals("industry")) {

			if (selectedValue != null && !selectedValue.equals("")) {
				if ((itemList.get(position).getName()).equals(selectedValue)) {
					viewHolder.checkBox.setChecked(true);
				} else {
					viewHolder.checkBox.setChecked(false);
				}
			}

			viewHolder.titleView.setText(itemList.get(position).getName());

		} else {

			viewHolder.titleView.setText(itemList.get(position).getName());
			// Stored so onClick can find the tapped row from the view's tag.
			viewHolder.position = position;
			viewHolder.checkBox.setBackground(context.getResources()
					.getDrawable(R.drawable.shape_seletor_more));
			// The whole row receives the click, and the adapter decides the new state instead of
			// the check box toggling itself.
			convertView.setOnClickListener(this);
			viewHolder.checkBox.setChecked(checkedStates[position]);

		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

		ViewHolder viewHolder = (ViewHolder) v.getTag();
		int position = viewHolder.position;
		boolean isChecked = viewHolder.checkBox.isChecked();
		// Counts the checked rows other than the tapped one, because the tapped row's flag is
		// cleared before it is counted. Example: with ten rows checked, tapping a checked row
		// counts nine and unchecks it, while tapping an unchecked row counts ten and shows the
		// limit message.
		int checkedNum = 0;
		for (int i = 0; i < itemList.size(); i++) {
			if (i == position && checkedStates[i] == true) {
				checkedStates[i] = false;
			}

			if (checkedStates[i] == true) {

				checkedNum++;
			}

		}
		if (checkedNum < 10) {
			// Uses the check box state read before the loop, so the tapped row ends as the
			// opposite of what was displayed.
			checkedStates[position] = !isChecked;
			viewHolder.checkBox.setChecked(isChecked ? false : true);
		} else {
			// The limit message is two string resources placed around the number 10.
			StringBuffer s = new StringBuffer();
			s.append(context.getResources().getString(R.string.txt_chose_num))
					.append("10")
					.append(context.getResources().getString(R.string.txt_chose_ge));
			presenter.showError(s.toString());
		}

		// Redraws all rows so every check box is set again from checkedStates.
		notifyDataSetChanged();

	}

	/**
	 * 获取选中的values && keys
	 */
	public String[] getSelectedValues() {
		// Ids and names each end with a trailing comma; for example, rows with ids 3 and 7 give
		// "3,7,". With no checked rows both strings are empty. When checkedStates is null, null is
		// returned, since selectedResult is then never assigned.
		selectedIds = "";
		selectedNames = "";
		if (checkedStates != null) {
			for (int i = 0; i < checkedStates.length; i++) {
				if (checkedStates[i]) {
					selectedIds = selectedIds + itemList.get(i).getId() + ",";
					selectedNames = selectedNames + itemList.get(i).getName()
							+ ",";

				}
			}
			selectedResult = new String[] { selectedIds, selectedNames };
		}

		return selectedResult;
	}
}
