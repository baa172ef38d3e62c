/*
 * Shows two pager tabs of contacts, with a header menu to create a user or a group and a banner ad
 * at the bottom. Tab 0 holds the ContactListFragment and tab 1 the ContactsFragment, and the
 * pager, the tab strip and onActivityResult all depend on that order. CreateUserActivity and
 * CreateGroupActivity are started for a result, and the result codes they set (200 or 202 for
 * users, 201 or 203 for groups) decide which fragment reloads and which tab is shown. An update
 * broadcast, listened for from each resume until the first one arrives, also reloads the user
 * list.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.ad.adapter.BaseBannerView;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.fragments.ContactListFragment;
import com.dorvibex.fakechat.ui.fragments.ContactsFragment;
import com.dorvibex.fakechat.ui.views.CreateMenuPopup;
import com.dorvibex.fakechat.util.LocalBroadcastUtil;
import com.gigamole.navigationtabstrip.NavigationTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private NavigationTabStrip tabStrip;

    private ContactsFragment contactsFragment;
    private ContactListFragment contactListFragment;

    private CreateMenuPopup addMenu;
    private List<Fragment> fragments;
    private BaseBannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        viewPager = findViewById(R.id.viewpager);
        tabStrip = findViewById(R.id.nts_center);

        contactsFragment = new ContactsFragment();
        contactListFragment = new ContactListFragment();
        addMenu = new CreateMenuPopup(this);

        // List order is tab order: index 0 is the user list and index 1 the contacts fragment,
        // matching setTabIndex(0) and setTabIndex(1) further down.
        fragments = new ArrayList<>();
        fragments.add(contactListFragment);
        fragments.add(contactsFragment);
        // getItem returns the instances already built above instead of creating new fragments on
        // each call.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        };

        viewPager.setAdapter(fragmentPagerAdapter);
        // Binds the strip to the pager and selects tab 0 at start.
        tabStrip.setViewPager(viewPager, 0);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        addMenu.setOnItemSelectListener(new CreateMenuPopup.OnMenuItemSelectListener() {
            @Override
            public void onItemSelected(int position) {

                // Menu position 0 creates a user and 1 a group; the request codes 200 and 201 are
                // not read back, because onActivityResult branches on the result code only.
                switch (position) {

                    case 0:
                        Intent intent = new Intent(ContactsActivity.this, CreateUserActivity.class);
                        startActivityForResult(intent, 200);
                        break;

                    case 1:
                        Intent intent1 = new Intent(ContactsActivity.this, CreateGroupActivity.class);
                        startActivityForResult(intent1, 201);
                        break;
                }
            }
        });

        // The banner is created here, before onResume, because onResume calls bannerView.resume()
        // and needs a non-null banner.
        loadBanner();
    }

    private void loadBanner() {
        bannerView = MVTrailAds.getInstance().getBannerView(this);
        bannerView.load(MVTrailAds.getInstance().getAdUnits().getBannerId());
        ((LinearLayout) findViewById(R.id.layout_bannerView)).addView(bannerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                onBackPressed();
                break;

            case R.id.iv_add:
                addMenu.show();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume re-arms the receiver, because UpdateReceiver unregisters
        // itself after its first broadcast.
        bannerView.resume();
        registerUpdateReceiver("android.intent.action.updateui");
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerView.pause();
    }

    @Override
    protected void onDestroy() {
        bannerView.destroy();
        // Covers the case where no broadcast arrived since the last resume and the receiver is
        // still registered.
        LocalBroadcastUtil.unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    UpdateReceiver updateReceiver;

    protected void registerUpdateReceiver(String action) {
        // Replaces the receiver of an earlier resume, so at most one is registered.
        LocalBroadcastUtil.unregisterReceiver(updateReceiver);
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        LocalBroadcastUtil.registerReceiver(updateReceiver, filter);
    }

    /**
     * Handles one broadcast per registration: it reloads the user list, switches to tab 0, then
     * unregisters itself until the next resume registers a new one.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            contactListFragment.reloadUsers();
            tabStrip.setTabIndex(0, true);
            LocalBroadcastUtil.unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 comes from CreateUserActivity creating a user and 202 from it updating one, and both
        // refresh the user list on tab 0. 201 and 203 are CreateGroupActivity's create and update
        // codes and refresh tab 1.
        if (resultCode == 200 || resultCode == 202) {
            contactListFragment.reloadUsers();
            tabStrip.setTabIndex(0, true);
        }

        if (resultCode == 201 || resultCode == 203) {
            contactsFragment.refreshData();
            tabStrip.setTabIndex(1, true);
        }
    }

}
