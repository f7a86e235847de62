/*
 * Fills a list of selectable options, each row a label and a check box, from one of four sources
 * chosen by listType: an EditListB list when listType is empty, an EditListSexB list for
 * "country", a string array for "wh", and the ItemoptionB option list for any other value. The
 * single-select types tick the row whose name equals selectedValue. Any type other than empty,
 * "country", "wh" or "ic" is multi-select: tapping a row flips its entry in checkedStates and
 * redraws, and collectSelection turns the ticked options into id and name strings.
 */
package com.app.userinfowidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.model.protocol.EditListSexB;
import com.app.model.protocol.ItemoptionB;
import com.app.model.protocol.bean.EditListB;

import java.util.List;

public class OptionListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context = null;
    private List<EditListB> items;
    private List<EditListSexB> sexItems;
    private String[] stringItems;
    private String selectedValue = "";
    private String listType = "";
    private ItemoptionB option;
    /**
     * Parallel to option.getList(): entry i says whether option i is ticked, so it must be at
     * least as long as that list. The caller's array is kept by reference and updated in place by
     * onClick.
     */
    private boolean[] checkedStates = null;
    private String[] selectedPair = {"", ""};
    private String selectedIds = "";
    private String selectedNames = "";

    public OptionListAdapter(Context context, ItemoptionB option, String selectedValue, String listType) {
        this.context = context;
        this.option = option;
        this.selectedValue = selectedValue;
        this.listType = listType;
    }

    public OptionListAdapter(Context context, ItemoptionB option, boolean[] checkedStates, String listType) {
        this.context = context;
        this.option = option;
        this.checkedStates = checkedStates;
        this.listType = listType;
    }

    /**
     * Leaves listType empty, which makes getCount and getView read this EditListB list.
     */
    public OptionListAdapter(Context context, List<EditListB> items, String selectedValue) {
        this.context = context;
        this.items = items;
        this.selectedValue = selectedValue;
    }

    /**
     * Only listType "country" reads sexItems; this constructor leaves option null, and option is
     * what every type other than empty, "country" and "wh" reads.
     */
    public OptionListAdapter(Context context, List<EditListSexB> items, String selectedValue, String listType) {
        this.context = context;
        this.sexItems = items;
        this.selectedValue = selectedValue;
        this.listType = listType;
    }

    public OptionListAdapter(Context context, String[] items, String selectedValue, String listType) {
        this.context = context;
        this.stringItems = items;
        this.selectedValue = selectedValue;
        this.listType = listType;
    }

    public int getCount() {
        if (TextUtils.isEmpty(listType))
            return items.size();

        if (listType.equals("country")) {
            return sexItems.size();
        }

        if (listType.equals("wh")) {
            return stringItems.length;
        }

        return option.getList().size();
    }

    /**
     * Returns null for every position, and getItemId returns 0, so AdapterView item lookups carry
     * no data.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows keep their ViewHolder as the view tag, so the label and check box are
        // looked up once per inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_userinfo_create, parent, false);
            viewHolder.label = (TextView) convertView.findViewById(R.id.txt_item_userinfo);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbx_item_userinfo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (TextUtils.isEmpty(listType)) {

            if (items.get(position).getName().equals(selectedValue)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            viewHolder.label.setText(items.get(position).getName());
        } else {
            if (listType.equals("country")) {
                if (sexItems.get(position).getName().equals(selectedValue)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                viewHolder.label.setText(sexItems.get(position).getName());
            } else if (listType.equals("wh")) {
                if (stringItems[position].equals(selectedValue)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                viewHolder.label.setText(stringItems[position]);

            } else if (listType.equals("ic")) {
                if (option.getList().get(position).getName().equals(selectedValue)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
                viewHolder.label.setText(option.getList().get(position).getName());
            } else {
                // 多选：点击整行切换选中状态
                viewHolder.position = position;
                viewHolder.checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_seletor_more));
                viewHolder.checkBox.setChecked(checkedStates[position]);
                convertView.setOnClickListener(this);
                viewHolder.label.setText(option.getList().get(position).getName());
            }
        }

        return convertView;
    }

    public class ViewHolder {
        TextView label;
        CheckBox checkBox;
        int position;
    }

    /**
     * Flips the tapped row's entry at the position its holder was last bound to, then
     * notifyDataSetChanged redraws the check box from checkedStates.
     */
    public void onClick(View view) {
        ViewHolder holder = null;
        boolean isSeleted = false;
        if (view.getTag() != null) {
            holder = (ViewHolder) view.getTag();
            isSeleted = holder.checkBox.isChecked();
        }
        checkedStates[holder.position] = !isSeleted;
        notifyDataSetChanged();
    }

    /**
     * Walks the option list and appends each ticked option's id and name, each followed by a
     * comma. Example: ticked options (3, "A") and (7, "B") give {"3,7,", "A,B,"}; no ticks or a
     * null checkedStates give {"", ""}.
     */
    public String[] collectSelection() {
        selectedIds = "";
        selectedNames = "";
        selectedPair = null;
        if (checkedStates != null) {
            for (int i = 0; i < option.getList().size(); i++) {
                if (checkedStates[i]) {
                    selectedIds += option.getList().get(i).getId() + ",";
                    selectedNames += option.getList().get(i).getName() + ",";
                }
            }
        }
        selectedPair = new String[]{selectedIds, selectedNames};
        return selectedPair;
    }
}
