/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: a set of emoticon pages and its builder. */
package sj.keyboard.b;

import java.util.ArrayList;
import java.util.List;

public class c<T> {

    public final List<b_2<T>> pages;
    /** Builds the view of each page. */
    public final sj.keyboard.interfaces.PageViewInstantiateListener<? super b_2<T>> pageViewListener;

    c(List<b_2<T>> pages, sj.keyboard.interfaces.PageViewInstantiateListener<? super b_2<T>> pageViewListener) {
        this.pages = pages;
        this.pageViewListener = pageViewListener;
    }

    public static class a_2<T> {

        private int line;
        private int row;
        private ArrayList<? extends T> emoticons;
        private sj.keyboard.interfaces.PageViewInstantiateListener<? super b_2<T>> pageViewListener;
        private b_2.a_2 delBtnStatus;

        /** Lines per page. */
        public a_2<T> a(int line) {
            this.line = line;
            return this;
        }

        /** Cells per line. */
        public a_2<T> b(int row) {
            this.row = row;
            return this;
        }

        public a_2<T> a(ArrayList<? extends T> emoticons) {
            this.emoticons = emoticons;
            return this;
        }

        public a_2<T> a(sj.keyboard.interfaces.PageViewInstantiateListener<? super b_2<T>> pageViewListener) {
            this.pageViewListener = pageViewListener;
            return this;
        }

        public a_2<T> a(b_2.a_2 delBtnStatus) {
            this.delBtnStatus = delBtnStatus;
            return this;
        }

        /** The set's icon; this replacement has no row of set icons, so it is not shown. */
        public a_2<T> c(int iconUri) {
            return this;
        }

        /** Splits the emoticons into pages of line x row cells, one cell less where the delete button takes the last. */
        public c<T> a() {
            int perPage = line * row - (delBtnStatus == b_2.a_2.LAST ? 1 : 0);
            List<b_2<T>> pages = new ArrayList<>();
            for (int i = 0; i < emoticons.size(); i += perPage) {
                pages.add(new b_2<T>(emoticons.subList(i, Math.min(i + perPage, emoticons.size())), line, row, delBtnStatus));
            }
            return new c<T>(pages, pageViewListener);
        }
    }
}
