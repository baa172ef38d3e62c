/*
 * Robolectric tests that drive WeChatActivity only through its views and dialogs, then check the
 * chat list's adapter, the message objects behind it, toasts and started intents. Each test starts
 * the activity with an intent naming either a contact ("intent_user_id") or a group
 * ("intent_chat_mode" 1 plus "intent_group_id"). Every click that posts work is followed by idling
 * the main looper, so the list holds the result before anything is asserted. The helpers read rows
 * straight from the adapter rather than from the laid-out list, and galleryResult answers the
 * picture picker by serving a path from a stubbed content provider cursor.
 */
package com.dorvibex.fakechat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.model.ChatMessage;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.ui.fragments.ChatRolesFragmentDialog;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.dorvibex.fakechat.ui.views.bubble.BubbleTextView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import sj.keyboard.XhsEmoticonsKeyBoard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatChatTest {
    private Application app;
    private ChatDao dao;
    /**
     * Ids of the own user and of the Bob row added for this test; no test assumes fixed numbers,
     * because rows from earlier tests stay behind.
     */
    private int me, bob;

    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        dao = ChatDao.getInstance(app);
        // ChatDao keeps its database for the whole JVM, so the own user may exist already.
        if (dao.getSelfUser() == null) dao.insertUser(new ChatUser("Me", null, 0, -1));
        me = dao.getSelfUser().getId();
        // A new Bob is added before every test, so several Bob rows pile up; taking the last
        // insert id gives each test a contact with no messages yet, as the counts below expect.
        dao.insertUser(new ChatUser("Bob", null, 0, 0));
        bob = dao.getLastInsertId();
    }

    private WeChatActivity start(Intent i) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached before clicks are simulated.
        WeChatActivity a = Robolectric.buildActivity(WeChatActivity.class, i).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        // Runs every task queued on the paused main looper; without it, work the activity posts
        // after a click would not have happened yet when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listview);
    }

    private static ChatMessage msg(Activity a, int i) {
        // Items are ChatMessage objects in sending order, so index 0 is the first message of the
        // conversation.
        return (ChatMessage) list(a).getAdapter().getItem(i);
    }

    private static View row(Activity a, int i) {
        // Builds a fresh row with no recycled view, so it reflects the adapter's current data even
        // though the list has not been laid out again.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    private static int count(Activity a) {
        // The adapter reports one item more than there are messages: after the first send
        // getCount() is 2 and this returns 1.
        return list(a).getAdapter().getCount() - 1;
    }

    private static void send(Activity a, String text) {
        XhsEmoticonsKeyBoard kb = a.findViewById(R.id.ek_bar);
        // Typing and pressing send goes through the keyboard's own send path; the idle afterwards
        // lets the new row reach the adapter.
        kb.getEtChat().setText(text);
        kb.getBtnSend().performClick();
        idle();
    }

    @Test
    public void oneToOneChatSendsTextEmoticonTimeAndPicture() throws Exception {
        // A one-to-one chat needs only the contact id, and its title then shows that contact's
        // name.
        WeChatActivity a = start(new Intent(app, WeChatActivity.class).putExtra("intent_user_id", bob));
        assertEquals("Bob", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        XhsEmoticonsKeyBoard kb = a.findViewById(R.id.ek_bar);

        send(a, "hello");
        assertEquals(1, count(a));
        TextView row = row(a, 0).findViewById(R.id.tv_chatcontent);
        assertEquals("hello", row.getText().toString());
        // the row's bubble text view can be made in code too, without attributes
        new BubbleTextView(a).layout(0, 0, 100, 40);
        // A typed message is sent as the own user, and sending clears the input box.
        assertEquals(me, msg(a, 0).getUser().getId());
        assertEquals("", kb.getEtChat().getText().toString());

        ((ViewGroup) kb.getEtChat().getParent()).getChildAt(0).performClick();
        idle();
        // The first child of the input box's parent opens the emoticon panel; its grid is found by
        // searching the keyboard's view tree by type rather than by id.
        GridView grid = find(kb, GridView.class);
        // Tapping the first emoticon inserts its five-character code "[aaa]" with one EmoticonSpan
        // over it, so the text displays as an image.
        grid.getChildAt(0).performClick();
        assertEquals("[aaa]", kb.getEtChat().getText().toString());
        assertEquals(1, kb.getEtChat().getText().getSpans(0, 5, sj.keyboard.widget.EmoticonSpan.class).length);
        kb.getBtnSend().performClick();
        idle();
        // The sent row keeps exactly one EmoticonSpan, so the emoticon survives the trip through
        // the message list.
        CharSequence shown = ((TextView) row(a, 1).findViewById(R.id.tv_chatcontent)).getText();
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), sj.keyboard.widget.EmoticonSpan.class).length);

        a.findViewById(R.id.iv_add_time).performClick();
        idle();
        // The picker is shown on the platform fragment manager under the tag "Timepickerdialog";
        // calling its listener directly has the same effect as choosing a time.
        TimePickerDialog tpd = (TimePickerDialog) a.getFragmentManager().findFragmentByTag("Timepickerdialog");
        tpd.getOnTimeSetListener().onTimeSet(tpd, 9, 5, 0);
        idle();
        // A chosen time becomes a message of type 2 whose label pads both fields to two digits: 9
        // and 5 show as "09:05".
        assertEquals(2, msg(a, 2).getMessageType());
        assertEquals("09:05", ((TextView) row(a, 2).findViewById(R.id.date_label)).getText().toString());

        // With the read permission already granted, the more button goes straight to the picker
        // under request code 103; without it a permission request under 101 comes first, as the
        // gallery test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        kb.getMoreBtn().performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(103, pick.requestCode);
        // The started intent carries the ACTION_PICK intent in its EXTRA_INTENT extra, as a
        // chooser does.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A real JPEG is written first, because a picked path that names no existing file is
        // refused with a toast.
        File pic = picture();
        galleryResult(a, pick, pic.getPath());
        // Four messages now: the text, the emoticon, the time label and the picture, whose content
        // is the file path and whose row shows the picture view.
        assertEquals(4, count(a));
        assertEquals(pic.getPath(), msg(a, 3).getContent());
        assertEquals(View.VISIBLE, row(a, 3).findViewById(R.id.iv_chat_picture).getVisibility());
    }

    @Test
    public void groupChatSendsAsThePickedRole() {
        dao.insertUser(new ChatUser("Cat", null, 0, 0));
        int cat = dao.getLastInsertId();
        // The group is inserted with id argument 0 and its stored id is read back from the last
        // group listed, so it does not depend on rows left by earlier tests.
        dao.insertGroup(new ChatGroup(0, "Pals", null, Arrays.asList(me, bob, cat)));
        int g = dao.getGroups().get(dao.getGroups().size() - 1).getId();
        // Chat mode 1 with a group id opens the group chat, titled with the group name.
        WeChatActivity a = start(new Intent(app, WeChatActivity.class).putExtra("intent_chat_mode", 1).putExtra("intent_group_id", g));
        assertEquals("Pals", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        a.findViewById(R.id.iv_change_role).performClick();
        // The roles dialog lives on the support fragment manager; executing pending transactions
        // creates its view so its list can be read.
        a.getSupportFragmentManager().executePendingTransactions();
        idle();
        ChatRolesFragmentDialog d = (ChatRolesFragmentDialog) a.getSupportFragmentManager().findFragmentByTag("ChatRolesFragmentDialog");
        ListView roles = d.getView().findViewById(R.id.list);
        // Roles are listed in the group's member order, me, Bob, Cat, so Cat sits at index 2.
        assertEquals("Cat", roles.getAdapter().getItem(2));
        roles.performItemClick(roles.getChildAt(2), 2, 2);
        idle();
        send(a, "meow");
        // After a role is picked, sent messages carry that member, and a group chat row shows the
        // sender's name.
        assertEquals(cat, msg(a, 0).getUser().getId());
        TextView name = row(a, 0).findViewById(R.id.tv_userid);
        assertEquals("Cat", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());

        ((XhsEmoticonsKeyBoard) a.findViewById(R.id.ek_bar)).getBtnSave().performClick();
        // The keyboard's save button hands the voice back to the own user and names them in a
        // toast; the next message is from me again.
        assertEquals("Now speaking as " + dao.getSelfUser().getUserName(), ShadowToast.getTextOfLatestToast());
        send(a, "hi");
        assertEquals(me, msg(a, 1).getUser().getId());
    }

    @Test
    public void messageMenuEditsCopiesAndDeletes() {
        WeChatActivity a = start(new Intent(app, WeChatActivity.class).putExtra("intent_user_id", bob));
        send(a, "hello");
        // Sending empty text adds no message.
        send(a, "");
        assertEquals(1, count(a));

        // A tap on the bubble opens the message menu; choosing edit opens a second dialog
        // prefilled with the text.
        row(a, 0).findViewById(R.id.tv_chatcontent).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("hello", ((TextView) edit.findViewById(R.id.et_msg)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_msg)).setText(" bye ");
        // Spaces around the text are trimmed on save, so " bye " is shown as "bye".
        edit.findViewById(R.id.btn_pos).performClick();
        idle();
        assertEquals("bye", ((TextView) row(a, 0).findViewById(R.id.tv_chatcontent)).getText().toString());

        // A long press copies the bubble text to the clipboard and confirms with a toast.
        row(a, 0).findViewById(R.id.tv_chatcontent).performLongClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bye", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        // The avatar opens a menu too; confirming a delete with the negative button keeps the
        // message, while the positive one removes it once the looper runs.
        row(a, 0).findViewById(R.id.iv_userhead).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertEquals(1, count(a));
        row(a, 0).findViewById(R.id.tv_chatcontent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        idle();
        assertEquals(0, count(a));
    }

    @Test
    public void editIsOfferedForTextOnly() {
        WeChatActivity a = start(new Intent(app, WeChatActivity.class).putExtra("intent_user_id", bob));
        a.findViewById(R.id.iv_add_time).performClick();
        idle();
        TimePickerDialog tpd = (TimePickerDialog) a.getFragmentManager().findFragmentByTag("Timepickerdialog");
        tpd.getOnTimeSetListener().onTimeSet(tpd, 12, 30, 0);
        idle();
        // Tapping a time label also opens the message menu, but its edit entry is gone.
        row(a, 0).findViewById(R.id.date_label).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void backAsksBeforeLeavingAChatWithMessages() {
        WeChatActivity empty = start(new Intent(app, WeChatActivity.class).putExtra("intent_user_id", bob));
        // A chat with no messages finishes on back at once.
        empty.findViewById(R.id.back).performClick();
        assertTrue(empty.isFinishing());

        WeChatActivity a = start(new Intent(app, WeChatActivity.class).putExtra("intent_user_id", bob));
        send(a, "hello");
        // With a message, back shows a CustomAlertDialog instead; its positive button keeps the
        // chat open and only the negative button finishes it.
        a.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CustomAlertDialog);
        assertEquals("Sure to exit?", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        ask.findViewById(R.id.btn_positive).performClick();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void galleryNeedsReadPermissionAndAnExistingFile() {
        WeChatActivity a = start(new Intent(app, WeChatActivity.class).putExtra("intent_user_id", bob));
        ((XhsEmoticonsKeyBoard) a.findViewById(R.id.ek_bar)).getMoreBtn().performClick();
        // Without the read permission the more button asks for it under request code 101, and
        // Robolectric records that request as an activity started for result with the same code.
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(101, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, req.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Answering the request with a grant opens the picker under 103.
        a.onRequestPermissionsResult(101, req.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(103, pick.requestCode);

        // A path to a file that does not exist is refused with a toast and adds no message.
        galleryResult(a, pick, new File(app.getCacheDir(), "gone.jpg").getPath());
        assertEquals("No such file or directory!", ShadowToast.getTextOfLatestToast());
        // A cancelled picker result is ignored.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // a provider with no row, or with no path in it, is no file either
        ShadowToast.reset();
        galleryResult(a, pick);
        assertEquals("No such file or directory!", ShadowToast.getTextOfLatestToast());
        // Resetting the toast record before each attempt makes sure the assertion sees a toast
        // from that attempt and not from the one before.
        ShadowToast.reset();
        galleryResult(a, pick, (String) null);
        assertEquals("No such file or directory!", ShadowToast.getTextOfLatestToast());
        // None of the refused picks added a message.
        assertEquals(0, count(a));
    }

    /**
     * Writes a 40 by 30 JPEG as p.jpg in the cache directory, replacing any earlier one, so a
     * picked path names a real, decodable image.
     */
    static File picture() throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The gallery answers with a row holding the path, or with no row when none is given. */
    static void galleryResult(Activity a, ShadowActivity.IntentForResult pick, final String... path) {
        // Each call registers its cursor for the same URI, replacing the previous one, which is
        // why one pick record can be answered several times.
        Uri uri = Uri.parse("content://gallery/7");
        shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
            // The varargs array is empty when no path is passed, so moveToFirst reports no row;
            // passing (String) null gives one row whose path is null.
            public boolean moveToFirst() { return path.length > 0; }
            // Every column name maps to index 0, so whichever column the activity asks for, it
            // reads the single path.
            public int getColumnIndex(String c) { return 0; }
            public String getString(int i) { return path[0]; }
            public void close() { }
        });
        // The result arrives for the request that pick recorded, with the stub URI as its data.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /**
     * Depth-first search of the view tree, the root included, that returns the first view of the
     * given class, or null when none matches.
     */
    static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        }
        return null;
    }
}
