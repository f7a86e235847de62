/*
 * Adapter for the conversation list. It reads every row straight from the presenter's live list,
 * so the presenter must call notifyDataSetChanged after changing it. Each row shows an avatar, a
 * nickname, a one-line preview picked by message type, a time or tag, and an unread badge.
 */
package com.app.message.sixinlist;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.chatwidget.R;
import com.app.model.dao.bean.ChatUserB;
import com.app.util.CommonUtils2;
import com.app.widget.CircleImageView;

public class PrivateMessageAdapter extends BaseAdapter {
    private Context context;
    private PrivateMessagePresenter dataSource;

    public PrivateMessageAdapter(Context context, PrivateMessagePresenter dataSource) {
        super();
        this.context = context;
        this.dataSource = dataSource;
        imagePresenter = new ImagePresenter(-1);
    }

    /**
     * Notifies the list only when the presenter's list exists, so early calls before data is set
     * up do nothing.
     */
    public void refreshIfLoaded() {
        if (dataSource.getChatUsers2() != null)
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the presenter's list directly, with no copy, so size changes show up on the next
        // layout pass.
        return dataSource.getChatUsers2().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getChatUsers2().get(position);
    }

    @Override
    public long getItemId(int position) {
        // user_id must be a decimal number string; anything else makes Long.parseLong throw
        // NumberFormatException.
        return Long.parseLong(dataSource.getChatUser(position).user_id);
    }

    private ImagePresenter imagePresenter;
    ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row caches its child views in a ViewHolder tag, so a recycled row skips
            // findViewById.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_private_message_item, parent, false);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.head_image);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.user_nickname);
            holder.contentView = (TextView) convertView.findViewById(R.id.message_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.message_time);
            holder.countView = (TextView) convertView.findViewById(R.id.message_count);
            holder.tagView = (TextView) convertView.findViewById(R.id.message_tg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatUserB chatUser = dataSource.getChatUsers2().get(position);

        // The default avatar is set first so that a recycled row never keeps the previous user's
        // picture while the new one loads, or when the URL is empty.
        holder.avatarView.setImageResource(R.drawable.avatar_default);
        if (chatUser.avatar_url != null && !TextUtils.isEmpty(chatUser.avatar_url)) {
            imagePresenter.displayImageWithCacheable(chatUser.avatar_url, holder.avatarView);
        }
        holder.nicknameView.setText(chatUser.nickname);
        // Picks the preview by MIME-like type. Images, voice, gifts, emoji and video show a
        // bracketed label, plain text shows the raw text, HTML is rendered as spans, and any other
        // type shows the unknown-type text. type must not be null.
        if (chatUser.type.equals("image/jpeg") || chatUser.type.equals("image/jpg")) {
            holder.contentView.setText("[" + context.getResources().getString(R.string.message_list_image_tip)
                    + "]");
        } else if (chatUser.type.equals("audio/mp3")) {
            holder.contentView.setText("[" + context.getResources().getString(R.string.message_list_voice_tip)
                    + "]");
        } else if (chatUser.type.equals("text/plain")) {
            holder.contentView.setText(chatUser.last_content);
        } else if (chatUser.type.equals("goods/gift")) {
            holder.contentView.setText("[" + context.getResources().getString(R.string.message_list_gift_tip) + "]");
        } else if (chatUser.type.equals("text/html")) {
            Spanned htmlSpan = Html.fromHtml(chatUser.last_content);
            holder.contentView.setText(htmlSpan);
        } else if (chatUser.type.equals("text/emoji")) {
            holder.contentView
                    .setText("[" + context.getResources().getString(R.string.message_type_emoji) + "]");
        } else if (chatUser.type.equals("video/mp4")) {
            holder.contentView.setText("[" + context.getResources().getString(R.string.txt_small_vedio) + "]");
        } else {
            holder.contentView.setText(context.getResources().getString(R.string.message_unkwno_type_tips));
        }
        // A zero or negative last_time hides the time view entirely. HTML rows swap the time for
        // the tag view instead.
        if (chatUser.last_time > 0) {
            if (chatUser.type.equals("text/html")) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.INVISIBLE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.tagView.setVisibility(View.INVISIBLE);
                String content = CommonUtils2
                        .formatLocalTimestamp((long) chatUser.last_time);
                holder.timeView.setText(CommonUtils2.removeDatePrefix(content));
            }
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        // The badge is hidden at zero and capped for display: a count of 42 shows "42", and 150
        // shows "99+".
        if (chatUser.count == 0) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
            if (chatUser.count > 99) {
                holder.countView.setText("99+");
            } else {
                holder.countView.setText(chatUser.count + "");
            }

        }
        return convertView;
    }

    /**
     * Position -1 means no row, and returns false. The conversation with user_id "1" is never
     * deletable, matching the check in PrivateMessagePresenter.deleteChatUser.
     */
    public boolean isDeletable(int position) {
        if (position > -1) {
            return !dataSource.getChatUsers2().get(position).user_id.equals("1");
        }
        return false;

    }

    private class ViewHolder {
        private CircleImageView avatarView;
        private TextView nicknameView;
        private TextView contentView;
        private TextView timeView;
        private TextView countView;
        private TextView tagView;
    }
}
