/*
 * Collects four photos for a delivery (face, two personal ID images and an order board), each from
 * the camera or the gallery, uploads them and stores the returned URLs on the
 * DeliveryModelRequest. Each slot has a base request code from 100 to 103; gallery picks use that
 * code plus 100, and onActivityResult maps both back to the slot. When the request already holds
 * all four URLs, Glide shows them read-only and Complete notifies the listener at once. Otherwise
 * Complete runs ImageUploadTask, and onUploadFinished writes the URLs back by index 0 to 3 before
 * notifying. setData must be called before the view is created for stored URLs to be used.
 */
package com.ralrivo.apps.vsb.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.config.DebugLogger;
import com.ralrivo.apps.helper.CommonUtils;
import com.ralrivo.apps.helper.ImageUploadTask;
import com.ralrivo.apps.helper.PhotoHelper;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.entity.ItemKeyValue;
import com.ralrivo.apps.vsb.models.request.DeliveryModelRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoUploadFragment extends BaseFragment implements View.OnClickListener,
        ImageUploadTask.UploadCallback {
    /**
     * Thumbnails whose view IDs select the slot in onClick.
     */
    private ImageView facePhoto;
    private ImageView personalId1Photo;
    private ImageView personalId2Photo;
    private ImageView orderBoardPhoto;
    /**
     * Bitmaps kept for upload, filled from camera or gallery results and sent by uploadPhotos in
     * slot order.
     */
    private Bitmap facePhotoBitmap;
    private Bitmap personalId1Bitmap;
    private Bitmap personalId2Bitmap;
    private Bitmap orderBoardBitmap;
    private Button completeButton;

    private DeliveryModelRequest deliveryRequest;
    private PhotoCompleteListener listener;
    private Context mContext;

    /**
     * Counts OK picture results; when it reaches 4 the controls are enabled and the count goes
     * back to 0.
     */
    private int uploadCount;
    private final String TAG = PhotoUploadFragment.class.getSimpleName();

    public PhotoUploadFragment() {
        this.uploadCount = 0;
    }

    /**
     * Switches Complete, dimmed to 0.6 alpha when off, together with all four thumbnails.
     */
    private void setControlsEnabled(boolean isEnabled) {
        this.completeButton.setEnabled(isEnabled);
        if (isEnabled) {
            this.completeButton.setAlpha(1.0f);
        } else {
            this.completeButton.setAlpha(0.6f);
        }

        this.facePhoto.setEnabled(isEnabled);
        this.personalId1Photo.setEnabled(isEnabled);
        this.personalId2Photo.setEnabled(isEnabled);
        this.orderBoardPhoto.setEnabled(isEnabled);
    }

    /**
     * Item 0 takes a photo with the camera and item 1 picks from the gallery; both get the slot's
     * base code.
     */
    private void showPhotoSourceDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Chọn ảnh upload");
        builder.setItems(new String[]{"Chụp ảnh", "Thư viện ảnh"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        capturePhoto(requestCode);
                        dialog.dismiss();
                        break;
                    case 1:
                        pickFromGallery(requestCode);
                        dialog.dismiss();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void pickFromGallery(int requestCode) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        // Adding 100 makes gallery results arrive as 200 to 203, apart from the camera codes 100
        // to 103.
        startActivityForResult(i, requestCode + 100);
    }

    private void capturePhoto(int requestCode) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, nothing happens and no path is stored.
        if (captureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Captures go into a TempFolder directory at the root of external storage.
            File pictureFolder = new File(Environment.getExternalStorageDirectory(), "TempFolder");
            if (!pictureFolder.exists()) {
                pictureFolder.mkdirs();
            } else {
                // Removes the folder only when it is empty, so it is made again for the capture.
                pictureFolder.delete();
                pictureFolder.mkdirs();
            }

            // The epoch-millisecond timestamp gives each capture its own file name.
            Date now = new Date();
            File imgFile = new File(pictureFolder, String.format(
                    "/freedoo_%s.jpg", String.valueOf(now.getTime())));

            // The camera returns no path, so each slot's target file is kept in a static
            // AppSession field. onActivityResult reads it back by the same code: 100 uses
            // facePhotoPath, 101 personalId1PhotoPath, 102 personalId2PhotoPath and 103 orderBoardPhotoPath.
            if (requestCode == 100) {
                AppSession.facePhotoPath = imgFile.getAbsolutePath();
            } else if (requestCode == 101) {
                AppSession.personalId1PhotoPath = imgFile.getAbsolutePath();
            } else if (requestCode == 102) {
                AppSession.personalId2PhotoPath = imgFile.getAbsolutePath();
            } else if (requestCode == 103) {
                AppSession.orderBoardPhotoPath = imgFile.getAbsolutePath();
            }

            Uri imgUri;
            // Before Android N a plain file URI is passed; from N on the file is shared through
            // the app's FileProvider authority.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imgUri = Uri.fromFile(imgFile);
            } else {
                imgUri = FileProvider.getUriForFile(mContext, "com.ralrivo.apps.vsb.provider", imgFile);
            }
            // The camera writes the image to this file instead of returning it, which is why
            // onActivityResult reads it from the stored path.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(captureIntent, requestCode);
        }
    }

    public static PhotoUploadFragment newInstance() {
        return new PhotoUploadFragment();
    }

    /**
     * Asks only on Android M and later, and only while read access is not granted, using request
     * code 1999.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If storage permission is not given then request for External Storage Permission
            if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) this.mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1999);
            }
        }
    }

    /**
     * Each URL is null when there is no request; a missing URL makes every slot editable.
     */
    private void loadPhotos() {
        String faceUrl = this.deliveryRequest != null ? this.deliveryRequest.getPhoto_face_url() : null;
        String personalId1Url = this.deliveryRequest != null ? this.deliveryRequest.getPhoto_personal1_url() : null;
        String personalId2Url = this.deliveryRequest != null ? this.deliveryRequest.getPhoto_personal2_url() : null;
        String orderBoardUrl = this.deliveryRequest != null ? this.deliveryRequest.getPhoto_order_board_url() : null;

        // If any URL is missing, all four thumbnails take clicks for new photos; only when all
        // four exist are they loaded through Glide and locked.
        if (this.deliveryRequest == null|| faceUrl == null || personalId1Url == null
                || personalId2Url == null || orderBoardUrl == null) {
            this.facePhoto.setOnClickListener(this);
            this.personalId1Photo.setOnClickListener(this);
            this.personalId2Photo.setOnClickListener(this);
            this.orderBoardPhoto.setOnClickListener(this);
        } else {
            // Strips every U+FEFF byte order mark, and the trim below removes surrounding
            // whitespace before each string is parsed as a URI.
            if (faceUrl.contains("\ufeff")) {
                faceUrl = faceUrl.replace("\ufeff", "");
            }
            if (personalId1Url.contains("\ufeff")) {
                personalId1Url = personalId1Url.replace("\ufeff", "");
            }
            if (personalId2Url.contains("\ufeff")) {
                personalId2Url = personalId2Url.replace("\ufeff", "");
            }
            if (orderBoardUrl.contains("\ufeff")) {
                orderBoardUrl = orderBoardUrl.replace("\ufeff", "");
            }

            Glide.with(mContext)
                    .load(Uri.parse(faceUrl.trim()))
                    .placeholder(R.mipmap.no_thumbail).into(this.facePhoto);

            Glide.with(mContext)
                    .load(Uri.parse(personalId1Url.trim()))
                    .placeholder(R.mipmap.no_thumbail).into(this.personalId1Photo);

            Glide.with(mContext)
                    .load(Uri.parse(personalId2Url.trim()))
                    .placeholder(R.mipmap.no_thumbail).into(this.personalId2Photo);

            Glide.with(mContext)
                    .load(Uri.parse(orderBoardUrl.trim()))
                    .placeholder(R.mipmap.no_thumbail).into(this.orderBoardPhoto);

            this.facePhoto.setClickable(false);
            this.facePhoto.setEnabled(false);

            this.personalId1Photo.setClickable(false);
            this.personalId1Photo.setEnabled(false);

            this.personalId2Photo.setClickable(false);
            this.personalId2Photo.setEnabled(false);

            this.orderBoardPhoto.setClickable(false);
            this.orderBoardPhoto.setEnabled(false);

            // With every photo already uploaded, Complete is enabled at once.
            setControlsEnabled(true);
        }
        // Complete listens in both branches: it uploads missing photos or notifies directly.
        this.completeButton.setOnClickListener(this);
    }

    private void uploadPhotos() {
        // Slots never filled still add a null entry, so each photo keeps its fixed position 0 to
        // 3.
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(this.facePhotoBitmap);
        bitmaps.add(this.personalId1Bitmap);
        bitmaps.add(this.personalId2Bitmap);
        bitmaps.add(this.orderBoardBitmap);
        // The task reports its results through onUploadFinished.
        new ImageUploadTask(mContext, this).execute(bitmaps);
    }

    public void setData(PhotoCompleteListener listener, DeliveryModelRequest deliveryRequest) {
        this.listener = listener;
        this.deliveryRequest = deliveryRequest;
    }

    /**
     * Resolves a picked image to a file path through the MediaStore DATA column. Returns "" when
     * the query yields no cursor, no row or no such column.
     */
    public String getPathFromUri(Uri uri) {
        String path = "";
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = mContext.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor == null) {
            return path;
        }

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        if (cursor.moveToFirst() && columnIndex >= 0) {
            path = cursor.getString(columnIndex);
        }
        cursor.close();

        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera and gallery results both decode the image file at a path through this helper.
        PhotoHelper photoHelper = new PhotoHelper(this.mContext);

        // Cancelled or failed results change nothing and are not counted.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // The face photo is watermarked with the formatted current time; the other three
                // slots are only scaled, using the same value 10.
                String timestamp = CommonUtils.formatDateTime(new Date());
                // Reads back the path capturePhoto stored for this code; a null path leaves the
                // slot unchanged, but the result is still counted.
                if (AppSession.facePhotoPath != null) {
                    this.facePhotoBitmap = photoHelper.addTextWatermark(AppSession.facePhotoPath, timestamp
                            , 10, 12);
                    this.facePhoto.setImageBitmap(this.facePhotoBitmap);
                }
            } else if (requestCode == 101) {
                if (AppSession.personalId1PhotoPath != null) {
                    this.personalId1Bitmap = photoHelper.loadScaledBitmap(AppSession.personalId1PhotoPath, 10);
                    this.personalId1Photo.setImageBitmap(this.personalId1Bitmap);
                }
            } else if (requestCode == 102) {
                if (AppSession.personalId2PhotoPath != null) {
                    this.personalId2Bitmap = photoHelper.loadScaledBitmap(AppSession.personalId2PhotoPath, 10);
                    this.personalId2Photo.setImageBitmap(this.personalId2Bitmap);
                }
            } else if (requestCode == 103) {
                if (AppSession.orderBoardPhotoPath != null) {
                    this.orderBoardBitmap = photoHelper.loadScaledBitmap(AppSession.orderBoardPhotoPath, 10);
                    this.orderBoardPhoto.setImageBitmap(this.orderBoardBitmap);
                }
            } else if(requestCode == 200) {
                // Gallery results carry a content URI that getPathFromUri turns into a file path,
                // which can be empty.
                String path = getPathFromUri(data.getData());
                this.facePhotoBitmap = photoHelper.addTextWatermark(path, CommonUtils.formatDateTime(new Date())
                        , 10, 12);
                this.facePhoto.setImageBitmap(this.facePhotoBitmap);
            } else if (requestCode == 201) {
                String path = getPathFromUri(data.getData());
                this.personalId1Bitmap = photoHelper.loadScaledBitmap(path, 10);
                this.personalId1Photo.setImageBitmap(this.personalId1Bitmap);
            } else if (requestCode == 202) {
                String path = getPathFromUri(data.getData());
                this.personalId2Bitmap = photoHelper.loadScaledBitmap(path, 10);
                this.personalId2Photo.setImageBitmap(this.personalId2Bitmap);
            } else if (requestCode == 203) {
                String path = getPathFromUri(data.getData());
                this.orderBoardBitmap = photoHelper.loadScaledBitmap(path, 10);
                this.orderBoardPhoto.setImageBitmap(this.orderBoardBitmap);
            }
            // Counts each OK result of any of the eight codes, so the fourth, eighth and so on
            // enable the controls.
            this.uploadCount++;
            if (this.uploadCount == 4) {
                setControlsEnabled(true);
                this.uploadCount = 0;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each thumbnail opens the source dialog with its slot's base code.
        switch (v.getId()) {
            case R.id.thumbFacePhoto:
                showPhotoSourceDialog(100);
                break;
            case R.id.thumbPersonalId1Photo:
                showPhotoSourceDialog(101);
                break;
            case R.id.thumbPersonalId2Photo:
                showPhotoSourceDialog(102);
                break;
            case R.id.thumbOrderBoardPhoto:
                showPhotoSourceDialog(103);
                break;
            case R.id.btnCompleteOrder:
                // Without setData a Complete click does nothing; otherwise the request is logged
                // and the controls are locked first.
                if (this.deliveryRequest != null) {
                    DebugLogger.logError(TAG, this.deliveryRequest.toJsonString());
                    setControlsEnabled(false);
                    // Uploads when any URL is missing; with all four present it skips the upload
                    // and notifies at once.
                    if (this.deliveryRequest.getPhoto_face_url() == null
                            || this.deliveryRequest.getPhoto_personal1_url() == null
                            || this.deliveryRequest.getPhoto_personal2_url() == null
                            || this.deliveryRequest.getPhoto_order_board_url() == null) {
                        uploadPhotos();
                    } else {
                        // Controls are enabled again only when a listener exists.
                        if (this.listener != null) {
                            this.listener.onCompleted();
                            setControlsEnabled(true);
                        }
                    }
                } else {
                    break;
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is the context for dialogs, Glide, the content resolver and intents, and is
        // cast to Activity for the permission request.
        this.mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Permission is asked each time the view is created, before the layout is inflated.
        requestStoragePermission();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upload_photos, container, false);

        this.facePhoto = (ImageView) view.findViewById(R.id.thumbFacePhoto);
        this.personalId1Photo = (ImageView) view.findViewById(R.id.thumbPersonalId1Photo);
        this.personalId2Photo = (ImageView) view.findViewById(R.id.thumbPersonalId2Photo);
        this.orderBoardPhoto = (ImageView) view.findViewById(R.id.thumbOrderBoardPhoto);
        this.completeButton = (Button) view.findViewById(R.id.btnCompleteOrder);

        // Needs the views found above and any request already given through setData.
        loadPhotos();

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1999: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    @Override
    public void onUploadFinished(List<ItemKeyValue> descriptions) {
        // Without a request or a result list nothing is stored and the listener is not called, so
        // the controls stay locked as Complete left them.
        if (this.deliveryRequest == null || descriptions == null) {
            return;
        }

        // Indexes 0 to 3 map to face, ID 1, ID 2 and order board, the order uploadPhotos used; any
        // other index is ignored.
        for (ItemKeyValue prop : descriptions) {
            if (prop.getIndex() == 0) {
                this.deliveryRequest.setPhoto_face_url(prop.getValue());
            } else if (prop.getIndex() == 1) {
                this.deliveryRequest.setPhoto_personal1_url(prop.getValue());
            } else if (prop.getIndex() == 2) {
                this.deliveryRequest.setPhoto_personal2_url(prop.getValue());
            } else if (prop.getIndex() == 3) {
                this.deliveryRequest.setPhoto_order_board_url(prop.getValue());
            }
        }

        if (this.listener != null) {
            this.listener.onCompleted();
            setControlsEnabled(true);
        }

    }

    /**
     * Called once the request holds photo URLs, either already present or just uploaded.
     */
    public interface PhotoCompleteListener {
        void onCompleted();
    }
}
