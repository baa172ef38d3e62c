/*
 * Shows the images in the app's image directory as a grid and opens one when it is tapped. The
 * path list is shared with the adapter and refilled in place by loadImages: after storage
 * permission is confirmed, when the permission result arrives, and on each restart. When launched
 * with the in_callback flag, a tap returns the chosen path to the caller with result code 107
 * instead of opening the preview.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.adapter.ImagePickerAdapter;
import com.dorvibex.fakechat.util.DensityUtil;
import com.dorvibex.fakechat.util.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicListActivity extends BaseActivity {

    private Intent intent;
    private GridView gridView;
    private LinearLayout emptyMessageView;
    private TextView goToEditView;
    /**
     * This is the same list object handed to the adapter, so it is cleared and refilled but never
     * replaced.
     */
    private List<String> imagePaths;
    private ImagePickerAdapter imageAdapter;
    private String directoryPath;
    private File directory;
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_list);
        intent = getIntent();
        gridView = findViewById(R.id.gridview);
        emptyMessageView = findViewById(R.id.empty_message);
        goToEditView = findViewById(R.id.go_to_edit);
        imagePaths = new ArrayList<>();
        imageAdapter = new ImagePickerAdapter(this, imagePaths);
        // The adapter is given half the screen width as its size, for example 540 on a screen 1080
        // pixels wide.
        imageAdapter.setSize(DensityUtil.getScreenWidth(this) / 2);
        gridView.setAdapter(imageAdapter);
        // The list is still empty at this point, so the empty message shows until loadImages fills
        // the grid.
        if (imageAdapter.isEmpty()) {
            emptyMessageView.setVisibility(View.VISIBLE);
        } else {
            emptyMessageView.setVisibility(View.GONE);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imagepath = imagePaths.get(position);
                // The launch intent itself is reused as the result, with the chosen path added.
                if (intent.getBooleanExtra("in_callback", false)) {
                    intent.putExtra("intent_img_path", imagepath);
                    setResult(107, intent);
                    finish();
                } else {
                    Intent intent = new Intent(PicListActivity.this, PicPreviewActivity.class);
                    // Otherwise the preview gets the whole list and the tapped position, so it can
                    // page through every image from that one.
                    intent.putExtra("flag_position", position);
                    intent.putExtra("intent_img_path", imagepath);
                    intent.putStringArrayListExtra("image_list", (ArrayList<String>) imagePaths);
                    startActivity(intent);
                }
            }
        });

        // Images load now only if checkStoragePermission returns true. Otherwise loading waits for
        // onRequestPermissionsResult with the same code 114.
        if (checkStoragePermission(114)) {
            loadImages();
        }
    }

    private void loadImages() {
        imagePaths.clear();
        directory = FileNameUtil.getImageDir();
        if (directory != null) {
            directoryPath = directory.getPath();
            File dir = new File(directoryPath);
            if (dir.exists() && dir.isDirectory()) {
                // listFiles returns null on an I/O error, which leaves the list empty. Every entry
                // is added with no filter on type, in the order listFiles gives.
                files = dir.listFiles();
                if (files != null) {
                    //遍历图片
                    for (File file : files) {
                        imagePaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
        imageAdapter.notifyDataSetChanged();//通知更新数据
        if (imageAdapter.isEmpty()) {
            emptyMessageView.setVisibility(View.VISIBLE);
        } else {
            emptyMessageView.setVisibility(View.GONE);
        }
    }

    public void click(View view) {
        onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadImages();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 114: {
                // An empty grant array means the request was interrupted, and nothing happens
                // then.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        loadImages();
                    } else {
                        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        // After a denial, a false rationale result means the user asked not to be
                        // asked again. The dialog then sends them to this app's settings page to
                        // grant the permission there.
                        if (!shouldShowRequestPermissionRationale) {
                            new AlertDialog.Builder(this)
                                    .setTitle(R.string.permission_read_storage)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    }).show();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
