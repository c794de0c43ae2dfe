/*
 * Starts the camera or the gallery picker for a result from the given Activity. For the camera, it
 * first inserts an empty MediaStore image row and has the camera write into it. The row's Uri is
 * kept in a static field for the caller to read once the result arrives.
 */
package com.pelrivo.sw.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照、从相册选图。结果在 onActivityResult 中以请求码区分：
 * 拍照 5001（图片写入 imageUriFromCamera，返回的 Intent 不带数据），相册 5002（data.getData()）。
 */
public class ImageUtils {

    public static final int GET_IMAGE_BY_CAMERA = 5001;
    public static final int GET_IMAGE_FROM_PHONE = 5002;

    /** 最近一次拍照的图片地址 */
    public static Uri imageUriFromCamera;

    public static void openCameraImage ( Activity activity ) {
        ContentValues values = new ContentValues ();
        values.put (MediaStore.Images.Media.DISPLAY_NAME , "IMG_" + System.currentTimeMillis () + ".jpg");
        values.put (MediaStore.Images.Media.MIME_TYPE , "image/jpeg");
        // Overwritten on each call, so only the latest capture's Uri is kept; insert can return
        // null, and that null is then handed to the camera.
        imageUriFromCamera = activity.getContentResolver ()
                .insert (MediaStore.Images.Media.EXTERNAL_CONTENT_URI , values);
        Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra (MediaStore.EXTRA_OUTPUT , imageUriFromCamera);
        activity.startActivityForResult (intent , GET_IMAGE_BY_CAMERA);
    }

    public static void openLocalImage ( Activity activity ) {
        Intent intent = new Intent (Intent.ACTION_PICK , MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType (MediaStore.Images.Media.EXTERNAL_CONTENT_URI , "image/*");
        activity.startActivityForResult (intent , GET_IMAGE_FROM_PHONE);
    }
}
