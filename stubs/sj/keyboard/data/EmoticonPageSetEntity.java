/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: a set of emoticon pages and its builder. */
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPageSetEntity<T> {

    public final List<EmoticonPageEntity<T>> pages;
    /** Builds the view of each page. */
    public final sj.keyboard.interfaces.PageViewInstantiateListener<? super EmoticonPageEntity<T>> pageViewListener;

    EmoticonPageSetEntity(List<EmoticonPageEntity<T>> pages, sj.keyboard.interfaces.PageViewInstantiateListener<? super EmoticonPageEntity<T>> pageViewListener) {
        this.pages = pages;
        this.pageViewListener = pageViewListener;
    }

    public static class Builder<T> {

        private int line;
        private int row;
        private ArrayList<? extends T> emoticons;
        private sj.keyboard.interfaces.PageViewInstantiateListener<? super EmoticonPageEntity<T>> pageViewListener;
        private EmoticonPageEntity.DelBtnStatus delBtnStatus;

        /** Lines per page. */
        public Builder<T> setLine(int line) {
            this.line = line;
            return this;
        }

        /** Cells per line. */
        public Builder<T> setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder<T> setEmoticonList(ArrayList<? extends T> emoticons) {
            this.emoticons = emoticons;
            return this;
        }

        public Builder<T> setPageViewInstantiateListener(sj.keyboard.interfaces.PageViewInstantiateListener<? super EmoticonPageEntity<T>> pageViewListener) {
            this.pageViewListener = pageViewListener;
            return this;
        }

        public Builder<T> setShowDelBtn(EmoticonPageEntity.DelBtnStatus delBtnStatus) {
            this.delBtnStatus = delBtnStatus;
            return this;
        }

        /** The set's icon; this replacement has no row of set icons, so it is not shown. */
        public Builder<T> setIconUri(int iconUri) {
            return this;
        }

        /** Splits the emoticons into pages of line x row cells, one cell less where the delete button takes the last. */
        public EmoticonPageSetEntity<T> build() {
            int perPage = line * row - (delBtnStatus == EmoticonPageEntity.DelBtnStatus.LAST ? 1 : 0);
            List<EmoticonPageEntity<T>> pages = new ArrayList<>();
            for (int i = 0; i < emoticons.size(); i += perPage) {
                pages.add(new EmoticonPageEntity<T>(emoticons.subList(i, Math.min(i + perPage, emoticons.size())), line, row, delBtnStatus));
            }
            return new EmoticonPageSetEntity<T>(pages, pageViewListener);
        }
    }
}
