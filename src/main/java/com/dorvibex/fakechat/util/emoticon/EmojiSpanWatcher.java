/*
 * EditText filter that turns Unicode emoji into image spans. It uses the emoji library's matcher
 * and display call. On each change it removes old emoji spans from the change start to the end of
 * the text. It then rescans that range and shifts each match's offsets by start to get whole-text
 * positions.
 */
package com.dorvibex.fakechat.util.emoticon;

import android.text.Spannable;
import android.widget.EditText;

import com.sj.emoji.EmojiSpan;

import java.util.regex.Matcher;

import sj.keyboard.interfaces.EmoticonFilter;

public class EmojiSpanWatcher extends EmoticonFilter {

    /**
     * The value -1 means the size has not been measured yet. On first use it is set from the
     * view's font height and then reused.
     */
    private int iconSize = -1;

    @Override
    public void filter(EditText view, CharSequence text, int start, int lengthBefore, int lengthAfter) {
        iconSize = iconSize == -1 ? sj.keyboard.utils.EmoticonsKeyboardUtils.getFontHeight(view) : iconSize;
        removeSpans(view.getText(), start, text.toString().length());

        Matcher matcher = com.sj.emoji.EmojiDisplay.getMatcher(text.toString().substring(start, text.toString().length()));
        if (matcher != null) {
            while (matcher.find()) {
                String emoticonStr = matcher.group();
                // The hex form of the first code point selects the image; for example, U+1F600
                // becomes 1f600. Any later code points in the match are not used for this lookup.
                String unicode = Integer.toHexString(Character.codePointAt(emoticonStr, 0));
                com.sj.emoji.EmojiDisplay.displayEmoji(view.getContext(), view.getText(), unicode, iconSize, matcher.start() + start, matcher.end() + start);
            }
        }

    }

    /**
     * Does nothing for an empty range.
     */
    private void removeSpans(Spannable spannable, int start, int end) {
        if(start != end) {
            EmojiSpan[] oldSpans = spannable.getSpans(start, end, EmojiSpan.class);
            for(int i = 0; i< oldSpans.length; i++) {
                spannable.removeSpan(oldSpans[i]);
            }
        }
    }

}
