/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: keyboard utilities. */
package sj.keyboard.utils;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class EmoticonsKeyboardUtils {

    /** Closes the soft keyboard shown for the view's window. */
    public static void closeSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The height of the text view's font, in pixels. */
    public static int getFontHeight(TextView textView) {
        Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }
}
