/*
 * Dialog fragment that writes a bitmap to a JPEG file off the main thread, either into the app
 * image directory to keep or into a fixed temp file to share. Both paths show a non-cancellable
 * progress dialog before the background write. They close it, along with this fragment, in
 * onPostExecute on the main thread. A kept image is announced to the media scanner and then opened
 * by path in the editor or the preview screen. A shared image goes to a send chooser as a content
 * Uri or a file Uri, depending on the Android version.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.activitys.PicEditActivity;
import com.dorvibex.fakechat.ui.activitys.PicPreviewActivity;
import com.dorvibex.fakechat.util.FileNameUtil;
import com.dorvibex.fakechat.util.TaskUtil;

import java.io.File;

public class SaveImageDialog extends DialogFragment {

    /**
     * Subclasses can override this to supply the image. Returning null, as here, makes saveBitmap
     * use its argument.
     */
    public Bitmap getResultBitmap() {
        return null;
    }

    public void saveBitmap(Bitmap bitmap, boolean edit) {

        java.io.File dest = null;
        Bitmap result = getResultBitmap();
        if (result == null) {
            result = bitmap;
        }
        String destinationFileName = FileNameUtil.createFileName("jpg");
        dest = new File(FileNameUtil.getImageDir(), destinationFileName);
        // The dialog is not cancellable, so the user cannot close it while the write runs.
        final ProgressDialog dialog = createProgressDialog(getString(R.string.saving_image));
        Bitmap finalResult = result;
        final File finalDest = dest;
        TaskUtil.execute(new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // This value becomes o in onPostExecute and is cast to Boolean there. Any
                    // exception is logged and turned into false.
                    return FileNameUtil.saveBitmap(finalResult, finalDest.getPath());
                } catch (Exception e) {
                    Log.e("saveBitmap", e.toString());
                }
                return false;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A failed write is reported, and neither editor nor preview opens the missing file.
                if (!(Boolean) o) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The scan makes the new file visible to gallery apps before the next screen
                // opens.
                FileNameUtil.notifyMediaScanner(getActivity(), finalDest);
                dialog.dismiss();
                dismiss();
                Toast.makeText(getActivity(), getString(R.string.saved_in, finalDest.getPath()), Toast.LENGTH_SHORT).show();
                if (edit) {
                    // In edit mode the current activity finishes first, so it leaves the back
                    // stack and the editor opens on the saved file in its place. getActivity still
                    // returns the finishing activity here.
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), PicEditActivity.class);
                    intent.putExtra("intent_img_path", finalDest.getPath());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PicPreviewActivity.class);
                    intent.putExtra("intent_img_path", finalDest.getPath());
                    startActivity(intent);
                }
            }
        });


    }

    public void shareBitmap(final Bitmap bitmap) {
        // Every share writes to the same temp.jpg under the external cache, so each share
        // overwrites the file from the last one.
        final File shareDir = new File(getActivity().getExternalCacheDir(), "Pictures");
        if (!shareDir.exists()) {
            shareDir.mkdirs();
        }
        final File file = new File(shareDir, "temp.jpg");
        final ProgressDialog dialog = createProgressDialog(getString(R.string.saving_image));
        TaskUtil.execute(new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected Object doInBackground(Object... params) {
                FileNameUtil.saveBitmap(bitmap, file.getPath());
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentUri = FileProvider.getUriForFile(getContext(),
                            "com.dorvibex.app.chatpictureeditor.cn.provider", file);
                } else {
                    contentUri = Uri.fromFile(file);
                }
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                dialog.dismiss();
                dismiss();
            }
        });


    }

    /**
     * Always non-cancellable, unlike BaseActivity.createProgressDialog, which takes the flag as a
     * parameter.
     */
    private ProgressDialog createProgressDialog(String msg) {
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_progressbar));
        pd.setCancelable(false);
        pd.setMessage(msg);
        return pd;
    }

}
