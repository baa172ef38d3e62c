/*
 * Decides whether to ask the user to rate the app, and shows the exit dialog. Its state lives in
 * the private "rate" SharedPreferences file. That file holds an "is_commented" flag, set once the
 * user is sent to the store, and a start-up counter that stops at 3. tryShowCommentDialog checks
 * the flag and the static dialogShowing guard before it builds the prompt, and the dialog's
 * dismiss listener clears the guard, so this class keeps only one prompt open at a time. When the
 * build is not for Google Play, the app counts as already rated and no prompt appears.
 */
package com.dorvibex.core.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvibex.core.R;
import com.dorvibex.core.activity.dialog.ExitDialogFragment;
import com.dorvibex.core.config.StoreLauncher;

import java.lang.ref.WeakReference;

public class RateHelper {

    /**
     * Set right after show() and cleared by the dismiss listener. Because it is static, every
     * caller and activity shares it.
     */
    private static boolean dialogShowing = false;

    /**
     * Builds the exit dialog fragment from the ad place id and shows it under a fixed tag through
     * the activity's support fragment manager.
     */
    public static void showBottomExitDialog(AppCompatActivity context, String adPlaceId) {
        DialogFragment dialog = ExitDialogFragment.newInstance(adPlaceId);
        dialog.show(context.getSupportFragmentManager(), "BottomExitDialogFragment");
    }

    /**
     * The flag is written before the store is opened, so the prompt is not offered again even if
     * openStore throws.
     */
    public static void goToRate(Context context) {
        RateHelper.setCommented(context, true);
        StoreLauncher.getInstance().openStore(context, context.getPackageName());
    }

    private static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    /**
     * Builds that are not for Google Play report true, which suppresses the prompt. Otherwise the
     * stored flag is read, and it is false on first run.
     */
    public static boolean isCommented(Context context) {
        if (!StoreLauncher.getInstance().isGooglePlay()) {
            return true;
        } else {
            return getPrefs(context).getBoolean("is_commented", false);
        }
    }

    private static void setCommented(Context context, boolean isCommented){
        getPrefs(context).edit().putBoolean("is_commented", isCommented).apply();
    }

    public static int getStartUpTimes(Context context) {
        return getPrefs(context).getInt("start_up_times", 0);
    }

    private static void setStartUpTimes(Context context, int startUpTimes) {
        getPrefs(context).edit().putInt("start_up_times", startUpTimes).apply();
    }

    /**
     * The count stops at 3. For example, a stored 2 becomes 3 and a stored 3 stays 3, so readers
     * can tell 0, 1 and 2 apart from three or more start-ups.
     */
    public static void incrementStartUpTimes(Context context){
        int startUpTimes = getStartUpTimes(context);
        if (startUpTimes < 3) {
            startUpTimes++;
            setStartUpTimes(context, startUpTimes);
        }
    }

    private static boolean isNotCommented(Context context){
        return !isCommented(context);
    }

    /**
     * The method does nothing if the Context has been collected, if a prompt is already open, or
     * if the user has already rated.
     */
    public static void tryShowCommentDialog(final WeakReference<Context> contextWeakReference) {
        final Context context = contextWeakReference.get();
        if (context != null && !dialogShowing && isNotCommented(context)) {
            showCommentDialog(context);
        }
    }

    private static void showCommentDialog(final Context context) {
        // The layout is inflated with a null parent and then handed to the AlertDialog; the
        // annotation silences the lint check for a null root.
        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_comment_dialog, null);
        new AlertDialog.Builder(context).setView(dialogView)
                .setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button records the rating and opens the store. The
                        // negative button just lets the dialog close.
                        goToRate(context);
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // no-op
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                })
                .show();
        // Set after show() returns; the dismiss listener above resets it to false.
        dialogShowing = true;
    }
}
