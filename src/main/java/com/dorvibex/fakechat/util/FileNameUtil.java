/*
 * Gives the app's saved pictures a place and a name, and loads them back. getImageDir and
 * createFileName together make a destination. saveBitmap writes a JPEG there, and
 * notifyMediaScanner then lets gallery apps find it. decodeBitmap, readPictureDegree and
 * rotateBitmap form a chain that loads a picture at a bounded size and turns it upright. No state
 * is kept between calls.
 */
package com.dorvibex.fakechat.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File names, the app's picture folder, and reading, writing and rotating bitmaps.
 */
public class FileNameUtil {

    private static final String IMAGE_DIR_NAME = "FakeChat";

    /**
     * A name from the current time down to the millisecond, e.g. "20240131_094105_123.jpg".
     */
    public static String createFileName(String extension) {
        // A new formatter is built on each call, so threads never share a SimpleDateFormat. Two
        // calls within the same millisecond still give the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date())
                + "." + extension;
    }

    /**
     * The one folder where screenshots, posts and edited pictures are saved and which the picture
     * list shows. It is created if missing.
     */
    public static File getImageDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Writes the bitmap as a JPEG and tells whether it was written. A write error is printed,
     * returns false and leaves the file incomplete.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 100 is the highest JPEG quality. compress reports false when encoding fails,
            // and that result is returned after the flush.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // out stays null when the file could not be opened, for example when its folder is
            // missing, so there is nothing to close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The broadcast returns at once, and the scan itself happens later in the system.
     */
    public static void notifyMediaScanner(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static void deleteImageFile(String path) {
        // The result of delete is dropped, so a missing file passes without notice.
        new File(path).delete();
    }

    /**
     * Decodes the file shrunk by a power of two until it fits within width x height. Returns null
     * when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 file with a 1080x1920 target. At 2, 4000/2 = 2000 is still too
        // wide; at 4 it is 1000 by 750 and fits, so sampleSize ends at 4.
        while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The clockwise rotation in degrees that the file's EXIF orientation asks for, 0 if none.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL. That value and the mirrored orientations
            // fall outside the switch, so they stay 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        // createBitmap with this matrix returns the turned size, so a 400x300 bitmap turned 90
        // degrees comes back 300x400. The true asks for smooth filtering.
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A font's title from its asset file name: the name without its extension.
     */
    public static String getFontName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name whose only dot comes first, such as ".fonts", whole. "my.font.ttf"
        // gives "my.font".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
