/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the image loader's interface and its uri schemes. */
package sj.keyboard.d.a;

import android.widget.ImageView;

import java.io.IOException;

public interface a_2 {

    void c(String uri, ImageView imageView) throws IOException;

    enum a_3 {
        FILE("file://"), ASSETS("assets://"), UNKNOWN("");

        private final String prefix;

        a_3(String prefix) {
            this.prefix = prefix;
        }

        /** The scheme of the uri. */
        public static a_3 a(String uri) {
            for (a_3 scheme : values()) {
                if (uri.startsWith(scheme.prefix)) {
                    return scheme;
                }
            }
            return UNKNOWN;
        }

        /** The uri without this scheme's prefix. */
        public String b(String uri) {
            return uri.substring(prefix.length());
        }

        /** The uri without its own scheme's prefix. */
        public static String d(String uri) {
            return a(uri).b(uri);
        }
    }
}
