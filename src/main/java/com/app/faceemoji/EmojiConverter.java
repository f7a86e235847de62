/*
 * Scans text for [emojiN] tokens and lays an image span over each one whose drawable exists,
 * keeping the text itself unchanged. The size is a fixed 20 dp, so emojis don't scale with the
 * font size.
 */
package com.app.faceemoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoji tokens in a chat text, "[emojiN]", into the images of the app's drawables of the same
 * name (emojiN). Tokens without such a drawable stay text.
 */
public class EmojiConverter {

	private static final Pattern TOKEN = Pattern.compile("\\[(emoji\\d+)\\]");
	private static EmojiConverter instance;

	public static synchronized EmojiConverter getInstance() {
		if (instance == null) {
			instance = new EmojiConverter();
		}
		return instance;
	}

	public SpannableString convert(Context context, String text) {
		SpannableString result = new SpannableString(text);
		Matcher matcher = TOKEN.matcher(text);
		// 20 dp in pixels: density 2.0 gives 40 px, truncated to an int.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		while (matcher.find()) {
			int id = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
			// getIdentifier returns 0 when no drawable has that name, which is how unknown tokens
			// stay as plain text.
			if (id == 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(id, null);
			drawable.setBounds(0, 0, size, size);
			// The span covers the whole token, brackets included, so "[emoji3]" is drawn as a
			// single image.
			result.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}
}
