/*
 * Robolectric tests for CreateGroupActivity and its GroupMemberDialog, reached from the contacts
 * screen or started directly with "intent_group_id". Each test reseeds through Db.seed, so self,
 * Ann and Bob are users 1 to 3 and "Team" is group 1 of all three. The editor keeps its chosen
 * members in memberIds, which the dialog adds to and the member list's row menu removes from;
 * saving finishes with a result code that the save helper hands back to ContactsActivity. Icon
 * picking runs through the same gallery pick and UCrop steps as the contact avatar.
 */
package com.dorvibex.fakechat.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.activitys.ContactsActivity;
import com.dorvibex.fakechat.ui.activitys.CreateGroupActivity;
import com.dorvibex.fakechat.ui.activitys.CreateUserActivity;
import com.dorvibex.fakechat.ui.fragments.GroupMemberDialog;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupEditorTest {
    private ChatDao dao;

    @Before
    public void setUp() throws Exception {
        dao = Db.seed();
    }

    @Test
    public void createEditAndDeleteAGroupWithMembersFromTheDialog() {
        ContactsActivity act = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        idle();
        IntentForResult r = ContactsScreenTest.add(act, R.id.tv_create_group, CreateGroupActivity.class);
        CreateGroupActivity ed = Robolectric.buildActivity(CreateGroupActivity.class, r.intent).setup().get();
        // A new group starts with the own user, id 1, as its only member.
        assertEquals(Arrays.asList(1), ed.memberIds);
        ed.findViewById(R.id.btn_create).performClick();
        // An empty name is refused with a toast, and the seeded group stays the only one.
        assertEquals(ed.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
        assertEquals(1, dao.getGroups().size());

        GroupMemberDialog d = members(ed);
        ListView offered = d.getView().findViewById(R.id.list);
        // The dialog offers only users not yet in the group, here Ann and Bob.
        assertEquals(2, offered.getCount() - offered.getFooterViewsCount());
        // a row checked in a dialog closed with back is not checked in the next one
        offered.performItemClick(null, 0, 0);
        d.getDialog().onBackPressed();
        d = members(ed);
        offered = d.getView().findViewById(R.id.list);
        // Tapping row 0 twice ticks and unticks Ann, and row 1 ticks Bob, so only Bob joins and
        // the members become 1 and 3.
        for (int row : new int[]{0, 0, 1}) {
            offered.performItemClick(null, row, 0);
        }
        d.getView().findViewById(R.id.btn_create).performClick();
        ed.getFragmentManager().executePendingTransactions();
        // Confirming closes the dialog; the platform fragment manager must run its pending
        // transactions before isAdded shows that.
        assertFalse(d.isAdded());
        assertEquals(Arrays.asList(1, 3), ed.memberIds);
        ListView members = ed.findViewById(R.id.list);
        assertEquals("Bob", ((ChatUser) members.getItemAtPosition(1)).getUserName());
        // A new group saves with 201, and the contacts screen then switches to the groups tab,
        // where Duo follows Team.
        save(act, r.intent, ed, "Duo", 201);
        assertEquals(Arrays.asList(1, 3), dao.getGroup(2).getUserIds());
        assertEquals(1, ((ViewPager) act.findViewById(R.id.viewpager)).getCurrentItem());
        ListView groups = ContactsScreenTest.list(act, 1);
        assertEquals("Duo", ((ChatGroup) groups.getItemAtPosition(1)).getName());

        ContactsScreenTest.menu(groups, 1).findViewById(R.id.tv_edit).performClick();
        r = shadowOf(act).getNextStartedActivityForResult();
        // As with contacts, the edit request is started from a fragment and carries its index in
        // the upper 16 bits.
        assertEquals(202, r.requestCode & 0xffff);
        ed = Robolectric.buildActivity(CreateGroupActivity.class, r.intent).setup().get();
        assertEquals("Duo", ((EditText) ed.findViewById(R.id.et_name)).getText().toString());
        members = ed.findViewById(R.id.list);
        // Tapping member row 1 opens a menu whose delete, once confirmed, leaves only the own user
        // in the list.
        members.performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(1, members.getCount());
        // Editing a group finishes with 203, not the 202 it was started with; the helper passes
        // that code on unchanged.
        save(act, r.intent, ed, "Solo", 203);
        ChatGroup solo = dao.getGroup(2);
        assertEquals("Solo", solo.getName());
        assertEquals(Arrays.asList(1), solo.getUserIds());
        assertEquals("Solo", ((ChatGroup) groups.getItemAtPosition(1)).getName());

        // Deleting removes group 2 and leaves Team as the only row.
        ContactsScreenTest.menu(groups, 1).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertNull(dao.getGroup(2));
        assertEquals(1, groups.getCount() - groups.getFooterViewsCount());
    }

    @Test
    public void groupSavedWithNoMembersReadsBackEmptyAndItsEditorOffersEveryone() {
        // An empty member list is stored and read back as an empty list, both by id and in the
        // full group list.
        dao.insertGroup(new ChatGroup(0, "None", null, new ArrayList<Integer>()));
        assertEquals(Collections.emptyList(), dao.getGroup(2).getUserIds());
        assertEquals(Collections.emptyList(), dao.getGroups().get(1).getUserIds());
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class).putExtra("intent_group_id", 2);
        ListView offered = members(Robolectric.buildActivity(CreateGroupActivity.class, edit).setup().get()).getView().findViewById(R.id.list);
        // With no members, the dialog offers all three users, self included.
        assertEquals(3, offered.getCount() - offered.getFooterViewsCount());
    }

    @Test
    public void storedIconShowsAndAPickedCroppedIconIsSaved() {
        // Granting the read permission up front lets the icon tap open the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class).putExtra("intent_group_id", 1);
        CreateGroupActivity ed = Robolectric.buildActivity(CreateGroupActivity.class, edit).setup().get();
        // Saving a group whose icon was never picked stores the default group drawable's resource
        // id as a string.
        ed.findViewById(R.id.btn_create).performClick();
        assertEquals(String.valueOf(R.drawable.ic_icon_group), dao.getGroup(1).getIcon());

        ed = Robolectric.buildActivity(CreateGroupActivity.class, edit).setup().get();
        ImageView icon = ed.findViewById(R.id.iv_head);
        // Reopened, the editor turns that stored id back into the drawable it shows.
        assertEquals(R.drawable.ic_icon_group, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ShadowActivity s = shadowOf(ed);
        icon.performClick();
        IntentForResult pick = s.getNextStartedActivityForResult();
        assertEquals(103, pick.requestCode);
        s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = s.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri out = Uri.fromFile(new File(ed.getCacheDir(), "icon.jpg"));
        s.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        ed.findViewById(R.id.btn_create).performClick();
        // After the crop, the output URI's string replaces the stored icon.
        assertEquals(out.toString(), dao.getGroup(1).getIcon());
    }

    @Test
    public void contactCreatedFromTheMemberDialogIsOfferedAndListed() {
        ContactsActivity act = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ActivityController<CreateGroupActivity> c = Robolectric.buildActivity(CreateGroupActivity.class).setup();
        CreateGroupActivity ed = c.get();
        GroupMemberDialog d = members(ed);
        d.getView().findViewById(R.id.iv_add).performClick();
        // The dialog's add button starts the contact editor from a fragment, so its code is
        // masked; the contact editor's result is then handed to the group editor by hand.
        IntentForResult r = shadowOf(ed).getNextStartedActivityForResult();
        assertEquals(200, r.requestCode & 0xffff);
        CreateUserActivity u = Robolectric.buildActivity(CreateUserActivity.class, r.intent).setup().get();
        ((EditText) u.findViewById(R.id.et_name)).setText("Cy");
        u.findViewById(R.id.btn_create).performClick();
        shadowOf(ed).receiveResult(r.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        idle();
        // The new contact Cy, id 4, is offered after Ann and Bob, and the contacts screen built
        // earlier lists it too without having received the result.
        ListView offered = d.getView().findViewById(R.id.list);
        assertEquals("Cy", ((ChatUser) offered.getItemAtPosition(2)).getUserName());
        assertEquals("Cy", ((ChatUser) ContactsScreenTest.list(act, 0).getItemAtPosition(2)).getUserName());

        // a turn of the phone rebuilds the editor, and the dialog still lists and adds members
        c.recreate();
        // After recreation the dialog is found again by its tag on the new activity's fragment
        // manager; picking Cy there gives members 1 and 4 on the new activity.
        d = (GroupMemberDialog) c.get().getFragmentManager().findFragmentByTag("UsersDialogFragment");
        offered = d.getView().findViewById(R.id.list);
        offered.performItemClick(null, 2, 0);
        d.getView().findViewById(R.id.btn_create).performClick();
        assertEquals(Arrays.asList(1, 4), c.get().memberIds);
    }

    private static GroupMemberDialog members(CreateGroupActivity ed) {
        // Clicking the members label shows the dialog; executing pending transactions makes it
        // findable by tag with its view created.
        ed.findViewById(R.id.tv_members).performClick();
        ed.getFragmentManager().executePendingTransactions();
        return (GroupMemberDialog) ed.getFragmentManager().findFragmentByTag("UsersDialogFragment");
    }

    /**
     * Same round trip as the contact editor's save helper, with the group editor's result code
     * passed in.
     */
    private static void save(ContactsActivity act, Intent request, CreateGroupActivity ed, String name, int code) {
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
