/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: one page of an emoticon grid. */
package sj.keyboard.b;

import android.view.View;

import java.util.List;

public class b_2<T> {

    /** Where a page shows a delete button; LAST puts it in the page's last cell. */
    public enum a_2 {
        LAST
    }

    public final List<? extends T> emoticons;
    public final int line;
    public final int row;
    public final a_2 delBtnStatus;
    private View rootView;

    public b_2(List<? extends T> emoticons, int line, int row, a_2 delBtnStatus) {
        this.emoticons = emoticons;
        this.line = line;
        this.row = row;
        this.delBtnStatus = delBtnStatus;
    }

    /** The page's view, null until it is set. */
    public View e() {
        return rootView;
    }

    public void a(View rootView) {
        this.rootView = rootView;
    }

    /** Cells per line (the grid's column count). */
    public int c() {
        return row;
    }
}
