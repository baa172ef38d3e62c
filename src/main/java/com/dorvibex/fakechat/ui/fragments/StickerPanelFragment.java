/*
 * Drives the sticker editing panel of PicEditActivity, working directly on that activity's public
 * views and bitmap. A horizontal list of sticker types is backed by a StickerAdapter that is given
 * this fragment. loadEmojiFolder fills and shows a popup grid of images from an assets folder, and
 * picking one decodes the asset and adds it to the activity's StickerView. Leaving goes through
 * handleBackPressed: an empty StickerView returns straight to the main view, and otherwise a
 * dialog offers saveAndExit or plain exit. In both cases showMainView restores the activity's main
 * editing state.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.adapter.EmojiGridAdapter;
import com.dorvibex.fakechat.ui.adapter.StickerAdapter;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.xinlan.imageeditlibrary.editimage.sticker.DrawableSticker;
import com.xinlan.imageeditlibrary.editimage.sticker.Sticker;
import com.xinlan.imageeditlibrary.editimage.sticker.StickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerPanelFragment extends Fragment{

    /**
     * Set only by newInstance and not restored from a Bundle, so the fragment relies on being
     * created through it. Every activity view used here is reached through this field.
     */
    private PicEditActivity editActivity;
    public static StickerPanelFragment newInstance(PicEditActivity editActivity) {
        StickerPanelFragment f = new StickerPanelFragment();
        f.editActivity = editActivity;
        return f;
    }

    private View rootView;
    private RecyclerView stickerTypeList;
    private View backButton;
    private EmojiGridAdapter emojiGridAdapter;
    private PopupWindow emojiPopup;
    private GridView emojiGridView;
    private View emojiListView;
    /**
     * Filled in place by loadEmojiFolder; the grid click reads the path at the tapped position
     * from it.
     */
    private List<String> emojiPaths = new ArrayList<>();
    private StickerView stickerView;
    private ViewFlipper viewFlipper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        rootView = inflater.inflate(R.layout.fragment_edit_image_sticker_type, null);
        // The StickerView is the activity's own view, shared with it rather than created here.
        stickerView = editActivity.stickerPanel;
        viewFlipper = rootView.findViewById(R.id.flipper);
        viewFlipper.setInAnimation(editActivity, R.anim.in_bottom_to_top);
        viewFlipper.setOutAnimation(editActivity, R.anim.out_bottom_to_top);
        backButton = rootView.findViewById(R.id.back_to_main);
        stickerTypeList = rootView.findViewById(R.id.stickers_type_list);
        stickerTypeList.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(editActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerTypeList.setLayoutManager(mLayoutManager);

        stickerTypeList.setAdapter(new StickerAdapter(this));
        //重置StickView状态
        stickerView.reset();
        //设置是否可以进行手势操作
        stickerView.setLocked(false);
        //限定贴图不能超出StickerView边界
        stickerView.setConstrained(true);
        //初始化底部表情布局
        emojiListView = LayoutInflater.from(editActivity).inflate(R.layout.view_show_emoji_list, null);
        // The popup takes the full width and its content's height. It is created once per view and
        // reused by every loadEmojiFolder call.
        emojiPopup = new PopupWindow(emojiListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emojiGridView = emojiListView.findViewById(R.id.gridview);
        emojiGridAdapter = new EmojiGridAdapter(editActivity, emojiPaths);
        emojiPopup.setBackgroundDrawable(new BitmapDrawable());
        emojiGridView.setAdapter(emojiGridAdapter);
        emojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each tap decodes the asset at that position and adds it as a new sticker.
            addStickerFromAsset(emojiPaths.get(position));
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         // Listeners are attached here, once the views from onCreateView exist.
         backButton.setOnClickListener(new BackClickListener());

        // Tapping the activity's sticker bottom image only closes the emoji popup.
        editActivity.stickerBottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (emojiPopup != null)
                emojiPopup.dismiss();
                }
            });

    // Adding or clicking a sticker closes the emoji popup; the other callbacks are left empty.
    stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerAdded(Sticker addItem) {
            if (emojiPopup != null)
                emojiPopup.dismiss();
        }

        @Override
        public void onStickerDragFinished(Sticker operationItem) {

        }

        @Override
        public void onStickerClicked(Sticker currentItem) {
            if (emojiPopup != null)
                emojiPopup.dismiss();
        }

        @Override
        public void onStickerDeleted(Sticker deleteItem) {

        }

        @Override
        public void onStickerZoomFinished(Sticker currentItem) {

        }

        @Override
        public void onStickerFlipped(Sticker currentItem) {

        }
    });
    }

    //加载贴图图片
    public void loadEmojiFolder(String folderPath) {
        // A zero height means the popup content was never measured. measure(0, 0) passes
        // UNSPECIFIED specs, so the content reports its natural height, which is needed to place
        // the popup below.
        if (emojiListView.getMeasuredHeight() == 0) {
            emojiListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            emojiListView.measure(0, 0);
        }
        int[] locations = new int[2];
        // Screen position of the activity's bottom gallery; locations[1] is its top edge.
        editActivity.bottomGallery.getLocationOnScreen(locations);
        // 在底部栏上方显示表情弹窗
        emojiPopup.showAtLocation(editActivity.bottomGallery, Gravity.NO_GRAVITY, 0, locations[1] - emojiListView.getMeasuredHeight());
        // The list is cleared before reading, so an IOException leaves the grid empty instead of
        // showing the previous folder.
        emojiPaths.clear();
        try {
            String[] paths = editActivity.getAssets().list(folderPath);
            for (String path : paths) {
                // The asset list returns bare names, so each is prefixed with the folder. Example:
                // folder stickers/a and entry x.png give stickers/a/x.png when File.separator is
                // /.
                emojiPaths.add(folderPath + File.separator + path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The popup is already showing, so this refresh is what fills its grid.
        emojiGridAdapter.notifyDataSetChanged();
    }



    /**
     * Returns null when open throws IOException, or when BitmapFactory cannot decode the stream.
     */
    private Bitmap loadAssetBitmap(String path) {
        AssetManager am = getResources().getAssets();
        InputStream is = null;
        Bitmap mBitmap = null;
        try {
            is = am.open(path);
            mBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * 添加用于贴图的bitmap
     */
    public void addStickerFromAsset(String path) {
        // Wraps the decoded bitmap with the fragment's resources so density scaling applies, then
        // hands it to StickerView as a DrawableSticker.
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), loadAssetBitmap(path))));
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    /**
     * When isEmpty() is true the panel closes straight away; otherwise the user is asked whether to save
     * first.
     */
    public void handleBackPressed(){
        if (stickerView.isEmpty()) {
                showMainView();
        }else {
            showExitDialog();
        }
    }

    public void showMainView() {
        if (emojiPopup != null)
            emojiPopup.dismiss();
        // Puts the activity back in its main state: edit mode 0, the first gallery page, the
        // sticker view hidden and the main image shown.
        editActivity.editMode = 0;
        editActivity.bottomGallery.setCurrentItem(0);
        stickerView.setVisibility(View.GONE);
        editActivity.mainImage.setVisibility(View.VISIBLE);
        editActivity.bannerFlipper.showPrevious();
        editActivity.titleView.setText(getString(R.string.edit));
        // The main image is fit to the screen and zooming is enabled again for the main view.
        editActivity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        editActivity.mainImage.setScaleEnabled(true);
    }

    private void showExitDialog(){
        buildExitDialog().show();
    }
    private CustomAlertDialog buildExitDialog() {
        CustomAlertDialog alertDialog = new CustomAlertDialog(editActivity);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setTitle(android.R.string.dialog_alert_title);
        alertDialog.setMessage(getString(R.string.dialog_save_options));
        // Save runs saveAndExit. Exit runs showMainView without touching currentBitmap.
        alertDialog.setPositiveButton(R.string.dialog_btn_save_before_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                    saveAndExit();
            }
        });
        alertDialog.setNegativeButton(R.string.dialog_btn_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                    showMainView();
            }
        });
        return alertDialog;
    }

    public void saveAndExit(){
        // Same isEmpty() check as handleBackPressed. If createBitmap() returns null, nothing is changed and the
        // panel stays open.
        if (stickerView.isEmpty()) {
            showMainView();
        }else {
            Bitmap bitmap = stickerView.createBitmap();
            if (bitmap != null) {
                // The previous bitmap is recycled before it is replaced. Both views are pointed at
                // the new bitmap right after, since a recycled bitmap can no longer be drawn.
                if (editActivity.currentBitmap != null && !editActivity.currentBitmap.isRecycled())
                    editActivity.currentBitmap.recycle();
                editActivity.currentBitmap = bitmap;
                editActivity.stickerBottomImage.setImageBitmap(bitmap);
                editActivity.mainImage.setImageBitmap(editActivity.currentBitmap);
                // Stickers are removed after the bitmap is taken, so StickerView is empty and a
                // later back press closes without asking.
                stickerView.removeAllStickers();
                Toast.makeText(editActivity, getString(R.string.save_options_successful), Toast.LENGTH_SHORT).show();
                showMainView();
            }
        }
    }

    private final class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            handleBackPressed();
        }
    }
}
