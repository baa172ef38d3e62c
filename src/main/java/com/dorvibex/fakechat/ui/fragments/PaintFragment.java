/*
 * Drives the freehand drawing tool of the image editor. A thumbnail widget holds the current
 * stroke colour and width. Colour swatches, a colour-wheel dialog and a stroke-width popup all
 * update that thumbnail, then copy its values to the activity's shared paint view, which also
 * turns eraser mode off. showPaintView and showMainMenu enter and leave the tool by changing the
 * activity's mode, pager and banner. saveEditedImage maps the drawn layer back onto the full-size
 * bitmap through the inverse of the main image's display matrix and hands the result to the
 * activity.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.adapter.ColorPanelAdapter;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.xinlan.imageeditlibrary.editimage.utils.Matrix3;
import com.xinlan.imageeditlibrary.editimage.view.CustomPaintView;
import com.xinlan.imageeditlibrary.editimage.view.PaintModeView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

public class PaintFragment extends Fragment implements View.OnClickListener, ColorPanelAdapter.OnColorSelectListener {
    public static final String FRAGMENT_TAG = PaintFragment.class.getName();

    /**
     * Set only by newInstance. onCreate reads paintView from it, so it must be assigned before the
     * fragment is added.
     */
    private PicEditActivity activity;
    private CustomPaintView paintView;
    private View rootView;
    /**
     * Refreshed from the paint view on activity creation, on resume and on every click; the other
     * methods read the paint view directly.
     */
    private Bitmap paintBitmap;

    private View backButton;
    private PaintModeView paintThumb;
    private RecyclerView colorList;
    private ColorPanelAdapter colorAdapter;

    private View strokeWidthView;
    private PopupWindow strokeWidthPopup;
    private SeekBar strokeWidthSeekBar;
    private ImageView eraserButton;
    /**
     * True while the paint view erases; every colour or width change sets it back to false.
     */
    public boolean isEraser = false;

    /**
     * Swatches handed to the colour list adapter, in this order.
     */
    public int[] colors = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN,
            Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    public static PaintFragment newInstance(PicEditActivity activity) {
        PaintFragment f = new PaintFragment();
        f.activity = activity;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the activity's own paint view, so drawing happens in the activity layout and not
        // in this fragment's view.
        paintView = activity.paintView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_paint,null);
        backButton = rootView.findViewById(R.id.back_to_main);
        paintThumb = rootView.findViewById(R.id.paint_thumb);
        colorList = rootView.findViewById(R.id.paint_color_list);
        eraserButton = rootView.findViewById(R.id.paint_eraser);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(this);
        initColorList();
        paintThumb.setOnClickListener(this);
        // Must follow the view lookups in onCreateView, since it writes to paintThumb. It also
        // pushes the starting colour, red, and width 10 to the paint view.
        initStrokeWidthPopup();
        eraserButton.setOnClickListener(this);
        paintBitmap = paintView.getPaintBit();
        Log.d("=======","=========="+paintBitmap);
        Log.d("=======","=========="+activity.currentBitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("==========","==========onResume");
        paintBitmap = paintView.getPaintBit();
        Log.d("=======","=========="+paintBitmap);
    }

    private void initColorList(){
        colorList.setHasFixedSize(false);
        LinearLayoutManager colorListLayoutManager = new LinearLayoutManager(activity);
        colorListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorList.setLayoutManager(colorListLayoutManager);
        // This fragment is passed as the first argument and also as the OnColorSelectListener that
        // receives swatch and more-button clicks.
        colorAdapter = new ColorPanelAdapter(this,colors,this);
        colorList.setAdapter(colorAdapter);
    }


    @Override
    public void onClick(View v) {
        paintBitmap = paintView.getPaintBit();
        Log.d("=======","=========="+paintBitmap);
        if(v == backButton){
            showMainMenu();
        }else if(v == paintThumb){
            showStrokeWidthPicker();
        }else if(v == eraserButton){
            toggleEraser();
        }
    }

    /**
     * Undoes what showPaintView set: mode and pager go back to 0, the banner steps back, zoom
     * comes on again and the paint layer is hidden. The drawing itself is not cleared here.
     */
    public void showMainMenu() {
        activity.editMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.bannerFlipper.showPrevious();
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
        paintView.setVisibility(View.GONE);
        activity.titleView.setText(getString(R.string.edit));

    }

    /**
     * The main image stays visible under the paint layer, unlike in sticker and rotate mode.
     */
    public void showPaintView(){
        activity.editMode = 6;
        activity.bottomGallery.setCurrentItem(6);
        activity.mainImage.setImageBitmap(activity.currentBitmap);
        activity.bannerFlipper.showNext();
        paintView.setVisibility(View.VISIBLE);
    }





    @Override
    public void onColorSelected(int position, int color) {
        setPaintColor(color);
    }

    @Override
    public void onMoreClick(int position) {
        // The colour wheel starts from the thumbnail's current colour, and a pick goes through
        // setPaintColor just as a swatch does.
        ColorPickerDialogBuilder.with(getContext()).initialColor(paintThumb.getStokenColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        setPaintColor(selectedColor);
                    }
                }).build().show();
    }
    /**
     * Both colour sources end here, so the thumbnail stays the single record of the current
     * colour.
     */
    protected void setPaintColor(int paintColor) {
        paintThumb.setPaintStrokeColor(paintColor);
        applyPaintSettings();
    }

    private void applyPaintSettings() {
        // Choosing a colour or a width always leaves eraser mode, and the button icon is updated
        // to match.
        isEraser = false;
        updateEraserState();
        // Colour and width both come from the thumbnail, so both are reapplied even when only one
        // changed.
        paintView.setColor(paintThumb.getStokenColor());
        paintView.setWidth(paintThumb.getStokenWidth());
    }

    protected void showStrokeWidthPicker() {
        // Measured once with unspecified specs (0, 0), so its height is known before it is first
        // shown; later calls reuse that height.
        if (strokeWidthView.getMeasuredHeight() == 0) {
            strokeWidthView.measure(0, 0);
        }
        // Width is capped at half the thumbnail height: a 120 px thumbnail allows widths 0 to 60.
        // The current width is cut to an int for the bar.
        strokeWidthSeekBar.setMax(paintThumb.getMeasuredHeight() / 2);
        strokeWidthSeekBar.setProgress((int) paintThumb.getStokenWidth());
        // A fresh listener replaces the old one on each open. Every change of the bar updates the
        // thumbnail width and reapplies the settings.
        strokeWidthSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // empty
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // empty
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        paintThumb.setPaintStrokeWidth(progress);
                        applyPaintSettings();
                    }
        });
        int[] locations = new int[2];
        activity.bottomGallery.getLocationOnScreen(locations);
        // The popup's top edge is placed at the gallery's screen top minus the popup's own height,
        // so it sits just above the gallery. For example, a gallery at y 1700 and a popup 200 px
        // tall give y 1500.
        strokeWidthPopup.showAtLocation(activity.bottomGallery,
                Gravity.NO_GRAVITY, 0,
                locations[1] - strokeWidthView.getMeasuredHeight());
    }

    private void initStrokeWidthPopup(){
        strokeWidthView = LayoutInflater.from(activity).inflate(R.layout.view_set_stoke_width, null);
        strokeWidthPopup = new PopupWindow(strokeWidthView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        strokeWidthSeekBar = strokeWidthView
                .findViewById(R.id.stoke_width_seekbar);
        // Focusable and touchable outside, with a background drawable set, so that a tap outside
        // the popup can close it.
        strokeWidthPopup.setFocusable(true);
        strokeWidthPopup.setOutsideTouchable(true);
        strokeWidthPopup.setBackgroundDrawable(new BitmapDrawable());
        // Defaults are red and width 10, applied at once so the paint view matches the thumbnail
        // from the start.
        paintThumb.setPaintStrokeColor(Color.RED);
        paintThumb.setPaintStrokeWidth(10.0f);
        applyPaintSettings();
    }

    private void toggleEraser() {
        // Tapping the eraser flips the mode; picking any colour or width later turns it off again.
        isEraser = !isEraser;
        updateEraserState();
    }

    private void updateEraserState() {
        // The icon and the paint view are set together, so the button always shows the real eraser
        // state.
        eraserButton.setImageResource(isEraser ? R.drawable.eraser_seleced : R.drawable.eraser_normal);
        paintView.setEraser(isEraser);
    }

    /**
     * save image
     */
    public void saveEditedImage(){
        // The display matrix maps bitmap pixels to screen positions; its inverse maps the
        // screen-space drawing back onto the bitmap.
        Matrix touchMatrix = activity.mainImage.getImageViewMatrix();
        // copy with mutable true gives a new bitmap the Canvas can draw on, leaving currentBitmap
        // itself untouched. RGB_565 means the result has no alpha channel.
        Bitmap resultBit = Bitmap.createBitmap(activity.currentBitmap).copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(resultBit);

        float[] data = new float[9];
        touchMatrix.getValues(data); //底部图片变化记录矩阵原始数据
        Matrix3 cal = new Matrix3(data);     //辅助的矩阵计算类
        Matrix3 inverseMatrix = cal.inverseMatrix(); //计算所需的逆矩阵
        Matrix m = new Matrix();
        m.setValues(inverseMatrix.getValues());
        drawPaintWithMatrix(canvas,m);
        // The drawing is cleared only after it has been merged into the result bitmap.
        paintView.reset();
        // The activity then holds the merged bitmap, and leaving the tool brings back the main
        // menu.
        activity.replaceBitmap(resultBit);
        Toast.makeText(activity,
                getString(R.string.save_options_successful),
                Toast.LENGTH_SHORT).show();

        showMainMenu();
    }

    /**
     * Only translation and scale are taken from the matrix, with the translation cut to whole
     * pixels; rotation and skew entries are not applied. For example, a display scale of 0.5 with
     * offset (100, 40) inverts to scale 2 with offset (-200, -80), so a stroke drawn at screen
     * point (300, 140) lands on bitmap pixel (400, 200).
     */
    private void drawPaintWithMatrix(Canvas canvas, Matrix m) {
        float[] f = new float[9];
        m.getValues(f);
        int dx = (int) f[Matrix.MTRANS_X];
        int dy = (int) f[Matrix.MTRANS_Y];
        float scale_x = f[Matrix.MSCALE_X];
        float scale_y = f[Matrix.MSCALE_Y];
        // save and restore keep this transform from affecting any later drawing on the canvas.
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(scale_x, scale_y);
        // With no paint bitmap nothing is drawn, and the result is a plain copy of the image.
        if (paintView.getPaintBit() != null) {
            canvas.drawBitmap(paintView.getPaintBit(), 0, 0, null);
        }
        canvas.restore();
    }



}
