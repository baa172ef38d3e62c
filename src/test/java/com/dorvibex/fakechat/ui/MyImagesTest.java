/*
 * Tests for listing, previewing and loading saved pictures, run under Robolectric with native
 * graphics so decoded pixels can be checked. saved() writes single-colour pictures into the image
 * folder. The list, preview and loader screens are then driven by clicks and started intents. Each
 * check reads the centre pixel of what Glide displayed and compares it with the colour that was
 * written. Polling, picture writing and colour matching come from PostTest. setUp clears
 * FileProvider's static root cache before every test, because the share and loader tests build
 * content URIs.
 */
package com.dorvibex.fakechat.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.MainActivity;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.activitys.PicListActivity;
import com.dorvibex.fakechat.ui.activitys.PicPreviewActivity;
import com.dorvibex.fakechat.util.FileNameUtil;
import com.dorvibex.fakechat.util.ImageLoader;
import com.image.zoom.widget.ZoomImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static com.dorvibex.fakechat.ui.PostTest.near;
import static com.dorvibex.fakechat.ui.PostTest.picture;
import static com.dorvibex.fakechat.ui.PostTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyImagesTest {

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
    }

    /**
     * Public and static so that other tests can clear the cache too. getDeclaredField throws
     * NoSuchFieldException if the private field "sCache" is absent, and then the test fails during
     * setup.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // FileProvider caches its roots statically, and each test has its own external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Writes an 80×60 picture whose two halves share one colour and returns its absolute path.
     * picture() resolves the name against external storage and uses only the image folder's own
     * name. The file therefore lands in FileNameUtil.getImageDir() only when that folder sits
     * directly in external storage, and the folder must exist for the write to succeed.
     */
    private static String saved(String name, int colour) throws Exception {
        return picture(FileNameUtil.getImageDir().getName() + "/" + name, 80, 60, colour, colour).getPath();
    }

    /**
     * Looks at getCurrent() rather than the drawable itself, so a container drawable is judged by
     * the one it currently shows. An empty view, or one showing anything other than a Glide
     * bitmap, gives false.
     */
    private static boolean loaded(ImageView v) {
        return v.getDrawable() != null && v.getDrawable().getCurrent() instanceof GlideBitmapDrawable;
    }

    /**
     * Call only after loaded(v) is true, otherwise the cast fails. The centre pixel is used
     * because it stays inside the single fill colour however Glide scales the bitmap: for an
     * unscaled 80×60 picture it is (40, 30).
     */
    private static int shown(ImageView v) {
        Bitmap b = ((GlideBitmapDrawable) v.getDrawable().getCurrent()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void myImagesListsTheSavedPicturesAndOpensThePreview() throws Exception {
        grant();
        // The list screen is reached the way a user reaches it: by the main screen's button. The
        // intent that click started is then used to build the list activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_my_imgs).performClick();
        ActivityController<PicListActivity> c = Robolectric.buildActivity(PicListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        PicListActivity a = c.get();
        // Nothing has been saved yet, so the list starts empty and shows its empty message.
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_message).getVisibility());

        String blue = saved("a.jpg", Color.BLUE), green = saved("b.jpg", Color.GREEN);
        // The pictures are written after the list was created. Stopping and restarting the
        // activity makes it list the folder again and pick them up.
        c.pause().stop().restart().start().resume();
        GridView grid = a.findViewById(R.id.gridview);
        assertEquals(View.GONE, a.findViewById(R.id.empty_message).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Polls until the grid has laid out both cells and Glide has delivered a bitmap into each
        // one.
        waitFor(() -> grid.getChildCount() == 2 && loaded(grid.getChildAt(0).findViewById(R.id.img))
                && loaded(grid.getChildAt(1).findViewById(R.id.img)));
        for (int i = 0; i < 2; i++) {
            // The adapter order is not assumed. Each cell's expected colour comes from whether its
            // adapter item is the blue file's path.
            assertTrue(near(shown(grid.getChildAt(i).findViewById(R.id.img)), grid.getAdapter().getItem(i).equals(blue) ? Color.BLUE : Color.GREEN));
        }
        // Clicks the second cell, passing 1 as both its position and its id.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("flag_position", 0));
        assertEquals(grid.getAdapter().getItem(1), next.getStringExtra("intent_img_path"));
        // The whole list is passed on to the preview. It is compared as a set, since the grid's
        // order isn't fixed.
        assertEquals(new HashSet<>(Arrays.asList(blue, green)), new HashSet<>(next.getStringArrayListExtra("image_list")));
    }

    private PicPreviewActivity preview(Intent i) {
        return Robolectric.buildActivity(PicPreviewActivity.class, i).setup().get();
    }

    @Test
    public void previewPagesSharesDeletesAndEdits() throws Exception {
        String blue = saved("a.jpg", Color.BLUE), green = saved("b.jpg", Color.GREEN);
        PicPreviewActivity a = preview(new Intent().putStringArrayListExtra("image_list", new ArrayList<>(Arrays.asList(blue, green))));
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Both pages must be attached to the pager and loaded before their scale and alpha can be
        // checked.
        waitFor(() -> pager.getChildCount() == 2 && loaded((ImageView) pager.getChildAt(0)) && loaded((ImageView) pager.getChildAt(1)));
        for (int i = 0; i < 2; i++) {
            ZoomImageView page = (ZoomImageView) pager.getChildAt(i);
            // The blue picture is the first in the list, so it is the current page: full size and
            // opaque. The other page is asserted at scale 0.75 and alpha 0.
            boolean current = near(shown(page), Color.BLUE);
            assertEquals(current ? 1f : 0.75f, page.getScaleX(), 0.01);
            assertEquals(current ? 1f : 0f, page.getAlpha(), 0.01);
        }

        // Sharing must wrap an ACTION_SEND intent in a chooser. Its stream must be a content URI,
        // and reading it back through the content resolver must give the blue picture on the
        // current page.
        a.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            assertTrue(near(BitmapFactory.decodeStream(in).getPixel(0, 0), Color.BLUE));
        }

        a.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Runs the work posted by the confirmation before the file and the adapter are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(blue).exists());
        assertEquals(1, pager.getAdapter().getCount());
        // The green picture is left, so the preview stays open with one page.
        assertFalse(a.isFinishing());

        // Editing opens the editor on the remaining picture and closes the preview.
        a.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(green, edit.getStringExtra("intent_img_path"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void singlePictureDeleteAsksAndTheLastDeleteClosesThePreview() throws Exception {
        String f = saved("a.jpg", Color.BLUE);
        PicPreviewActivity a = preview(new Intent().putExtra("intent_img_path", f));
        a.findViewById(R.id.delete).performClick();
        // Cancelling the confirmation keeps both the file and the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(new File(f).exists());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.delete).performClick();
        // Confirming deletes the only picture, and with nothing left the preview finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertFalse(new File(f).exists());
        assertTrue(a.isFinishing());
    }

    @Test
    public void listWaitsForStoragePermissionAndOffersSettingsWhenDenied() throws Exception {
        saved("a.jpg", Color.BLUE);
        // No read permission has been granted, so the list asks for it with request code 114 and
        // stays empty even though a file exists.
        PicListActivity a = Robolectric.buildActivity(PicListActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gridview);
        assertEquals(114, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(0, grid.getAdapter().getCount());
        String[] perm = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Clears the record of started activities, so the next one read is the settings intent.
        shadowOf(a).clearNextStartedActivities();
        a.onRequestPermissionsResult(114, perm, new int[]{PackageManager.PERMISSION_DENIED});
        // Presses the denial dialog's positive button, android.R.id.button1, which must open this
        // app's details page in the system settings.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        grant();
        // The permission is granted in the shadow first. The granted result must then list the one
        // saved file and hide the empty message.
        a.onRequestPermissionsResult(114, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.empty_message).getVisibility());
    }

    @Test
    public void imageLoaderShowsAContentUriAndADrawableId() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File f = new File(saved("a.jpg", Color.BLUE));
        ImageView byUri = new ImageView(a), byId = new ImageView(a);
        // Gives both views a 40×40 size, because Glide does not start a load into a view that has
        // no size.
        byUri.layout(0, 0, 40, 40);
        byId.layout(0, 0, 40, 40);
        // One load uses a content URI built through the FileProvider authority. The other passes a
        // drawable resource id written as a string.
        ImageLoader.loadImage(a, 3, FileProvider.getUriForFile(a, "com.dorvibex.app.chatpictureeditor.cn.provider", f).toString(), byUri);
        ImageLoader.loadImage(a, 0, String.valueOf(R.drawable.default_picture), byId);
        waitFor(() -> loaded(byUri) && loaded(byId));
        assertTrue(near(shown(byUri), Color.BLUE));
        Bitmap res = BitmapFactory.decodeResource(a.getResources(), R.drawable.default_picture);
        // The loaded drawable must match the resource decoded directly, compared at the centre
        // pixel.
        assertTrue(near(res.getPixel(res.getWidth() / 2, res.getHeight() / 2), shown(byId)));
    }
}
