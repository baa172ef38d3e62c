/*
 * Renders views into bitmaps and saves them as JPEG chat screenshots. getViewBitmap draws one
 * view, forcing a layout if it has none. captureListView puts a top bar above either the list's
 * on-screen rows or, through drawAllRows, every row built from the adapter. saveAllChats cuts its
 * top strip from a window screenshot instead. Every save goes through saveToImageDir, where only
 * the file write leaves the calling thread.
 */
package com.dorvibex.fakechat.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvibex.fakechat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws views into bitmaps for the chat screenshots.
 */
public class ImageUtils {

    /**
     * A view that has no size yet is measured and laid out first, at most as wide as the screen.
     * Returns null when it still has no size, e.g. when it is empty.
     */
    public static Bitmap getViewBitmap(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // AT_MOST lets a view narrower than the screen keep its own width. The unspecified
            // height lets it grow as tall as its content.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getResources().getDisplayMetrics().widthPixels,
                    View.MeasureSpec.AT_MOST);
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        // ARGB_8888 uses four bytes per pixel, so a 1080x1920 view takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The top bar with the visible part of the list below it. The bitmap is mutable, so callers
     * may draw over it.
     */
    public static Bitmap captureListView(ListView listView, View topBar) {
        // Sizes come from the last layout, so both views must already be laid out. The list's
        // width is used for the whole image, which cuts off a wider bar.
        Bitmap bitmap = Bitmap.createBitmap(listView.getWidth(), topBar.getHeight() + listView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        topBar.draw(canvas);
        // Without this shift the list would be drawn over the bar instead of below it.
        canvas.translate(0, topBar.getHeight());
        listView.draw(canvas);
        return bitmap;
    }

    /**
     * The top bar with every row of the list below it, on the chat background colour.
     */
    public static Bitmap captureListView(Context context, ListView listView, int bgColor, View topBar) {
        return drawAllRows(listView, bgColor, getViewBitmap(topBar));
    }

    public static Bitmap getScreenshotBitmap(Activity activity) {
        return getViewBitmap(activity.getWindow().getDecorView());
    }

    public static void saveCurrentScreen(Activity activity) {
        saveToImageDir(activity, getScreenshotBitmap(activity));
    }

    /**
     * Saves every row of the list under the part of the screenshot from the top of the window down
     * to the bottom of the top bar.
     */
    public static void saveAllChats(Activity activity, ListView listView, int bgColor, Bitmap screenshot, View topBar) {
        int[] location = new int[2];
        topBar.getLocationInWindow(location);
        // location[1] is the bar's top within the window, so the crop runs from y = 0 to the bar's
        // bottom. For example, a bar at y = 72 that is 56 high keeps the top 128 rows.
        Bitmap top = Bitmap.createBitmap(screenshot, 0, 0, screenshot.getWidth(), location[1] + topBar.getHeight());
        saveToImageDir(activity, drawAllRows(listView, bgColor, top));
    }

    /**
     * Each row is built through the adapter as a new view, measured at the list's width and drawn
     * below the previous one.
     */
    private static Bitmap drawAllRows(ListView listView, int bgColor, Bitmap top) {
        ListAdapter adapter = listView.getAdapter();
        int width = listView.getWidth();
        int height = top.getHeight();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new view, so no row now on screen is
            // pulled into the image.
            View row = adapter.getView(i, null, listView);
            // Each row is measured to its natural height at the list's exact width, which must be
            // known before the bitmap height can be summed.
            row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
            rows.add(row);
            height += row.getHeight();
        }
        // Height is the strip plus all rows: 128 + 40 rows of 150 gives 6128 pixels, so long chats
        // make tall bitmaps.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled first so that transparent parts of the strip and rows show the chat background.
        canvas.drawColor(bgColor);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.translate(0, top.getHeight());
        for (View row : rows) {
            row.draw(canvas);
            canvas.translate(0, row.getHeight());
        }
        return bitmap;
    }

    /**
     * Writes a JPEG into the picture folder on a background task, then has it scanned and tells
     * the user where it is, or that it could not be written.
     */
    private static void saveToImageDir(final Activity activity, final Bitmap bitmap) {
        // The destination is fixed before the task starts, so the toast names exactly the path
        // that was written.
        final File dest = new File(FileNameUtil.getImageDir(), FileNameUtil.createFileName("jpg"));
        TaskUtil.execute(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                return FileNameUtil.saveBitmap(bitmap, dest.getPath());
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The Boolean from saveBitmap arrives as an Object. On false the media scanner is
                // not asked.
                if (!(Boolean) o) {
                    Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                FileNameUtil.notifyMediaScanner(activity, dest);
                Toast.makeText(activity, activity.getString(R.string.saved_in, dest.getPath()), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
