/*
 * Renders one chat conversation in a ListView, reading messages straight from the ChatPresenter
 * and choosing a row builder from each message's MIME-like type in getView. Text, ad, sound, gift
 * and unknown rows are cached per message id in viewCache, so convertView is never used and each
 * such row is inflated once and then rebound. Image, video and emoji rows are inflated on every
 * call. One MediaPlayer, the isPlaying/playingPosition pair and the playingItems list carry voice
 * playback across rows. Long presses record selectedPosition, which the shared delete popup later
 * hands to the presenter.
 */
package com.app.message.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.app.activity.persenter.ImagePresenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.chatwidget.R;
import com.app.faceemoji.EmojiConverter;
import com.app.model.AppManager;
import com.app.model.ViewFinder;
import com.app.model.dao.bean.ChatTranslationB;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.MesaageAdAction;
import com.app.ui.ViewStyleUtil;
import com.app.ui.LinkSpan;
import com.app.ui.PagedListAdapter;
import com.app.util.CommonUtils2;
import com.app.util.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The adapter is also its own click listener, which only the unknown-type rows use to open an
 * external page.
 */
public class MessageAdapter extends PagedListAdapter<MChatB> implements View.OnClickListener {

	private LayoutInflater inflater = null;
	private LinearLayout dialogLayout = null;
	/**
	 * Maps message id to its inflated row, whose tag holds the matching holder. Rows for messages
	 * with an empty id are never stored, so they are inflated again on every bind. The left or
	 * right layout is chosen only at first inflation, so a cached row keeps that side.
	 */
	private HashMap<String, View> viewCache = new HashMap<String, View>();
	/**
	 * Voice messages whose playback has started. playSound resets every listed animation before a
	 * new clip starts, and completion listeners remove the entry that matches the finished message
	 * id.
	 */
	private List<VoiceMessageHolder> playingItems = new ArrayList<VoiceMessageHolder>();
	/**
	 * True from a play request until completion or a manual stop. The sound-row click reads it to
	 * decide between stopping and starting.
	 */
	private boolean isPlaying = false;
	private Context context;
	private ChatPresenter chatController;
	private TextView deleteView;
	private PopupWindow popupWindow;
	private String otherAvatarUrl;
	private MediaPlayer mediaPlayer;
	/**
	 * Shared by createTextView and createUnknownView. It is overwritten on every bind and is valid
	 * only while that bind runs.
	 */
	private TextViewHolder currentHolder = null;
	/**
	 * Background animation of the voice row clicked most recently. Completion listeners and
	 * releasePlayer read this field when they run, not when they were created, so they act on the
	 * latest clicked row.
	 */
	private AnimationDrawable animation = null;
	private ImagePresenter imageLoader;
	/**
	 * Position of the last voice row tapped, or -1 before any tap. The sound click uses it to tell
	 * a tap on a different row from a repeat tap on the same row.
	 */
	private int playingPosition = -1;
	private Html.ImageGetter imageGetter = null;
	private DataCallback<GeneralResultP> resultCallback = null;
	/**
	 * Built with no Looper argument, so it posts to the thread that created the adapter.
	 * createGiftView uses it to delay the gift reveal.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
			} else {

			}
		};
	};

	/**
	 * Position recorded by the latest long press. deleteClickListener passes it to the presenter
	 * after the popup's delete action is tapped.
	 */
	private int selectedPosition;

	/**
	 * Image loading pauses while the list scrolls. One MediaPlayer is created here and shared by
	 * every voice row.
	 */
	public MessageAdapter(ListView intentRoomListView, Context context, ChatPresenter controller, String otherAvatarUrl) {
		super(intentRoomListView);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.chatController = controller;
		this.otherAvatarUrl = otherAvatarUrl;
		imageLoader = new ImagePresenter(R.drawable.image_default);
		imageLoader.pauseOnScroll(intentRoomListView);
		mediaPlayer = new MediaPlayer();
		initImageGetter();
	}

	/**
	 * When the presenter has messages, the whole list goes to loadItems. Otherwise the adapter's
	 * items are cleared and the list is redrawn empty.
	 */
	public void refresh() {
		if (chatController.getMessages() != null && chatController.getMessages().size() > 0) {
			loadItems(chatController.getMessages(), 40, 0);
		} else {
			this.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * The count comes from the presenter's list directly, so it follows that list even when
	 * loadItems has not run. A null list counts as 0.
	 */
	@Override
	public int getCount() {
		if (chatController.getMessages() != null && chatController.getMessages().size() > 0)
			return chatController.getMessages().size();
		else
			return 0;
	}

	/**
	 * Returns the boxed position, not the message. Callers that need the message must index
	 * chatController.getMessages().
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Image getter for Html.fromHtml. It opens the source URL on the calling thread and decodes
	 * the stream into a Drawable. Any exception is printed and yields null. On success the bounds
	 * are set to the drawable's intrinsic size, so it lays out at its natural dimensions.
	 */
	private void initImageGetter() {
		imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				URL url;
				try {
					url = new URL(source);
					drawable = Drawable.createFromStream(url.openStream(), "");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
						.getIntrinsicHeight());
				return drawable;
			}
		};
	}

