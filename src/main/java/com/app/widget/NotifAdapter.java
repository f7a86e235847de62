/*
 * List adapter for notification messages. It keeps one list of MsgP items and removes repeated
 * entries whenever messages are set or added, then binds each row's avatar, text, type icon and
 * time based on the message's model ("feed" or "user") and action. The list passed to setMessages
 * is kept and changed in place rather than copied into the adapter.
 */
package com.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.baseproduct.R;
import com.app.model.protocol.MsgP;
import com.app.util.CommonUtils2;

import java.util.List;

public class NotifAdapter extends BaseAdapter {

	private Context context = null;
	private ImagePresenter imagePresenter = null;
	private LayoutInflater inflater = null;
	private ViewHolder holder = null;
	private List<MsgP> messages = null;

	public NotifAdapter(Context context) {
		this.context = context;
		imagePresenter = new ImagePresenter(R.drawable.avatar_default);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored and the previous data stays. Entries are deduplicated front to back,
	 * so the earliest copy of a repeated message is the one kept.
	 */
	public void setMessages(List<MsgP> messages) {

		if (messages != null) {
			this.messages = messages;
			for (int i = 0; i < messages.size(); i++) {
				removeDuplicates(messages.get(i), i);

			}
			notifyDataSetChanged();
		}
	}

	public MsgP getMessage(int position) {
		return messages != null ? messages.get(position) : null;
	}

	/**
	 * The new message goes to the front, so it outlives any older duplicate in the next
	 * deduplication pass. Nothing happens before setMessages has given the adapter a list.
	 */
	public void addMessage(MsgP message) {
		if (messages != null) {
			messages.add(0, message);
			setMessages(messages);
		}
	}

	/**
	 * Removes every other entry that matches src: same uid and action, and also the same feed id
	 * when both entries are feeds. Example: with [A, B, C] where C duplicates A and position is 0,
	 * C is removed, leaving [A, B]. When a removed index lies before position, position is moved
	 * down so it still points at src, and i is stepped back so the element shifted into the
	 * removed slot is checked too.
	 */
	public void removeDuplicates(MsgP src, int position) {

		for (int i = 0; i < messages.size(); i++) {
			if (position == i)
				continue;
			MsgP dst = messages.get(i);

			if (dst.model.equals(src.model) && dst.model.equals("feed")) {
				if (dst.uid.equals(src.uid) && dst.action.equals(src.action)
						&& dst.feed.id.equals(src.feed.id)) {
					if (i < position)
						position--;
					messages.remove(i);
					i--;
				}
			} else {
				if (dst.uid.equals(src.uid) && dst.action.equals(src.action)) {
					if (i < position)
						position--;
					messages.remove(i);
					i--;
				}

			}

		}
	}

	/**
	 * Unlike addMessage, this does not call notifyDataSetChanged; the caller must refresh the
	 * list.
	 */
	public void removeMessage(int position) {
		if (messages != null) {
			messages.remove(position);
		}
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messages != null ? messages.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Standard holder pattern: a row is inflated once, and its views are found once and stored
		// in the tag. Recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.notify_list_item, parent,
					false);
			holder.nicknameText = (TextView) convertView
					.findViewById(R.id.txt_tongzhi_nickname);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.txt_tongzhi_content);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.txt_tongzhi_time);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.img_tongzhi_avatar);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.img_tongzhi_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the feed and user models, and only the four listed actions, set the body text and
		// type icon. Other rows keep whatever the recycled view showed last.
		MsgP message = messages.get(position);

		if (message.model.equals("feed")) {
			if (!TextUtils.isEmpty(message.feed.user_avatar_url))
				imagePresenter.displayImageWithCacheable(
						message.feed.user_avatar_url, holder.avatarView);

			if (message.action.equals("feed_like")) {
				holder.contentText.setText(message.body);
				holder.typeIcon.setBackgroundResource(R.drawable.img_tongzhi_like);
			} else if (message.action.equals("feed_comment")) {
				holder.contentText.setText(message.body);
				holder.typeIcon.setBackgroundResource(R.drawable.img_tongzhi_comment);
			}
			holder.nicknameText.setText(message.title);
			holder.timeText
					.setText(CommonUtils2.formatShortDateTime(message.feed.created_at));
		} else if (message.model.equals("user")) {
			if (!TextUtils.isEmpty(message.user.avatar_small_url))
				imagePresenter.displayImageWithCacheable(
						message.user.avatar_small_url, holder.avatarView);
			if (message.action.equals("user_visit")) {
				holder.contentText.setText(message.body);
				holder.typeIcon.setBackgroundResource(R.drawable.img_tongzhi_chakan);
			} else if (message.action.equals("user_follow")) {
				holder.contentText.setText(message.body);
				holder.typeIcon.setBackgroundResource(R.drawable.img_tongzhi_xihuan);
			}
			holder.nicknameText.setText(message.title);
			holder.timeText
					.setText(CommonUtils2.formatShortDateTime(message.user.created_at));
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView avatarView = null;
		private TextView nicknameText = null;
		private TextView contentText = null;
		private TextView timeText = null;
		private ImageView typeIcon = null;
	}
}
