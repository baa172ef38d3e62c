/*
 * Fragment that lets the user type text onto the image being edited in PicEditActivity, choose its
 * font and colour, and draw it into the bitmap. Typed text, the chosen typeface and the colour go
 * straight to the shared TextStickerView, which previews them over the image. openEditor switches
 * the activity into this mode and closeEditor switches it back. applyText maps the sticker from
 * screen to bitmap coordinates with the inverse of the image view matrix. It then draws the
 * sticker into a copy of the current bitmap and hands that copy to replaceBitmap.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.dorvibex.fakechat.util.FileNameUtil;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.xinlan.imageeditlibrary.editimage.utils.Matrix3;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：图片编辑【添加文字】实现
 */

public class TextEditFragment extends Fragment implements TextWatcher,
        View.OnClickListener {

    public static final String TAG = TextEditFragment.class.getName();
    /**
     * Kept in step with typefaces by index, because the font dialog uses the clicked position to
     * read typefaces.
     */
    public List<String> fontNames;//字体Title列表
    private PicEditActivity activity;//持有对象
    private View rootView;

    private InputMethodManager inputMethodManager;

    private TextStickerView stickerView;
    private EditText editText;
    private ImageView fontButton;//字体设置按钮
    private ImageView colorButton;//文字颜色按钮
    private List<Typeface> typefaces;//字体列表

    private View backButton;//返回按钮

    //当前状态
    private int textColor = Color.WHITE;//当前文字颜色
    /**
     * Set when a font is picked; nothing else in this class reads it.
     */
    private int selectedFontIndex;//当前字体ID


    /**
     * The activity and sticker view are stored in fields, not in arguments, so the fragment must
     * be created here. onCreateView reads activity and onActivityCreated reads stickerView.
     */
    public static TextEditFragment newInstance(PicEditActivity activity) {
        TextEditFragment fragment = new TextEditFragment();
        fragment.activity = activity;

        fragment.stickerView = activity.textStickerPanel;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Inflated with a null parent, so the layout root's layout parameters are not resolved
        // against container.
        rootView = inflater
                .inflate(R.layout.fragment_edit_image_add_text, null);

        backButton = rootView.findViewById(R.id.back_to_main);
        editText = rootView.findViewById(R.id.text_input);
        fontButton = rootView.findViewById(R.id.text_font);
        colorButton = rootView.findViewById(R.id.text_color);

        // 初始化字体列表
        fontNames = new ArrayList<>();
        typefaces = new ArrayList<>();
        // Position 0 pairs the system default typeface with the localized default title.
        typefaces.add(Typeface.DEFAULT);
        fontNames.add(getString(R.string.font_default));

        //添加两个默认字体
        fontNames.add("方正卡通简体");
        fontNames.add("方正胖头鱼");

        try {
            // Each file under assets/fonts becomes a typeface appended after the default, in the
            // order list returns them, so typeface i lines up with title i. An IOException stops
            // the loading and is only logged.
            for (String textFontName : activity.getAssets().list("fonts")) {
                // A title from the file name is added only from the third font file on. The first
                // two use the titles added above.
                if (typefaces.size() > 2) {
                    fontNames.add(FileNameUtil.getFontName(textFontName));
                }
                Typeface typeFace = Typeface
                        .createFromAsset(activity.getAssets(), "fonts/"
                                + textFontName);

                typefaces.add(typeFace);
            }
        } catch (IOException e1) {
            Log.e("=======", "读取字体失败");
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment itself handles only the colour button; the back and font buttons get their
        // own listeners.
        backButton.setOnClickListener(new BackClickListener());

        colorButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        stickerView.setEditText(editText);

        stickerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFontDialog();
            }
        });

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit replaces the sticker text with the trimmed field content, so leading and
        // trailing spaces never reach the preview.
        stickerView.setText(s.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 设置字体对话框
     */
    private void showFontDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.font));

        // Titles come from fontNames, and the clicked position indexes typefaces directly.
        CharSequence[] items = fontNames.toArray(new CharSequence[fontNames.size()]);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedFontIndex = which;
                stickerView.setTypeFace(typefaces.get(which));
                dialog.dismiss();
            }
        });


        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Runs only for the colour button. The keyboard is hidden first, and the picker opens on
        // the current colour, which is white until one is chosen.
        hideKeyboard();
        ColorPickerDialogBuilder
                .with(getContext()).initialColor(textColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        applyTextColor(selectedColor);
                    }
                })
                .build().show();//显示dialog
    }

    private void applyTextColor(int newColor) {
        textColor = newColor;
        // The colour button's background must be a GradientDrawable, or this cast throws
        // ClassCastException. Its fill takes the new colour, and the sticker text takes it too.
        GradientDrawable drawable = (GradientDrawable) colorButton.getBackground();
        drawable.setColor(textColor);
        colorButton.setBackground(drawable);
        stickerView.setTextColor(textColor);
    }

    public void hideKeyboard() {
        // Skipped when the fragment is detached or no view has focus, because the window token
        // comes from the focused view.
        if (getActivity() != null && getActivity().getCurrentFocus() != null && isKeyboardActive()) {
            inputMethodManager.hideSoftInputFromWindow(getActivity()
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean isKeyboardActive() {
        // isActive() with no view argument reports whether any view is currently active for the
        // input method.
        return inputMethodManager.isActive();
    }

    public void onBackPressed() {
        // The check uses the untrimmed field, so text made only of spaces still brings up the save
        // dialog.
        if (editText.getText().toString().isEmpty()) {
            closeEditor();
        } else {
            showSaveOptionsDialog();
        }
    }

    private void showSaveOptionsDialog() {

        // Save calls applyText, which also closes the editor. Exit closes without drawing and
        // leaves the sticker text as typed.
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(android.R.string.dialog_alert_title);
        dialog.setMessage(getString(R.string.dialog_save_options));
        dialog.setPositiveButton(R.string.dialog_btn_save_before_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyText();
            }
        });
        dialog.setNegativeButton(R.string.dialog_btn_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeEditor();
            }
        });
        dialog.show();
    }

    public void closeEditor() {
        // Undoes openEditor: the mode and gallery page return to 0, the main image is fitted and
        // zoomable again, the banner flips back and the sticker overlay hides. showPrevious here
        // and showNext in openEditor must stay paired, or the banner ends up on the wrong child.
        hideKeyboard();
        activity.editMode = 0;
        activity.bottomGallery.setCurrentItem(0);
        //图片显示恢复
        activity.mainImage.setVisibility(View.VISIBLE);
        activity.mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.mainImage.setScaleEnabled(true);
        activity.bannerFlipper.showPrevious();
        stickerView.setVisibility(View.GONE);
        activity.titleView.setText(getString(R.string.edit));
    }

    public void openEditor() {
        // The mode and gallery page are both set to 5, the values closeEditor resets to 0. The
        // input field starts without focus.
        activity.editMode = 5;
        activity.bottomGallery.setCurrentItem(5);
        // Shows the current bitmap, so the sticker is previewed over the latest edit.
        activity.mainImage.setImageBitmap(activity.currentBitmap);
        activity.bannerFlipper.showNext();
        stickerView.setVisibility(View.VISIBLE);
        editText.clearFocus();
    }

    /**
     * 应用文本编辑,将文本绘制到图片上
     */
    public void applyText() {
        // Nothing to draw, so the editor closes without touching the bitmap.
        if (editText.getText().toString().isEmpty()) {
            closeEditor();
            return;
        }
        //保存一下
        Matrix touchMatrix = activity.mainImage.getImageViewMatrix();
        // createBitmap(source) may return the same object, so copy makes a separate mutable bitmap
        // that a Canvas can draw on. currentBitmap stays unchanged until replaceBitmap.
        Bitmap resultBit = Bitmap.createBitmap(activity.currentBitmap).copy(
                Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(resultBit);

        float[] data = new float[9];
        touchMatrix.getValues(data); // 底部图片变化记录矩阵原始数据
        Matrix3 cal = new Matrix3(data); // 辅助矩阵计算类
        // The image view matrix maps bitmap pixels to the screen, and its inverse maps screen
        // positions back to bitmap pixels. For example, a view matrix that scales by 2 and shifts
        // by (100, 50) inverts to a 0.5 scale with shift (-50, -25). A sticker centred at screen
        // (300, 250) then lands at bitmap (100, 100).
        Matrix3 inverseMatrix = cal.inverseMatrix();
        Matrix m = new Matrix();
        m.setValues(inverseMatrix.getValues());
        drawTextSticker(canvas, m);
        // The sticker content is cleared only after it has been drawn into resultBit.
        stickerView.clearTextContent();
        stickerView.resetView();

        // replaceBitmap receives the drawn copy, and closeEditor then restores the normal edit
        // view.
        activity.replaceBitmap(resultBit);
        closeEditor();

    }

    private void drawTextSticker(Canvas canvas, Matrix m) {
        float[] f = new float[9];
        m.getValues(f);

        // Only translation and scale are taken from the inverse. The offsets are truncated to
        // whole pixels, so -50.6 becomes -50.
        int dx = (int) f[Matrix.MTRANS_X];// 水平偏移
        int dy = (int) f[Matrix.MTRANS_Y];// 垂直偏移

        float scale_x = f[Matrix.MSCALE_X]; // 水平缩放比例
        float scale_y = f[Matrix.MSCALE_Y]; // 竖直缩放比例

        canvas.save();
        // Translating and then scaling puts a canvas point p at (dx + scale_x * p.x, dy + scale_y
        // * p.y). This matches the inverse matrix when it has no rotation or skew.
        canvas.translate(dx, dy);
        canvas.scale(scale_x, scale_y);

        // The sticker draws itself at its own screen centre, scale and rotation, and the canvas
        // transform converts that into bitmap space.
        stickerView.drawText(canvas, stickerView.centerX, stickerView.centerY,
                stickerView.scale, stickerView.rotateAngle);

        // Restoring undoes the save, so the transform does not carry past this call.
        canvas.restore();
    }

    // 后退
    private final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The back button acts like the back key: it closes at once when the field is empty
            // and shows the save dialog otherwise.
            onBackPressed();
        }
    }
}
