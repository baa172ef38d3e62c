/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: one emoticon (icon uri, text). */
package sj.keyboard.b;

public class a_2 {

    private final String iconUri;
    private final String content;

    public a_2(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    /** The icon uri: a drawable id as a number, or a file:// or assets:// uri. */
    public String a() {
        return iconUri;
    }

    /** The text the emoticon stands for. */
    public String b() {
        return content;
    }
}
