/*
 * Shows a two-button alert from the dialog_custom layout in the FullHeightDialog style; title and
 * message accept resource ids or strings. The constructor inflates and binds the views
 * immediately, so setters work before show(). Button taps go through onClick, which matches the
 * tapped view's id, calls the matching DialogInterface listener and then dismisses. The positive
 * and negative listeners must both be set before the dialog is shown, since onClick calls them
 * without checking.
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

public class CustomAlertDialog extends Dialog implements android.view.View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private ImageView imageView;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public CustomAlertDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        initViews();
    }

    protected void initViews() {
        setContentView(R.layout.dialog_custom);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        positiveButton = findViewById(R.id.btn_positive);
        negativeButton = findViewById(R.id.btn_negative);
        imageView = findViewById(R.id.image);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public void setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
        negativeButton.setText(getContext().getString(textResId));
        negativeListener = listener;
    }

    /**
     * Both button setters take only resource ids, and the label is resolved through the dialog's
     * context when the setter is called.
     */
    public void setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
        positiveButton.setText(getContext().getString(textResId));
        positiveListener = listener;
    }

    public void setMessage(int messageResId) {
        messageView.setText(getContext().getString(messageResId));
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
        // which is 0 for the positive button and 1 for the negative one, and the callback runs
        // before dismiss().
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
