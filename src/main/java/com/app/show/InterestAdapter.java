/*
 * Shows a list of names, each with a checkbox, and tracks which ones are checked. The starting
 * states come from the flags array and are kept in checkedMap, keyed by row position. Clicking a
 * row flips its entry, redraws the list, copies every state back into the same flags array and
 * passes that array to the listener.
 */
package com.app.show;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.userinfowidget.R;

import java.util.List;
import java.util.TreeMap;

public class InterestAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    private boolean[] flags;
    /**
     * TreeMap keeps keys in ascending position order, which onClick relies on when it copies the
     * values into flags by index.
     */
    private TreeMap<Integer, Boolean> checkedMap;
    private List<String> names;

    public InterestAdapter(Context context, boolean[] flags, List<String> names) {
        this.context = context;
        this.flags = flags;
        this.names = names;
        initChecked();

    }

    /**
     * flags must have at least names.size() entries, and row i starts as flags[i]. The body runs
     * only once, because the map is built only while it is null.
     */
    private void initChecked() {
        if (checkedMap == null) {
            checkedMap = new TreeMap<Integer, Boolean>();
            for (int i = 0; i < names.size(); i++) {
                checkedMap.put(i, flags[i]);
            }
        }
    }

    @Override
    public int getCount() {

        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_interest, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbx_item);
            holder.label = (TextView) convertView.findViewById(R.id.txt_selector_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;
        holder.label.setText(names.get(position));
        convertView.setOnClickListener(this);
        // The checkbox is set from checkedMap, so a recycled row never keeps the checked state of
        // its previous position.
        holder.checkBox.setChecked(checkedMap.get(position));
        return convertView;
    }

    @Override
    public void onClick(View v) {

        Object obj = v.getTag();
        // The new state is the opposite of the checkbox as drawn; for example, a row that shows
        // checked is stored as false.
        boolean isChecked = false;
        ViewHolder holder = null;
        if (obj != null) {
            holder = (ViewHolder) obj;
            isChecked = holder.checkBox.isChecked();
        }
        checkedMap.put(holder.position, !isChecked);

        notifyDataSetChanged();

        // 先保存选中情况，没必要每个item都通知一次
        int i = -1;
        // Values come out in key order 0, 1, 2 and so on, so flags[i] receives row i's state; the
        // caller's array is written in place.
        for (Boolean each : checkedMap.values()) {
            flags[++i] = each;
        }
        listener.onSelectionChanged(flags);
    }

    /**
     * Receives all checked states once the user clicks on an item.
     */
    public interface OnSelectionChangedListener {
        public void onSelectionChanged(boolean[] flags);
    }

    public OnSelectionChangedListener listener;

    public void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public class ViewHolder {

        CheckBox checkBox;

        TextView label;

        int position;
    }

}
