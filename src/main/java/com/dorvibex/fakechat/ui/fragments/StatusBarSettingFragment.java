/*
 * Runs a full-screen dialog that edits a preview status bar. The chosen phone model picks which
 * ChatResources.statusBarLayouts entry is inflated into previewContainer. The operator list or a
 * custom text sets the operator, a time picker sets the clock, and a switch shows or hides the
 * battery percentage. The settings TextViews hold the chosen values and are copied into each newly
 * inflated layout. The preview fields are looked up again after each model change. On finish, a
 * snapshot of previewContainer becomes the background of
 * activity.statusBarHelper.statusBarContainer. The model choice also switches that helper between
 * its iPhone and default styles.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.resources.ChatResources;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.ui.views.EditTextDialog;
import com.dorvibex.fakechat.util.DensityUtil;
import com.dorvibex.fakechat.util.ImageUtils;
import com.dorvibex.fakechat.util.TimeUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class StatusBarSettingFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private WeChatActivity activity;

    private RelativeLayout previewContainer;

    private TextView previewTimeText;
    private TextView previewOperatorText;
    private TextView previewBatteryText;

    private TextView settingsTimeText;
    private TextView settingsModelText;
    private TextView settingsOperatorText;

    private ImageView previewBatteryIcon;
    private ImageView previewNetworkIcon;
    private ImageView previewSignalIcon;

    private Switch batteryPercentSwitch;
    private Switch timeModeSwitch;

    private int pickedHour;
    private int pickedMinute;
    /**
     * Index into both the model list and statusBarLayouts, and preselected when the model dialog
     * opens again.
     */
    private int selectedModelIndex;

    /**
     * Matches the operator list order: 0 is none and 4 is custom. It is also the item checked when
     * the dialog opens.
     */
    private int operatorMode = 1;

    public static StatusBarSettingFragment newInstance(WeChatActivity activity) {
        StatusBarSettingFragment fragment = new StatusBarSettingFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_bar_setting, container, false);

        previewContainer = view.findViewById(R.id.status_bar_layout);
        ViewGroup.LayoutParams lp = previewContainer.getLayoutParams();
        lp.height = DensityUtil.getStatusBarHeight(this.getActivity());
        previewContainer.setLayoutParams(lp);
        // Passing a root makes inflate attach the layout and return the root, so preview is
        // previewContainer itself and the lookups below search its new children.
        View preview = View.inflate(previewContainer.getContext(), ChatResources.statusBarLayouts[0], previewContainer);

        // The network and signal icons are looked up only here, not after a model change.
        previewNetworkIcon = preview.findViewById(R.id.network);
        previewSignalIcon = preview.findViewById(R.id.signal);
        previewBatteryIcon = preview.findViewById(R.id.battery);
        previewOperatorText = preview.findViewById(R.id.top_operator);
        previewTimeText = preview.findViewById(R.id.time);
        previewBatteryText = preview.findViewById(R.id.battery_percentage);

        settingsTimeText = view.findViewById(R.id.tv_time);
        settingsModelText = view.findViewById(R.id.tv_model);
        settingsOperatorText = view.findViewById(R.id.tv_operator);

        timeModeSwitch = view.findViewById(R.id.time_mode);
        batteryPercentSwitch = view.findViewById(R.id.show_battery_percentage);

        String timeStr = TimeUtils.formatDate(new Date() , "HH:mm");
        previewTimeText.setText(timeStr);
        settingsTimeText.setText(timeStr);

        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.iv_finish).setOnClickListener(this);
        view.findViewById(R.id.set_phone_model_layout).setOnClickListener(this);
        view.findViewById(R.id.set_operator_layout).setOnClickListener(this);
        view.findViewById(R.id.set_time_layout).setOnClickListener(this);

        timeModeSwitch.setOnCheckedChangeListener(this);
        batteryPercentSwitch.setOnCheckedChangeListener(this);

        return view;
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
        }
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
            case R.id.iv_finish:
                dismiss();
                // When a snapshot is made, it replaces the helper container's child views with one
                // background image. If getViewBitmap returns null, the container is left as it is.
                Bitmap statusBarBitmap = ImageUtils.getViewBitmap(previewContainer);
                if(statusBarBitmap!=null) {
                    activity.statusBarHelper.statusBarContainer.removeAllViews();
                    activity.statusBarHelper.statusBarContainer.setBackground(new BitmapDrawable(activity.getResources(), statusBarBitmap));
                }
                break;
            case R.id.set_phone_model_layout:
                showModelDialog();
                break;
            case R.id.set_operator_layout:
                showOperatorDialog();
                break;
            case R.id.set_time_layout:
                showTimePicker();
                break;
            default:
                break;
        }
    }

    private void showModelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.phone_model));

        // The order must match ChatResources.statusBarLayouts, because which indexes both. The
        // last item, index 5, selects the iPhone style.
        final CharSequence[] items = new CharSequence[]{
                getString(R.string.phone_xiaomi),
                getString(R.string.phone_samsung),
                getString(R.string.phone_huawei),
                "vivo",
                "oppo",
                "iPhone"
        };
        // The list stays open after a tap, so each tap rebuilds the preview at once.
        builder.setSingleChoiceItems(items, selectedModelIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedModelIndex = which;
                settingsModelText.setText(items[which]);

                // Clearing first leaves only one layout in the container, and the preview fields
                // are then pointed at the new layout's views.
                previewContainer.removeAllViews();
                View preview = View.inflate(previewContainer.getContext(), ChatResources.statusBarLayouts[which], previewContainer);
                previewOperatorText = preview.findViewById(R.id.top_operator);
                previewTimeText = preview.findViewById(R.id.time);
                previewBatteryText = preview.findViewById(R.id.battery_percentage);

                // Time and operator come from the settings texts, which already hold the latest
                // values.
                previewTimeText.setText(settingsTimeText.getText());
                if (operatorMode == 0) {
                    previewOperatorText.setText("");
                } else {
                    previewOperatorText.setText(settingsOperatorText.getText());
                }

                previewBatteryText.setVisibility(batteryPercentSwitch.isChecked() ? View.VISIBLE : View.GONE);
                if(which==items.length-1){
                    activity.statusBarHelper.applyIphoneStyle();
                }else{
                    activity.statusBarHelper.applyDefaultStyle();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Fills the operator label with the chosen name, a blank or a custom text.
     */
    private void showOperatorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.operator));

        final CharSequence[] items = new CharSequence[]{
                getString(R.string.operator_null),
                getString(R.string.operator_cmcc),
                getString(R.string.operator_chu),
                getString(R.string.operator_ctc),
                getString(R.string.operator_custom)
        };
        builder.setSingleChoiceItems(items, operatorMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // operatorMode keeps the last tapped index, and it becomes 4 even if the custom
                // text dialog is dismissed unconfirmed.
                operatorMode = which;
                if (which == 0) {
                    previewOperatorText.setText("");
                }else if (which == 4) {
                    // For custom, the list closes first. Only non-empty confirmed text reaches
                    // both labels, so empty input keeps the old operator.
                    dialog.dismiss();
                    EditTextDialog editDialog = new EditTextDialog(activity);
                    editDialog.show();
                    editDialog.setConfirmListener(new EditTextDialog.OnEditConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                if (!text.isEmpty()) {
                                    previewOperatorText.setText(text);
                                    settingsOperatorText.setText(text);
                                }
                            }
                    });
                }else{
                    previewOperatorText.setText(items[which]);
                }
                // Custom is left out here so that its list label never overwrites the typed
                // operator name.
                if(which!=4) {
                    settingsOperatorText.setText(items[which]);
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showTimePicker() {
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        pickedHour = hourOfDay;
                        pickedMinute = minute;

                        String hourStr = "";
                        // Pads to two digits: 9 and 5 give "09:05". The text always uses
                        // hourOfDay, so 9 pm becomes "21:05" even in 12-hour mode.
                        if(hourOfDay < 10) {
                            hourStr = "0" + hourOfDay;
                        }else{
                            hourStr = "" + hourOfDay;
                        }
                        String minuteStr = "";
                        if (minute < 10) {
                            minuteStr = "0" + minute;
                        }else{
                            minuteStr = "" + minute;
                        }

                        String timeStr = hourStr + ":" + minuteStr;
                        previewTimeText.setText(timeStr);
                        settingsTimeText.setText(timeStr);
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), timeModeSwitch.isChecked());
        tpd.setVersion(TimePickerDialog.Version.VERSION_2);
        tpd.setAccentColor(ContextCompat.getColor(getActivity() ,R.color.wx_colorAccent));
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the battery switch acts here; timeModeSwitch changes take effect the next time the
        // picker opens.
        switch (buttonView.getId()) {
            case R.id.show_battery_percentage:
                if (isChecked) {
                    previewBatteryText.setVisibility(View.VISIBLE);
                } else {
                    previewBatteryText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
