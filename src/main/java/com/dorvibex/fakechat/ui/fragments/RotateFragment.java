/*
 * Cuts the part of PicEditActivity's currentBitmap that lies under the cropPanel rectangle and
 * hands it to replaceBitmap. Screen positions become bitmap pixels through the main image's
 * current view matrix, so the image must not move between drawing the rectangle and applying it.
 * Both ways out hide the crop panel and then run the shared CropFragment.showMainMenu.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;

/**
 * Crop tool of the image editor (editMode 3, page 3), used with the activity's cropPanel.
 */
public class RotateFragment extends Fragment {
    private PicEditActivity activity;
    private View rootView;
    private View backButton;

    /**
     * Create only through this method. The activity is held in a field and is set only here.
     */
    public static RotateFragment newInstance(PicEditActivity activity) {
        RotateFragment f = new RotateFragment();
        f.activity = activity;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_crop, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMain();
            }
        });
    }

    /**
     * The crop rectangle is in view coordinates. The inverse of the main image's view matrix maps
     * it to bitmap pixels, clamped to the bitmap.
     */
    public void applyRotate() {
        Matrix inverse = new Matrix();
        activity.mainImage.getImageViewMatrix().invert(inverse);
        RectF rect = new RectF();
        inverse.mapRect(rect, activity.cropPanel.getCropRect());
        Bitmap src = activity.currentBitmap;
        // Rounded to whole pixels and clamped to the bitmap. For example, a mapped rectangle of
        // (-3.4, 10.6, 505.2, 300) on a 500 by 400 bitmap gives left 0, top 11, right 500 and
        // bottom 300, which is a 500 by 289 cut.
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(src.getWidth(), Math.round(rect.right));
        int bottom = Math.min(src.getHeight(), Math.round(rect.bottom));
        // If the rectangle is empty or inverted after clamping, its width or height is not
        // positive and createBitmap throws.
        Bitmap result = Bitmap.createBitmap(src, left, top, right - left, bottom - top);
        // createBitmap hands back src itself when the rectangle covers the whole bitmap, and
        // replaceBitmap must not get the current bitmap.
        if (result != src) {
            activity.replaceBitmap(result);
        }
        backToMain();
    }

    /**
     * Mode 0, page 0, crop panel hidden, flipper back, main image fit to screen with zoom on.
     */
    public void backToMain() {
        activity.cropPanel.setVisibility(View.GONE);
        CropFragment.showMainMenu(activity);
    }
}
