/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: one emoticon (icon uri, text). */
package sj.keyboard.data;

public class EmoticonEntity {

    private final String iconUri;
    private final String content;

    public EmoticonEntity(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    /** The icon uri: a drawable id as a number, or a file:// or assets:// uri. */
    public String getIconUri() {
        return iconUri;
    }

    /** The text the emoticon stands for. */
    public String getContent() {
        return content;
    }
}
