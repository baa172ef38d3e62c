/*
 * Robolectric tests of the settings screen, which check the views, dialogs and started intents
 * that the screen produces. Each test gets its activity from start(), which runs the lifecycle and
 * then drains the main looper. The test then clicks rows and reads what the activity's shadow
 * recorded. The store flavour is process-wide state on the StoreLauncher singleton, so a test that
 * changes it depends on the @After method putting back xiao_mi_free.
 */
package com.dorvibex.fakechat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvibex.core.ads.RateHelper;
import com.dorvibex.core.config.StoreLauncher;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.CreateUserActivity;
import com.dorvibex.fakechat.ui.activitys.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        Db.seed();
    }

    /**
     * Runs after every test, so the google_play flavours set in
     * googlePlayFlavorShowsStoreRowsThatOpenTheStore cannot carry into later tests in the same
     * process.
     */
    @After
    public void resetFlavor() {
        StoreLauncher.getInstance().setFlavor("xiao_mi_free");
    }

    @Test
    public void ownProfileDisclaimerAndEmailWithStoreRowsHiddenOnXiaoMi() {
        SettingActivity act = start();
        assertEquals("Mia", ((TextView) act.findViewById(R.id.tv_my_name)).getText().toString());
        // Under xiao_mi_free, both row groups, layout and layout2, are hidden.
        assertEquals(View.GONE, act.findViewById(R.id.layout).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.layout2).getVisibility());

        // The disclaimer dialog is opened twice. The positive button must only close it and start
        // nothing; the negative button must start the mail chooser.
        act.findViewById(R.id.tv_disclaimer).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.disclaimer), ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        d.findViewById(R.id.btn_positive).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(act).getNextStartedActivity());
        act.findViewById(R.id.tv_disclaimer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        // The started intent is a chooser that carries the real SENDTO intent in EXTRA_INTENT, so
        // the mailto scheme is checked on that inner intent.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void editingOnlyTheOwnNameRefreshesItAndKeepsTheHead() {
        SettingActivity act = start();
        act.findViewById(R.id.layout_my_info).performClick();
        IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        // The request code is captured so that the editor's reply can be delivered against this
        // same request further down.
        assertEquals(202, r.requestCode);
        assertTrue(r.intent.getBooleanExtra("intent_is_myself", false));
        // The editor is built from the captured intent, so it sees exactly the extras that
        // SettingActivity sent, including intent_is_myself.
        CreateUserActivity ed = Robolectric.buildActivity(CreateUserActivity.class, r.intent).setup().get();
        assertEquals(ed.getString(R.string.role_myslef), ((TextView) ed.findViewById(R.id.tv_title)).getText().toString());
        EditText name = ed.findViewById(R.id.et_name);
        assertEquals("Mia", name.getText().toString());
        name.setText("Max");
        ed.findViewById(R.id.btn_create).performClick();
        ShadowActivity s = shadowOf(ed);
        // Results do not travel between separately built activities here, so the editor's result
        // code and intent are handed back by hand as the answer to the captured request. The
        // looper is then idled so that any refresh the activity posts has run before the name is
        // read.
        shadowOf(act).receiveResult(r.intent, s.getResultCode(), s.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Max", ((TextView) act.findViewById(R.id.tv_my_name)).getText().toString());
        ImageView head = act.findViewById(R.id.iv_my_head);
        // A head built from ic_head_my shows that an edit of the name alone leaves the default
        // head image in place.
        assertEquals(R.drawable.ic_head_my, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void googlePlayFlavorShowsStoreRowsThatOpenTheStore() {
        StoreLauncher.getInstance().setFlavor("google_play_free");
        SettingActivity act = start();
        assertEquals(View.VISIBLE, act.findViewById(R.id.layout).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.layout2).getVisibility());
        // Each open() call consumes the intent that its click started, so the next call reads only
        // the next row's intent.
        assertEquals("https://play.google.com/store/apps/details?id=" + act.getPackageName(), open(act, R.id.tv_rate));
        assertTrue(RateHelper.isCommented(act));
        assertEquals("https://play.google.com/store/apps/details?id=com.dorvibex.app.chatpictureeditor.pro", open(act, R.id.tv_down_pro));
        assertEquals("http://play.google.com/store/search?q=pub:PlayMedia", open(act, R.id.tv_more_apps));

        // Plain google_play hides layout but keeps layout2, which shows that the two groups follow
        // the flavour independently.
        StoreLauncher.getInstance().setFlavor("google_play");
        // A fresh activity is needed because the flavour is read while the screen is set up, not
        // when a row is clicked.
        act = start();
        assertEquals(View.GONE, act.findViewById(R.id.layout).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.layout2).getVisibility());
    }

    /**
     * Clicks one row and returns the data URI of the activity it started, failing unless that
     * intent is ACTION_VIEW. getNextStartedActivity also removes the intent from the queue.
     */
    private static String open(SettingActivity act, int row) {
        act.findViewById(row).performClick();
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    /**
     * setup() runs create, start and resume. Idling the main looper afterwards runs any work
     * posted during those callbacks before a test reads the views.
     */
    private static SettingActivity start() {
        SettingActivity act = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }
}
