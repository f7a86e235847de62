/*
 * ListView adapter showing one checkbox row per name. Initial states are copied from a boolean
 * array into a position-keyed map. A row click flips that row's state, redraws the list, writes
 * every state back into the same array the caller passed in, and calls the listener with it.
 * setListener must be called before the first click, and the array must have at least one entry
 * per name.
 */
package com.app.newinterest.show;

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

public class InterestSelectAdapter extends BaseAdapter implements View.OnClickListener {
    private boolean checked[];
    /**
     * TreeMap so values() iterate in ascending position, matching array indices when states are
     * copied back.
     */
    private TreeMap<Integer, Boolean> checkStates;
    private List<String> names;
    Context context;
    public OnCheckedChangeListener listener;

    public InterestSelectAdapter(Context context, boolean[] checked, List<String> names) {
        this.context = context;
        this.checked = checked;
        this.names = names;
        initStates();
    }

    private void initStates() {
        if (checkStates == null) {
            checkStates = new TreeMap<Integer, Boolean>();
            for (int i = 0; i < names.size(); i++) {
                checkStates.put(i, checked[i]);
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_interest, parent, false);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbx_item);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.txt_selector_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind because ListView recycles row views across positions.
        viewHolder.position = position;
        viewHolder.textView.setText(names.get(position));
        convertView.setOnClickListener(this);
        // The checkbox is drawn from the map, not from the recycled view's old state.
        viewHolder.checkBox.setChecked(checkStates.get(position));

        return convertView;
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = null;
        boolean selected = false;
        Object tag = v.getTag();
        if (tag != null) {
            viewHolder = (ViewHolder) tag;
            selected = viewHolder.checkBox.isChecked();
        }
        // The new state is the inverse of the box as drawn, for example row 2 shown unchecked
        // becomes true in the map.
        checkStates.put(viewHolder.position, !selected);
        notifyDataSetChanged();
        // copy the toggled states back into the shared array in key order
        int i = -1;
        for (Boolean checkbox : checkStates.values()) {
            // Writes into the constructor's array, so the caller sees the change in place even
            // before the listener runs.
            checked[++i] = checkbox;
        }
        listener.onChanged(checked);
    }

    public class ViewHolder {
        CheckBox checkBox;
        TextView textView;
        int position;
    }

    public void setListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onChanged(boolean[] checked);
    }

}
