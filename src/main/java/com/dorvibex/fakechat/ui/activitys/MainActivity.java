/*
 * Runs the app's main hub screen. On the first launch it seeds the database with a self user, two
 * default contacts and a group of all three. It shows a banner ad, sends each menu button to
 * another screen and shows a disclaimer until the user accepts it. onResume posts message 0 to the
 * handler, whose handleMessage calls showDisclaimer. The accept button stores the sp_show_help_msg
 * flag that onResume reads, so the dialog stops appearing once accepted. The back key opens an
 * exit dialog instead of closing, and a picked image returned under request code 103 is passed by
 * path to PicEditActivity.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.ad.adapter.BaseBannerView;
import com.dorvibex.core.ads.RateHelper;
import com.dorvibex.core.config.StoreLauncher;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.views.ButtonMessageDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created and loaded in onCreate; onStop, onResume and onDestroy call pause, resume and
     * destroy on it, so it must exist before any of those run.
     */
    private BaseBannerView adBannerView;
    private SharedPreferences prefs;
    /**
     * Set only when showDisclaimer runs and never cleared, so for one instance of this screen
     * onResume queues the disclaimer at most once.
     */
    private ButtonMessageDialog disclaimerDialog;
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread; message 0 is the only one handled, sent from onResume and removed in onDestroy.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    showDisclaimer();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Seeding runs only while this flag is false, and the flag is written after addDefaultData
        // returns, so if seeding throws it is tried again on the next creation.
        if (!prefs.getBoolean("sp_add_default_data_to_db", false)) {
            addDefaultData();
            prefs.edit().putBoolean("sp_add_default_data_to_db", true).apply();
        }
        // Called on every creation of this screen, including recreation after a configuration
        // change.
        RateHelper.incrementStartUpTimes(this);

        // The banner is loaded with the configured banner unit id and appended to the layout's
        // banner container.
        adBannerView = MVTrailAds.getInstance().getBannerView(this);
        adBannerView.load(MVTrailAds.getInstance().getAdUnits().getBannerId());
        ((LinearLayout) findViewById(R.id.layout_bannerView)).addView(adBannerView);

        // The ad icon is visible only when isGooglePlay and isFree are both true; every other
        // combination hides it.
        ImageView ivAd = findViewById(R.id.iv_ad);
        boolean isGoogle = StoreLauncher.getInstance().isGooglePlay();
        boolean isFree = StoreLauncher.getInstance().isFree();
        if (isGoogle && isFree) {
            ivAd.setVisibility(View.VISIBLE);
        } else if (isGoogle) {
            ivAd.setVisibility(View.GONE);
        } else {
            ivAd.setVisibility(View.GONE);
        }

        // Every button below routes to the single onClick of this activity, which dispatches on
        // the view id.
        findViewById(R.id.iv_ad).setOnClickListener(this);
        findViewById(R.id.iv_contacts).setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.btn_post_maker).setOnClickListener(this);
        findViewById(R.id.btn_edit_picture).setOnClickListener(this);
        findViewById(R.id.btn_my_imgs).setOnClickListener(this);
    }

    /**
     * Inserts the self user first, then the two default contacts, and reads getLastInsertId right
     * after each insert so that each id belongs to the row just written. An insert placed between
     * another insert and its id read would change which id is captured. The three ids, in that
     * order, become the members of the default group.
     */
    private void addDefaultData() {
        List<Integer> userIds = new ArrayList<>();
        //初始化默认联系人
        ChatUser myUser = new ChatUser(getString(R.string.role_my_name), String.valueOf(R.drawable.ic_head_my), 0,
                -1);
        ChatUser otherUser1 = new ChatUser(getString(R.string.role_default_name_one), String.valueOf(R.drawable.ic_head_dog), 0, 0);
        ChatUser otherUser2 = new ChatUser(getString(R.string.role_default_name_two), String.valueOf(R.drawable.ic_head_cat), 0, 0);
        // The heads are drawable ids, head type 0.
        myUser.setHeadType(0);
        otherUser1.setHeadType(0);
        otherUser2.setHeadType(0);
        //保存到数据库
        ChatDao.getInstance(this).insertUser(myUser);
        int myId = ChatDao.getInstance(this).getLastInsertId();
        userIds.add(myId);

        ChatDao.getInstance(this).insertUser(otherUser1);
        int otherUserId1 = ChatDao.getInstance(this).getLastInsertId();
        userIds.add(otherUserId1);

        ChatDao.getInstance(this).insertUser(otherUser2);
        int otherUserId2 = ChatDao.getInstance(this).getLastInsertId();
        userIds.add(otherUserId2);

        // Because the member list is userIds, the self user is the first member of the default
        // group.
        ChatGroup group = new ChatGroup(0, getString(R.string.group_default_name), null, userIds);
        ChatDao.getInstance(this).insertGroup(group);
    }

    /**
     * Back presses and touches outside cannot dismiss this dialog, so the user must pick a button.
     * Accepting stores sp_show_help_msg as true, which onResume checks before scheduling it again.
     * Rejecting finishes this screen.
     */
    private void showDisclaimer() {
        ButtonMessageDialog dialog = new ButtonMessageDialog(this);
        disclaimerDialog = dialog;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.disclaimer);
        dialog.setMessage(getString(R.string.disclaimer_content));
        dialog.setPositiveButton(getString(R.string.btn_accept),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("sp_show_help_msg", true).apply();
                    }
                });
        dialog.setNegativeButton(getString(R.string.btn_reject), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Loads a native ad into a new container and shows that container in a plain dialog. If
     * looking up the unit id or loading throws, the stack trace is printed and the dialog is still
     * shown with the container as it is.
     */
    private void showAdDialog() {
        FrameLayout adContainer = new FrameLayout(this);
        try {
            String unitId = MVTrailAds.getInstance().getAdUnits(MVTrailAds.AD_FACEBOOK).getAdditionalId("native_showcase_get_more");
            MVTrailAds.getInstance().getNativeAdShowcase(MVTrailAds.AD_FACEBOOK, this, unitId).loadNativeAd(adContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(this).setView(adContainer).show();
    }

    @Override
    public void onClick(View v) {
        // Used only by the post maker case; the other cases build their own intents.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_setting:
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                break;
            case R.id.iv_ad:
                showAdDialog();
                break;
            case R.id.iv_contacts:
                startActivity(new Intent(MainActivity.this, ContactsActivity.class));
                break;
            // Both the contacts icon and this button open ContactsActivity.
            case R.id.btn_wechat:
                startActivity(new Intent(MainActivity.this, ContactsActivity.class));
                break;
            case R.id.btn_post_maker:
                intent.setClass(this, PostModelActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_edit_picture:
                openImagePicker();
                break;
            case R.id.btn_my_imgs:
                startActivity(new Intent(MainActivity.this, PicListActivity.class));
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with resume in onResume, so the banner stays paused while the screen is not
        // visible.
        adBannerView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adBannerView.resume();

        // Defaults to false, so on a fresh install the disclaimer is scheduled.
        boolean disclaimerAccepted = prefs.getBoolean("sp_show_help_msg", false);
        // Until the disclaimer is accepted, a resume schedules message 0, which shows it after
        // 500 ms, unless this screen has shown it already. At most one message is queued.
        if (!disclaimerAccepted && disclaimerDialog == null) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    protected void onDestroy() {
        adBannerView.destroy();
        // Removing a pending message 0 keeps showDisclaimer from running on a destroyed activity
        // when the screen closes within the 500 ms delay.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void tryShowCommentDialog() {
        RateHelper.tryShowCommentDialog(new WeakReference<Context>(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Back is always consumed here: it opens the exit dialog instead of closing the screen.
        // The placement id stays empty unless ads are enabled and isGooglePlay is true, in which
        // case the native exit unit id is read.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String placementId = "";
            if (MVTrailAds.getInstance().isShowAd() && StoreLauncher.getInstance().isGooglePlay()) {
                placementId = MVTrailAds.getInstance().getAdUnits("com.dorvibex.ad.facebook.FacebookAds").getAdditionalId("native_exit");
            }
            RateHelper.showBottomExitDialog(this, placementId);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled pick does nothing.
        if (resultCode == RESULT_OK) {
            // 返回结果之后，判断请求码是否是早前给定的请求码，也就是判断当前返回结果是否是之前约定的结果
            if (requestCode == 103) {
                // 要用一个uri或是说path来保存得到的图片数据
                Uri uri = data.getData();
                if (uri != null) {
                    //第二个参数是你想要select出来的column名称。我们想要的本地文件的路径，自然是选前全部FILE_PATH咯
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    // Only the DATA column is queried; a null cursor ends handling without a
                    // message.
                    Cursor cursor = getContentResolver().query(uri, filePathColumns, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                        // An empty cursor, a missing column or a null path count as no file.
                        String imagePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        // Closed as soon as the path has been read, so it is released on both
                        // branches below.
                        cursor.close();
                        //检查图片是否存在
                        if (imagePath == null || !new File(imagePath).exists()) {
                            // A null path and a path whose file no longer exists both end with
                            // this toast and a log entry.
                            Toast.makeText(MainActivity.this, "No such file or directory!", Toast.LENGTH_SHORT).show();
                            Log.e("MainActivity", "图片不存在");
                        } else {
                            // PicEditActivity receives the file path under the intent_img_path
                            // extra.
                            Intent intent = new Intent(MainActivity.this, PicEditActivity.class);
                            intent.putExtra("intent_img_path", imagePath);
                            startActivity(intent);
                        }
                    }
                } else {
                    Log.e("MainActivity", "无法获取图片");
                }
            }
        }
    }
}
