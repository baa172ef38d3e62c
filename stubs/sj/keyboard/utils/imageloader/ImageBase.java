/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the image loader's interface and its uri schemes. */
package sj.keyboard.utils.imageloader;

import android.widget.ImageView;

import java.io.IOException;

public interface ImageBase {

    void displayImage(String uri, ImageView imageView) throws IOException;

    enum Scheme {
        FILE("file://"), ASSETS("assets://"), UNKNOWN("");

        private final String prefix;

        Scheme(String prefix) {
            this.prefix = prefix;
        }

        /** The scheme of the uri. */
        public static Scheme ofUri(String uri) {
            for (Scheme scheme : values()) {
                if (uri.startsWith(scheme.prefix)) {
                    return scheme;
                }
            }
            return UNKNOWN;
        }

        /** The uri without this scheme's prefix. */
        public String crop(String uri) {
            return uri.substring(prefix.length());
        }

        /** The uri without its own scheme's prefix. */
        public static String cropScheme(String uri) {
            return ofUri(uri).crop(uri);
        }
    }
}
