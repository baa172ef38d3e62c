/*
 * Lets the user pick one of three colour-matrix filters or the original picture and previews the
 * choice on PicEditActivity's mainImage. setupFilters must run first to supply the source bitmap.
 * Each press redraws a fresh copy from that source, so filters never stack. applyCrop passes the
 * last preview to the activity's replaceBitmap, then backToMain and the static showMainMenu
 * restore the main editing state. FilterFragment and RotateFragment reuse both.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * Filter tool of the image editor (editMode 2, page 2). A chosen filter is drawn on a copy of the
 * current bitmap and previewed on the main image; applyCrop keeps it.
 */
public class CropFragment extends Fragment implements View.OnClickListener {
    private PicEditActivity activity;
    private View rootView;
    /**
     * Found in onCreateView and wired in onActivityCreated. onClick tells the buttons apart by
     * identity.
     */
    private View backButton, greyButton, sepiaButton, invertButton, originalButton;
    /**
     * Every filter is applied to this bitmap, never to the previous preview.
     */
    private Bitmap srcBitmap;
    /**
     * The last preview, or null when the original is chosen or the preview was dropped. applyCrop
     * keeps only a non-null one.
     */
    private Bitmap filterBitmap;

    /**
     * Create only through this method. The activity is held in a field and is set only here.
     */
    public static CropFragment newInstance(PicEditActivity activity) {
        CropFragment f = new CropFragment();
        f.activity = activity;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_edit_image_filter, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        greyButton = rootView.findViewById(R.id.filter_grey);
        sepiaButton = rootView.findViewById(R.id.filter_sepia);
        invertButton = rootView.findViewById(R.id.filter_invert);
        originalButton = rootView.findViewById(R.id.filter_original);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(this);
        greyButton.setOnClickListener(this);
        sepiaButton.setOnClickListener(this);
        invertButton.setOnClickListener(this);
        originalButton.setOnClickListener(this);
    }

    /**
     * Runs before the page is shown, when its views may not exist yet, so it only keeps the bitmap
     * the filters start from.
     */
    public void setupFilters(Bitmap bitmap) {
        srcBitmap = bitmap;
        filterBitmap = null;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            backToMain();
            return;
        }
        // Stays null for the original button and for any other view, which clears the preview
        // below.
        ColorMatrix cm = null;
        if (v == greyButton) {
            cm = new ColorMatrix();
            // With saturation 0, every pixel becomes a grey of its own brightness.
            cm.setSaturation(0);
        } else if (v == sepiaButton) {
            // Each output colour channel is a weighted sum of the input red, green and blue. Alpha
            // passes through unchanged.
            cm = new ColorMatrix(new float[]{
                    0.393f, 0.769f, 0.189f, 0, 0,
                    0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0,
                    0, 0, 0, 1, 0});
        } else if (v == invertButton) {
            // Each colour channel becomes 255 minus itself and alpha is kept, so red 200 turns
            // into 55.
            cm = new ColorMatrix(new float[]{
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0});
        }
        // Original (no matrix) drops the preview and shows the unfiltered bitmap.
        filterBitmap = cm == null ? null : applyColorMatrix(srcBitmap, cm);
        activity.mainImage.setImageBitmap(filterBitmap == null ? srcBitmap : filterBitmap);
    }

    static Bitmap applyColorMatrix(Bitmap src, ColorMatrix cm) {
        // A new ARGB_8888 bitmap of the same size, so the source is never written. Drawing through
        // the paint's colour filter applies the matrix to every pixel.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }

    /**
     * Keeps the previewed filter as the current bitmap. With no filter chosen nothing changes.
     */
    public void applyCrop() {
        if (filterBitmap != null) {
            activity.replaceBitmap(filterBitmap);
        }
        backToMain();
    }

    /**
     * Mode 0, page 0, flipper back, and the main image shows the current bitmap again.
     */
    public void backToMain() {
        // Dropped here so a later applyCrop without a new pick keeps nothing.
        filterBitmap = null;
        showMainMenu(activity);
    }

    /**
     * What Back does in each of the filter, crop and enhance tools.
     */
    static void showMainMenu(PicEditActivity activity) {
        activity.editMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        // Showing currentBitmap again also removes any preview a tool left on the image.
        activity.mainImage.setImageBitmap(activity.currentBitmap);
        activity.mainImage.setVisibility(View.VISIBLE);
        // Moves the flipper back by one view.
        activity.bannerFlipper.showPrevious();
        activity.titleView.setText(R.string.edit);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
    }
}
