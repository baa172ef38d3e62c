/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the image loader that shows emoticon icons. */
package sj.keyboard.d.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class b_2 implements a_2 {

    private static b_2 instance;

    private final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2(context.getApplicationContext());
        }
        return instance;
    }

    /** A number is a drawable id; file:// and assets:// uris go to the hooks below. */
    @Override
    public void c(String uri, ImageView imageView) throws IOException {
        switch (a_3.a(uri)) {
            case FILE:
                a(uri, imageView);
                break;
            case ASSETS:
                b(uri, imageView);
                break;
            default:
                imageView.setImageResource(Integer.parseInt(uri));
        }
    }

    protected void a(String uri, ImageView imageView) throws IOException {
        InputStream in = new FileInputStream(a_3.FILE.b(uri));
        imageView.setImageDrawable(Drawable.createFromStream(in, null));
        in.close();
    }

    protected void b(String uri, ImageView imageView) throws IOException {
        InputStream in = context.getAssets().open(a_3.ASSETS.b(uri));
        imageView.setImageDrawable(Drawable.createFromStream(in, null));
        in.close();
    }
}
