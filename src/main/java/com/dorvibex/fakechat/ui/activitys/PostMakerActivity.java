/*
 * Lets the user fill in a chosen post template, put a cropped picture into it and save the
 * composed view as a JPEG. onCreate inflates the layout id passed in "intent_layout_id" into the
 * container and finds the image, text and content-layout views in it. A help hint is hidden by a
 * tap, by focus on an input, by a touch on the main area, or by a handler message 10 seconds
 * later. A 103 result carries an image Uri, which goes to startCrop and UCrop, and the cropped
 * output is loaded into the preview. The finish button checks storage permission and then renders
 * contentLayout to a bitmap, which saveBitmap writes off the main thread before opening
 * PicPreviewActivity.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.ad.adapter.BaseBannerView;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.util.DensityUtil;
import com.dorvibex.fakechat.util.FileNameUtil;
import com.dorvibex.fakechat.util.ImageUtils;
import com.dorvibex.fakechat.util.TaskUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class PostMakerActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private ImageView imagePreview;
    private EditText contentInput;
    private EditText titleInput;
    private EditText subtitleInput;
    private TextView helpText;
    private ViewGroup contentLayout;
    private RelativeLayout mainContent;
    private InputMethodManager inputMethodManager;

    /**
     * Created during field setup, so it uses the looper of the thread that builds the activity.
     * Message 0 hides the help hint and is sent once from onCreate; any other what value is
     * ignored.
     */
    private Handler hideHelpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    helpText.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private BaseBannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_maker);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Falls back to layout_body0 when the extra is missing. PostModelActivity fills this extra
        // with the picked template's getTheme() value.
        int layoutId = getIntent().getIntExtra("intent_layout_id", R.layout.layout_body0);

        LinearLayout layout = findViewById(R.id.container);
        helpText = findViewById(R.id.tv_help);
        mainContent = findViewById(R.id.main_content);

        View view;
        // With a root given, inflate attaches the template to the container and returns the
        // container, so the lookups below search the whole container.
        view = View.inflate(layout.getContext(), layoutId, layout);
        imagePreview = view.findViewById(R.id.iv_content);
        contentInput = view.findViewById(R.id.et_content);
        // The title and subtitle may be missing from a template and are null-checked wherever they
        // are used. The image and content input are used without checks, so every template must
        // contain them.
        titleInput = view.findViewById(R.id.et_title);
        subtitleInput = view.findViewById(R.id.et_sbtitle);
        contentLayout = view.findViewById(R.id.content_layout);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_finish).setOnClickListener(this);
        // A tap while the help hint shows only dismisses it; later taps go on to
        // openImagePicker.
        imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpText.getVisibility() == View.VISIBLE) {
                    helpText.setVisibility(View.GONE);
                    showKeyboard();
                } else {
                    openImagePicker();
                }
            }
        });

        if (titleInput != null)
            titleInput.setOnFocusChangeListener(this);
        if (subtitleInput != null)
            subtitleInput.setOnFocusChangeListener(this);
        contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("PostMakerActivity", "" + hasFocus);
                if (hasFocus && helpText.getVisibility() == View.VISIBLE)
                    helpText.setVisibility(View.GONE);
            }
        });
        // Hides the hint after 10000 ms even if the user never touches anything.
        hideHelpHandler.sendEmptyMessageDelayed(0, 10000);

        // Any touch on the main area drops input focus, the hint and the keyboard. Returning false
        // leaves the event for other handlers as well.
        mainContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearInputFocus();
                if (helpText.getVisibility() == View.VISIBLE) {
                    helpText.setVisibility(View.GONE);
                }
                hideKeyboard();
                return false;
            }
        });

        bannerView = MVTrailAds.getInstance().getBannerView(this);
        bannerView.load(MVTrailAds.getInstance().getAdUnits().getBannerId());
        LinearLayout layout_bannerView = findViewById(R.id.layout_bannerView);
        layout_bannerView.addView(bannerView);
    }

    public void hideKeyboard() {
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (getCurrentFocus() != null) {
            if (isInputMethodActive()) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public boolean isInputMethodActive() {
        // Returns InputMethodManager.isActive(), which tells whether any view is active in the
        // input method.
        if (inputMethodManager.isActive()) {
            return true;
        }
        return false;
    }

    private void clearInputFocus() {
        // Focus goes to the content layout before the inputs are cleared, so it settles on the
        // layout rather than on an EditText.
        contentLayout.requestFocus();
        contentInput.clearFocus();
        if (titleInput != null)
            titleInput.clearFocus();
        if (subtitleInput != null)
            subtitleInput.clearFocus();
    }

    /**
     * Shows the soft input on the content layout, then hides it again.
     */
    private void showKeyboard() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(contentLayout, InputMethodManager.SHOW_FORCED);
        m.hideSoftInputFromWindow(contentLayout.getWindowToken(), 0);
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
        // Runs before the switch, so every handled click closes the keyboard first.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_finish:
                clearInputFocus();
                // Request code 105. Saving starts here only when checkStoragePermission returns
                // true.
                if (checkStoragePermission(105)) {
                    onSavePermissionGranted();
                }
                break;
        }
    }

    @Override
    protected void startCrop(@NonNull Uri sourceUri) {
        String extension = "jpg";
        int ratioX;
        int ratioY;
        // The crop box follows the preview's on-screen size once it is laid out. For a 600x400 px
        // preview, the aspect ratio is 600:400 and the result is capped at 600x400.
        if (imagePreview != null && imagePreview.getWidth() != 0 && imagePreview.getHeight() != 0) {
            ratioX = imagePreview.getWidth();
            ratioY = imagePreview.getHeight();
        } else {
            // Used before layout, when the width or height is 0. On a density-2 screen, 300x200 dp
            // becomes 600x400 px.
            ratioX = DensityUtil.dpToPx(PostMakerActivity.this, 300.0F);
            ratioY = DensityUtil.dpToPx(PostMakerActivity.this, 200.0F);
        }
        UCrop.Options options = new UCrop.Options();
        // Caps the bitmap size UCrop decodes from the source at 1024.
        options.setMaxBitmapSize(1024);

        // The cropped file is written to the cache directory under a new name from
        // createFileName("jpg").
        UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), FileNameUtil.createFileName(extension))))
                .withAspectRatio(ratioX, ratioY)
                .withMaxResultSize(ratioX, ratioY)
                .withOptions(options)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                // data is read without a null check on an OK result.
                Uri uri = data.getData();
                if (uri != null) {
                    startCrop(data.getData());
                } else {
                    Log.e("PostMakerActivity", "无法获取图片");
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    Glide.with(this).load(resultUri).into(imagePreview);
                }
            }
        }
        // Checked apart from RESULT_OK, so a crop error goes to handleCropError whatever the
        // request code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    public void saveBitmap(Bitmap bitmap) {
        String extension = "jpg";
        String fileName = FileNameUtil.createFileName(extension);
        // The saved image goes to FileNameUtil.getImageDir() under a new jpg name, not to the
        // cache directory.
        final File dest = new File(FileNameUtil.getImageDir(), fileName);
        final Dialog dialog = createProgressDialog(this, getResources().getString(R.string.saving_image), false);
        // The dialog shows in onPreExecute. doInBackground returns FileNameUtil.saveBitmap's
        // result, which onPostExecute casts to Boolean.
        TaskUtil.execute(new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected Object doInBackground(Object... objects) {
                return FileNameUtil.saveBitmap(bitmap, dest.getPath());
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A failed write is reported, and the post maker stays open with the post.
                if (!(Boolean) o) {
                    dialog.dismiss();
                    Toast.makeText(PostMakerActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Runs only after a successful write, and before the dialog is dismissed.
                FileNameUtil.notifyMediaScanner(PostMakerActivity.this, dest);
                dialog.dismiss();
                Toast.makeText(PostMakerActivity.this, getString(R.string.saved_in, dest.getPath()),
                        Toast.LENGTH_SHORT).show();
                // On success, the preview screen gets the saved path and this activity finishes,
                // so going back skips the editor.
                final Intent intent = new Intent(PostMakerActivity.this, PicPreviewActivity.class);
                intent.putExtra("intent_img_path", dest.getPath());
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onSavePermissionGranted() {
        // Captures contentLayout as drawn, with its picture and text. If the bitmap is null,
        // nothing is saved and no message is shown.
        Bitmap bitmap = ImageUtils.getViewBitmap(contentLayout);
        if (bitmap != null) {
            saveBitmap(bitmap);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && helpText.getVisibility() == View.VISIBLE)
            helpText.setVisibility(View.GONE);
    }
}
