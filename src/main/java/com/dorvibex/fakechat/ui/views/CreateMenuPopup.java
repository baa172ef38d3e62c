/*
 * Builds a two-entry dropdown menu in a PopupWindow from the popwindow_menu layout and reports the
 * chosen entry through OnMenuItemSelectListener. The constructor inflates and configures the
 * window once. show() then pins it to the top-right of the activity's decor view, just under the
 * bar. Tapping an entry notifies the listener, if one is set, with position 0 for the role item or
 * 1 for the group item, then dismisses the popup. show() needs the context to be an
 * AppCompatActivity, since it casts it to read the window frame and the action bar.
 */
package com.dorvibex.fakechat.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.util.DensityUtil;

/**
 * PopupWindow menu
 */

public class CreateMenuPopup {
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private OnMenuItemSelectListener onItemSelectListener;

    public void setOnItemSelectListener(OnMenuItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public CreateMenuPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_menu, null);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the menu reach the popup, so it can
        // close instead of passing the touch to the screen behind.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        TextView createRole = contentView.findViewById(R.id.tv_create_role);
        TextView createGroup = contentView.findViewById(R.id.tv_create_group);

        createRole.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The listener is optional, and the popup closes whether or not anyone is
                // notified.
                if (onItemSelectListener != null)
                    onItemSelectListener.onItemSelected(0);
                popupWindow.dismiss();
            }
        });

        createGroup.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (onItemSelectListener != null)
                    onItemSelectListener.onItemSelected(1);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Display the popup window
     */
    public void show() {
        if (popupWindow != null) {
            // frame.top is the top of the visible window area, below the status bar.
            Rect frame = new Rect();
            AppCompatActivity appCompatActivity = (AppCompatActivity) context;
            appCompatActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // 9dp is converted to pixels and subtracted, so the popup overlaps the bar's bottom
            // edge slightly. At density 3, with frame.top 72 and a 168px action bar, y = 72 + 168
            // - 27 = 213.
            int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                    context.getResources().getDisplayMetrics());
            // Place the popup just below the action bar (or a 48dp bar if there is none)
            if (appCompatActivity.getSupportActionBar() != null) {
                popupWindow.showAtLocation(appCompatActivity.getWindow().getDecorView(),
                        Gravity.RIGHT | Gravity.TOP,
                        0,
                        frame.top + appCompatActivity.getSupportActionBar().getHeight() - offset);
            } else {
                popupWindow.showAtLocation(appCompatActivity.getWindow().getDecorView(),
                        Gravity.RIGHT | Gravity.TOP,
                        0,
                        frame.top + DensityUtil.dpToPx(context, 48) - offset);
            }
        }
    }

    public interface OnMenuItemSelectListener {
        void onItemSelected(int position);
    }
}
