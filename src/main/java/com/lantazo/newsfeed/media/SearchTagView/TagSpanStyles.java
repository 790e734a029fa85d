/*
 * Builds styled tag text by wrapping a string in a SpannableString and attaching color,
 * strikethrough, superscript, bold or size spans to chosen character ranges. The public preparer
 * turns a MediaDTO into its title text. The static block builds five String preparers, four of
 * which prefix "#" or "@" and style that marker apart from the rest. Each prepare call creates a
 * fresh SpannableString, so spans never carry over between items.
 */
package com.lantazo.newsfeed.media.SearchTagView;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;

import com.lantazo.newsfeed.helper.MediaDTO;

public class TagSpanStyles {
	public static final HashtagView.ItemPreparer<MediaDTO> mediaTitlePreparer = new HashtagView.ItemPreparer<MediaDTO>() {

		@Override
		public CharSequence prepare(MediaDTO item) {
			String text = item.getTitle();
			SpannableString spanItem = new SpannableString(text);

			// Color.parseColor reads an eight-digit string as #AARRGGBB, so the leading pair adds
			// transparency to the RGB part.
			ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor("#85F5F5F5"));
			spanItem.setSpan(foreSpan, 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			return spanItem;
		}
	};

	// The other styles are only created here and not kept
	static {
		new HashtagView.SelectablePreparer<String>() {

			@Override
			public CharSequence prepare(String item) {
				SpannableString spanItem = new SpannableString("#" + item);

				ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor("#85F5F5F5"));
				// Only the range 0 to 1 is colored: for item "news" the text is "#news" and just
				// the "#" is tinted.
				spanItem.setSpan(foreSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				return spanItem;
			}

			@Override
			public CharSequence prepareSelected(String item) {
				SpannableString spanItem = new SpannableString("#" + item);

				ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor("#85F5F5F5"));
				spanItem.setSpan(foreSpan, 0, spanItem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				StrikethroughSpan st = new StrikethroughSpan();
				spanItem.setSpan(st, 0, spanItem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return spanItem;
			}
		};

		new HashtagView.ItemPreparer<String>() {

			@Override
			public CharSequence prepare(String item) {
				SpannableString spanItem = new SpannableString("@" + item);

				ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor("#85F5F5F5"));
				spanItem.setSpan(foreSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				return spanItem;
			}
		};

		new HashtagView.ItemPreparer<String>() {

			@Override
			public CharSequence prepare(String item) {
				// toUpperCase with no Locale uses the device's default locale, so results can
				// differ for letters such as the Turkish i.
				return item.toUpperCase();
			}
		};

		new HashtagView.ItemPreparer<String>() {

			@Override
			public CharSequence prepare(String item) {
				SpannableString spanItem = new SpannableString("#" + item);

				ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor("#85F5F5F5"));
				spanItem.setSpan(foreSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				SuperscriptSpan sp = new SuperscriptSpan();
				// The superscript shares the color's 0..1 range, so only the "#" is raised.
				spanItem.setSpan(sp, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				return spanItem;
			}
		};

		new HashtagView.ItemPreparer<String>() {

			@Override
			public CharSequence prepare(String item) {
				SpannableString spanItem = new SpannableString("@" + item);

				ForegroundColorSpan foreSpan = new ForegroundColorSpan(Color.parseColor("#33691E"));
				spanItem.setSpan(foreSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
				spanItem.setSpan(bold, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The "@" is drawn at 1.2 times the surrounding text size, on top of the bold and
				// color spans on that same character.
				RelativeSizeSpan largeSpan = new RelativeSizeSpan(1.2f);
				spanItem.setSpan(largeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				return spanItem;
			}
		};
	}
}
