/*
 * Tests for the post templates and the post maker. The same class also holds the static helpers
 * that MyImagesTest and PicEditorTest share: waitFor polls the main looper, picture writes a
 * two-coloured image to external storage, near compares colours, and find searches a view tree.
 * The template tests check the rows built from ChatResources.bodyLayouts and the layout id passed
 * to PostMakerActivity, with and without the leading ad row. The post maker tests walk through
 * picking a picture, cropping it through UCrop intents and saving a JPEG, including the paths
 * where storage permission is missing and where writing fails.
 */
package com.dorvibex.fakechat.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.model.ChatConfig;
import com.dorvibex.fakechat.resources.ChatResources;
import com.dorvibex.fakechat.ui.activitys.MainActivity;
import com.dorvibex.fakechat.ui.activitys.PicPreviewActivity;
import com.dorvibex.fakechat.ui.activitys.PostMakerActivity;
import com.dorvibex.fakechat.ui.activitys.PostModelActivity;
import com.dorvibex.fakechat.ui.adapter.FeedAdapter;
import com.dorvibex.fakechat.util.FileNameUtil;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostTest {

    @After
    public void tearDown() {
        // Turns ads back on after every test, so that one test switching them off cannot change
        // the row count another test expects.
        MVTrailAds.getInstance().setShowAd(true);
    }

    /**
     * Checks the condition up to 100 times, about five seconds in total. The first check comes
     * without a wait, and the 50 ms sleep sits in the loop's update step. Each round idles the
     * main looper first, so that results posted back from background threads are delivered. If the
     * condition never holds, the test fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        fail();
    }

    private PostModelActivity templates() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_post_maker).performClick();
        return Robolectric.buildActivity(PostModelActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView list(Activity a, int rows) throws Exception {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
        // measure(0, 0) passes unspecified specs. Laying out at 320×2000 gives the list enough
        // height to bind view holders for every row a test clicks.
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 2000);
        return rv;
    }

    @Test
    public void templateListOpensPostMakerWithThatTemplate() throws Exception {
        PostModelActivity a = templates();
        RecyclerView rv = list(a, 11);
        FeedAdapter ad = (FeedAdapter) rv.getAdapter();
        // With ads on, the first row has view type 1 and the ten templates follow it, offset by
        // one.
        assertEquals(1, ad.getItemViewType(0));
        for (int i = 0; i < 10; i++) {
            assertEquals(ChatResources.bodyLayouts[i], ((ChatConfig) ad.getItem(i + 1)).getTheme());
        }
        // Position 3 holds the template at index 2, so its click must pass layout_body2.
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PostMakerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.layout.layout_body2, next.getIntExtra("intent_layout_id", 0));
    }

    @Test
    public void withoutAdsTheFirstRowIsTheFirstTemplate() throws Exception {
        // With ads off there is no leading row: ten rows, and position 0 is layout_body0.
        MVTrailAds.getInstance().setShowAd(false);
        PostModelActivity a = Robolectric.buildActivity(PostModelActivity.class).setup().get();
        RecyclerView rv = list(a, 10);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(R.layout.layout_body0, shadowOf(a).getNextStartedActivity().getIntExtra("intent_layout_id", 0));
    }

    /**
     * Fills the whole bitmap with left, then clips to the right half and fills that with right.
     * For w=120 that means x 60–119. PNG is used when the name ends in png and JPEG at quality 100
     * otherwise. JPEG is lossy, which is why callers compare pixels with near. Parent folders must
     * already exist.
     */
    static File picture(String name, int w, int h, int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(left);
        Canvas c = new Canvas(b);
        c.clipRect(w / 2, 0, w, h);
        c.drawColor(right);
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    static boolean near(int p, int c) {
        // Sums the absolute red, green and blue differences and ignores alpha. For example,
        // (30,30,230) against pure blue gives 30+30+25 = 85, under 90, so it counts as near.
        return Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c)) + Math.abs(Color.blue(p) - Color.blue(c)) < 90;
    }

    /**
     * A depth-first, pre-order search that returns the first view of type c, the root included, or
     * null.
     */
    static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void filledPostWithCroppedPictureIsSavedAsJpeg() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PostMakerActivity a = Robolectric.buildActivity(PostMakerActivity.class,
                new Intent().putExtra("intent_layout_id", R.layout.layout_body0)).setup().get();
        ShadowActivity sa = shadowOf(a);
        ((EditText) a.findViewById(R.id.et_title)).setText("Title");
        ((EditText) a.findViewById(R.id.et_content)).setText("Some content");
        ImageView iv = a.findViewById(R.id.iv_content);
        iv.performClick();
        // The first tap on the picture starts nothing, and the picker only opens on the second
        // tap, with request code 103.
        assertNull(sa.getNextStartedActivity());
        iv.performClick();
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(103, pick.requestCode);
        Uri picked = Uri.fromFile(picture("picked.png", 400, 300, Color.RED, Color.RED));
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A picked picture goes on to UCrop with the picked URI as its input.
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap cropped = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // Writes the crop result at UCrop's output path itself, then reports success with that
        // URI.
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        waitFor(() -> iv.getDrawable() instanceof GlideBitmapDrawable);

        // Clears the picker and crop intents, so the next one read is the preview.
        sa.clearNextStartedActivities();
        a.findViewById(R.id.iv_finish).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = sa.getNextStartedActivity()) != null);
        assertEquals(PicPreviewActivity.class.getName(), next[0].getComponent().getClassName());
        File saved = new File(next[0].getStringExtra("intent_img_path"));
        assertEquals(FileNameUtil.getImageDir(), saved.getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap b = BitmapFactory.decodeFile(saved.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        // Samples at the picture view's vertical centre. This assumes the saved image keeps the
        // layout's vertical positions, with the cropped red picture drawn there.
        int p = b.getPixel(b.getWidth() / 2, iv.getTop() + iv.getHeight() / 2);
        assertTrue(near(p, Color.RED));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickerWaitsForPermissionAndCropErrorsAreShown() throws Exception {
        PostMakerActivity a = Robolectric.buildActivity(PostMakerActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        // Lets 11 seconds of main-looper time pass before the picture is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        a.findViewById(R.id.iv_content).performClick();
        assertEquals(101, sa.getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, sa.getNextStartedActivityForResult().intent.getAction());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(103, pick.requestCode);
        // A picker result with no data must not start a crop.
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertNull(sa.getNextStartedActivityForResult());
        // A crop error is shown as a toast carrying the exception's message.
        a.onActivityResult(UCrop.REQUEST_CROP, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Exception("bad crop")));
        assertEquals("bad crop", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWaitsForStoragePermission() throws Exception {
        PostMakerActivity a = Robolectric.buildActivity(PostMakerActivity.class).setup().get();
        a.findViewById(R.id.iv_finish).performClick();
        assertEquals(105, shadowOf(a).getLastRequestedPermission().requestCode);
        String[] perm = {Manifest.permission.READ_EXTERNAL_STORAGE};
        a.onRequestPermissionsResult(105, perm, new int[]{PackageManager.PERMISSION_DENIED});
        // Both a denial and an empty result array must write nothing. The sleep and idle give any
        // background save time to land before the folder is checked.
        a.onRequestPermissionsResult(105, perm, new int[0]);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, FileNameUtil.getImageDir().list().length);
        // a write that fails is reported, and the post maker stays with the post
        File dir = FileNameUtil.getImageDir();
        assertTrue(dir.delete() && dir.createNewFile());
        a.onRequestPermissionsResult(105, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> a.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(dir.delete());
        a.onRequestPermissionsResult(105, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the folder's placeholder file is removed, granting again must write exactly one
        // file and close the post maker.
        waitFor(() -> FileNameUtil.getImageDir().list().length == 1 && a.isFinishing());
    }
}
