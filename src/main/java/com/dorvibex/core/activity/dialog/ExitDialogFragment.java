/*
 * Bottom-anchored exit dialog whose behaviour depends on whether the user has already commented,
 * according to RateHelper. Before a comment, "sure" opens the rating page and "cancel" exits the
 * activity. After a comment, the buttons are relabelled as exit and cancel, the rating prompt is
 * hidden, and a native ad is loaded into adContainer using the id stored by newInstance. onStart
 * stretches the dialog window to full width at the bottom of the screen.
 */
package com.dorvibex.core.activity.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dorvibex.ad.MVTrailAds;
import com.dorvibex.core.R;
import com.dorvibex.core.ads.RateHelper;

public class ExitDialogFragment extends DialogFragment {
    /**
     * Found in onViewCreated and filled with the native ad only in the already-commented branch.
     */
    protected ViewGroup adContainer;

    /**
     * Stores the id under "adUnitId", which onViewCreated reads only when the user has already
     * commented.
     */
    public static DialogFragment newInstance(String facebookNativeId) {
        DialogFragment fragment = new ExitDialogFragment();
        Bundle args = new Bundle();
        args.putString("adUnitId", facebookNativeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_exit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button sureBtn = view.findViewById(R.id.btn_sure);
        Button cancelBtn = view.findViewById(R.id.btn_cancel);
        adContainer = view.findViewById(R.id.ad_container);
        // In this branch the layout's own button labels are kept and no ad is loaded.
        if (!RateHelper.isCommented(getActivity())) {
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RateHelper.goToRate(getActivity());
                    dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog and then finishes the host activity, so "cancel" here
                    // exits the screen.
                    dismiss();
                    getActivity().finish();
                }
            });
        } else {
            sureBtn.setText(R.string.sure_exit_app);
            cancelBtn.setText(android.R.string.cancel);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            view.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);
            // Assumes the fragment was created through newInstance, since getArguments would
            // otherwise be null. A null or empty id skips the ad.
            String facebookNativeId = getArguments().getString("adUnitId");
            if (!TextUtils.isEmpty(facebookNativeId)) {
                try {
                    // The ad source is selected by a class-name string. Any exception is printed,
                    // and the dialog still shows without an ad.
                    MVTrailAds.getInstance().getNativeAd("com.dorvibex.ad.facebook.FacebookAds",
                            getActivity(), facebookNativeId).loadNativeAd(adContainer);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog; in that case the
        // window adjustment is skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Supplies the dialog style used when the DialogFragment builds its dialog.
     */
    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }
}
