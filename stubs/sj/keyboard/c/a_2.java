/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the emoticon click listener. */
package sj.keyboard.c;

public interface a_2 {

    /** o is the tapped emoticon (null for the delete button). */
    void a(Object o, int actionType, boolean isDelBtn);
}
