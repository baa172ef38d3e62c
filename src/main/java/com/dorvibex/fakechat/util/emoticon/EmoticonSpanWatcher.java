/*
 * Renders bracketed keys such as [abc] as drawable spans, looking up each key in
 * EmoticonTable.emoticonResIds. As an EditText filter, it removes existing EmoticonSpans from the
 * edit start to the end of the text, then adds spans for keys found there. replaceEmoticons
 * handles a whole Spannable for display, or passes each match to a listener instead.
 * setEmoticonSpan is the shared step that sizes the drawable and attaches the span.
 */
package com.dorvibex.fakechat.util.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.widget.EditText;

import com.dorvibex.fakechat.model.EmoticonTable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.interfaces.EmoticonFilter;

public class EmoticonSpanWatcher extends EmoticonFilter {

    /**
     * This pattern is intended for searching for things that look like they
     * might be emoticon names. (enclosed in '[' and ']', with at least one
     * letter, digit or CJK character in between).
     */
    public static final Pattern emoticonPattern =
            Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");


    /**
     * Font height is measured once, on first use. The value stays -1 until then, and
     * setEmoticonSpan reads -1 as "use the drawable's own size".
     */
    private int iconSize = -1;

    public static Matcher matchEmoticons(CharSequence s) {
        return emoticonPattern.matcher(s);
    }

    @Override
    public void filter(EditText view, CharSequence text, int start, int lengthBefore, int lengthAfter) {
        iconSize = iconSize == -1 ? sj.keyboard.utils.EmoticonsKeyboardUtils.getFontHeight(view) : iconSize;
        removeSpans(view.getText(), start, text.toString().length());

        // Matching runs on the substring that begins at start, so start is added back to each
        // match's offsets. For example, a key at 2..8 of the substring with start 10 gets a span
        // at 12..18.
        Matcher matcher = matchEmoticons(text.toString().substring(start, text.toString().length()));
        if (matcher != null) {
            while (matcher.find()) {
                String key = matcher.group();
                Integer resId = EmoticonTable.emoticonResIds.get(key);
                // Keys missing from the table, and keys with ids of zero or less, stay as plain
                // text.
                if (resId != null && resId > 0) {
                    setEmoticonSpan(view.getContext(), view.getText(), resId, iconSize, matcher.start() + start, matcher.end() + start);
                }
            }
        }

    }

    /**
     * Scans text but sets spans on spannable at the same offsets, so the two must hold the same
     * characters. Without a listener, only positive ids get a span. With a listener, every id
     * found is passed to it as a decimal string. Returns the spannable it was given.
     */
    public static Spannable replaceEmoticons(Context context, Spannable spannable, CharSequence text, int iconSize, com.sj.emoji.EmojiDisplayListener emoticonDisplayListener) {
        Matcher matcher = matchEmoticons(text);
        if (matcher != null) {
            while (matcher.find()) {//通过正则匹配把[....]这一部分截取出来
                String key = matcher.group();
                Integer resId = EmoticonTable.emoticonResIds.get(key);
                if (resId == null) {
                    continue;
                }

                if (emoticonDisplayListener == null) {
                    if (resId > 0) {
                        setEmoticonSpan(context, spannable, resId, iconSize, matcher.start(), matcher.end());
                    }
                } else {
                    emoticonDisplayListener.onEmojiDisplay(context, spannable, resId + "", iconSize, matcher.start(), matcher.end());
                }
            }
        }
        return spannable;
    }


    /**
     * Removes only spans of the library EmoticonSpan type, so spans added by the emoji filter are
     * kept.
     */
    private void removeSpans(Spannable spannable, int start, int end) {
        if(start != end) {
            sj.keyboard.widget.EmoticonSpan[] oldSpans = spannable.getSpans(start, end, sj.keyboard.widget.EmoticonSpan.class);
            for(int i = 0; i< oldSpans.length; i++) {
                spannable.removeSpan(oldSpans[i]);
            }
        }
    }

    /**
     * A null drawable adds no span. An iconSize of -1 keeps the drawable's intrinsic size; any
     * other value makes the icon a square with that side.
     */
    public static void setEmoticonSpan(Context context, Spannable text, int resId, int iconSize, int start, int end) {
        Drawable d = getDrawable(context, resId);
        if (d != null) {
            int itemHeight;
            int itemWidth;
            if (iconSize == -1) {
                itemHeight = d.getIntrinsicHeight();
                itemWidth = d.getIntrinsicWidth();
            } else {
                itemHeight = iconSize;
                itemWidth = iconSize;
            }
            d.setBounds(0, 0, itemWidth, itemHeight);
            sj.keyboard.widget.EmoticonSpan span = new sj.keyboard.widget.EmoticonSpan(d);

            // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start becomes part of the
            // span, while text inserted at its end does not.
            text.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

}
