/* A small replacement of the emoji module of the emoticon keyboard library (com.sj.emoji), written from this project's calls: shows one found emoticon in text. */
package com.sj.emoji;

import android.content.Context;
import android.text.Spannable;

public interface EmojiDisplayListener {

    void onEmojiDisplay(Context context, Spannable spannable, String emojiHex, int size, int start, int end);
}
