/*
 * Pages through one or more images and lets the user edit, delete or share the one in view. The
 * path list comes from the image_list extra or, without it, is a one-entry list built from
 * intent_img_path. flag_position picks the first page. Each button calls click, which chooses its
 * action by view id.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.adapter.PicPagerAdapter;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.dorvibex.fakechat.ui.views.DepthPageTransformer;
import com.dorvibex.fakechat.util.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicPreviewActivity extends BaseActivity {

    private ViewPager viewPager;
    private PicPagerAdapter imageAdapter;
    private List<String> imagePaths;
    private int startPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview);
        Intent intent = getIntent();
        String imagepath = intent.getStringExtra("intent_img_path");
        startPosition = intent.getIntExtra("flag_position", 0);
        imagePaths = getIntent().getStringArrayListExtra("image_list");
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
            imagePaths.add(imagepath);
        }
        initPager();
    }

    private void initPager() {
        viewPager = findViewById(R.id.view_pager);
        imageAdapter = new PicPagerAdapter(this, imagePaths);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(startPosition);
        // The first argument reverses the drawing order of pages, so the depth transition draws
        // them correctly.
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    public void click(View view) {
        Uri contentUri;
        // The file and its URI are worked out from the current page for every button, before the
        // button is known.
        File file = new File(imagePaths.get(viewPager.getCurrentItem()));
        // From Android N on, a file URI shared with another app throws FileUriExposedException, so
        // a FileProvider content URI is used. Older versions take the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(PicPreviewActivity.this, "com.dorvibex.app.chatpictureeditor.cn.provider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }

        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.edit: {
                Intent intent = new Intent(PicPreviewActivity.this, PicEditActivity.class);
                intent.putExtra("intent_img_path", file.getPath());
                startActivity(intent);
                // The preview closes, and the editor opens a new preview of its own after saving.
                finish();
                break;
            }
            case R.id.delete:
                confirmDelete();
                break;
            case R.id.share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void confirmDelete() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(getString(R.string.dialog_text_delete));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The page index is read before removal, so the deleted file and the removed page
                // are the same one. Once the last page is gone, the screen closes.
                FileNameUtil.deleteImageFile(imagePaths.get(viewPager.getCurrentItem()));
                imageAdapter.removeImage(viewPager.getCurrentItem());
                if (imageAdapter.getCount() == 0) {
                    onBackPressed();
                }
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }
}
