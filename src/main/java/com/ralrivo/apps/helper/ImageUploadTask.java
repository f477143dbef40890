/*
 * Uploads bitmaps one at a time off the main thread while a progress dialog shows. Each bitmap is
 * JPEG-encoded, Base64-encoded and posted as the "image" parameter to the upload URL that carries
 * the session token. Each server reply is stored with its position in the list. onPreExecute
 * creates the dialog before finishUpload dismisses it, an order that AsyncTask's execute sequence
 * gives, and the collected list then goes to the UploadCallback.
 */
package com.ralrivo.apps.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.network.ServerConfig;
import com.ralrivo.apps.vsb.models.entity.ItemKeyValue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageUploadTask extends AsyncTask {
    private UploadCallback callback;
    private ProgressDialog progressDialog;
    private Context mContext;
    private HttpUploader uploader;
    public ImageUploadTask(Context context, UploadCallback listener) {
        callback = listener;
        mContext = context;
        uploader = new HttpUploader();
    }

    private String encodeBitmap(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // Quality 100 is the highest JPEG quality, and Base64.DEFAULT breaks the output into
        // lines.
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Only the first list argument is read. A null or empty list returns an empty result without
     * any post, though the URL is still built and logged.
     */
    @SafeVarargs
    protected final List<ItemKeyValue> uploadImages (List<Bitmap>... lists) {
        final List<Bitmap> photos = lists[0];
        final List<ItemKeyValue> result = new ArrayList<>();

        String urlFormat = ServerConfig.uploadUrlFormat;
        String urlString = String.format(
                urlFormat,
                AppSession.getInstance().getToken()
        );

        // the token is masked so it does not end up in the log
        DebugLogger.logError("ImageUploadHelper", String.format(urlFormat, "***"));


        if (photos == null || photos.size() == 0) return result;

        int index = 0;
        HashMap<String, String> params = new HashMap<>();
        for (Bitmap bitmap: photos) {
            String base64Image = encodeBitmap(bitmap);
            // The same map is reused, so clearing it keeps each post to the single image entry of
            // the current bitmap.
            params.clear();
            params.put("image", base64Image);
            String response = uploader.post(urlString, params);
            // Indexes start at 0 and follow list order: three photos give entries 0, 1 and 2, with
            // the responses in that order.
            result.add(new ItemKeyValue(index, response));
            index += 1;
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The execute argument must be a List of Bitmap; a non-List argument throws
        // ClassCastException.
        return uploadImages((List<Bitmap>) objects[0]);
    }

    /**
     * Runs on the main thread after doInBackground, and the callback receives the list even when
     * it is empty.
     */
    protected void finishUpload(List<ItemKeyValue> result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if (callback != null) callback.onUploadFinished(result);
    }

    @Override
    protected void onPostExecute(Object o) {
        finishUpload((List)o);
    }

    @Override
    protected void onPreExecute () {
        super.onPreExecute();
        // The dialog is indeterminate, can be cancelled and is tied to the context given at
        // construction.
        progressDialog = ProgressDialog.show(mContext,"Photo Upload", "Uploading...Photos", true, true);
    }

    public interface UploadCallback {
        void onUploadFinished(List<ItemKeyValue> urls);
    }
}
