/*
 * Shows a two-button message dialog from the dialog_my layout in the FullHeightDialog style and
 * reports which button was pressed. The constructor inflates the layout and binds the views at
 * once, so the setters can be called any time after construction. Each button stores a
 * DialogInterface listener, and onClick routes a tap by view id to that listener and then
 * dismisses the dialog. Both listeners need to be set before the dialog is shown, because onClick
 * invokes them directly.
 */
package com.dorvibex.fakechat.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvibex.fakechat.R;

/**
 * Custom Dialog with two buttons
 */

public class ButtonMessageDialog extends Dialog implements android.view.View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView imageView;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Views are bound here rather than in onCreate, so the text setters work before show() is
     * called.
     */
    public ButtonMessageDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        initViews();
    }

    protected void initViews() {
        setContentView(R.layout.dialog_my);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        positiveButton = findViewById(R.id.btn_positive);
        negativeButton = findViewById(R.id.btn_negative);
        imageView = findViewById(R.id.image);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * Resolves the string resource through the dialog's context, while the String overload below
     * sets the text as given.
     */
    public void setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
        negativeButton.setText(getContext().getString(textResId));
        negativeListener = listener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeButton.setText(text);
        negativeListener = listener;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveButton.setText(text);
        positiveListener = listener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // The positive button passes which = 0 and the negative button passes which = 1; the
        // listener runs before dismiss(), while the dialog is still showing.
        switch (v.getId()) {
            case R.id.btn_positive:
                positiveListener.onClick(this, 0);
                dismiss();
                break;
            case R.id.btn_negative:
                negativeListener.onClick(this, 1);
                dismiss();
                break;
        }
    }
}
