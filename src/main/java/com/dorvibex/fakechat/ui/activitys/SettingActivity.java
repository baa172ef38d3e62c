/*
 * Shows the user's own name and head image and routes taps to editing the profile, store pages,
 * rating or a disclaimer dialog. onCreate reads the self user from ChatDao, draws it, and shows or
 * hides two layouts based on the store's Google Play and free flags. onClick dispatches each
 * button by id. When a 202 result code comes back, onActivityResult rereads the self user and
 * redraws the name and head image. A banner ad is loaded and follows the activity's stop, resume
 * and destroy.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.ad.adapter.BaseBannerView;
import com.dorvibex.core.ads.RateHelper;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.views.ButtonMessageDialog;
import com.dorvibex.fakechat.util.FileAssetImageLoader;

import java.io.IOException;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headImage;
    private TextView nameText;
    private ChatUser userInfo;
    private BaseBannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        headImage = findViewById(R.id.iv_my_head);
        nameText = findViewById(R.id.tv_my_name);
        // The result is used without a null check, so a self user must already exist.
        userInfo = ChatDao.getInstance(this).getSelfUser();
        nameText.setText(userInfo.getUserName());
        String headPath = userInfo.getHeadPath();
        // A null head path or an IOException from the loader both show ic_default_head.
        if (headPath != null) {
            try {
                FileAssetImageLoader.getInstance(this).displayImage(headPath, headImage);
            } catch (IOException e) {
                headImage.setImageResource(R.drawable.ic_default_head);
                e.printStackTrace();
            }
        } else headImage.setImageResource(R.drawable.ic_default_head);
        LinearLayout layout1 = findViewById(R.id.layout);
        LinearLayout layout2 = findViewById(R.id.layout2);
        boolean isGoogle = com.dorvibex.core.config.StoreLauncher.getInstance().isGooglePlay();
        boolean isFree = com.dorvibex.core.config.StoreLauncher.getInstance().isFree();

        // Google Play free build shows both layouts; Google Play paid build shows only layout2;
        // any other store hides both.
        if (isGoogle && isFree) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
        } else if (isGoogle) {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        } else {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }

        bannerView = MVTrailAds.getInstance().getBannerView(this);
        bannerView.load(MVTrailAds.getInstance().getAdUnits().getBannerId());
        LinearLayout layout_bannerView = findViewById(R.id.layout_bannerView);
        layout_bannerView.addView(bannerView);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.layout_my_info).setOnClickListener(this);
        findViewById(R.id.tv_disclaimer).setOnClickListener(this);
        findViewById(R.id.tv_down_pro).setOnClickListener(this);
        findViewById(R.id.tv_more_apps).setOnClickListener(this);
        findViewById(R.id.tv_rate).setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The banner is paused in onStop and resumed in onResume.
        bannerView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerView.resume();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy runs.
        bannerView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.layout_my_info:
                // Opens CreateUserActivity in self mode for this user's id, with request code 202.
                Intent intent = new Intent(this, CreateUserActivity.class);
                intent.putExtra("intent_user_id", userInfo.getId());
                intent.putExtra("intent_is_myself", true);
                startActivityForResult(intent, 202);
                break;
            case R.id.tv_down_pro:
                // Passes a fixed package name to StoreLauncher.openStore.
                com.dorvibex.core.config.StoreLauncher.getInstance().openStore(this, "com.dorvibex.app.chatpictureeditor.pro");
                break;
            case R.id.tv_more_apps:
                // Passes a fixed search term to StoreLauncher.searchStore.
                com.dorvibex.core.config.StoreLauncher.getInstance().searchStore(this,"PlayMedia");
                break;
            case R.id.tv_rate:
                RateHelper.goToRate(this);
                break;
            case R.id.tv_disclaimer:
                showDisclaimer();
                break;
        }
    }

    private void showDisclaimer() {
        final ButtonMessageDialog bmDialog = new ButtonMessageDialog(this);
        // Both back and a tap outside close the disclaimer.
        bmDialog.setCancelable(true);
        bmDialog.setCanceledOnTouchOutside(true);
        bmDialog.setTitle(R.string.disclaimer);
        bmDialog.setMessage(getString(R.string.disclaimer_content));
        bmDialog.setPositiveButton(getString(R.string.msg_get_it),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // The negative button opens mail instead of closing the dialog quietly.
        bmDialog.setNegativeButton(R.string.send_email,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 发邮件
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        // ACTION_SENDTO with a mailto: Uri narrows the chooser to apps that handle
                        // mail.
                        emailIntent.setData(Uri.parse("mailto:support@app.example"));
                        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
                    }
                });
        bmDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code rather than the request code. On this path, a missing or
        // unloadable head image shows ic_head_my instead of ic_default_head.
        if (resultCode == 202) {
            userInfo = ChatDao.getInstance(this).getSelfUser();
            nameText.setText(userInfo.getUserName());
            String headPath = userInfo.getHeadPath();
            if (headPath != null) {
                try {
                    FileAssetImageLoader.getInstance(this).displayImage(headPath, headImage);
                } catch (IOException e) {
                    headImage.setImageResource(R.drawable.ic_head_my);
                }
            } else headImage.setImageResource(R.drawable.ic_head_my);
        }
    }
}
