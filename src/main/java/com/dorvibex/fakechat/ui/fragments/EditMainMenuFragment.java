/*
 * Main tool menu of the image editor. Each button switches the host PicEditActivity into one tool:
 * it sets editMode, updates the title, prepares the shared image views and advances the bottom
 * pager and the banner flipper. The fragment holds no image state of its own; it writes straight
 * into public fields of the activity passed to newInstance. Buttons are ignored until the activity
 * has a currentBitmap. The text and paint tools hand off to their own fragments instead of doing
 * the setup here.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.xinlan.imageeditlibrary.editimage.utils.OperateUtils;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

public class EditMainMenuFragment extends Fragment implements View.OnClickListener {
    public static final String FRAGMENT_TAG = EditMainMenuFragment.class.getName();
    /**
     * Set only by newInstance and not restored from arguments, so the fragment must be created
     * through that method.
     */
    private PicEditActivity activity;

    private View menuView;
    /**
     * Found in onCreateView and given listeners in onActivityCreated. onClick matches the clicked
     * view against these fields by identity.
     */
    private View stickersButton,filterButton,cropButton,rotateButton,textButton,paintButton,enhanceButton;

    /**
     * Asset folder loaded into the sticker panel each time the sticker tool opens.
     */
    private String defaultStickerPath = "stickers/hat";


    public static EditMainMenuFragment newInstance(PicEditActivity activity) {
        EditMainMenuFragment f = new EditMainMenuFragment();
        f.activity = activity;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menuView = inflater.inflate(R.layout.fragment_edit_image_main_menu, null);
        stickersButton = menuView.findViewById(R.id.btn_stickers);
        filterButton = menuView.findViewById(R.id.btn_fliter);
        cropButton = menuView.findViewById(R.id.btn_crop);
        rotateButton = menuView.findViewById(R.id.btn_rotate);
        textButton = menuView.findViewById(R.id.btn_text);
        paintButton = menuView.findViewById(R.id.btn_paint);
        enhanceButton = menuView.findViewById(R.id.btn_enhance);
        return menuView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached only once the activity exists, because the handler reads activity
        // fields.
        stickersButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        enhanceButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a loaded bitmap every button is ignored, so no tool opens on an empty image.
        if (activity.currentBitmap != null) {
            if (v == stickersButton) { // 贴图
                activity.titleView.setText(getString(R.string.sticker));
                showStickers();
            } else if (v == filterButton) {// 滤镜
                activity.titleView.setText(getString(R.string.fliter));
                showFilter();
            } else if (v == cropButton) {//裁剪
                activity.titleView.setText(getString(R.string.crop));
                showCrop();
            } else if (v == rotateButton) {//旋转
                activity.titleView.setText(getString(R.string.rotate));
                showRotate();
            } else if (v == textButton) {//添加文字
                activity.titleView.setText(getString(R.string.text));
                showText();
            } else if (v == paintButton) {//图片涂鸦
                activity.titleView.setText(getString(R.string.graffiti));
                showPaint();
            }else if(v == enhanceButton){
                activity.titleView.setText(getString(R.string.enhance));
                showEnhance();
            }
        }
    }

    /**
     * Sticker mode hides the zoomable main image and shows a scaled copy of the bitmap under the
     * sticker layer.
     */
    private void showStickers(){
        activity.editMode = 1;
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(false);
        activity.mainImage.setVisibility(View.GONE);
        // 底部子菜单栏切换到贴图模式
        Bitmap resizeBmp = new OperateUtils(activity).scaleToFit(activity.currentBitmap, activity.workSpace);
        activity.stickerPanelFragment.getStickerView().setVisibility(View.VISIBLE);
        activity.stickerBottomImage.setImageBitmap(resizeBmp);
        // The sticker panel takes the size that scaleToFit returned, for example 1000x500, so the
        // sticker layer covers exactly the shown image.
        adjustImageSize(resizeBmp.getWidth(), resizeBmp.getHeight());
        activity.stickerPanelFragment.loadEmojiFolder(defaultStickerPath);

        // For every tool in this file the pager page equals editMode (1, 2, 3, 4, 7). showNext
        // steps the banner forward, and PaintFragment.showMainMenu steps it back with
        // showPrevious.
        activity.bottomGallery.setCurrentItem(1);
        activity.bannerFlipper.showNext();
    }

    private void showEnhance() {
        activity.editMode = 7;
        activity.filterFragment.initEnhance(activity.currentBitmap);
        activity.mainImage.setImageBitmap(activity.currentBitmap);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(false);
        activity.bottomGallery.setCurrentItem(7);

        //initial seekbar position and value
        activity.filterFragment.enhanceSeekBar.setProgress(128);
        // Brightness, contrast and saturation all start at the same 128 the seekbar shows, so the
        // first refresh matches the slider.
        activity.filterFragment.brightness = activity.filterFragment.contrast = activity.filterFragment.saturation = 128;
        //进入编辑状态
        activity.bannerFlipper.showNext();
        // Runs after the three values are reset, so the preview is computed from the fresh values.
        activity.filterFragment.refreshEnhance();
    }

    private void showFilter(){
        activity.editMode = 2;
        // Filter choices are built from the current bitmap by the fragment held in cropFragment.
        activity.cropFragment.setupFilters(activity.currentBitmap);
        activity.mainImage.setImageBitmap(activity.currentBitmap);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(false);
        activity.bottomGallery.setCurrentItem(2);
        activity.bannerFlipper.showNext();
    }

    private void showCrop(){
        activity.editMode = 3;
        // Crop works through a separate panel, and the main image stays visible, unlike in sticker
        // and rotate mode.
        activity.cropPanel.setVisibility(View.VISIBLE);
        activity.mainImage.setImageBitmap(activity.currentBitmap);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.bottomGallery.setCurrentItem(3);

        activity.mainImage.setScaleEnabled(false);
        activity.bannerFlipper.showNext();
    }

    private void adjustImageSize(int width, int height) {
        // The cast needs stickerPanel to sit in a FrameLayout. requestLayout applies the new size
        // on the next layout pass.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.stickerPanel
                .getLayoutParams();
        lp.width = width;
        lp.height = height;
        activity.stickerPanel.requestLayout();
    }

    private void showRotate(){
        activity.editMode = 4;
        activity.bottomGallery.setCurrentItem(4);
        // The bitmap and display type are set before getBitmapRect is read, so the rect describes
        // the image as now fitted; after that the main image is hidden behind the rotate panel.
        activity.mainImage.setImageBitmap(activity.currentBitmap);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(false);
        activity.mainImage.setVisibility(View.GONE);
        //rotate panel initial
        activity.rotatePanel.setImage(activity.currentBitmap, activity.mainImage.getBitmapRect());
        //set seekBar
        activity.imageRotateFragment.rotateBar.setProgress(0);
        // The seekbar goes back to 0 and the panel is reset, so each rotate session starts
        // unrotated.
        activity.rotatePanel.reset();

        activity.rotatePanel.setVisibility(View.VISIBLE);
        activity.bannerFlipper.showNext();
    }

    private void showText(){
        // Text and paint do their own mode switching inside their fragments.
        activity.textFragment.openEditor();
    }

    private void showPaint(){
        activity.paintFragment.showPaintView();
    }
}
