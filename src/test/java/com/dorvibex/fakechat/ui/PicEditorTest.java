/*
 * Tests for the picture editor, driven through its buttons under Robolectric with native graphics.
 * open() starts the editor on a picture file passed in the intent. Each click is followed by 100
 * ms of main-looper time, so that posted work settles before anything is checked. A tool is
 * entered with its button and left either with apply, which replaces the activity's currentBitmap,
 * or with back, which keeps the same object. The assertions read currentBitmap and editMode
 * directly. The standard picture is 120×60, blue on its left half and green on its right, and
 * pixels are matched with PostTest.near.
 */
package com.dorvibex.fakechat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.activitys.PicPreviewActivity;
import com.dorvibex.fakechat.util.FileNameUtil;
import com.flask.colorpicker.ColorPickerView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import static com.dorvibex.fakechat.ui.PostTest.find;
import static com.dorvibex.fakechat.ui.PostTest.near;
import static com.dorvibex.fakechat.ui.PostTest.picture;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicEditorTest {
    /**
     * These two fields are shared by the helpers and the tests. open() sets them, so every test
     * must call it before clicking anything. The rebuild test reassigns the activity field after
     * recreate.
     */
    private ActivityController<PicEditActivity> c;
    private PicEditActivity a;

    private void open(File f) {
        c = Robolectric.buildActivity(PicEditActivity.class, new Intent().putExtra("intent_img_path", f.getPath())).setup();
        a = c.get();
        // Lets the editor finish loading the picture and posting its panels before a test starts
        // clicking.
        idle();
    }

    private void open() throws Exception {
        open(picture("pic.png", 120, 60, Color.BLUE, Color.GREEN));
    }

    /**
     * Uses idleFor rather than idle, so that delayed callbacks and animations within the next 100
     * ms also run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Counts the pixels near colour c by checking every pixel; a 120×60 bitmap takes 7,200 checks.
     */
    private static int count(Bitmap b, int c) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) if (near(b.getPixel(x, y), c)) n++;
        return n;
    }

    /**
     * Clicks the swatch at the given child index of the colour picker found in the latest dialog,
     * then closes that dialog.
     */
    private static void pickColour(int swatch) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ColorPickerView.class).getChildAt(swatch).performClick();
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void filterCropAndEnhanceApplyChangeThePictureAndBackLeavesIt() throws Exception {
        open();
        // Keeps the original bitmap object so the first half of the test can prove that back
        // changed nothing.
        Bitmap b = a.currentBitmap;
        click(R.id.btn_fliter);
        click(R.id.filter_invert);
        click(R.id.back);
        click(R.id.btn_crop);
        click(R.id.back);
        click(R.id.btn_enhance);
        // Sets brightness directly and refreshes the preview, so that leaving with back is tested
        // against a real pending change.
        a.filterFragment.brightness = 200;
        a.filterFragment.refreshEnhance();
        click(R.id.back);
        assertSame(b, a.currentBitmap);
        assertEquals(0, a.editMode);
        assertTrue(near(b.getPixel(10, 30), Color.BLUE));

        click(R.id.btn_fliter);
        click(R.id.filter_grey);
        click(R.id.apply);
        int p = a.currentBitmap.getPixel(10, 30);
        // A grey pixel has equal red and blue channels. The pixel taken from the blue half is
        // expected to come out dark, below 100.
        assertTrue(Color.red(p) == Color.blue(p) && Color.blue(p) < 100);
        click(R.id.btn_enhance);
        a.filterFragment.brightness = 200;
        a.filterFragment.refreshEnhance();
        click(R.id.apply);
        // Applying brightness 200 must lift the grey pixel's blue channel by more than 50.
        assertTrue(Color.blue(a.currentBitmap.getPixel(10, 30)) > Color.blue(p) + 50);
        click(R.id.btn_crop);
        // Applying crop with its default frame must leave the picture narrower than 120 and no
        // taller than 60.
        click(R.id.apply);
        assertTrue(a.currentBitmap.getWidth() < 120 && a.currentBitmap.getHeight() <= 60);
    }

    @Test
    public void rotateSwapsSidesAndFlipMirrors() throws Exception {
        open();
        click(R.id.btn_rotate);
        click(R.id.flip_horizontal);
        click(R.id.apply);
        // A horizontal flip swaps the halves: x=10 turns green and x=110 turns blue.
        assertTrue(near(a.currentBitmap.getPixel(10, 30), Color.GREEN));
        assertTrue(near(a.currentBitmap.getPixel(110, 30), Color.BLUE));
        click(R.id.btn_rotate);
        click(R.id.right_rotate);
        click(R.id.apply);
        assertEquals(60, a.currentBitmap.getWidth());
        assertEquals(120, a.currentBitmap.getHeight());
        // A right turn maps (x, y) in the 120×60 picture to (59−y, x). The green pixel at (10, 30)
        // therefore lands at (29, 10), next to the (30, 10) that is checked.
        assertTrue(near(a.currentBitmap.getPixel(30, 10), Color.GREEN));
    }

    @Test
    public void stickerFromAFolderIsAddedToThePicture() throws Exception {
        open();
        click(R.id.btn_stickers);
        RecyclerView folders = a.findViewById(R.id.stickers_type_list);
        // The sticker folder at adapter position 2 opens a popup whose grid lists that folder's
        // asset paths.
        folders.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.emoji_img_menu).performClick();
        GridView grid = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
        assertEquals("stickers/cats/1.png", grid.getAdapter().getItem(0));
        grid.performItemClick(null, 0, 0);
        click(R.id.apply);
        Bitmap sticker = BitmapFactory.decodeStream(a.getAssets().open("stickers/cats/1.png"));
        Bitmap b = a.currentBitmap;
        // The sticker is asserted to land at the centre of the picture, so its pixel (32, 32) must
        // match the picture's centre after apply.
        assertTrue(near(sticker.getPixel(32, 32), b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
        assertEquals(0, a.editMode);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void paintAndTextAreDrawnInThePickedColours() throws Exception {
        // A 480×240 picture on an xxhdpi screen leaves room for a long stroke inside the drawn
        // bitmap.
        open(picture("pic.png", 480, 240, Color.BLUE, Color.GREEN));
        click(R.id.btn_paint);
        RecyclerView colours = a.findViewById(R.id.paint_color_list);
        // each swatch keeps its own colour: black, white, red...
        for (int i = 0; i < 3; i++) {
            GradientDrawable swatch = (GradientDrawable) colours.findViewHolderForAdapterPosition(i).itemView.getBackground();
            assertEquals(a.paintFragment.colors[i], swatch.getColor().getDefaultColor());
        }
        // RecyclerView only binds rows near the visible area, so it is scrolled before position
        // 8's view holder is read. Clicking that row opens the colour picker.
        colours.scrollToPosition(8);
        idle();
        colours.findViewHolderForAdapterPosition(8).itemView.performClick();
        pickColour(10);
        // The stroke runs from x=100 to x=800, 50 units below the bitmap's top in view
        // coordinates. Action 0 is ACTION_DOWN, which starts at x=100; the move and up events go
        // to x=800.
        float y = a.mainImage.getBitmapRect().top + 50;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            a.paintView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? 100 : 800, y, 0));
        click(R.id.apply);
        // The stroke must come out magenta, and no red may appear.
        assertTrue(count(a.currentBitmap, Color.MAGENTA) > 50);
        assertEquals(0, count(a.currentBitmap, Color.RED));

        click(R.id.btn_text);
        ((EditText) a.findViewById(R.id.text_input)).setText("Hello");
        click(R.id.text_font);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        // textPaint is private in TextStickerView, so it is read by reflection to check the
        // applied typeface.
        Field paint = TextStickerView.class.getDeclaredField("textPaint");
        paint.setAccessible(true);
        // assertSame requires the panel's typeface to be the very object that createFromAsset
        // returns again for that asset path.
        assertSame(Typeface.createFromAsset(a.getAssets(), "fonts/Font2_fathead_DejaVuSerifCondensed-Bold.ttf"),
                ((Paint) paint.get(a.textStickerPanel)).getTypeface());
        // a further font file is listed under its own name and applies its own typeface
        click(R.id.text_font);
        AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, fonts.getListView().getCount());
        // The list entry shows the font file's name without its .ttf extension.
        assertEquals("Roboto-Medium", fonts.getListView().getItemAtPosition(3).toString());
        shadowOf(fonts).clickOnItem(3);
        assertSame(Typeface.createFromAsset(a.getAssets(), "fonts/Roboto-Medium.ttf"),
                ((Paint) paint.get(a.textStickerPanel)).getTypeface());
        click(R.id.text_color);
        pickColour(0);
        click(R.id.apply);
        // Text applied after picking swatch 0 must leave red pixels and no white ones.
        assertTrue(count(a.currentBitmap, Color.RED) > 20);
        assertEquals(0, count(a.currentBitmap, Color.WHITE));
    }

    @Test
    public void saveWritesTheEditedPictureAsJpegIntoThePictureFolder() throws Exception {
        open();
        click(R.id.btn_rotate);
        click(R.id.right_rotate);
        click(R.id.apply);
        shadowOf(a).clearNextStartedActivities();
        // a write that fails is reported, and the editor stays with the picture
        File dir = FileNameUtil.getImageDir();
        // Swaps the image folder for a plain file of the same name, so the save cannot write into
        // it.
        assertTrue(dir.delete() && dir.createNewFile());
        click(R.id.save_btn);
        PostTest.waitFor(() -> a.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Removing that file leaves no folder at all, so the successful save must create the
        // folder itself.
        assertTrue(dir.delete());
        click(R.id.save_btn);
        Intent[] next = new Intent[1];
        PostTest.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(PicPreviewActivity.class.getName(), next[0].getComponent().getClassName());
        File f = new File(next[0].getStringExtra("intent_img_path"));
        assertEquals(FileNameUtil.getImageDir(), f.getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap b = BitmapFactory.decodeFile(f.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(60, b.getWidth());
        // The saved JPEG keeps the right turn, so it is 60×120.
        assertEquals(120, b.getHeight());
        assertTrue(a.isFinishing());
    }

    @Test
    public void toolsStillWorkAfterTheEditorIsRebuiltByATurnOfThePhone() throws Exception {
        open();
        click(R.id.btn_paint);
        click(R.id.back);
        // recreate builds a new activity instance, so the field is pointed at it again before the
        // tools are clicked.
        c.recreate();
        a = c.get();
        idle();
        click(R.id.btn_stickers);
        assertEquals(1, a.editMode);
        click(R.id.back);
        click(R.id.btn_paint);
        // The test expects mode 1 after stickers and mode 6 after paint, with 0 after back.
        assertEquals(6, a.editMode);
        click(R.id.back);
        assertEquals(0, a.editMode);
    }

    @Test
    public void loadTurnsByExifAndFitsHalfTheScreen() throws Exception {
        File f = picture("big.jpg", 1000, 400, Color.BLUE, Color.GREEN);
        ExifInterface exif = new ExifInterface(f.getPath());
        // Marks the file as turned 90 degrees, so the editor must rotate it on load.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        open(f);
        Bitmap b = a.currentBitmap;
        // Turned, the 1000×400 picture is 400×1000. Scaled by 1/8 that gives 50×125, keeping its
        // proportions.
        assertEquals(50, b.getWidth());
        assertEquals(125, b.getHeight());
        // A 90-degree turn moves the left (blue) half to the top, so the top centre must be blue.
        assertTrue(near(b.getPixel(b.getWidth() / 2, 5), Color.BLUE));
    }

    @Test
    public void unreadablePictureLeavesToolsAndSaveIdle() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "bad.jpg");
        // Three bytes that no decoder accepts, so the editor is left without a bitmap.
        java.nio.file.Files.write(f.toPath(), new byte[]{1, 2, 3});
        open(f);
        assertNull(a.currentBitmap);
        click(R.id.btn_fliter);
        assertEquals(0, a.editMode);
        click(R.id.save_btn);
        // With no bitmap, save must start nothing and write nothing into the image folder.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, FileNameUtil.getImageDir().list().length);
    }

    @Test
    public void backAsksBeforeDroppingAChangeAndLeavesFromTheMenu() throws Exception {
        open();
        Bitmap b = a.currentBitmap;
        click(R.id.btn_rotate);
        click(R.id.right_rotate);
        click(R.id.back);
        // Back with a pending rotation asks first. The negative button drops the change and keeps
        // the original bitmap.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertSame(b, a.currentBitmap);
        assertEquals(0, a.editMode);

        click(R.id.btn_text);
        ((EditText) a.findViewById(R.id.text_input)).setText("Hi");
        // The back key with typed text also asks before leaving the tool. The positive button
        // applies the text, which yields a new bitmap.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertNotSame(b, a.currentBitmap);
        assertEquals(0, a.editMode);

        // With no tool open, the back key closes the editor with RESULT_CANCELED.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
