/* A small replacement of the emoji module of the emoticon keyboard library (com.sj.emoji), written from this project's calls: one emoji. */
package com.sj.emoji;

public class a_2 {

    /** The emoji text. */
    public String a;
}
