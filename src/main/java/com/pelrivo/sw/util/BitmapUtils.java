/*
 * Decodes images at a reduced size, reads the rotation stored in a file's EXIF tag and applies a
 * rotation, all through static methods with no shared state. The EXIF lookup returns 0, 90, 180 or
 * 270, which the rotate step takes as it is. The rotate step returns null unchanged, so a failed
 * decode can be passed straight into it.
 */
package com.pelrivo.sw.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取与旋转
 */
public class BitmapUtils {

    /** 缩略图的最大边长（像素） */
    private static final int MAX_SIDE = 800;

    /**
     * 按比例缩小读入 Uri 指向的图片，长边不超过 MAX_SIDE；读不出时返回 null
     */
    public static Bitmap getBitmapFormUri ( Activity activity , Uri uri ) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options ();
            // The first pass reads only the size into outWidth and outHeight; no pixels are
            // decoded.
            options.inJustDecodeBounds = true;
            InputStream input = activity.getContentResolver ().openInputStream (uri);
            BitmapFactory.decodeStream (input , null , options);
            // The bounds pass has used up the stream, so the Uri is opened again for the real
            // decode.
            input.close ();

            int sampleSize = 1;
            // Doubling keeps the sample size a power of two. Example: a 4000×3000 image gets 8,
            // since 4000/4 = 1000 > 800 but 4000/8 = 500; the result is about 500×375.
            while (Math.max (options.outWidth , options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            // A fresh Options object drops inJustDecodeBounds, so this pass returns pixels.
            options = new BitmapFactory.Options ();
            options.inSampleSize = sampleSize;
            input = activity.getContentResolver ().openInputStream (uri);
            Bitmap bitmap = BitmapFactory.decodeStream (input , null , options);
            input.close ();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace ();
            return null;
        }
    }

    /**
     * 读取图片 Exif 中记录的旋转角度（0、90、180、270）
     */
    public static int getBitmapDegree ( String path ) {
        try {
            ExifInterface exif = new ExifInterface (path);
            // A missing tag defaults to normal; that value, like the flipped and transposed
            // orientations, maps to 0.
            int orientation = exif.getAttributeInt (ExifInterface.TAG_ORIENTATION , ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as not rotated.
            return 0;
        }
    }

    /**
     * 将图片按角度旋转，角度为 0 或图片为空时原样返回
     */
    public static Bitmap rotateBitmapByDegree ( Bitmap bitmap , int degree ) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix ();
        matrix.postRotate (degree);
        // filter true smooths the rotated pixels; for 90 and 270 the result's width and height are
        // swapped.
        return Bitmap.createBitmap (bitmap , 0 , 0 , bitmap.getWidth () , bitmap.getHeight () , matrix , true);
    }
}
