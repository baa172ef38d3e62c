/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the image loader that shows emoticon icons. */
package sj.keyboard.utils.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader implements ImageBase {

    private static ImageLoader instance;

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /** A number is a drawable id; file:// and assets:// uris go to the hooks below. */
    @Override
    public void displayImage(String uri, ImageView imageView) throws IOException {
        switch (Scheme.ofUri(uri)) {
            case FILE:
                displayImageFromFile(uri, imageView);
                break;
            case ASSETS:
                displayImageFromAssets(uri, imageView);
                break;
            default:
                imageView.setImageResource(Integer.parseInt(uri));
        }
    }

    protected void displayImageFromFile(String uri, ImageView imageView) throws IOException {
        InputStream in = new FileInputStream(Scheme.FILE.crop(uri));
        imageView.setImageDrawable(Drawable.createFromStream(in, null));
        in.close();
    }

    protected void displayImageFromAssets(String uri, ImageView imageView) throws IOException {
        InputStream in = context.getAssets().open(Scheme.ASSETS.crop(uri));
        imageView.setImageDrawable(Drawable.createFromStream(in, null));
        in.close();
    }
}
