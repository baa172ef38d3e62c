/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the image span that shows an emoticon in text. */
package sj.keyboard.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmoticonSpan extends ImageSpan {

    public EmoticonSpan(Drawable drawable) {
        super(drawable);
    }
}
