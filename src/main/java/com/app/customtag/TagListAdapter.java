/*
 * Backs the tag list with the caller's own list, one row per entry, each with an edit field and a
 * delete icon. Edits are written straight into that list and reported to the presenter, so the
 * widget sees them without copying. Rows are recycled through ViewHolder.
 */
package com.app.customtag;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.userinfowidget.R;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends BaseAdapter {
    private TagPresenter presenter;
    private List<String> tags = new ArrayList<String>();
    private Context context;

    public TagListAdapter(Context context, List<String> tags, TagPresenter presenter) {
        this.context = context;
        this.tags = tags;
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return tags.size();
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

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_tags, parent, false);
            holder.editText = (EditText) convertView.findViewById(R.id.edit_item_write);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_item_del);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Stored before binding so the row's text watcher writes to the position this row now
        // shows.
        holder.position = position;
        if (TextUtils.isEmpty(tags.get(position)) || holder.position != position) {
            holder.editText.setText(null);
        } else {
            holder.editText.setText(tags.get(position));

        }
        holder.editText.setSelection(holder.editText.getText().length());
        holder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The presenter is told first, then the text replaces the entry at the holder's
                // current position.
                presenter.notifyTextChanged(s.toString());
                tags.set(holder.position, s.toString());
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With more than one entry, the row bound at this position is removed and the list
                // redrawn. With one entry the text is cleared instead, so the list never empties.
                // Example: a single "x" row is cleared, its watcher stores "" at index 0 and
                // reports empty text, which switches the add button off.
                if (tags != null && tags.size() > 1) {
                    tags.remove(position);
                    hideKeyboard(holder.editText);
                    notifyDataSetChanged();
                } else {
                    holder.editText.setText(null);
                }

            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView deleteButton;
        EditText editText;
        /**
         * Index of the entry this recycled row currently shows.
         */
        int position;

    }

    protected void hideKeyboard(EditText editText) {//隐藏键盘
        InputMethodManager ins = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (ins.isActive()) {
            ins.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }


}