	/**
	 * Chooses the builder by exact string match on the type. The three JPEG/JPG/GIF types share
	 * createImageView, and any other type falls through to the unknown-type row. Because getCount
	 * reads the same list, position is always an index into chatController.getMessages().
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MChatB message = chatController.getMessages().get(position);
		Logger.info("dev", "message.type=" + message.getType() + "--message.content=" + message.content);
		if (message.getType().equals("text/plain")) { // 文本
			return createTextView(message, position, convertView, parent);
		} else if (message.getType().equals("image/jpeg")) { // JPEG图片
			return createImageView(message, convertView, parent, position);
		} else if (message.getType().equals("image/gif")) { // GIF图片
			return createImageView(message, convertView, parent, position);
		} else if (message.getType().equals("image/jpg")) { // JPG图片
			return createImageView(message, convertView, parent, position);
		} else if (message.getType().equals("audio/mp3")) {
			return createSoundView(message, convertView, parent, position);
		} else if (message.getType().equals("goods/gift")) { // 礼物
			return createGiftView(message, convertView, parent, position);
		} else if (message.getType().equals("text/html")) { // 广告
			return createAdView(message, convertView, parent, position);
		} else if (message.getType().equals("text/emoji")) { // 表情
			return createEmojiView(message, convertView, parent, position);
		} else if (message.getType().equals("video/mp4")) { // 视频
			return createVideoView(message, convertView, parent, position);
		} else { // 未知类别
			return createUnknownView(position, convertView, parent);
		}
	}

	/**
	 * 视频消息
	 * 
	 * @param message
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View createVideoView(final MChatB message, View convertView, ViewGroup parent,
			final int position) {
		// Inflated fresh on every bind. The right-hand layout is used for the local user's
		// messages and the left-hand layout for the other party's.
		View layout = null;
		if (chatController.isSelf(message.sender_id)) {
			layout = inflater.inflate(R.layout.message_chat_vedio_right, parent, false);
		} else {
			layout = inflater.inflate(R.layout.message_chat_vedio_left, parent, false);
		}
		TextView txt_video_timer = (TextView) ViewFinder.findViewCached(
				layout, R.id.txt_vedio_timer);
		ImageView chat_vedio_avatar = (ImageView) ViewFinder.findViewCached(
				layout, R.id.img_chat_vedio_avatar);
		ImageView content_vedio = (ImageView) ViewFinder.findViewCached(
				layout, R.id.iv_vedio_content);
		final View layut_play_vedio = ViewFinder.findViewCached(
				layout, R.id.layout_play_vedio);
		if (!TextUtils.isEmpty(message.created_at_txt)) {
			txt_video_timer.setText(CommonUtils2.removeDatePrefix(message
					.created_at_txt));
		}
		// Only the other party's avatar opens a profile on tap. Its tag is user_id, which
		// avatarClickListener casts to String.
		if (chatController.isSelf(message.sender_id)) {
			chat_vedio_avatar.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(chatController
					.getMyAvatarUrl(), chat_vedio_avatar);
		} else {
			chat_vedio_avatar.setTag(message.user_id);
			chat_vedio_avatar.setOnClickListener(avatarClickListener);
			chat_vedio_avatar.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(otherAvatarUrl,
					chat_vedio_avatar);
			ViewStyleUtil.apply(chat_vedio_avatar);
		}
		// The loading drawable shows until Glide delivers a thumbnail. If no thumbnail URL is
		// present, it stays in place.
		content_vedio.setImageResource(R.drawable.chat_video_loading);
		// A locally created message keeps its thumbnail as a file path, so it loads through
		// Uri.fromFile with cross-fade. A received message loads its thumbnail URL directly.
		if (message.isIs_native()) {
			if ((!TextUtils.isEmpty(message.getVideoInfoB()
					.getVideo_image_url()))) {
				Glide.with(context).load(Uri.fromFile(new File(message.getVideoInfoB().getVideo_image_url()))).placeholder(R.drawable.chat_video_loading).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(content_vedio);
			}
		} else {
			if (message.getVideoInfoB() != null) {
				if ((!TextUtils.isEmpty(message.getVideoInfoB()
						.getVideo_image_url()))) {
					Glide.with(context).load(message.getVideoInfoB().getVideo_image_url()).placeholder(R.drawable.chat_video_loading).diskCacheStrategy(DiskCacheStrategy.ALL).into(content_vedio);
				}
			}
		}
		final MChatB message_show = message;
		// Playback starts only when both the video URL and the thumbnail URL are non-empty. The
		// message is then marked read locally and in the presenter before the navigator plays the
		// video URL.
		layut_play_vedio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((!TextUtils.isEmpty(message_show.getVideoInfoB()
						.getVideo_url()))
						&& (!TextUtils.isEmpty(message_show
								.getVideoInfoB().getVideo_image_url()))) {
					message_show.setMsg_read(true); // 已读
					chatController.updateChat(true, message_show.id);
					chatController.getAppController().getNavigator().playVideo(
							message_show.getVideoInfoB().getVideo_url());
				}
			}
		});
		return layout;
	}

	/**
	 * 表情消息
	 * 
	 * @param message
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View createEmojiView(final MChatB message, View convertView, ViewGroup parent,
			final int position) {
		// Inflated fresh on every bind. Unlike the video row, the local user's avatar here also
		// gets the avatar click listener, tagged with sender_id.
		View layout;
		if (chatController.isSelf(message.sender_id)) {
			layout = inflater.inflate(R.layout.message_item_emoji_right, parent, false);
		} else {
			layout = inflater.inflate(R.layout.message_item_emoji_left, parent, false);
		}
		TextView time = (TextView) ViewFinder.findViewCached(layout, R.id.txt_emoji_timer);
		ImageView avatar = (ImageView) ViewFinder.findViewCached(layout, R.id.img_emoji_chat_avatar);
		final GifView emoji = (GifView) ViewFinder.findViewCached(layout, R.id.img_emoji_gif);
		emoji.a((int) CommonUtils2.dipToPx(context, 70), (int) CommonUtils2.dipToPx(context, 70));
		if (!TextUtils.isEmpty(message.created_at_txt)) {
			time.setText(CommonUtils2.removeDatePrefix(message.created_at_txt));
		}
		if (chatController.isSelf(message.sender_id)) {
			avatar.setTag(message.sender_id);
			avatar.setOnClickListener(avatarClickListener);
			avatar.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(chatController.getMyAvatarUrl(), avatar);
		} else {
			avatar.setTag(message.user_id);
			avatar.setOnClickListener(avatarClickListener);
			avatar.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(otherAvatarUrl, avatar);
			ViewStyleUtil.apply(avatar);
		}
		if (!TextUtils.isEmpty(message.content)) {
			// The presenter renders the GIF named by message.content into the GifView. With empty
			// content the view stays blank.
			chatController.showGif(message.content, emoji);
		}
		// The tag carries the list position, which the long-press handler reads back into
		// selectedPosition before it shows the delete popup above the emoji.
		emoji.setTag(position);
		emoji.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				selectedPosition = (Integer) v.getTag();
				showPopup(emoji);
				return true;
			}
		});
		return layout;
	}

	/**
	 * 广告消息
	 * 
	 * @param message
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View createAdView(
			final MChatB message, View convertView, ViewGroup parent,
			int position) {
		// Ad rows always use the left-hand layout. Fields are filled only for messages from the
		// other party, so a self-sent ad row stays unfilled.
		View layout = null;
		AdViewHolder currentAdHolder = null;
		if (viewCache.get(message.id) == null) {
			currentAdHolder = new AdViewHolder();
			layout = LayoutInflater.from(context).inflate(
					R.layout.message_chat_adv_left, parent, false);
			currentAdHolder.avatarView = (ImageView) layout
					.findViewById(R.id.iv_chat_avatar);
			currentAdHolder.contentView = (TextView) layout
					.findViewById(R.id.txt_chat_adv_content);
			// LinkMovementMethod makes the URL or LinkSpan ranges in the ad text respond to taps.
			currentAdHolder.contentView.setMovementMethod(LinkMovementMethod
					.getInstance());
			if (!TextUtils.isEmpty(message.id)) {
				viewCache.put(message.id, layout);
			}
			layout.setTag(currentAdHolder);
		} else {
			layout = viewCache.get(message.id);
			currentAdHolder = (AdViewHolder) layout.getTag();
		}

		if (!chatController.isSelf(message.sender_id)) {

			imageLoader.displayImageWithCacheable(otherAvatarUrl,
					currentAdHolder.avatarView);
			currentAdHolder.avatarView.setTag(message.sender_id);
			currentAdHolder.avatarView
					.setOnClickListener(avatarClickListener);

			if (message.content != null
					&& !message.content.equals("")) {
				// When the content is a bare HTTP URL, it is rendered through Html.fromHtml
				// without link remapping.
				if (CommonUtils2.isValidHttpUrl(message.content)) {
					currentAdHolder.contentView.setText(Html
							.fromHtml(message.content));
				} else {
					// Each matching anchor must list its attributes in exactly the order href, id,
					// action, with no other attributes between them. For example, href='/p/1'
					// id='7' action='2' yields url /p/1, id 7, action type 2. Integer.valueOf
					// throws NumberFormatException for a non-numeric id or action, and nothing
					// here catches it.
					List<MesaageAdAction> listAdBen = new ArrayList<MesaageAdAction>();
					Pattern pattern = Pattern
							.compile("href=['\"](\\S+)['\"] id=['\"](\\S+)['\"] action=['\"](\\S+)['\"]");
					Matcher matcher = pattern.matcher(message.content);
					Spanned spanned = Html.fromHtml(message.content);
					while (matcher.find()) {
						MesaageAdAction bean = new MesaageAdAction();
						bean.setUrl(matcher.group(1));
						bean.setId(Integer.valueOf(matcher.group(2)));
						bean.setAction_type(Integer.valueOf(matcher.group(3)));
						listAdBen.add(bean);
					}

					currentAdHolder.contentView
							.setGravity(Gravity.CENTER);
					currentAdHolder.contentView.setText(spanned);
					// Called after setText so that setAdLinks can read the URLSpans Html.fromHtml
					// produced and pair them in index order with the parsed actions.
					setAdLinks(currentAdHolder.contentView, listAdBen);
				}
			}
		}
		return layout;
	}

	/**
	 * 文本消息
	 * 
	 * @param message
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View createTextView(final MChatB message, final int position,
			View convertView, ViewGroup parent) {
 
		// The "from" views show the local user's messages and the "to" views show the other
		// party's. One layout holds both, and each bind hides the unused half.
		View layout = null;
		if (viewCache.get(message.id) == null) {
			currentHolder = new TextViewHolder();
			layout = LayoutInflater.from(context).inflate(
					R.layout.item_private_message_chat, parent, false);
			currentHolder.dateView = (TextView) layout.findViewById(R.id.date);
			currentHolder.fromContainer = (RelativeLayout) layout
					.findViewById(R.id.rel_message_from);
			currentHolder.toContainer = (FrameLayout) layout
					.findViewById(R.id.fra_message_to);
			currentHolder.toTextView = (TextView) layout
					.findViewById(R.id.tv_message_to);
			currentHolder.toAvatarView = (ImageView) layout
					.findViewById(R.id.iv_message_to_head_image);
			currentHolder.toTransformButton = (ImageView) layout
					.findViewById(R.id.imbtn_tranceform_to);
			currentHolder.toTransformLayout = (LinearLayout) layout
					.findViewById(R.id.lin_tranceform_to);
			currentHolder.fromTextView = (TextView) layout
					.findViewById(R.id.tv_message_from);
			currentHolder.fromAvatarView = (ImageView) layout
					.findViewById(R.id.iv_message_from_head_image);
			currentHolder.fromTransformButton = (ImageView) layout
					.findViewById(R.id.imbtn_tranceform_from);

			if (!TextUtils.isEmpty(message.id)) {
				viewCache.put(message.id, layout);
			}
			layout.setTag(currentHolder);
		} else {
			layout = viewCache.get(message.id);
			currentHolder = (TextViewHolder) layout.getTag();
		}

		// A translation is looked up by message id and language code. When it exists, the text
		// shown is either the translation or the original content, depending on the language-code
		// comparison.
		ChatTranslationB translationB = chatController.getTranslation(
				message.id, message.lang_code);
		if (chatController.isSelf(message.sender_id)) {
			currentHolder.toContainer.setVisibility(View.GONE);
			currentHolder.toAvatarView.setVisibility(View.GONE);
			currentHolder.fromContainer.setVisibility(View.VISIBLE);
			// In the self branch a translation with empty text is ignored and the untranslated
			// path below runs. A local String named context shadows the Context field here, which
			// is why the converter receives this.context.
			if (translationB != null && !translationB.context.equals("")) { 
				String context = message.lang_code == translationB.lang_code ? translationB.context : message.content;
				if (context != null && !context.equals("")) {
					// URL-only text is rendered as HTML with no translate button. Any other text
					// gets the button, and tapping the text opens the translation dialog for this
					// position.
					if (CommonUtils2.isValidHttpUrl(context)) {
						currentHolder.fromTransformButton
								.setVisibility(View.GONE);
						currentHolder.fromTextView.setText(Html
								.fromHtml(context));
					} else { 
						SpannableString spannableSting = EmojiConverter.getInstance()
								.convert(this.context,
										context);
						currentHolder.fromTransformButton
								.setVisibility(View.VISIBLE);
						currentHolder.fromTransformButton.setTag(position);
						currentHolder.fromTextView
								.setOnClickListener(textClickListener);
						currentHolder.fromTextView.setText(Html.fromHtml(spannableSting.toString()));
					}
				}
			} else {
				// Content containing both '[' and ']' is treated as possibly holding bracketed
				// emoji tokens. Every [..] token is removed and spaces are stripped. For example,
				// "[smile][wave]" leaves "" and hides the translate button, while "hi [smile]"
				// leaves "hi" and shows it.
				if (message.content.indexOf("[") > -1
						&& message.content.lastIndexOf("]") > -1) {
					

					Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
					Matcher m = pattern.matcher(message.content);
					String resultStr = m.replaceAll("");
					String replaceStr = "";
					if (resultStr.length() > 0 && !resultStr.equals("")) {
						replaceStr = resultStr.replace(" ", "");
						replaceStr = replaceStr.trim();
					}
					Logger.info("replaceStr", replaceStr + "");
					if (replaceStr.equals("") && replaceStr.length() == 0) {
						currentHolder.fromTransformButton
								.setVisibility(View.GONE);
					} else {
						currentHolder.fromTransformButton
								.setVisibility(View.VISIBLE);
						currentHolder.fromTransformButton.setTag(position);
						currentHolder.fromTextView
								.setOnClickListener(textClickListener);
					}

					// No local String shadows the field in this branch, so context here is the
					// adapter's Context. The converter's SpannableString keeps the emoji spans it
					// produced.
					SpannableString spannableSting = EmojiConverter.getInstance()
							.convert(context,
									message.content); 
					currentHolder.fromTextView.setText(spannableSting);

					

				} else {
					// Plain text with no brackets: a bare URL renders as HTML without translation,
					// and any other text is set as-is with the translate button enabled.
					if (CommonUtils2
							.isValidHttpUrl(message.content)) {
						currentHolder.fromTransformButton
								.setVisibility(View.GONE);
						currentHolder.fromTextView.setText(Html
								.fromHtml(message.content));
					} else {
						currentHolder.fromTextView.setText(message
								.content);
						currentHolder.fromTransformButton
								.setVisibility(View.VISIBLE);
						currentHolder.fromTransformButton.setTag(position);
						currentHolder.fromTextView
								.setOnClickListener(textClickListener);
					}
				}
			}
			// The position tag is read by both longClickListener and textClickListener, so it must
			// stay an Integer.
			currentHolder.fromTextView.setTag(position);
			currentHolder.fromTextView.setOnLongClickListener(longClickListener);
			currentHolder.fromAvatarView.setTag(message.sender_id);
			currentHolder.fromAvatarView.setOnClickListener(avatarClickListener);
			currentHolder.fromAvatarView.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(chatController
					.getMyAvatarUrl(), currentHolder.fromAvatarView);
		} else {
			currentHolder.fromContainer.setVisibility(View.GONE);
			currentHolder.fromAvatarView.setVisibility(View.GONE);
			currentHolder.toContainer.setVisibility(View.VISIBLE);
			// For the other party the translation is used whenever one exists, even with empty
			// text. The whole translate layout, not just the text view, opens the translation
			// dialog.
			if (translationB != null) {
				String context = message.lang_code == translationB
						.lang_code ? translationB.context
						: message.content;
				if (CommonUtils2.isValidHttpUrl(context)) {
					currentHolder.toTransformButton.setVisibility(View.GONE);
					currentHolder.toTextView.setText(Html.fromHtml(context));
				} else {
					SpannableString spannableSting = EmojiConverter.getInstance()
							.convert(this.context,
									context);
					currentHolder.toTextView.setText(spannableSting); 
					currentHolder.toTransformButton
							.setVisibility(View.VISIBLE);
					currentHolder.toTransformButton.setTag(position);
					currentHolder.toTransformLayout.setOnClickListener(textClickListener);
				}
			} else {
				// The same bracket-token test as in the self branch decides whether
				// toTransformButton is shown. Here the click opens translation from
				// toTransformLayout.
				if (message.content.indexOf("[") > -1 && message.content.lastIndexOf("]") > -1) {

					Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
					Matcher m = pattern.matcher(message.content);
					String resultStr = m.replaceAll("");
					String replaceStr = "";
					if (resultStr.length() > 0 && !resultStr.equals("")) {
						replaceStr = resultStr.replace(" ", "");
						replaceStr = replaceStr.trim();
					}
					Logger.info("replaceStr", replaceStr + "");
					if (replaceStr.equals("") && replaceStr.length() == 0) {
						currentHolder.toTransformButton
								.setVisibility(View.GONE);
					} else {
						currentHolder.toTransformButton
								.setVisibility(View.VISIBLE);
						currentHolder.toTransformButton.setTag(position);
						currentHolder.toTransformLayout
								.setOnClickListener(textClickListener);
					}
			 
					SpannableString spannableSting = EmojiConverter.getInstance()
							.convert(context,
									message.content);
					currentHolder.toTextView.setText(spannableSting);

				} else {
					if (CommonUtils2
							.isValidHttpUrl(message.content)) {
						currentHolder.toTransformButton
								.setVisibility(View.GONE);
						currentHolder.toTextView.setText(Html
								.fromHtml(message.content));
					} else {
						// Content that links to /video_representations/create and contains a
						// closing anchor tag is rendered by setHtmlLinks, which makes its links
						// tappable. This branch does not set toTransformButton's visibility, so
						// the button keeps whatever state the cached row last had.
						if (message.content.indexOf(
								"/video_representations/create") > -1
								&& message.content.lastIndexOf("</a>") > -1) {
							setHtmlLinks(currentHolder.toTextView, message
									.content);
							currentHolder.toTransformButton.setTag(position);
							currentHolder.toTransformLayout
									.setOnClickListener(textClickListener);
						} else {
							currentHolder.toTextView.setText(message
									.content);
							currentHolder.toTransformButton
									.setVisibility(View.VISIBLE);
							currentHolder.toTransformButton.setTag(position);
							currentHolder.toTransformLayout
									.setOnClickListener(textClickListener);
						}
					}
				}
			}
			// The long press is bound to the translate layout, not the text view, for the other
			// party's messages. That layout's tag is the position used by both of its listeners.
			currentHolder.toTransformLayout.setTag(position);
			currentHolder.toTransformLayout.setOnLongClickListener(longClickListener);
			currentHolder.toAvatarView.setTag(message.user_id);
			currentHolder.toAvatarView.setOnClickListener(avatarClickListener);
			currentHolder.toAvatarView.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(otherAvatarUrl, currentHolder.toAvatarView);
		}
		currentHolder.dateView.setText(CommonUtils2.removeDatePrefix(message.created_at_txt));
		// Every bind of a text row marks the message read and notifies the presenter, so merely
		// scrolling a text message into view counts as reading it.
		message.setMsg_read(true); // 已读
		chatController.updateChat(true, message.id);
		return layout;
	}

 

	/**
	 * 图片消息
	 * 
	 * @param message
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View createImageView(final MChatB message, View convertView,
			ViewGroup parent, final int position) {
		// Inflated fresh on every bind. The progress bar stays visible until an image source is
		// found.
		View layout = null;
		if (chatController.isSelf(message.sender_id)) {
			layout = inflater
					.inflate(
							R.layout.messages_user_item_right_media,
							parent, false);
		} else {
			layout = inflater
					.inflate(
							R.layout.messages_user_item_left_media, parent, false);
		}
		TextView txtTimter_vedio = (TextView) ViewFinder.findViewCached(
				layout, R.id.txt_message_chat_time);
		final ImageView content_vedio = (ImageView) ViewFinder.findViewCached(
				layout, R.id.img_message_chat_content);
		View pb_img_layout = ViewFinder.findViewCached(
				layout, R.id.layout_message_nomal);
		content_vedio.setImageResource(R.drawable.image_default);
		pb_img_layout.setVisibility(View.VISIBLE);
		ImageView img_message_otherAvatar_other = (ImageView) ViewFinder
				.findViewCached(layout, R.id.img_message_chat_avatar);
		final ProgressBar pb_img = (ProgressBar) ViewFinder.findViewCached(
				layout, R.id.pb_img);
		pb_img.setVisibility(View.VISIBLE);
		txtTimter_vedio.setText(CommonUtils2
				.removeDatePrefix(message.created_at_txt));
		img_message_otherAvatar_other
				.setImageResource(R.drawable.avatar_default);
		if (chatController.isSelf(message.sender_id)) {
			img_message_otherAvatar_other.setTag(message
					.sender_id);
			img_message_otherAvatar_other
					.setOnClickListener(avatarClickListener);
			img_message_otherAvatar_other.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(chatController
					.getMyAvatarUrl(), img_message_otherAvatar_other);
		} else {
			img_message_otherAvatar_other.setTag(message
					.user_id);
			img_message_otherAvatar_other
					.setOnClickListener(avatarClickListener);
			img_message_otherAvatar_other.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(otherAvatarUrl,
					img_message_otherAvatar_other);
			ViewStyleUtil.apply(img_message_otherAvatar_other);
		}
		content_vedio.setTag(position);
		content_vedio.setImageResource(R.drawable.image_default);
		// A server thumbnail URL takes priority. Otherwise, a locally created message with a
		// non-empty filePath is decoded from the content resolver and shown blurred. If decoding
		// throws, the default image and the progress bar remain.
		if (message.getSmallUrl() != null && !message.getSmallUrl().equals("")) {
			imageLoader.displayImageWithCacheable(message.getSmallUrl(), content_vedio);
			pb_img.setVisibility(View.GONE);
			content_vedio.setEnabled(true);
		} else if (message.isIs_native() && !message.filePath.equals("")) {
			Uri uri = Uri.parse(message.filePath);
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(context
						.getContentResolver(), uri);
				content_vedio
						.setImageBitmap(imageLoader.blur(context, bitmap, 2));
				pb_img.setVisibility(View.GONE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		content_vedio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps act only for image/jpeg, so GIF and image/jpg rows ignore them. A remote
				// image opens bigUrl with argument 0, and only when bigUrl is non-empty. A local
				// image opens filePath with argument 1.
				if (message.getType().equals("image/jpeg")) {  
					message.setMsg_read(true); // 已读 				
					chatController.updateChat(true, message.id);
					if (message.smallUrl != null
							&& !message.smallUrl.equals("")) {
						if (!TextUtils.isEmpty(message.bigUrl)) {
							chatController.showInfo(message.bigUrl, 0);
						}
					} else {
						chatController.showInfo(message.filePath, 1);
					}
				}
			}
		});

		content_vedio.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				selectedPosition = (Integer) v.getTag();
				showPopup(content_vedio);
				return true;
			}
		});
		return layout;
	}

	/**
	 * Views of the shared text/unknown row. The from* fields belong to the local user's bubble and
	 * the to* fields to the other party's, and each bind shows one set.
	 */
	private class TextViewHolder {
		private TextView dateView;
		private ImageView fromAvatarView;
		private TextView fromTextView;
		private ImageView fromTransformButton;
		private ImageView toAvatarView;
		private TextView toTextView;
		private ImageView toTransformButton;
		private RelativeLayout fromContainer;
		private FrameLayout toContainer;
		private LinearLayout toTransformLayout; 
	}

