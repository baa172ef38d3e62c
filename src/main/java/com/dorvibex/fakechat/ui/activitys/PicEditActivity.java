/*
 * Hosts an image editor: the path from the launch intent is decoded at half the screen size,
 * turned by its stored picture degree and shown in a zoomable view, and tool fragments on a bottom
 * pager change the picture through replaceBitmap. The integer editMode picks which tool handles
 * the back key, the back button and the apply button. It uses the same numbers 1 to 7 as the tool
 * pages in ToolPagerAdapter, and any other value counts as the main menu. Save writes
 * currentBitmap to a new JPEG in the image directory on a background task, then opens a preview of
 * that file and closes the editor.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.fragments.CropFragment;
import com.dorvibex.fakechat.ui.fragments.EditMainMenuFragment;
import com.dorvibex.fakechat.ui.fragments.FilterFragment;
import com.dorvibex.fakechat.ui.fragments.ImageRotateFragment;
import com.dorvibex.fakechat.ui.fragments.PaintFragment;
import com.dorvibex.fakechat.ui.fragments.RotateFragment;
import com.dorvibex.fakechat.ui.fragments.StickerPanelFragment;
import com.dorvibex.fakechat.ui.fragments.TextEditFragment;
import com.dorvibex.fakechat.util.FileNameUtil;
import com.dorvibex.fakechat.util.TaskUtil;
import com.xinlan.imageeditlibrary.editimage.crop.CropImageView;
import com.xinlan.imageeditlibrary.editimage.sticker.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.CustomPaintView;
import com.xinlan.imageeditlibrary.editimage.view.CustomViewPager;
import com.xinlan.imageeditlibrary.editimage.view.RotateImageView;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.io.File;

public class PicEditActivity extends BaseActivity {

    public String imagePath;
    /**
     * The picture that is shown and saved. replaceBitmap recycles the previous one, so this
     * activity owns it. It stays null when decoding fails, and Save then does nothing.
     */
    public Bitmap currentBitmap;
    public ImageViewTouch mainImage;
    public ImageView stickerBottomImage;
    public FrameLayout workSpace;
    public ViewFlipper bannerFlipper;
    public StickerView stickerPanel;
    public CropImageView cropPanel;
    public RotateImageView rotatePanel;
    public TextStickerView textStickerPanel;
    public CustomPaintView paintView;
    public CustomViewPager bottomGallery;
    public StickerPanelFragment stickerPanelFragment;
    public CropFragment cropFragment;
    public RotateFragment rotateFragment;
    public ImageRotateFragment imageRotateFragment;
    public TextEditFragment textFragment;
    public PaintFragment paintFragment;
    public FilterFragment filterFragment;
    public TextView titleView;
    private View backButton;
    private View applyButton;
    private View saveButton;
    private EditMainMenuFragment mainFragment;
    private ToolPagerAdapter toolPagerAdapter;
    /**
     * Target size for decoding, half the display in pixels; a 1080 by 1920 screen gives 540 by
     * 960.
     */
    private int halfWidth;
    private int halfHeight;
    private PicEditActivity activity;
    /**
     * 0 means the main menu. Values 1 to 7 select sticker, crop, rotate, image rotate, text, paint
     * and filter, the same order as the pager positions.
     */
    public int editMode = 0;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tool fragments are built and wired below on every create, so none is restored from
        // the saved state: a restored copy would lack its activity and be shown in place of them.
        super.onCreate(null);
        setContentView(R.layout.activity_pic_edit);
        activity = this;
        intent = getIntent();
        // Order matters: the path is read first, then initView sets the half-screen
        // size and finds mainImage, and only after that can loadImage decode and show the picture.
        imagePath = intent.getStringExtra("intent_img_path");
        initView();
        loadImage();
    }

    private void initView() {
        activity = this;
        // Images are decoded at half the screen size
        DisplayMetrics dm = getResources().getDisplayMetrics();
        halfWidth = dm.widthPixels / 2;
        halfHeight = dm.heightPixels / 2;
        titleView = findViewById(R.id.title);
        bannerFlipper = findViewById(R.id.banner_flipper);
        // The banner flipper animates both in and out bottom-to-top when it switches child.
        bannerFlipper.setInAnimation(this, R.anim.in_bottom_to_top);
        bannerFlipper.setOutAnimation(this, R.anim.out_bottom_to_top);
        applyButton = findViewById(R.id.apply);
        applyButton.setOnClickListener(new ApplyClickListener());
        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new SaveClickListener());
        workSpace = findViewById(R.id.work_space);
        mainImage = findViewById(R.id.main_image);
        stickerBottomImage = findViewById(R.id.sticker_bottom_img);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        stickerPanel = findViewById(R.id.sticker_panel);
        cropPanel = findViewById(R.id.crop_panel);
        rotatePanel = findViewById(R.id.rotate_panel);
        textStickerPanel = findViewById(R.id.text_sticker_panel);
        paintView = findViewById(R.id.custom_paint_view);
        bottomGallery = findViewById(R.id.bottom_gallery);
        // Each fragment is created once here and given this activity. The adapter returns these
        // same instances, so the fields and the pager pages always refer to the same objects.
        mainFragment = EditMainMenuFragment.newInstance(this);
        toolPagerAdapter = new ToolPagerAdapter(getSupportFragmentManager());
        stickerPanelFragment = StickerPanelFragment.newInstance(this);
        cropFragment = CropFragment.newInstance(this);
        rotateFragment = RotateFragment.newInstance(this);
        imageRotateFragment = ImageRotateFragment.newInstance(this);
        textFragment = TextEditFragment.newInstance(this);
        paintFragment = PaintFragment.newInstance(this);
        filterFragment = FilterFragment.newInstance(this);
        // The adapter is set only after every tool fragment exists, because getItem reads those
        // fields.
        bottomGallery.setAdapter(toolPagerAdapter);
        // A downward fling on the image hides the text tool's keyboard
        mainImage.setFlingListener(new ImageViewTouch.OnImageFlingListener() {
            @Override
            public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A positive velocityY means the fling moved down, and any value above 1 is
                // enough.
                if (velocityY > 1) {
                    hideTextKeyboard();
                }
            }
        });
    }

    private void hideTextKeyboard() {
        // The keyboard is only touched once the text fragment is attached to the activity.
        if (textFragment.isAdded()) {
            textFragment.hideKeyboard();
        }
    }

    private void loadImage() {
        loadBitmap(imagePath);
    }

    public void loadBitmap(String filepath) {
        // Decoded with the half-screen size as target. A null result means the file could not be
        // read as an image, and the view is then left as it was.
        this.currentBitmap = FileNameUtil.decodeBitmap(filepath, halfWidth, halfHeight);
        if (currentBitmap == null) {
            Log.e("PicEditActivity", "========无效图片");
        } else {
            // The degree from readPictureDegree is passed to rotateBitmap, so a picture stored
            // sideways is turned before display.
            int orientation = FileNameUtil.readPictureDegree(filepath);
            this.currentBitmap = FileNameUtil.rotateBitmap(currentBitmap, orientation);
            this.mainImage.setImageBitmap(currentBitmap);
            // The picture starts fitted to the screen, and pinch zoom is allowed from there.
            this.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            this.mainImage.setScaleEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // While a tool is active it gets the back press so it can leave its own mode. Only in the
        // main menu does the activity itself go back. The title is reset to the edit title in
        // every case.
        switch (editMode) {
            case 1:
                this.stickerPanelFragment.handleBackPressed();
                break;
            case 2:
                this.cropFragment.backToMain();
                break;
            case 3:
                this.rotateFragment.backToMain();
                break;
            case 4:
                this.imageRotateFragment.onBack();
                break;
            case 5:
                this.textFragment.onBackPressed();
                break;
            case 6:
                this.paintFragment.showMainMenu();
                break;
            case 7:
                this.filterFragment.backToMain();
                break;
            default:
                super.onBackPressed();
                break;
        }
        titleView.setText(getString(R.string.edit));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a tool is active the back key is consumed here, returning true before
        // onBackPressed could run, and the same tool handler is called. In the main menu the
        // editor ends with a cancelled result. Other keys go to the superclass.
        boolean isReturn = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (editMode) {
                case 1://贴图
                    this.stickerPanelFragment.handleBackPressed();
                    return isReturn;
                case 2://裁剪
                    this.cropFragment.backToMain();
                    return isReturn;
                case 3:
                    this.rotateFragment.backToMain();
                    return isReturn;
                case 4:
                    this.imageRotateFragment.onBack();
                    return isReturn;
                case 5:
                    this.textFragment.onBackPressed();
                    return isReturn;
                case 6:
                    this.paintFragment.showMainMenu();
                    return isReturn;
                case 7:
                    this.filterFragment.backToMain();
                    return isReturn;
                default:
                    titleView.setText(getString(R.string.edit));
                    cancelAndFinish();
                    break;
            }
        }
        isReturn = super.onKeyDown(keyCode, event);
        return isReturn;
    }

    private void cancelAndFinish() {
        // A caller that started this activity for a result receives RESULT_CANCELED when the
        // editor is left without saving.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void saveImage() {
        // A new file name with the jpg extension, placed in the same image directory that the
        // picture list reads.
        String fileName = FileNameUtil.createFileName("jpg");
        final File dest = new File(FileNameUtil.getImageDir(), fileName);
        final Dialog dialog = createProgressDialog(this, getString(R.string.saving_image), false);
        // onPreExecute shows the dialog on the main thread, saveBitmap runs in the background, and
        // onPostExecute reports the outcome back on the main thread.
        TaskUtil.execute(new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected Object doInBackground(Object... params) {
                // saveBitmap's result is returned here and read as a Boolean in onPostExecute.
                return FileNameUtil.saveBitmap(currentBitmap, dest.getPath());
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A failed write is reported, and the editor stays open with the picture.
                if (!(Boolean) o) {
                    dialog.dismiss();
                    Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The media scanner is told about the new file so that gallery apps list it.
                FileNameUtil.notifyMediaScanner(activity, dest);
                dialog.dismiss();
                Toast.makeText(activity, getString(R.string.saved_in, dest.getPath()), Toast.LENGTH_SHORT).show();
                // After a successful save the editor is replaced by a preview of the saved file.
                // No image_list extra is passed, so the preview has a single page.
                Intent intent = new Intent(activity, PicPreviewActivity.class);
                intent.putExtra("intent_img_path", dest.getPath());
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The old bitmap is recycled before the swap. A caller must not pass the current bitmap itself
     * and must not use the old one afterwards.
     */
    public void replaceBitmap(Bitmap newBit) {
        if (currentBitmap != null) {
            if (!currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
            currentBitmap = newBit;
        } else {
            currentBitmap = newBit;
        }
        mainImage.setImageBitmap(currentBitmap);
    }

    /**
     * Serves the eight pages of the bottom pager: position 0 is the main menu, and positions 1 to
     * 7 are the tool fragments in editMode order. getCount of 8 keeps requested positions within 0
     * to 7.
     */
    private final class ToolPagerAdapter extends FragmentPagerAdapter {

        public ToolPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = mainFragment;
                    break;
                case 1:
                    fragment = stickerPanelFragment;
                    break;
                case 2:
                    fragment = cropFragment;
                    break;
                case 3:
                    fragment = rotateFragment;
                    break;
                case 4:
                    fragment = imageRotateFragment;
                    break;
                case 5:
                    fragment = textFragment;
                    break;
                case 6:
                    fragment = paintFragment;
                    break;
                case 7:
                    fragment = filterFragment;
                    break;
                default:
                    fragment = EditMainMenuFragment.newInstance(activity);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 8;
        }
    }

    private final class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks are ignored when no picture was loaded.
            if (currentBitmap != null) {
                saveImage();
            }
        }
    }

    private final class ApplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Apply goes to the active tool, and in the main menu it does nothing.
            switch (editMode) {
                case 1:
                    stickerPanelFragment.saveAndExit();
                    break;
                case 2:
                    cropFragment.applyCrop();
                    break;
                case 3:
                    rotateFragment.applyRotate();
                    break;
                case 4:
                    imageRotateFragment.onSave();
                    break;
                case 5:
                    textFragment.applyText();
                    break;
                case 6:
                    paintFragment.saveEditedImage();
                    break;
                case 7:
                    filterFragment.applyFilter();
                    break;
                default:
                    break;
            }
        }
    }
}
