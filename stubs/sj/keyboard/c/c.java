/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: a filter run on every text change of an EmoticonsEditText. */
package sj.keyboard.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

public abstract class c {

    public abstract void a(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);

    public static Drawable a(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