	/**
	 * 语音消息
	 * 
	 * @param message
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View createSoundView(final MChatB message, View convertView, ViewGroup parent,
			final int position) {  
		// This local holder shadows the text-row field of the same name. The click closures below
		// capture it through finalHolder.
		SoundViewHolder currentHolder = null;
		View layout = null;
		if (viewCache.get(message.id) == null) {
			currentHolder = new SoundViewHolder();
			if (chatController.isSelf(message.sender_id)) {
				layout = inflater.inflate(R.layout.messages_user_item_right_sound, parent, false);
			} else {
				layout = inflater.inflate(R.layout.messages_user_item_left_sound, parent, false);
			}

			currentHolder.timeView = (TextView) layout.findViewById(R.id.txt_message_chat_time);
			currentHolder.durationView = (TextView) layout.findViewById(R.id.tv_sound_duration); 
			currentHolder.contentView = (ImageView) layout.findViewById(R.id.txt_message_chat_content); 
			currentHolder.avatarView = (ImageView) layout.findViewById(R.id.img_message_chat_avatar);
			currentHolder.soundLayout = (LinearLayout) layout.findViewById(R.id.layut_chat_item_sound);
			currentHolder.unreadView = (LinearLayout) layout.findViewById(R.id.lin_weidu_sound); 
			if (!TextUtils.isEmpty(message.id)) {
				viewCache.put(message.id, layout);
			}
			layout.setTag(currentHolder);
		} else {
			layout = viewCache.get(message.id);
			currentHolder = (SoundViewHolder) layout.getTag();
		}
		currentHolder.timeView.setText(CommonUtils2
				.removeDatePrefix(message.created_at_txt));
		currentHolder.avatarView.setImageResource(R.drawable.avatar_default);
		// The unread marker is shown only for the other party's voice messages not yet read. The
		// local user's own clips never show it.
		if (chatController.isSelf(message.sender_id)) {
			currentHolder.unreadView.setVisibility(View.GONE);
			currentHolder.avatarView.setTag(message.sender_id);
			currentHolder.avatarView .setOnClickListener(avatarClickListener);
			currentHolder.avatarView.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(chatController .getMyAvatarUrl(), currentHolder.avatarView);
		} else {
			if (message.isMsg_read()) {
				currentHolder.unreadView.setVisibility(View.GONE);
			} else { 
				currentHolder.unreadView.setVisibility(View.VISIBLE);
			} 
			currentHolder.avatarView.setTag(message.user_id);
			currentHolder.avatarView .setOnClickListener(avatarClickListener);
			currentHolder.avatarView.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(otherAvatarUrl, currentHolder.avatarView);
			ViewStyleUtil.apply(currentHolder.avatarView);
		}
		// Duration is printed with a trailing double quote as a seconds mark.
		currentHolder.durationView.setText(message.duration + "\"");
		// Bubble width grows by 2 dp per second on a 100 dp base. For example, a 10-second clip is
		// 120 dp wide and a 60-second clip is 220 dp. The 12 dp margin sits on the left for the
		// local user's bubble and on the right for the other party's.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) CommonUtils2.dipToPx(context,
						(100 + message.duration * 2)),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		if (chatController.isSelf(message.sender_id)) {
			layoutParams.leftMargin = (int) CommonUtils2.dipToPx(context, 12);
		} else {
			layoutParams.rightMargin = (int) CommonUtils2.dipToPx(context, 12); 
		}
		currentHolder.soundLayout.setLayoutParams(layoutParams);
		currentHolder.soundLayout.setTag(position);
		final SoundViewHolder finalHolder = currentHolder;
		currentHolder.soundLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes the content view's background is an AnimationDrawable. The cast throws
				// ClassCastException otherwise.
				animation = (AnimationDrawable) finalHolder.contentView.getBackground();
				// This branch runs when a row was tapped before and the current tap is on a
				// different row, so the new clip starts at once. The first ever tap
				// (playingPosition -1) and repeat taps on the same row go to the else branch. For
				// example, the first tap on row 3 plays it, a second tap on row 3 stops it, and a
				// tap on row 5 plays row 5 instead.
				if (playingPosition != -1 && playingPosition != (Integer) finalHolder.soundLayout.getTag()) {//播放音频
					finalHolder.unreadView.setVisibility(View.GONE);
					message.setMsg_read(true); // 已读
					chatController.updateChat(true, message.id);
					isPlaying = true;
					playingPosition = (Integer) finalHolder.soundLayout.getTag();
					animation.selectDrawable(0);
					animation.stop();
					// The completion listener is registered only after playSound. If playSound
					// recreated the player, it is attached to the new instance.
					playSound(message, animation);
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							animation.stop();
							animation.selectDrawable(0);
							isPlaying = false;
							if (!TextUtils.isEmpty(message.id)) {
								if (message.type.equals("audio/mp3")) {
									// On completion, any playingItems entry for this message id is
									// dropped, so a later playSound does not reset its animation
									// again.
									for (int i = 0; i < playingItems.size(); i++) {
										if ((playingItems.get(i).getMessage() != null)
												&& (message.id != null)) {
											if (playingItems.get(i).getMessage().id.equals(message.id)) {
												playingItems.remove(i);
											}
										}
									}
								}

							}
						}
					});
				}else{
					playingPosition = (Integer) finalHolder.soundLayout.getTag();
					finalHolder.unreadView.setVisibility(View.GONE);  
					// A repeat tap while audio plays stops the player and rewinds the animation to
					// frame 0. Otherwise the clip is marked read and played.
					if (isPlaying) {
						isPlaying = false;// 音频正在播放
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
						animation.selectDrawable(0);
						animation.stop();
					} else { 
						finalHolder.unreadView.setVisibility(View.GONE); 
						message.setMsg_read(true); // 已读
						chatController.updateChat(true, message.id);
						isPlaying = true;
						playSound(message, animation);
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								animation.stop();
								animation.selectDrawable(0);
								isPlaying = false;
								if (!TextUtils.isEmpty(message.id)) {
									if (message.type.equals("audio/mp3")) {
										for (int i = 0; i < playingItems.size(); i++) {
											if ((playingItems.get(i).getMessage() != null)
													&& (message.id != null)) {
												if (playingItems.get(i).getMessage().id.equals(message.id)) {
													playingItems.remove(i);
												}
											}
										}
									}

								}
							}
						});
					} 
				} 
			} 
		});
		// The position tag is reapplied before the long-press listener, which reads it into
		// selectedPosition and anchors the delete popup on the bubble.
		currentHolder.soundLayout.setTag(position);
		currentHolder.soundLayout .setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						selectedPosition = (Integer) v.getTag();
						showPopup(finalHolder.soundLayout);
						return true;
					}
				});
		return layout;
	}

	/**
	 * 礼物消息
	 * 
	 * @param message
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View createGiftView(final MChatB message, View convertView, ViewGroup parent,
			final int position) {
		// Gift rows are cached by id. View.inflate with a null parent gives the root view no
		// parent-derived layout params.
		View layout = null;
		GiftViewHolder giftHolder = null;
		if (this.viewCache.get(message.id) == null) {
			giftHolder = new GiftViewHolder();
			if (chatController.isSelf(message.sender_id)) {
				layout = View.inflate(context, R.layout.message_chat_gift_right, null);
			} else {
				layout = View.inflate(context, R.layout.message_chat_gift_left, null);
			}
			giftHolder.timeView = (TextView) layout.findViewById(R.id.txt_message_chat_time);
			giftHolder.avatarView = (ImageView) layout.findViewById(R.id.img_message_chat_avatar);
			giftHolder.animView = (ImageView) layout.findViewById(R.id.iv_message_gift_anim);
			giftHolder.giftView = (ImageView) layout.findViewById(R.id.iv_message_gift);
			giftHolder.countView = (TextView) layout.findViewById(R.id.tv_message_gift_count);
			layout.setTag(giftHolder);
			if (!TextUtils.isEmpty(message.id)) {
				this.viewCache.put(message.id, layout);
			}
		} else {
			layout = this.viewCache.get(message.id);
			giftHolder = (GiftViewHolder) layout.getTag();
		}
		giftHolder.timeView.setText(CommonUtils2.removeDatePrefix(message.created_at_txt));
		if (chatController.isSelf(message.sender_id)) {
			giftHolder.avatarView.setTag(message.sender_id);
			giftHolder.avatarView.setOnClickListener(avatarClickListener);
			giftHolder.avatarView.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(chatController.getMyAvatarUrl(), giftHolder.avatarView);
		} else {
			giftHolder.avatarView.setTag(message.user_id);
			giftHolder.avatarView.setOnClickListener(avatarClickListener);
			giftHolder.avatarView.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(otherAvatarUrl, giftHolder.avatarView);
			ViewStyleUtil.apply(giftHolder.avatarView);
		}
		// An already-opened gift shows its dynamic image and an "x" count right away, for example
		// "x3" for gift_number 3. An unopened gift shows the animation view until it is tapped.
		if (message.isOpenGift) {
			giftHolder.animView.setVisibility(View.GONE);
			giftHolder.giftView.setVisibility(View.VISIBLE);
			giftHolder.countView.setVisibility(View.VISIBLE);
			giftHolder.countView.setText("x" + message.gift_number);
			Glide.with(context).load(message.getGiftB().getDynamic_image_url()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(giftHolder.giftView);
		} else {
			final GiftViewHolder finalHolder = giftHolder;
			// The tap starts the unwrap frame animation and persists the opened state. After 800
			// ms it swaps in the gift image and the count. Disabling clicks stops a second tap
			// from restarting the sequence.
			giftHolder.animView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((AnimationDrawable) finalHolder.animView.getBackground()).start();
					message.setOpenGift(true);
					chatController.updateGiftOpen(true, message.id);
					// 拆礼物动画结束后显示礼物
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finalHolder.animView.setVisibility(View.GONE);
							// The image is loaded only when the dynamic image URL is non-empty.
							// The gift view and count become visible either way.
							if (!message.getGiftB().getDynamic_image_url().equals("")) {
								Glide.with(context).load(message.getGiftB().getDynamic_image_url())
										.diskCacheStrategy(DiskCacheStrategy.RESULT).into(finalHolder.giftView);
							}
							finalHolder.giftView.setVisibility(View.VISIBLE);
							finalHolder.countView.setVisibility(View.VISIBLE);
							finalHolder.countView.setText("x" + message.gift_number);
						}
					}, 800L);
					finalHolder.animView.setClickable(false);
				}
			});
		}
		giftHolder.giftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return layout;
	}

	/**
	 * Views of an ad row: the sender's avatar and the HTML content text.
	 */
	class AdViewHolder {
		ImageView avatarView;
		TextView contentView;
	}

