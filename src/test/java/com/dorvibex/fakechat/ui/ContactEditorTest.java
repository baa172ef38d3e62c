/*
 * Robolectric tests for CreateUserActivity, reached from ContactsActivity's add popup and row menu
 * or started on its own. Each test reseeds the database through Db.seed, so ids are fixed: self 1,
 * Ann 2, Bob 3, and the next contact 4. The save helper closes the loop Android would run: the
 * editor finishes with a result code, and that result is handed back to the contacts screen, which
 * then refreshes its list. The avatar test walks the permission, gallery pick and crop steps, each
 * of which starts the next activity for result.
 */
package com.dorvibex.fakechat.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.activitys.ContactsActivity;
import com.dorvibex.fakechat.ui.activitys.CreateUserActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactEditorTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private ChatDao dao;

    @Before
    public void setUp() throws Exception {
        dao = Db.seed();
    }

    @Test
    public void createEditAndDeleteAContactFromTheContactsScreen() {
        ContactsActivity act = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        idle();
        IntentForResult r = ContactsScreenTest.add(act, R.id.tv_create_role, CreateUserActivity.class);
        CreateUserActivity ed = Robolectric.buildActivity(CreateUserActivity.class, r.intent).setup().get();
        // An empty name is refused with a toast, the editor stays open and no user is added; the
        // count of 3 includes self.
        ed.findViewById(R.id.btn_create).performClick();
        assertEquals(ed.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
        assertFalse(ed.isFinishing());
        assertEquals(3, dao.getUsers(true).size());
        // The contacts list leaves out self, so Ann, Bob and the new Cy sit at positions 0, 1 and
        // 2.
        save(act, r.intent, ed, "Cy", 200);
        ListView users = ContactsScreenTest.list(act, 0);
        assertEquals("Cy", ((ChatUser) users.getItemAtPosition(2)).getUserName());

        ContactsScreenTest.menu(users, 0).findViewById(R.id.tv_edit).performClick();
        r = shadowOf(act).getNextStartedActivityForResult();
        // The edit request is started from a fragment, which puts its own index in the upper 16
        // bits of the request code; masking with 0xffff leaves 202.
        assertEquals(202, r.requestCode & 0xffff);
        ed = Robolectric.buildActivity(CreateUserActivity.class, r.intent).setup().get();
        assertEquals("Ann", ((EditText) ed.findViewById(R.id.et_name)).getText().toString());
        save(act, r.intent, ed, "Dee", 202);
        // Renaming keeps head type 0, the drawable head seeded by Db.
        assertEquals("Dee", dao.getUser(2).getUserName());
        assertEquals(0, dao.getUser(2).getHeadType());
        assertEquals("Dee", ((ChatUser) users.getItemAtPosition(0)).getUserName());

        ContactsScreenTest.menu(users, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Deleting a contact also drops its id from group 1's members, so 1, 2, 3 becomes 1, 3.
        assertNull(dao.getUser(2));
        assertEquals(Arrays.asList(1, 3), dao.getGroup(1).getUserIds());
        assertEquals(2, users.getCount() - users.getFooterViewsCount());
    }

    @Test
    public void newContactsAvatarIsPickedAfterTheReadGrantCroppedAndStoredAsAFileHead() {
        CreateUserActivity ed = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        ShadowActivity s = shadowOf(ed);
        // With a rationale due, tapping the head shows an explaining AlertDialog first; its
        // positive button then asks for the permission under code 101.
        shadowOf(ed.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        ed.findViewById(R.id.iv_head).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(101, s.getNextStartedActivityForResult().requestCode);
        assertEquals(READ, s.getLastRequestedPermission().requestedPermissions[0]);
        // A denial starts no picker; only a granted answer does.
        ed.onRequestPermissionsResult(101, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(s.getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        ed.onRequestPermissionsResult(101, new String[]{READ}, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult pick = s.getNextStartedActivityForResult();
        assertEquals(103, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A picker result without data is ignored and starts no crop.
        s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertNull(s.getNextStartedActivityForResult());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = s.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop step gets the picked URI as its input.
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // A crop error shows the message of the Throwable in the error extra.
        s.receiveResult(crop.intent, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Throwable("no crop")));
        assertEquals("no crop", ShadowToast.getTextOfLatestToast());
        Uri out = Uri.fromFile(new File(ed.getCacheDir(), "head.jpg"));
        s.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        ((EditText) ed.findViewById(R.id.et_name)).setText("Cy");
        ed.findViewById(R.id.btn_create).performClick();
        // The new contact is id 4 after the three seeded ones; a cropped head is stored as the
        // output URI string with head type 3, where drawable heads have 0.
        ChatUser cy = dao.getUser(4);
        assertEquals(out.toString(), cy.getHeadPath());
        assertEquals(3, cy.getHeadType());
    }

    /**
     * Saves the editor and hands its result back to the contacts screen; create finishes with 200
     * and edit with 202, the codes it was started with, and the idle lets the screen's list
     * refresh.
     */
    private static void save(ContactsActivity act, Intent request, CreateUserActivity ed, String name, int code) {
        ((EditText) ed.findViewById(R.id.et_name)).setText(name);
        ed.findViewById(R.id.btn_create).performClick();
        assertTrue(ed.isFinishing());
        assertEquals(code, shadowOf(ed).getResultCode());
        shadowOf(act).receiveResult(request, code, shadowOf(ed).getResultIntent());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
