/*
 * Runs the rotate-and-flip panel of the picture editor. newInstance ties the fragment to a
 * PicEditActivity and to that activity's rotatePanel. The buttons and seek bar pass right turns,
 * free angles and flips to that RotateImageView. A flip keeps the bitmap the view returns in
 * flippedBitmap, and that bitmap together with the view's rotate angle decides whether leaving
 * asks to save. Saving draws the flipped bitmap, or else the activity's currentBitmap, scaled and
 * rotated into a new bitmap sized by the view's new image rect. That new bitmap becomes
 * currentBitmap, and then backToMain puts the activity back into its main editing state.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.xinlan.imageeditlibrary.editimage.view.RotateImageView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * ImageRotate Edit Fragment(图片旋转编辑模块)
 */
public class ImageRotateFragment extends Fragment {
	public static final String TAG = ImageRotateFragment.class.getName();
	private View backButton;
	private View rightRotateButton;
	private View flipHorizontalButton;
	private View flipVerticalButton;
	private RotateImageView rotateImageView;
	private PicEditActivity editActivity;
	public SeekBar rotateBar;
	/**
	 * Non-null only after a flip, and then it alone marks the image as changed; backToMain clears
	 * it.
	 */
	private Bitmap flippedBitmap;
	
	private View rootView;

	/**
	 * editActivity and rotateImageView are assigned only here, so every other method expects the
	 * fragment to have been built by this factory.
	 */
	public static ImageRotateFragment newInstance(PicEditActivity activity) {
		ImageRotateFragment fragment = new ImageRotateFragment();
		fragment.editActivity = activity;
		fragment.rotateImageView = activity.rotatePanel;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_edit_image_rotate, null);
		backButton = rootView.findViewById(R.id.back_to_main);
		rightRotateButton = rootView.findViewById(R.id.right_rotate);
		flipHorizontalButton = rootView.findViewById(R.id.flip_horizontal);
		flipVerticalButton = rootView.findViewById(R.id.flip_vertical);
		rotateBar = rootView.findViewById(R.id.rotate_bar);
		// The seek bar listener is attached later in onActivityCreated, so resetting the progress
		// here does not rotate the image.
		rotateBar.setProgress(0);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		backButton.setOnClickListener(new BackClickListener());
		rotateBar.setOnSeekBarChangeListener(new RotateSeekListener());

		rightRotateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps the current angle by a quarter turn and wraps at 360: 90 becomes 180, and
				// 270 becomes 0. The seek bar is not moved to match.
				rotateImageView.rotateImage((rotateImageView.getRotateAngle() + 90) % 360);
			}
		});
		
		flipHorizontalButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passes -1 and 1 as the two factors. The returned bitmap replaces any earlier
				// flip result, so flips build on whatever the view now holds.
				flippedBitmap = rotateImageView.flipImage(-1, 1);
			}
			
		});
		
		flipVerticalButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				flippedBitmap = rotateImageView.flipImage(1, -1);
			}
			
		});
	}

	/**
	 * Asks whether to save if the image was rotated or flipped, otherwise returns to the main view.
	 */
	public void onBack() {
		// A flip counts as a change even at angle 0. Without a flip, angle 0 means nothing changed
		// and the panel closes without asking.
		if(flippedBitmap != null){	
			showSaveDialog();
		}else{
			if (rotateImageView.getRotateAngle() == 0) {
				backToMain();
			} else {
				showSaveDialog();
			}
		}
	}
	
	private final class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBack();
		}
	}
	
	private final class RotateSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The progress value is used directly as the angle. fromUser is not checked, so
			// changes made in code also rotate the image.
			rotateImageView.rotateImage(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	/**
	 * 返回主界面
	 */
	public void backToMain() {
		// Mode 0 and a null flippedBitmap let the next visit to the panel start with no pending
		// change.
		editActivity.editMode = 0;
		flippedBitmap = null;
		editActivity.bottomGallery.setCurrentItem(0);
		editActivity.mainImage.setVisibility(View.VISIBLE);
		rotateImageView.setVisibility(View.GONE);
		editActivity.bannerFlipper.showPrevious();
		editActivity.titleView.setText(getString(R.string.edit));
		
		editActivity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		editActivity.mainImage.setScaleEnabled(true);
	}

	/**
	 * Saves the rotated image if it was changed, otherwise returns to the main view.
	 */
	public void onSave() {
		// Uses the same change test as onBack, but saves without asking.
		if(flippedBitmap != null){
			saveImage();
		}else{
			if (rotateImageView.getRotateAngle() == 0) {
				backToMain();
			} else {
				saveImage();
			}
		}
	}

	/**
	 * Draws the rotated and scaled image into a new bitmap and makes it the current one.
	 */
	private void saveImage() {
		// The size of the rotated and scaled image rect becomes the size of the output bitmap.
		RectF imgNewRect = rotateImageView.getImageNewRect();

		Bitmap originBit = flippedBitmap != null ? flippedBitmap : editActivity.currentBitmap;
		Bitmap resultBit = Bitmap.createBitmap((int) imgNewRect.width(), (int) imgNewRect.height(),
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(resultBit);

		// Centres the source inside the output. For a 400x300 source and a 500x500 rect, x=200 and
		// y=150, which gives start (50,100) and dstRect (50,100,450,400).
		int x = originBit.getWidth() >> 1;
		int y = originBit.getHeight() >> 1;
		float start_x = imgNewRect.width() / 2 - x;
		float start_y = imgNewRect.height() / 2 - y;
		RectF dstRect = new RectF(start_x, start_y, originBit.getWidth() + start_x, originBit.getHeight() + start_y);

		canvas.save();

		// Scale and rotation both pivot on the output centre, so the centred bitmap stays centred
		// while it is transformed.
		canvas.scale(rotateImageView.getScale(), rotateImageView.getScale(), imgNewRect.width() / 2,
				imgNewRect.height() / 2);

		canvas.rotate(rotateImageView.getRotateAngle(), imgNewRect.width() / 2, imgNewRect.height() / 2);
		canvas.drawBitmap(originBit, new Rect(0, 0, originBit.getWidth(), originBit.getHeight()), dstRect, null);
		canvas.restore();

		// originBit may be the same object as currentBitmap, so it may only be recycled after
		// drawing into resultBit is done.
		if (editActivity.currentBitmap != null && !editActivity.currentBitmap.isRecycled()) {
			editActivity.currentBitmap.recycle();
		}
		
		// The new bitmap replaces the activity's current one and is shown fitted to the screen.
		editActivity.currentBitmap = resultBit;
		editActivity.mainImage.setImageBitmap(editActivity.currentBitmap);
		editActivity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
	
		Toast.makeText(editActivity, getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
		backToMain();
	}
	
	/**
	 * Save runs saveImage and Exit drops the change through backToMain. Cancelling by back or by
	 * touching outside keeps the panel open with the change still pending.
	 */
	private void showSaveDialog(){
		CustomAlertDialog dialog = new CustomAlertDialog(editActivity);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(android.R.string.dialog_alert_title);
		dialog.setMessage(getString(R.string.dialog_save_options));
		dialog.setPositiveButton(R.string.dialog_btn_save_before_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveImage();
			}
		});
		dialog.setNegativeButton(R.string.dialog_btn_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				backToMain();
			}
		});
		dialog.show();
	}
}
