/*
 * Prompts for one line of text in a dialog and hands the trimmed entry to an
 * OnEditConfirmListener. The constructor attaches a content view, either supplied or inflated from
 * dialog_edit. It then binds the child views, widens the background to 85% of the screen and hooks
 * up both buttons. That order matters because adjustWidth uses the layout found by bindViews. The
 * cancel button only dismisses, while the confirm button reports the text first.
 */
package com.dorvibex.fakechat.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvibex.fakechat.R;

/**
 * Dialog containing an EditText
 */

public class EditTextDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private EditText editText;
    private OnEditConfirmListener confirmListener;
    private Button negativeButton;
    private Button positiveButton;
    private TextView titleView;
    private LinearLayout backgroundLayout;
    private Context context;

    public EditTextDialog(Context context) {
        this(context, 0, null);
    }

    /**
     * A theme of 0 falls back to MyDialogStyle. A supplied contentView must contain the
     * lLayout_bg, txt_title, et_msg, btn_neg and btn_pos ids, since bindViews looks them up there.
     */
    public EditTextDialog(Context context, int theme, View contentView) {
        super(context, theme == 0 ? R.style.MyDialogStyle :
                theme);
        this.contentView = contentView;
        this.context = context;
        if (this.contentView == null)
            this.contentView = View.inflate(this.context, R.layout.dialog_edit, null);
        attachContent();
        bindViews();
        adjustWidth();
        bindListeners();
    }

    private void attachContent() {
        setContentView(contentView);
    }

    private void bindViews() {
        backgroundLayout = contentView.findViewById(R.id.lLayout_bg);
        titleView = contentView.findViewById(R.id.txt_title);
        editText = contentView.findViewById(R.id.et_msg);
        negativeButton = contentView.findViewById(R.id.btn_neg);
        positiveButton = contentView.findViewById(R.id.btn_pos);
    }

    /**
     * Moves the cursor after the last character so typing continues at the end; textContent must
     * be non-null because its length is read.
     */
    public void setInputText(String textContent) {
        editText.setText(textContent);
        editText.setSelection(textContent.length());
    }

    /**
     * Adjust the Dialog width according to the screen width
     */
    private void adjustWidth() {
        // Adjust width, use FrameLayout to wrap up the background layout
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(getScreenWidth(context) * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 1080px-wide screen gives (int)(1080 * 0.85) = 918px, while the height still wraps its
        // content.
        backgroundLayout.setLayoutParams(params);
    }

    private void bindListeners() {
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_neg:
                dismiss();
                break;
            case R.id.btn_pos:
                if (confirmListener != null) {
                    // Surrounding whitespace is trimmed, so "  hi " is reported as "hi". With no
                    // listener set, the tap just closes the dialog.
                    confirmListener.onConfirm(editText.getText().toString().trim());
                }
                dismiss();
                break;
        }
    }

    public void setConfirmListener(OnEditConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Confirm click listener
     */
    public interface OnEditConfirmListener {
        void onConfirm(String textContent);
    }

    /**
     * Casts the context to Activity to reach its WindowManager, so any other context type throws
     * ClassCastException.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
