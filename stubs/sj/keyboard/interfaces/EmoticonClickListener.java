/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the emoticon click listener. */
package sj.keyboard.interfaces;

public interface EmoticonClickListener {

    /** o is the tapped emoticon (null for the delete button). */
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
