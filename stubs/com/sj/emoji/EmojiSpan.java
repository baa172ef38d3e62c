/* A small replacement of the emoji module of the emoticon keyboard library (com.sj.emoji), written from this project's calls: the image span that shows an emoji. */
package com.sj.emoji;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {

    public EmojiSpan(Drawable drawable) {
        super(drawable);
    }
}
