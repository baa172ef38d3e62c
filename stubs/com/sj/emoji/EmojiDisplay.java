/* A small replacement of the emoji module of the emoticon keyboard library (com.sj.emoji), written from this project's calls: finds emoji in text and shows them as image spans. */
package com.sj.emoji;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiDisplay {

    private static final Pattern EMOJI = Pattern.compile("[\\x{1F300}-\\x{1FAFF}\\x{2600}-\\x{27BF}]");

    public static Matcher getMatcher(String text) {
        return EMOJI.matcher(text);
    }

    /** Spans start..end with the emoji's image: with no emoji art here, every emoji is one solid size x size square. */
    public static void displayEmoji(Context context, Spannable spannable, String emojiHex, int size, int start, int end) {
        Drawable drawable = new ColorDrawable(0xFFFFC107);
        drawable.setBounds(0, 0, size, size);
        spannable.setSpan(new EmojiSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
