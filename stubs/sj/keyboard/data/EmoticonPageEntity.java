/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: one page of an emoticon grid. */
package sj.keyboard.data;

import android.view.View;

import java.util.List;

public class EmoticonPageEntity<T> {

    /** Where a page shows a delete button; LAST puts it in the page's last cell. */
    public enum DelBtnStatus {
        LAST
    }

    public final List<? extends T> emoticons;
    public final int line;
    public final int row;
    public final DelBtnStatus delBtnStatus;
    private View rootView;

    public EmoticonPageEntity(List<? extends T> emoticons, int line, int row, DelBtnStatus delBtnStatus) {
        this.emoticons = emoticons;
        this.line = line;
        this.row = row;
        this.delBtnStatus = delBtnStatus;
    }

    /** The page's view, null until it is set. */
    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /** Cells per line (the grid's column count). */
    public int getRow() {
        return row;
    }
}
