/*
 * Robolectric tests of MainActivity: the data seeded on first launch, the delayed disclaimer and
 * its two answers, the exit sheet opened by Back in each store flavor, and picking a picture for
 * the editor. Each start() builds a fresh activity and lets its posted work run. Within a test,
 * the ChatDao database, the shared preferences and the StoreLauncher flavor carry over from one
 * start to the next. @After resets only the flavor.
 */
package com.dorvibex.fakechat;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvibex.core.ads.RateHelper;
import com.dorvibex.core.config.StoreLauncher;
import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.activitys.MainActivity;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.views.ButtonMessageDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void resetFlavor() {
        StoreLauncher.getInstance().setFlavor("xiao_mi_free");
    }

    private static ActivityController<MainActivity> start() {
        // setup followed by an idle, so work MainActivity posts while starting has run before the
        // test looks.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstLaunchSeedsOwnUserTwoContactsAndGroup() {
        // ChatDao is a singleton that keeps its database across tests: look at what this launch adds
        ChatDao dao = ChatDao.getInstance(RuntimeEnvironment.getApplication());
        // Counts taken before the launch, since the launch must add exactly three users and one
        // group.
        int n = dao.getUsers(true).size(), g = dao.getGroups().size();
        MainActivity a = start().get();
        List<ChatUser> u = dao.getUsers(true);
        assertEquals(n + 3, u.size());
        u = u.subList(n, n + 3);
        String[] names = {a.getString(R.string.role_my_name), a.getString(R.string.role_default_name_one),
                a.getString(R.string.role_default_name_two)};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], u.get(i).getUserName());
            // The own user has role -1 and the two contacts role 0; all three start with head type
            // 0.
            assertEquals(i == 0 ? -1 : 0, u.get(i).getRole());
            assertEquals(0, u.get(i).getHeadType());
        }
        List<ChatGroup> groups = dao.getGroups();
        assertEquals(g + 1, groups.size());
        assertEquals(a.getString(R.string.group_default_name), groups.get(g).getName());
        // The new group holds the three new users in the order they were added.
        assertEquals(Arrays.asList(u.get(0).getId(), u.get(1).getId(), u.get(2).getId()),
                groups.get(g).getUserIds());

        // A second launch adds neither users nor a group.
        start();
        assertEquals(n + 3, dao.getUsers(true).size());
        assertEquals(g + 1, dao.getGroups().size());
    }

    @Test
    public void disclaimerAcceptIsStoredRejectClosesMain() {
        MainActivity a = start().get();
        // The disclaimer waits: it is absent at 400 ms and shown by 500 ms.
        idleFor(400);
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(100);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ButtonMessageDialog && d.isShowing());
        // Rejecting the disclaimer finishes MainActivity.
        d.findViewById(R.id.btn_negative).performClick();
        assertTrue(a.isFinishing());

        ActivityController<MainActivity> c = start();
        idleFor(500);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_positive).performClick();
        assertFalse(d.isShowing());
        assertFalse(c.get().isFinishing());
        // Accepting stores sp_show_help_msg as true. The first activity's context is enough to
        // read it, since default preferences are app-wide.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("sp_show_help_msg", false));
        // A later resume opens no new dialog; the latest is still the accepted one.
        c.pause().resume();
        idleFor(1000);
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    private static View[] backToExitSheet(MainActivity a) {
        // A key down for Back alone makes the activity open the exit sheet as a DialogFragment.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The fragment arrives by transaction, so pending transactions are run and the looper
        // idled before the lookup by tag.
        a.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BottomExitDialogFragment");
        assertTrue(f.getDialog().isShowing());
        // Returns the confirm button, the cancel button and the rating prompt area, in that order.
        View v = f.getView();
        return new View[]{v.findViewById(R.id.btn_sure), v.findViewById(R.id.btn_cancel),
                v.findViewById(R.id.rate_prompt_layout)};
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void exitSheetOutsideGooglePlayOnlyAsksToExit() {
        MainActivity a = start().get();
        View[] s = backToExitSheet(a);
        // Outside google_free the confirm button asks to exit, cancel keeps the app open, and the
        // rating area is gone.
        assertEquals(a.getString(R.string.sure_exit_app), text(s[0]));
        assertEquals(a.getString(android.R.string.cancel), text(s[1]));
        assertEquals(View.GONE, s[2].getVisibility());
        s[1].performClick();
        assertFalse(a.isFinishing());
        // A fresh sheet is needed because cancel closed the first one. Confirming finishes the
        // activity and starts nothing.
        backToExitSheet(a)[0].performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void exitSheetOnGooglePlayAsksToRateUntilRated() {
        StoreLauncher.getInstance().setFlavor("google_free");
        MainActivity a = start().get();
        View[] s = backToExitSheet(a);
        // In google_free the confirm button turns into Rate, cancel into Exit, and the rating area
        // is visible.
        assertEquals(a.getString(R.string.label_rate), text(s[0]));
        assertEquals(a.getString(R.string.dialog_btn_exit), text(s[1]));
        assertEquals(View.VISIBLE, s[2].getVisibility());
        s[1].performClick();
        assertTrue(a.isFinishing());

        a = start().get();
        // Rate keeps the activity open, opens this package's store page through ACTION_VIEW and
        // marks the app as rated.
        backToExitSheet(a)[0].performClick();
        assertFalse(a.isFinishing());
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + a.getPackageName()));
        assertTrue(RateHelper.isCommented(a));
        // Once the app is rated, the sheet asks to exit again.
        assertEquals(a.getString(R.string.sure_exit_app), text(backToExitSheet(a)[0]));
    }

    @Test
    public void editPictureOpensThePickedFileInTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity a = start().get();
        a.findViewById(R.id.btn_edit_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The gallery result is matched back by this request code.
        assertEquals(103, pick.requestCode);
        String path = WeChatChatTest.picture().getPath();
        // A result naming an existing file opens PicEditActivity with that path in
        // intent_img_path.
        WeChatChatTest.galleryResult(a, pick, path);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("intent_img_path"));

        a.findViewById(R.id.btn_edit_picture).performClick();
        pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).clearNextStartedActivities();
        // A path that no longer exists starts nothing and shows a toast instead.
        WeChatChatTest.galleryResult(a, pick, path + ".gone");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("No such file or directory!", ShadowToast.getTextOfLatestToast());
        // a provider with no row, or with no path in it, is no file either
        ShadowToast.reset();
        WeChatChatTest.galleryResult(a, pick);
        assertEquals("No such file or directory!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        WeChatChatTest.galleryResult(a, pick, (String) null);
        assertEquals("No such file or directory!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void disclaimerShowsOnceHoweverOftenMainResumes() {
        ActivityController<MainActivity> c = start();
        // Resuming again before the delay runs out still leaves just one dialog.
        c.pause().resume();
        idleFor(500);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        c.pause().resume();
        idleFor(1000);
        // Later resumes add no dialog, even after the delay has passed again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // leaving for good before the delay runs out shows nothing
        start().pause().stop().destroy();
        idleFor(1000);
        // The count stays at one because the destroyed activity's delayed show never ran.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
