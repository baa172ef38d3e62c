/*
 * Shared activity base that asks for camera and storage runtime permissions, opens the gallery
 * picker and a square crop, and shows the crop result. Permission requests go through
 * requestPermissionWithRationale, which either shows an explanation dialog first or asks at once.
 * The system's answer arrives in onRequestPermissionsResult, which sends request code 102 to
 * onCameraPermissionGranted, 105 to onSavePermissionGranted and 101 back to openImagePicker.
 * Subclasses override the empty hooks, set resultView before a crop finishes, and pass crop
 * results to handleCropResult or handleCropError.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvibex.core.activity.AdBaseActivity;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.util.DensityUtil;
import com.dorvibex.fakechat.util.FileNameUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class BaseActivity extends AdBaseActivity {

    /**
     * Glide loads the crop result into this view, so a subclass must assign it before
     * handleCropResult runs.
     */
    protected ImageView resultView;//显示裁剪结果
    /**
     * Holds the string form of the crop output Uri. For crops started by startCrop this is a file
     * Uri in the cache directory, not a bare path.
     */
    protected String resultPath;//裁剪后的图片地址
    /**
     * Only the dialog most recently shown by showAlertDialog is kept here, so onStop can dismiss
     * it.
     */
    private AlertDialog alertDialog;//权限说明弹出框

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        getResources().getDisplayMetrics();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here means a rationale dialog is not left showing after the activity stops.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Before Android 6.0 permissions are granted at install time, so the hook is called directly.
     * From 6.0 on, the runtime check runs first.
     */
    protected void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraPermission();
        } else {
            onCameraPermissionGranted();
        }
    }

    /**
     * Requests the {@link Manifest.permission#CAMERA} permission.
     */
    private void requestCameraPermission() {
        // Check if the Camera permission has been granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Camera permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    102);

        } else {
            // Camera permissions is already available.
            onCameraPermissionGranted();
        }
    }

    /**
     * Override this to be notified when camera permission has been granted.
     */
    protected void onCameraPermissionGranted() {

    }

    /**
     * 打开图库
     */
    protected void openImagePicker() {

        // READ_EXTERNAL_STORAGE exists from API 16. When it is missing, the request is made with
        // code 101 and the method returns. A later grant makes onRequestPermissionsResult call
        // this method again, so the picker opens without a second tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int readPermissionCheck = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (PackageManager.PERMISSION_GRANTED != readPermissionCheck) {
                requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.permission_read_storage), 101);
                return;
            }
        }
        // The chooser's result comes back to onActivityResult with request code 103.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent,
                getString(R.string.label_select_picture)), 103);
    }

    /**
     * //检查SD卡读取权限
     *
     * @param requestCode 请求码
     */
    public boolean checkStoragePermission(final int requestCode) {
        // Starts as true so that below API 16, where there is no runtime check, the method reports
        // success.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int readPermissionCheck = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            if (PackageManager.PERMISSION_GRANTED != readPermissionCheck) {
                Log.v("BaseActivity", "Permission is revoked");
                // False only means a request is pending. Any grant arrives later in
                // onRequestPermissionsResult under requestCode, and only code 105 there reaches
                // onSavePermissionGranted.
                granted = false;
                requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.permission_read_storage), requestCode);
            } else {
                Log.v("BaseActivity", "Permission is granted");
            }
        }

        return granted;
    }


    //获取到请求权限后，覆盖进行处理
    public void onSavePermissionGranted() {
    }


    protected void startCrop(@NonNull Uri uri) {
        // The crop is written as a new jpg in the app cache directory, forced square and capped at
        // 80 dp per side in pixels. For example, if dpToPx returns 240, the output is at most 240
        // by 240.
        String extension = "jpg";
        int maxDimension = DensityUtil.dpToPx(this, 80);
        UCrop.Options options = new UCrop.Options();
        // Limits the size of the bitmap uCrop decodes for its editing screen.
        options.setMaxBitmapSize(1024);
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), FileNameUtil.createFileName(extension))))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .withMaxResultSize(maxDimension, maxDimension)
                .start(this);
    }

    protected void handleCropError(@NonNull Intent result) {
        // A null error means the result carried no Throwable, and then only a log entry is
        // written.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("BaseActivity", "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Log.e("BaseActivity", "handleCropError:未知错误");
        }
    }

    protected void requestPermissionWithRationale(final String permission, String rationale,
                                                  final int requestCode) {
        final Activity thisActivity = this;
        // This is true when the user has denied the permission before without choosing not to be
        // asked again. In that case an explanation dialog comes first, and only its OK button
        // sends the request. Cancel leaves the permission ungranted and no hook runs.
        if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity,
                permission)) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(thisActivity, new String[]{permission},
                            requestCode);
                }
            };
            showAlertDialog(getString(R.string.permission_title), rationale, listener,
                    getString(android.R.string.ok), null, getString(android.R.string.cancel));
        } else {
            // On a first request, or after the user chose not to be asked again, the system dialog
            // (or an immediate denial) comes without any explanation.
            ActivityCompat.requestPermissions(thisActivity, new String[]{permission}, requestCode);
        }
    }

    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @NonNull String positiveButtonText,
                                   @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @NonNull String negativeButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeButtonText, onNegativeButtonClickListener);
        // builder.show() creates and displays the dialog in one step, and the result replaces any
        // earlier reference kept in alertDialog.
        alertDialog = builder.show();
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onUsersChanged() {

    }


    protected void handleCropResult(@NonNull Intent result) {
        // getOutput returns the destination Uri that startCrop passed to uCrop. A null value
        // leaves resultView and resultPath unchanged and is only logged.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Glide.with(this).load(resultUri).dontAnimate().into(resultView);
            resultPath = resultUri.toString();
        } else {
            Log.e("BaseActivity", "裁剪失败");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Only grantResults[0] is read, because every request made by this class asks for a single
        // permission. A denial under any of the three codes does nothing.
        switch (requestCode) {
            case 102: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCameraPermissionGranted();
                }
            }
            break;
            case 105: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onSavePermissionGranted();
                }
            }
            break;
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                }
            }
            break;
            default:
                // Codes other than 101, 102 and 105 go to the parent class, so requests made
                // elsewhere keep their own handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Builds the dialog but does not show it; the caller shows and dismisses it. The indeterminate
     * spinner uses the circle_progressbar drawable.
     */
    public Dialog createProgressDialog(Context context, String msg, boolean cancelable) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.circle_progressbar));
        pd.setCancelable(cancelable);
        pd.setMessage(msg);
        return pd;
    }

}