	/**
	 * Views of a voice row. contentView's background carries the playback animation, and
	 * unreadView marks clips not yet heard.
	 */
	private class SoundViewHolder {
		private ImageView avatarView;
		private TextView timeView;
		private TextView durationView;
		private ImageView contentView; 
		private LinearLayout soundLayout;
		private LinearLayout unreadView;
	}

    

	/**
	 * Views of a gift row: animView shows the unwrap animation, and giftView with countView show
	 * the revealed gift.
	 */
	private class GiftViewHolder {

		private ImageView avatarView;
		private TextView timeView;
		private ImageView animView;
		private ImageView giftView;
		private TextView countView;

	}

	/**
	 * Shared long-press handler for text and unknown rows. The view's tag must be the Integer
	 * position, and it is stored before the delete popup opens above the view.
	 */
	private android.view.View.OnLongClickListener longClickListener = new android.view.View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			selectedPosition = Integer.valueOf(0);
			selectedPosition = (Integer) v.getTag();
			showPopup(v);
			return true;
		}

	};

	/**
	 * The popup and its delete action are built once and reused. Width and height of -2 mean
	 * WRAP_CONTENT. An empty BitmapDrawable background lets setOutsideTouchable dismiss the popup
	 * on outside taps.
	 */
	private void showPopup(View view) {
		if (popupWindow == null) {
			View popLayout = LayoutInflater.from(context).inflate(R.layout.dialog_long_click, null);
			dialogLayout = ((LinearLayout) popLayout.findViewById(R.id.rel_layout_dialog));
			deleteView = ((TextView) popLayout.findViewById(R.id.tv_delete));
			deleteView.setOnClickListener(deleteClickListener);
			popupWindow = new PopupWindow(popLayout, -2, -2);
			popupWindow.setAnimationStyle(R.style.PopAnimStyle);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		final int m;
		final int n;
		// Before the popup has been laid out its size reads as 0, so fallback sizes of 145 by 212
		// pixels are used.
		if(dialogLayout.getHeight() == 0){
			m= 145;
		}else{
			m= dialogLayout.getHeight();
		}
		
		if(dialogLayout.getWidth() == 0){
			n=212;
		}else{
			n=dialogLayout.getWidth();
		}   
 
        // 显示然后定位折PopupWindow
        popupWindow.showAsDropDown(view, (view.getWidth() - n) / 2, -view.getHeight()
                - m);
 	}

	/**
	 * Deletes the message at the position stored by the latest long press. The popup is dismissed
	 * first.
	 */
	private android.view.View.OnClickListener deleteClickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.tv_delete) {
				popupWindow.dismiss();
				chatController.deleteMessage(selectedPosition);
			}
		}
	};

	/**
	 * Paging hook from PagedListAdapter. It asks the presenter to load chats for its current user
	 * id.
	 */
	@Override
	protected void start2() {
		chatController.loadChats(chatController
				.getUserId(), true);
	}

	@Override
	protected void stop2() {}

	/**
	 * Avatar taps do nothing when the presenter's user id is "1". Otherwise the view's tag, a
	 * sender_id or user_id, is passed to showTitle as a String.
	 */
	private android.view.View.OnClickListener avatarClickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			if (!chatController.getUserId().equals("1"))
				chatController.showTitle((String) v.getTag());
		}
	};
	/**
	 * Reads the Integer position from the tapped view's tag and opens the translation dialog for
	 * that message.
	 */
	private android.view.View.OnClickListener textClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			chatController.openTranslateDialog((Integer) v.getTag());
		}
	};

	/**
	 * Nothing plays while ChatWidget.recording is set. If releasePlayer or stopAll nulled the
	 * player, a new one is created. Any clip already playing is stopped and every tracked
	 * animation is rewound first. message.content is used as the data source, and prepareAsync
	 * defers the start to the prepared callback.
	 */
	public void playSound(final MChatB chatB, final AnimationDrawable animation) {
		if (ChatWidget.recording)
			return;
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			for (int i = 0; i < playingItems.size(); i++) {
				playingItems.get(i).getAnimation().selectDrawable(0);
				playingItems.get(i).getAnimation().stop();
			}
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(chatB.content);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
					animation.start();
					VoiceMessageHolder voiceMessageHolder = new VoiceMessageHolder(chatB, animation);
					playingItems.add(voiceMessageHolder);
				} 
			});

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

 

	/**
	 * 处理未知类型的显示
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	private View createUnknownView(int position, View convertView, ViewGroup parent) {
		// Re-reads the message by position and builds the same text-row layout and holder as
		// createTextView, sharing viewCache with it. The row shows a fixed "unknown type" string
		// instead of the content.
		MChatB message = chatController.getMessages().get(position);
		View layout = null;
		if (viewCache.get(message.id) == null) {
			currentHolder = new TextViewHolder();
			layout = LayoutInflater.from(context).inflate(
					R.layout.item_private_message_chat, parent, false);
			currentHolder.dateView = (TextView) layout.findViewById(R.id.date);
			currentHolder.fromContainer = (RelativeLayout) layout
					.findViewById(R.id.rel_message_from);
			currentHolder.toContainer = (FrameLayout) layout
					.findViewById(R.id.fra_message_to);
			currentHolder.toTextView = (TextView) layout
					.findViewById(R.id.tv_message_to);
			currentHolder.toAvatarView = (ImageView) layout
					.findViewById(R.id.iv_message_to_head_image);
			currentHolder.toTransformButton = (ImageView) layout
					.findViewById(R.id.imbtn_tranceform_to);
			currentHolder.toTransformLayout = (LinearLayout) layout
					.findViewById(R.id.lin_tranceform_to);
			currentHolder.fromTextView = (TextView) layout
					.findViewById(R.id.tv_message_from);
			currentHolder.fromAvatarView = (ImageView) layout
					.findViewById(R.id.iv_message_from_head_image);
			currentHolder.fromTransformButton = (ImageView) layout
					.findViewById(R.id.imbtn_tranceform_from);

			if (!TextUtils.isEmpty(message.id)) {
				viewCache.put(message.id, layout);
			}
			layout.setTag(currentHolder);
		} else {
			layout = viewCache.get(message.id);
			currentHolder = (TextViewHolder) layout.getTag();
		}

		// Own messages get the adapter as click listener on the text, while the other party's rows
		// hide the translate layout and send text taps to the adapter's onClick.
		if ((chatController.isSelf(message.sender_id))) {
			currentHolder.toContainer.setVisibility(View.GONE);
			currentHolder.toAvatarView.setVisibility(View.GONE);
			currentHolder.fromContainer.setVisibility(View.VISIBLE);
			currentHolder.fromTextView.setText(context.getResources().getString(R.string.message_unkwno_type_tips));
			currentHolder.fromTextView.setOnLongClickListener(longClickListener);
			currentHolder.fromTextView.setOnClickListener(this);
			currentHolder.fromTextView.setTag(position);
			currentHolder.fromAvatarView.setTag(message.sender_id);
			currentHolder.fromAvatarView.setOnClickListener(avatarClickListener);
			currentHolder.fromAvatarView.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(chatController .getMyAvatarUrl(), currentHolder.fromAvatarView);
		} else {
			currentHolder.fromContainer.setVisibility(View.GONE);
			currentHolder.fromAvatarView.setVisibility(View.GONE);
			currentHolder.toContainer.setVisibility(View.VISIBLE);
			currentHolder.toTextView.setText(context.getResources().getString(R.string.message_unkwno_type_tips));
			currentHolder.toTextView.setTag(position); 
			currentHolder.toTextView.setOnLongClickListener(longClickListener);
			currentHolder.toTextView.setOnClickListener(this);
			currentHolder.toTransformLayout.setVisibility(View.GONE);

			currentHolder.toAvatarView.setTag(message.user_id);
			currentHolder.toAvatarView.setOnClickListener(avatarClickListener);
			currentHolder.toAvatarView.setVisibility(View.VISIBLE);
			imageLoader.displayImageWithCacheable(otherAvatarUrl,
					currentHolder.toAvatarView);
		} 

		// Runs after both branches, so for own messages it replaces the adapter listener with the
		// translation-dialog listener on fromTextView.
		currentHolder.fromTextView.setOnClickListener(textClickListener);

		currentHolder.dateView.setText(CommonUtils2
				.removeDatePrefix(message.created_at_txt));
		return layout;
	}

	/**
	 * 释放MediaPlayer资源
	 */
	public void releasePlayer() {
		// Stops and releases the shared player and nulls it, so the next playSound call creates a
		// new one. Only the animation of the most recently clicked row is rewound.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			if (animation != null) {
				animation.selectDrawable(0);
				animation.stop();
			}
		}
	}

	/**
	 * 设置htmlitem地方的点击行为
	 * 
	 * @param textView
	 * @param links
	 */
	public void setAdLinks(TextView textView, List<MesaageAdAction> links) {
		// Pairs the i-th parsed ad action with the i-th URLSpan from Html.fromHtml. With no
		// actions the text is left as set. With more actions than spans it returns without
		// changes. clearSpans strips every span from the copy, so only the new LinkSpans remain.
		if (links.size() == 0) {
			return;
		}
		// 先获得text
		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			// 获得span数组
			Spannable spannable = (Spannable) text;
			URLSpan[] spans = spannable.getSpans(0, text.length(),
					URLSpan.class);
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			builder.clearSpans();
			if (links.size() > spans.length) {
				return;
			}
			// 循环
			for (int i = 0; i < links.size(); i++) {
				URLSpan span = spans[i];
				String actualUrl = AppManager.getInstance().resolveUrl(
						links.get(i).getUrl());
				if (isAppHostUrl(actualUrl)) {
					actualUrl = actualUrl + "?sid="+ ServiceFactory.getUserApi().getCurrentUser().getSid();
				}
				builder.setSpan(new LinkSpan(actualUrl,links.get(i).getAction_type(), links.get(i).getId()),
								spannable.getSpanStart(span), spannable.getSpanEnd(span),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(builder);
		}
	}

	/**
	 * Compares the URL's host, ignoring case, with the host resolved for the root path "/". A null
	 * URL or an unparseable host on either side gives false.
	 */
	private boolean isAppHostUrl(String url) {
		if (url == null) {
			return false;
		}
		String appHost = Uri.parse(AppManager.getInstance().resolveUrl("/")).getHost();
		String host = Uri.parse(url).getHost();
		return host != null && appHost != null && host.equalsIgnoreCase(appHost);
	}

	/**
	 * Parses the HTML and replaces each URLSpan with a LinkSpan over the same range and flags. The
	 * movement method makes those spans tappable.
	 */
	public void setHtmlLinks(TextView textView, String mString) {

		Spanned spanned = Html.fromHtml(mString);
		SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

		for (URLSpan span : builder.getSpans(0, spanned.length(),
				URLSpan.class)) {
			int start = builder.getSpanStart(span);
			int end = builder.getSpanEnd(span);
			int flags = builder.getSpanFlags(span);
			builder.setSpan(new LinkSpan(true), start, end, flags);
		}
		textView.setText(builder);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		// Both the from and the to text ids open the same resolved page in an external viewer
		// through ACTION_VIEW.
		int id = v.getId();
		if (id == R.id.tv_message_from) {
			Uri uri = Uri.parse(AppManager.getInstance().resolveUrl(
					"/m/software/20?"));  
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			context.startActivity(intent);
		} else if (id == R.id.tv_message_to) {
			Uri uri1 = Uri.parse(AppManager.getInstance().resolveUrl(
					"/m/software/20?"));
			Intent intent1 = new Intent("android.intent.action.VIEW", uri1);
			context.startActivity(intent1);
		}

	}

	/**
	 * Rewinds every tracked voice animation, then stops, releases and nulls the shared player.
	 * playSound recreates the player on the next play.
	 */
	public void stopAll() {
		for (int i = 0; i < playingItems.size(); i++) {
			playingItems.get(i).getAnimation().stop();
			playingItems.get(i).getAnimation().selectDrawable(0);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
