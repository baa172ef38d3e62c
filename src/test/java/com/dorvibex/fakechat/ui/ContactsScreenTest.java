/*
 * Robolectric tests for ContactsActivity, which shows a users tab and a groups tab in a ViewPager
 * driven by a NavigationTabStrip. Each test reseeds the database with Db.seed and keeps the
 * activity controller so lifecycle steps can be driven by hand. The static helpers reach a tab's
 * list, open a row's menu and use the add popup; the editor tests share them.
 */
package com.dorvibex.fakechat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.activitys.ContactsActivity;
import com.dorvibex.fakechat.ui.activitys.CreateGroupActivity;
import com.dorvibex.fakechat.ui.activitys.CreateUserActivity;
import com.dorvibex.fakechat.ui.activitys.MessengerChatActivity;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.util.LocalBroadcastUtil;
import com.gigamole.navigationtabstrip.NavigationTabStrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsScreenTest {
    private ActivityController<ContactsActivity> c;
    private ContactsActivity act;

    @Before
    public void setUp() throws Exception {
        Db.seed();
        c = Robolectric.buildActivity(ContactsActivity.class).setup();
        act = c.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userListUpdateIsHeardOnceAfterAnyNumberOfResumesAndNotAfterDestroy() {
        ViewPager pager = act.findViewById(R.id.viewpager);
        NavigationTabStrip strip = act.findViewById(R.id.nts_center);
        // Traced: the first update broadcast brings the pager from tab 1 back to tab 0, the second
        // leaves it on tab 1, and the extra pause-resume cycles before them do not change that.
        c.pause().resume().pause().resume();
        for (int expected : new int[]{0, 1}) {
            strip.getChildAt(1).performClick();
            LocalBroadcastUtil.sendBroadcast(new Intent("android.intent.action.updateui"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, pager.getCurrentItem());
        }
        // After destroy the broadcast leaves the pager on tab 1, so nothing on the screen still
        // reacts to it.
        c.pause().resume().pause().stop().destroy();
        LocalBroadcastUtil.sendBroadcast(new Intent("android.intent.action.updateui"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void tabsListTheDatabaseAndAddMenuOpensBothEditors() {
        ListView users = list(act, 0), groups = list(act, 1);
        // The users tab leaves out self, so two of the three seeded users are listed; footer views
        // are subtracted from the count.
        assertEquals(2, users.getCount() - users.getFooterViewsCount());
        assertEquals("Ann", ((ChatUser) users.getItemAtPosition(0)).getUserName());
        assertEquals(1, groups.getCount() - groups.getFooterViewsCount());
        assertEquals("Team", ((ChatGroup) groups.getItemAtPosition(0)).getName());

        ViewPager pager = act.findViewById(R.id.viewpager);
        NavigationTabStrip strip = act.findViewById(R.id.nts_center);
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Strip and pager stay in step both ways: a tab click moves the pager, and setting the
        // strip's index moves it back.
        strip.setTabIndex(0, true);
        assertEquals(0, pager.getCurrentItem());

        // The add popup starts the user editor under 200 and the group editor under 201.
        assertEquals(200, add(act, R.id.tv_create_role, CreateUserActivity.class).requestCode);
        assertEquals(201, add(act, R.id.tv_create_group, CreateGroupActivity.class).requestCode);
    }

    @Test
    public void rowMenuOpensOnBothTabsAndStartsBothChatStyles() {
        ListView users = list(act, 0), groups = list(act, 1);
        // A user row's menu opens either chat style for that contact, Ann with id 2; a group row's
        // menu passes chat mode 1 and the group id instead.
        Intent i = chat(users, R.id.tv_chat, WeChatActivity.class);
        assertEquals(2, i.getIntExtra("intent_user_id", -1));
        i = chat(users, R.id.tv_ms_chat, MessengerChatActivity.class);
        assertEquals(2, i.getIntExtra("intent_user_id", -1));
        for (int item : new int[]{R.id.tv_chat, R.id.tv_ms_chat}) {
            i = chat(groups, item, item == R.id.tv_chat ? WeChatActivity.class : MessengerChatActivity.class);
            assertEquals(1, i.getIntExtra("intent_chat_mode", 0));
            assertEquals(1, i.getIntExtra("intent_group_id", -1));
        }
        // A plain tap on a row also starts an activity for it: user row 1 is Bob, id 3, and group
        // row 0 is group 1.
        users.performItemClick(users.getChildAt(1), 1, 0);
        assertEquals(3, shadowOf(act).getNextStartedActivity().getIntExtra("intent_user_id", -1));
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        assertEquals(1, shadowOf(act).getNextStartedActivity().getIntExtra("intent_group_id", -1));
    }

    private Intent chat(ListView list, int item, Class<?> screen) {
        // Opens row 0's menu, picks the entry, checks that the menu closed and which activity was
        // started, and returns the intent so its extras can be read.
        Dialog menu = menu(list, 0);
        menu.findViewById(item).performClick();
        assertFalse(menu.isShowing());
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    static ListView list(ContactsActivity act, int tab) {
        ViewPager pager = act.findViewById(R.id.viewpager);
        // getItem must return the fragment already shown, since its view is read here; the list is
        // that view's R.id.list.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.list);
    }

    static Dialog menu(ListView list, int row) {
        // The row index is a child index of the list, so only rows on screen can be reached.
        list.getChildAt(row).findViewById(R.id.iv_more).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static IntentForResult add(ContactsActivity act, int item, Class<?> editor) {
        // The add button opens a PopupWindow; choosing an entry closes it and starts the editor
        // for result, whose record is returned for its request code and intent.
        act.findViewById(R.id.iv_add).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        assertFalse(popup.isShowing());
        IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(editor.getName(), r.intent.getComponent().getClassName());
        return r;
    }
}
