/*
 * Shows a captured chat bitmap as a full-screen dialog preview. The preview has a status bar, the
 * current time, a sliding menu and a bottom bar area. onCreateView hands the preview's status bar
 * layout to a new StatusBarHelper on the activity, so the StatusBarSettingFragment opened from the
 * status icon restyles this preview. Switching between the main and share bars flips the
 * activity's two top layouts and paints a snapshot of its top layout straight onto
 * screenshotBitmap. Save, share and edit record pendingAction and run at once only when the
 * activity's storage permission check passes; performPendingAction replays the recorded action.
 * getResultBitmap, which overrides SaveImageDialog, stacks the status bar, the screenshot and the
 * keyboard layout into one bitmap.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.util.DensityUtil;
import com.dorvibex.fakechat.util.ImageUtils;
import com.dorvibex.fakechat.util.TimeUtils;

import java.util.Date;

public class ScreenshotPreviewFragment extends SaveImageDialog implements View.OnClickListener {

    public LinearLayout mainBarLayout;
    public LinearLayout shareBarLayout;
    public RelativeLayout rootLayout;

    public RelativeLayout statusBarLayout;
    public ImageView screenshotImage;
    /**
     * Refilled from the status bar layout on each getResultBitmap call.
     */
    public Bitmap statusBarBitmap;
    public Bitmap screenshotBitmap;

    private TextView timeText;
    private WeChatActivity activity;
    private LinearLayout menuLayout;
    private FrameLayout keyboardLayout;

    private boolean menuExpanded;
    /**
     * 0 is save, 1 is share and 2 is edit, kept so that performPendingAction can repeat the last
     * tapped action.
     */
    private int pendingAction;
    private int backgroundColor;
    /**
     * In getResultBitmap, 0 gives an output exactly one screen tall, and any other value gives an
     * output tall enough for all three parts.
     */
    private int mode;
    //0表示完整截图，1表示聊天长截图

    public static ScreenshotPreviewFragment newInstance(WeChatActivity activity, Bitmap bitmap, int color,int mode) {
        ScreenshotPreviewFragment fragment = new ScreenshotPreviewFragment();
        fragment.activity = activity;
        fragment.screenshotBitmap = bitmap;
        fragment.backgroundColor = color;
        fragment.mode = mode;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screenshot_preview, container, false);
        rootLayout = view.findViewById(R.id.root_layout);
        statusBarLayout = view.findViewById(R.id.status_bar_layout);
        // Replaces any earlier helper on the activity, so status bar settings go to this preview's
        // layout.
        activity.statusBarHelper = new com.dorvibex.fakechat.ui.views.StatusBarHelper(statusBarLayout);

        if (statusBarLayout != null) {
            ViewGroup.LayoutParams lp = statusBarLayout.getLayoutParams();
            // Forces the preview's status bar to the device's real status bar height.
            lp.height = DensityUtil.getStatusBarHeight(this.getActivity());
            statusBarLayout.setLayoutParams(lp);
        }

        timeText = view.findViewById(R.id.time);

        // Set once when the view is created and not updated later.
        String timeStr = TimeUtils.formatDate(new Date(), "HH:mm");
        timeText.setText(timeStr);

        screenshotImage = view.findViewById(R.id.iv_screen_shot);
        screenshotImage.setImageBitmap(screenshotBitmap);

        menuLayout = view.findViewById(R.id.menu_layout);


        keyboardLayout = view.findViewById(R.id.keyboardlayout);
        mainBarLayout = view.findViewById(R.id.keyboardlayout1);
        shareBarLayout = view.findViewById(R.id.keyboardlayout2);
        keyboardLayout.setVisibility(View.VISIBLE);

        rootLayout.setBackgroundColor(backgroundColor);

        view.findViewById(R.id.save).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.iv_status).setOnClickListener(this);
        view.findViewById(R.id.edit).setOnClickListener(this);

        screenshotImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch toggles the menu. Returning false leaves the event unconsumed.
                toggleMenu();
                return false;
            }
            });

        return view;
    }

    public void showShareBar(){
        mainBarLayout.setVisibility(View.GONE);
        shareBarLayout.setVisibility(View.VISIBLE);
        activity.topLayout1.setVisibility(View.VISIBLE);
        activity.topLayout0.setVisibility(View.GONE);

        // Draws the top layout snapshot at (0,0) over the top strip of screenshotBitmap, which
        // needs that bitmap to be mutable. The change stays in the bitmap that later saves use.
        View actionBar = activity.getTopLayout();
        Bitmap actionBarBit = ImageUtils.getViewBitmap(actionBar);
        if (actionBarBit != null) {
            Canvas canvas = new Canvas(screenshotBitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(actionBarBit, 0, 0, paint);
        }
        screenshotImage.setImageBitmap(screenshotBitmap);
    }

    public void showMainBar(){
        mainBarLayout.setVisibility(View.VISIBLE);
        shareBarLayout.setVisibility(View.GONE);
        activity.topLayout0.setVisibility(View.VISIBLE);
        activity.topLayout1.setVisibility(View.GONE);

        // Draws the top layout again after topLayout0 is made visible, so the screenshot's top
        // strip shows the main toolbar.
        View actionBar = activity.getTopLayout();
        Bitmap actionBarBit = ImageUtils.getViewBitmap(actionBar);
        if (actionBarBit != null) {
            Canvas canvas = new Canvas(screenshotBitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(actionBarBit, 0, 0, paint);
        }
        screenshotImage.setImageBitmap(screenshotBitmap);
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER | Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // However the dialog closes, the activity gets its main toolbar back, undoing
            // showShareBar. This listener replaces the fragment's own, so it passes the dismiss on
            // for the fragment to be removed too.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ScreenshotPreviewFragment.this.onDismiss(dialog);
                    activity.topLayout0.setVisibility(View.VISIBLE);
                    activity.topLayout1.setVisibility(View.GONE);
                }
            });
        }

        // The menu slides in each time the dialog starts.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right);
        menuLayout.setAnimation(animation);
        menuLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialogAnimation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;
            case R.id.save:
                pendingAction = 0;
                // If the check fails, nothing runs here, and the recorded pendingAction waits for
                // performPendingAction.
                if (activity.checkStoragePermission(105))
                {
                    saveBitmap(screenshotBitmap, false);
                }
                break;
            case R.id.share:
                pendingAction = 1;
                if (activity.checkStoragePermission(105))
                {
                    shareBitmap(screenshotBitmap);
                }
                break;
            case R.id.edit:
                pendingAction = 2;
                if (activity.checkStoragePermission(105))
                {
                    saveBitmap(screenshotBitmap,true);
                }
                break;
            case R.id.iv_status:
                // Opened on the activity's fragment manager. It edits the layout that onCreateView
                // gave to activity.statusBarHelper.
                StatusBarSettingFragment fragment = StatusBarSettingFragment.newInstance(activity);
                fragment.show(activity.getFragmentManager(), "StatusBarSettingFragment");
                break;
            default:
                break;
        }
    }
    public void performPendingAction() {
        switch (pendingAction) {
            case 0:
                saveBitmap(screenshotBitmap,false);
                break;
            case 1:
                shareBitmap(screenshotBitmap);
                break;
            case 2:
                saveBitmap(screenshotBitmap,true);
                break;
            default:
                break;
        }
    }

    @Override
    public Bitmap getResultBitmap() {
        // Mode 1 example: status bar 60, screenshot 1500 and keyboard 120 give h=1680, with the
        // screenshot drawn at y=60 and the keyboard at y=1560. In mode 0 the height is the screen
        // height, and the keyboard is pinned to the bottom over whatever lies there.
        statusBarBitmap = ImageUtils.getViewBitmap(statusBarLayout);
        int h = 0;
        if(mode==0){
            h = DensityUtil.getScreenHeight(activity);
        }else{
            h = statusBarBitmap.getHeight() + screenshotBitmap.getHeight() + keyboardLayout.getHeight();
        }

        // RGB_565 has no alpha, so the background colour drawn first fills every gap between the
        // parts.
        Bitmap resultBitmap = Bitmap.createBitmap(screenshotBitmap.getWidth(), h, Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(backgroundColor);

        if (statusBarBitmap != null) {
            canvas.drawBitmap(statusBarBitmap, 0, 0, paint);
        }

        canvas.drawBitmap(screenshotBitmap, 0, statusBarBitmap != null ? statusBarBitmap.getHeight() : 0, paint);

        Bitmap kbBit = ImageUtils.getViewBitmap(keyboardLayout);
        if (kbBit != null) {
            canvas.drawBitmap(kbBit, 0, h - kbBit.getHeight(), paint);
        }
        // The composed image replaces screenshotBitmap, so later actions work on the composite.
        screenshotBitmap = resultBitmap;
        return screenshotBitmap;
    }

    /**
     * menuExpanded starts false, so the first toggle slides the menu right by its own width and
     * the next one returns it to 0. The flag flips at once, before the animation ends.
     */
    private void toggleMenu() {
        menuLayout.animate()
                .translationX(menuExpanded ? 0 : menuLayout.getWidth())
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
        menuExpanded = !menuExpanded;
    }
}
