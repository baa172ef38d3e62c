package com.dorvibex.fakechat.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;

/**
 * Enhance tool of the image editor (editMode 7, page 7). The one seek bar drives brightness,
 * contrast or saturation, picked by three buttons; 128 is neutral for each.
 */
public class FilterFragment extends Fragment implements View.OnClickListener {
    private PicEditActivity activity;
    private View rootView;
    private View backButton, brightnessButton, contrastButton, saturationButton;
    public SeekBar enhanceSeekBar;
    /**
     * Each value runs over the seek bar's range with 128 as neutral. initEnhance does not reset
     * them, so they keep their last numbers unless set from outside.
     */
    public int brightness = 128, contrast = 128, saturation = 128;
    /**
     * The value the seek bar drives: 0 brightness, 1 contrast, 2 saturation.
     */
    private int enhanceType;
    /**
     * Every refresh starts from this bitmap.
     */
    private Bitmap srcBitmap;
    /**
     * Null until the first drag, so applying without a drag changes nothing.
     */
    private Bitmap enhanceBitmap;

    /**
     * Create only through this method. The activity is held in a field and is set only here.
     */
    public static FilterFragment newInstance(PicEditActivity activity) {
        FilterFragment f = new FilterFragment();
        f.activity = activity;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_enhance, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        brightnessButton = rootView.findViewById(R.id.enhance_brightness);
        contrastButton = rootView.findViewById(R.id.enhance_contrast);
        saturationButton = rootView.findViewById(R.id.enhance_saturation);
        enhanceSeekBar = rootView.findViewById(R.id.enhance_seekbar);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(this);
        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        enhanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a drag changes a value. Moves made in code (the menu's reset to 128, a
                // button pick, a restored view state) only place the bar.
                if (!fromUser) {
                    return;
                }
                // enhanceType selects the field, and any value other than 0 or 1 writes
                // saturation.
                if (enhanceType == 0) {
                    brightness = progress;
                } else if (enhanceType == 1) {
                    contrast = progress;
                } else {
                    saturation = progress;
                }
                refreshEnhance();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            backToMain();
            return;
        }
        // The bar moves to the picked value.
        if (v == brightnessButton) {
            enhanceType = 0;
            // This setProgress is not from the user, so the listener returns without changing a
            // value or the preview.
            enhanceSeekBar.setProgress(brightness);
        } else if (v == contrastButton) {
            enhanceType = 1;
            enhanceSeekBar.setProgress(contrast);
        } else if (v == saturationButton) {
            enhanceType = 2;
            enhanceSeekBar.setProgress(saturation);
        }
    }

    /**
     * Runs before the page is shown, so it only keeps the bitmap the preview starts from and
     * points the bar at brightness.
     */
    public void initEnhance(Bitmap bitmap) {
        srcBitmap = bitmap;
        enhanceBitmap = null;
        // Points the bar at brightness but leaves the bar where it is until a button moves it.
        enhanceType = 0;
    }

    /**
     * Previews the three values on the main image: saturation first, then contrast around 128
     * and brightness as an offset.
     */
    public void refreshEnhance() {
        ColorMatrix cm = new ColorMatrix();
        // 128 gives factor 1 and leaves colours unchanged, 0 gives grey, and 256 doubles
        // saturation.
        cm.setSaturation(saturation / 128f);
        float scale = contrast / 128f;
        // Contrast scales each channel around 128 and brightness shifts it. For example, contrast
        // 192 and brightness 138 give scale 1.5 and offset 10 - 64 = -54, so channel 128 becomes
        // 192 - 54 = 138, while channel 0 becomes -54 and is clipped to 0.
        float offset = brightness - 128 + 128 * (1 - scale);
        // postConcat applies this matrix after the saturation matrix.
        cm.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));
        // Always drawn from srcBitmap, so each drag replaces the preview rather than adding to it.
        enhanceBitmap = CropFragment.applyColorMatrix(srcBitmap, cm);
        activity.mainImage.setImageBitmap(enhanceBitmap);
    }

    /**
     * Keeps the previewed result as the current bitmap.
     */
    public void applyFilter() {
        if (enhanceBitmap != null) {
            activity.replaceBitmap(enhanceBitmap);
        }
        backToMain();
    }

    /**
     * Mode 0, page 0, flipper back, and the main image shows the current bitmap again.
     */
    public void backToMain() {
        // Dropped so nothing from this session can be applied after leaving.
        enhanceBitmap = null;
        CropFragment.showMainMenu(activity);
    }
}
