/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the panel under the input bar that holds the emoticon pages. */
package sj.keyboard.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class FuncLayout extends FrameLayout {

    /** Told when the panel opens (with its height) and when it closes. */
    public interface OnFuncKeyBoardListener {
        void onHeightChanged(int height);

        void onFuncClose();
    }

    public FuncLayout(Context context) {
        super(context);
    }
}
