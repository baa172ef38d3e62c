/*
 * Drives the one-to-one and group chat activity under Robolectric against the real chat database.
 * Each test seeds the own user and a new contact, starts the activity with a user or group id
 * extra, then types and sends through the emoticon keyboard. It reads the resulting messages back
 * from the list adapter. Nearly every click is followed by an idle of the main looper, because the
 * list only changes once posted work has run. Tests cover bubble runs and role switching, camera
 * and gallery results behind permission callbacks, names in group chats, avatars in recycled rows
 * and screenshot saving.
 */
package com.dorvibex.fakechat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.model.ChatMessage;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.activitys.MessengerChatActivity;
import com.dorvibex.fakechat.util.FileNameUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import sj.keyboard.MsEmoticonsKeyBoard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessengerChatTest {
    /**
     * The application and the database are shared with the activity under test, so rows inserted
     * here are what the activity loads.
     */
    private Application app;
    private ChatDao dao;
    /**
     * me is the database's own user; bob is a contact inserted afresh before every test, so his id
     * differs from test to test.
     */
    private int me, bob;

    @Before
    public void seed() throws Exception {
        com.dorvibex.fakechat.ui.MyImagesTest.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        dao = ChatDao.getInstance(app);
        // ChatDao keeps its database for the whole JVM, so the own user may exist already.
        if (dao.getSelfUser() == null) dao.insertUser(new ChatUser("Me", null, 0, -1));
        me = dao.getSelfUser().getId();
        // A new "Bob" row is added on every run, so bob must be taken from getLastInsertId rather
        // than looked up by name.
        dao.insertUser(new ChatUser("Bob", null, 0, 0));
        bob = dao.getLastInsertId();
    }

    /**
     * Builds and sets up the activity with the contact id, then idles so the message list has
     * loaded before any assertion runs.
     */
    private MessengerChatActivity start(int user) {
        MessengerChatActivity a = Robolectric.buildActivity(MessengerChatActivity.class,
                new Intent(app, MessengerChatActivity.class).putExtra("intent_user_id", user)).setup().get();
        idle();
        return a;
    }

    /**
     * Runs only main-looper tasks that are already due; delayed tasks stay queued unless a test
     * advances the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MsEmoticonsKeyBoard kb(Activity a) {
        return a.findViewById(R.id.ek_bar);
    }

    private static void send(Activity a, String text) {
        kb(a).getEtChat().setText(text);
        kb(a).getIvSend().performClick();
        idle();
    }

    /**
     * Adapter position 0 is a header row, so message i sits at position i + 1; index 0 is the
     * first message.
     */
    private static ChatMessage msg(Activity a, int i) {
        return (ChatMessage) ((ListView) a.findViewById(R.id.listview)).getAdapter().getItem(i + 1);
    }

    /**
     * Counts through the wrapped adapter, so the header row is not included and the value matches
     * the number of messages.
     */
    private static int count(Activity a) {
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Collects the bubble type of every message in list order, for comparing runs in one
     * assertion.
     */
    private static int[] bg(Activity a) {
        int[] t = new int[count(a)];
        for (int i = 0; i < t.length; i++) t[i] = msg(a, i).getMsgBgType();
        return t;
    }

    @Test
    public void runsOfBubblesLikeCameraAndGallery() throws Exception {
        MessengerChatActivity a = start(bob);
        send(a, "one");
        send(a, "two");
        send(a, "three");
        // Three messages in a row from the own user get bubble types 1, 2 and 3, and the middle
        // one hides its head.
        assertArrayEquals(new int[]{1, 2, 3}, bg(a));
        assertEquals(me, msg(a, 2).getUser().getId());
        assertFalse(msg(a, 1).isHeadVisible());

        // Switching the role makes Bob the sender; his single message after the run gets bubble
        // type 0.
        a.findViewById(R.id.iv_change_role).performClick();
        send(a, "four");
        assertEquals(bob, msg(a, 3).getUser().getId());
        assertEquals(0, msg(a, 3).getMsgBgType());

        // The capture intent must resolve to some activity; without this entry the camera button
        // starts nothing, as cameraNeedsThePermissionAndACameraApp shows.
        Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "camera";
        ri.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(cam, ri);
        kb(a).getCameraBtn().performClick();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        // The camera button asks for CAMERA under request code 102 before anything is launched.
        assertEquals(102, req.requestCode);
        assertEquals(Manifest.permission.CAMERA, req.requestedPermissions[0]);
        // Drains whatever the click started, so the read after the grant sees only the intent
        // launched by the permission callback.
        shadowOf(a).getNextStartedActivityForResult();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(102, req.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(104, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture intent carries a content uri from the app's file provider as its output
        // target.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dorvibex.app.chatpictureeditor.cn.provider", out.getAuthority());
        // Writes the JPEG the camera would have written, into external storage under "photos" with
        // the uri's last segment as the file name, so the result handler finds a non-empty file.
        try (OutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "photos/" + out.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // Delivering the capture intent back routes the result to the activity under request code
        // 104.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        idle();
        // The photo becomes message type 1, and its content is the path of the written file.
        assertEquals(1, msg(a, 4).getMessageType());
        assertTrue(new File(msg(a, 4).getContent()).length() > 0);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        kb(a).getGalleryBtn().performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(103, pick.requestCode);
        File pic = WeChatChatTest.picture();
        WeChatChatTest.galleryResult(a, pick, pic.getPath());
        assertEquals(pic.getPath(), msg(a, 5).getContent());
        // "four", the photo and the gallery pick are all from Bob. His lone bubble type 0
        // therefore becomes the start of a new run, 1, 2, 3, so types are recomputed as messages
        // are appended.
        assertArrayEquals(new int[]{1, 2, 3, 1, 2, 3}, bg(a));
        // a provider with no row, or with no path in it, adds nothing
        WeChatChatTest.galleryResult(a, pick);
        WeChatChatTest.galleryResult(a, pick, (String) null);
        // Both empty gallery results leave the count at the six messages already sent.
        assertEquals(6, count(a));

        kb(a).getLikeBtn().performClick();
        idle();
        // The like button sends a picture message whose content is the drawable resource id
        // written as a string.
        assertEquals(String.valueOf(R.drawable.ms_ic_like), msg(a, 6).getContent());
        assertEquals(0, msg(a, 6).getPicType());
    }

    /**
     * Builds a three-member group, own user first, and opens it in chat mode 1; in this mode the
     * call button is hidden.
     */
    @Test
    public void groupChatCyclesRolesAndNamesOnlyTheFirstOfARun() {
        dao.insertUser(new ChatUser("Cat", null, 0, 0));
        int cat = dao.getLastInsertId();
        dao.insertGroup(new ChatGroup(0, "Pals", null, Arrays.asList(me, bob, cat)));
        int g = dao.getGroups().get(dao.getGroups().size() - 1).getId();
        MessengerChatActivity a = Robolectric.buildActivity(MessengerChatActivity.class, new Intent(app, MessengerChatActivity.class)
                .putExtra("intent_chat_mode", 1).putExtra("intent_group_id", g)).setup().get();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.iv_call).getVisibility());
        a.findViewById(R.id.iv_change_role).performClick();
        // The first role switch moves from the own user to Bob, the next member, as the toast
        // shows.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Bob"));
        ((ViewGroup) kb(a).getEtChat().getParent()).getChildAt(0).performClick();
        idle();
        WeChatChatTest.find(kb(a), GridView.class).getChildAt(1).performClick();
        assertEquals("[aab]", kb(a).getEtChat().getText().toString());
        assertEquals(1, kb(a).getEtChat().getText().getSpans(0, 5, sj.keyboard.widget.EmoticonSpan.class).length);
        send(a, "hi [aab]");
        // Sending empty text adds nothing, so two messages remain.
        send(a, "");
        send(a, "again");
        assertEquals(2, count(a));
        ListView list = a.findViewById(R.id.listview);
        // Rendering the first message row shows the emoticon as a span in the bubble.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(1, ((Spanned) ((TextView) row.findViewById(R.id.tv_content)).getText()).getSpans(0, 8, sj.keyboard.widget.EmoticonSpan.class).length);
        // Only the first message of a run shows the sender's name; the second row from the same
        // sender hides it.
        TextView first = row.findViewById(R.id.tv_name);
        assertEquals("Bob", first.getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.tv_name).getVisibility());

        // The more button adds an entry of message type 2. The text after it gets type 0, so the
        // entry breaks Bob's run.
        kb(a).getMoreBtn().performClick();
        send(a, "after time");
        assertEquals(2, msg(a, 2).getMessageType());
        assertEquals(0, msg(a, 3).getMsgBgType());

        // Two more switches go Bob → Cat → own user, so roles cycle through the group in member
        // order.
        a.findViewById(R.id.iv_change_role).performClick();
        a.findViewById(R.id.iv_change_role).performClick();
        send(a, "me");
        assertEquals(me, msg(a, 4).getUser().getId());
    }

    /**
     * Denial starts nothing. After a later grant the button still starts nothing, because no
     * activity here resolves the capture intent.
     */
    @Test
    public void cameraNeedsThePermissionAndACameraApp() {
        MessengerChatActivity a = start(bob);
        kb(a).getCameraBtn().performClick();
        String[] camera = {Manifest.permission.CAMERA};
        // Drains any started intent left by the click, so the null checks below see only what the
        // permission result launches.
        shadowOf(a).getNextStartedActivityForResult();
        a.onRequestPermissionsResult(102, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        shadowOf(app).grantPermissions(camera);
        kb(a).getCameraBtn().performClick();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    /**
     * Native graphics mode is needed so the pixels drawn from the PNG and from the drawables are
     * real colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactWithACroppedAvatarShowsIt() throws Exception {
        Bitmap blue = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        File f = new File(app.getCacheDir(), "head.png");
        try (OutputStream o = new FileOutputStream(f)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ChatUser ann = new ChatUser("Ann", Uri.fromFile(f).toString(), 0, 0);
        // Ann's head type is set to 3 together with a file uri to a solid blue image; she is the
        // second group member, so the first role switch selects her.
        ann.setHeadType(3);
        dao.insertUser(ann);
        dao.insertGroup(new ChatGroup(0, "Pals", null, Arrays.asList(me, dao.getLastInsertId(), bob)));
        int g = dao.getGroups().get(dao.getGroups().size() - 1).getId();
        MessengerChatActivity a = Robolectric.buildActivity(MessengerChatActivity.class, new Intent(app, MessengerChatActivity.class)
                .putExtra("intent_chat_mode", 1).putExtra("intent_group_id", g)).setup().get();
        idle();
        a.findViewById(R.id.iv_change_role).performClick();
        send(a, "hi");
        a.findViewById(R.id.iv_change_role).performClick();
        send(a, "yo");
        ListView list = a.findViewById(R.id.listview);
        View annRow = list.getChildAt(1);
        ImageView head = annRow.findViewById(R.id.iv_avatar);
        // The avatar loads off the main thread, so this polls for up to about 2 s, idling between
        // sleeps, until the ImageView has a drawable.
        for (int i = 0; i < 100 && head.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(Color.BLUE, centre(head.getDrawable()));
        // Bob has no head: his message in Ann's recycled row shows the default head, not hers
        assertSame(annRow, list.getAdapter().getView(2, annRow, list));
        assertEquals(centre(a.getDrawable(R.drawable.ic_default_head)), centre(head.getDrawable()));
    }

    /**
     * Draws the drawable into a 32×32 bitmap and returns the pixel at (16, 16), so two drawables
     * can be compared by the colour they show.
     */
    private static int centre(Drawable d) {
        Bitmap shown = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 32, 32);
        d.draw(new Canvas(shown));
        return shown.getPixel(16, 16);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotsAreSavedAsJpegs() throws Exception {
        // Runs AsyncTask work inline, so a screenshot is written before the following idle
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MessengerChatActivity a = start(bob);
        // Thirty messages make the list taller than the screen, so the two screenshot kinds differ
        // in height.
        for (int i = 0; i < 30; i++) send(a, "message " + i);
        // a write that fails is reported as such
        File dir = FileNameUtil.getImageDir();
        // Replacing the image directory with a plain file makes the write fail, which must show
        // the save_failed toast.
        assertTrue(dir.delete() && dir.createNewFile());
        kb(a).getVoiceBtn().performClick();
        // Item 0 of the dialog saves the visible screen, whose height equals the decor view's.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        assertEquals(a.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(dir.delete());
        kb(a).getVoiceBtn().performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        File[] fs = FileNameUtil.getImageDir().listFiles();
        assertEquals(1, fs.length);
        File first = fs[0];
        Bitmap screen = ScreenshotTest.decode(first.getPath());
        assertEquals(a.getWindow().getDecorView().getHeight(), screen.getHeight());
        a.findViewById(R.id.iv_call).performClick();
        // Item 1 of the dialog opened by the call button saves all messages, giving a picture more
        // than twice the screen's height.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        fs = FileNameUtil.getImageDir().listFiles();
        assertEquals(2, fs.length);
        // listFiles gives no fixed order, so the new file is whichever entry is not the first
        // screenshot.
        File all = fs[0].equals(first) ? fs[1] : fs[0];
        assertTrue(ScreenshotTest.decode(all.getPath()).getHeight() > 2 * screen.getHeight());
    }
}
