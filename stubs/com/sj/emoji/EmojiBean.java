/* A small replacement of the emoji module of the emoticon keyboard library (com.sj.emoji), written from this project's calls: one emoji. */
package com.sj.emoji;

/**
 * Only the text is kept, while the library's bean also carries an icon resource.
 */
public class EmojiBean {

    /** The emoji text. */
    public String emoji;
}
