/*
 * Tests the screenshot flow of the chat activity: setup opens a chat with a new contact, send
 * types messages, and shoot clicks save and picks a dialog item. Item 0 takes the current screen
 * and item 1 takes all messages; shoot returns the preview fragment. Clicks inside the preview
 * then save, share, edit or open the status bar editor, and AsyncTask work runs inline so each
 * save finishes within the idle. Saved JPEGs are read back from the image directory and checked by
 * height or by pixel difference. decode and diff are static so other tests can reuse them.
 */
package com.dorvibex.fakechat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.activitys.PicPreviewActivity;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.ui.fragments.ScreenshotPreviewFragment;
import com.dorvibex.fakechat.ui.fragments.StatusBarSettingFragment;
import com.dorvibex.fakechat.util.DensityUtil;
import com.dorvibex.fakechat.util.FileNameUtil;
import com.dorvibex.fakechat.util.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import sj.keyboard.XhsEmoticonsKeyBoard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTest {
    private Application app;
    /**
     * The controller is kept so a test can recreate the activity; a must then be reassigned from
     * it.
     */
    private ActivityController<WeChatActivity> c;
    private WeChatActivity a;

    @Before
    public void chat() throws Exception {
        com.dorvibex.fakechat.ui.MyImagesTest.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ChatDao dao = ChatDao.getInstance(app);
        if (dao.getSelfUser() == null) dao.insertUser(new ChatUser("Me", null, 0, -1));
        dao.insertUser(new ChatUser("Bob", null, 0, 0));
        c = Robolectric.buildActivity(WeChatActivity.class,
                new Intent(app, WeChatActivity.class).putExtra("intent_user_id", dao.getLastInsertId())).setup();
        a = c.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends n numbered messages and idles once at the end, so the list updates in a single pass.
     */
    private void send(int n) {
        XhsEmoticonsKeyBoard kb = a.findViewById(R.id.ek_bar);
        for (int i = 0; i < n; i++) {
            kb.getEtChat().setText("message " + i);
            kb.getBtnSend().performClick();
        }
        idle();
    }

    private ScreenshotPreviewFragment shoot(int which) {
        a.findViewById(R.id.iv_save).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        // Runs the pending transaction at once, so the preview fragment can be found by its tag
        // straight away.
        a.getSupportFragmentManager().executePendingTransactions();
        idle();
        return (ScreenshotPreviewFragment) a.getSupportFragmentManager().findFragmentByTag("ScreenshotPreviewFragment");
    }

    private void click(ScreenshotPreviewFragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Requires exactly one file in the image directory and returns it; a second save in the same
     * test would fail this check.
     */
    private File saved() {
        File[] fs = FileNameUtil.getImageDir().listFiles();
        assertEquals(1, fs.length);
        return fs[0];
    }

    /**
     * Closes the stream after decoding; BitmapFactory returns null for data it cannot decode.
     */
    static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void currentScreenIsPreviewedSavedSharedAndEdited() throws Exception {
        send(1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ScreenshotPreviewFragment f = shoot(0);
        assertTrue(f.getDialog().isShowing());
        // a write that fails is reported, and nothing opens the missing file
        File dir = FileNameUtil.getImageDir();
        assertTrue(dir.delete() && dir.createNewFile());
        // With the directory replaced by a file the save fails: a toast shows, no activity starts
        // and the preview stays open.
        click(f, R.id.save);
        assertEquals(a.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(f.isAdded());
        assertTrue(dir.delete());
        click(f, R.id.save);
        File jpg = saved();
        Bitmap b = decode(jpg.getPath());
        // A current-screen picture is exactly one screen high; after the save the picture preview
        // opens with its path and the fragment is removed.
        assertEquals(DensityUtil.getScreenHeight(a), b.getHeight());
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(jpg.getPath(), preview.getStringExtra("intent_img_path"));
        assertFalse(f.isAdded());

        click(shoot(0), R.id.share);
        // Share starts a chooser whose wrapped ACTION_SEND carries a content uri from the app's
        // provider.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.dorvibex.app.chatpictureeditor.cn.provider", uri.getAuthority());

        click(shoot(0), R.id.edit);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        assertNotNull(decode(edit.getStringExtra("intent_img_path")));
        // Edit passes a readable image path to the editor and finishes the chat activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void previewClosedByBackOrByTheChatGoingAwayLeavesNoFragment() {
        send(1);
        ScreenshotPreviewFragment f = shoot(0);
        f.getDialog().onBackPressed();
        idle();
        a.getSupportFragmentManager().executePendingTransactions();
        assertFalse(f.isAdded());
        // After the preview is dismissed with back, the chat's top bar is visible again.
        assertEquals(View.VISIBLE, a.topLayout0.getVisibility());

        shoot(0);
        // a turn of the phone: the chat starts afresh, with no preview left over
        c.recreate();
        a = c.get();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("ScreenshotPreviewFragment"));
        send(1);
        assertTrue(shoot(0).getDialog().isShowing());
    }

    /**
     * Mean absolute difference per RGB channel over the top h rows and the shared width, ignoring
     * alpha, in the range 0–255. For example, one pure red pixel against one black pixel gives
     * (255 + 0 + 0) / 3 = 85.
     */
    static double diff(Bitmap x, Bitmap y, int h) {
        long d = 0; int w = Math.min(x.getWidth(), y.getWidth());
        for (int j = 0; j < h; j++) for (int i = 0; i < w; i++) {
            int p = x.getPixel(i, j), q = y.getPixel(i, j);
            d += Math.abs((p >> 16 & 255) - (q >> 16 & 255)) + Math.abs((p >> 8 & 255) - (q >> 8 & 255)) + Math.abs((p & 255) - (q & 255));
        }
        return d / (3.0 * w * h);
    }

    @Test
    public void statusBarEditorFinishReachesTheSavedPicture() throws Exception {
        send(1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ScreenshotPreviewFragment f = shoot(0);
        click(f, R.id.iv_status);
        a.getFragmentManager().executePendingTransactions();
        idle();
        StatusBarSettingFragment s = (StatusBarSettingFragment) a.getFragmentManager().findFragmentByTag("StatusBarSettingFragment");
        // p is the preview's own status bar and e is the editor's bar, both captured before the
        // editor is finished.
        Bitmap p = ImageUtils.getViewBitmap(f.statusBarLayout);
        Bitmap e = ImageUtils.getViewBitmap(s.getView().findViewById(R.id.status_bar_layout));
        s.getView().findViewById(R.id.iv_finish).performClick();
        idle();
        click(f, R.id.save);
        Bitmap out = decode(saved().getPath());
        // The saved top strip looks like the editor's bar, not like the preview's own bar.
        assertTrue(diff(out, e, e.getHeight()) < 4);
        assertTrue(diff(out, p, p.getHeight()) > 10);
    }

    @Test
    public void screenshotWaitingForStoragePermissionIsSavedAfterTheGrant() throws Exception {
        send(1);
        ScreenshotPreviewFragment f = shoot(0);
        click(f, R.id.save);
        // Saving without storage permission asks for it under request code 105 and writes nothing
        // yet.
        assertEquals(105, shadowOf(a).getLastRequestedPermission().requestCode);
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
        a.onRequestPermissionsResult(105, read, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(0, FileNameUtil.getImageDir().listFiles().length);
        shadowOf(app).grantPermissions(read);
        // Only the granted result saves the screenshot that was waiting; the denied one leaves the
        // directory empty.
        a.onRequestPermissionsResult(105, read, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertNotNull(decode(saved().getPath()));
    }

    @Test
    public void allMessagesPictureHoldsEveryRow() throws Exception {
        a.findViewById(R.id.iv_save).performClick();
        // With no messages the save button opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        send(30);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ScreenshotPreviewFragment f = shoot(1);
        ListView list = a.findViewById(R.id.listview);
        int rows = 0;
        // Position 0 is the header row, so 31 positions are the header plus the 30 messages. Each
        // row is measured at the list's exact width with unspecified height (spec 0).
        for (int i = 0; i < 31; i++) {
            View r = list.getAdapter().getView(i, null, list);
            r.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), 0);
            rows += r.getMeasuredHeight();
        }
        // The expected picture height is the sum of the preview's status bar, the chat's top bar,
        // the keyboard bar and every row.
        int bars = f.statusBarLayout.getHeight() + a.findViewById(R.id.top_layout).getHeight()
                + f.getView().findViewById(R.id.keyboardlayout).getHeight();
        click(f, R.id.save);
        assertEquals(bars + rows, decode(saved().getPath()).getHeight());
    }
}
