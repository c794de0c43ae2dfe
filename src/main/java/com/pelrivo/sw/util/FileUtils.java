/*
 * One static method turns a Uri into a path, trying up to three ways and stopping at the first
 * that gives a usable answer. Its only side effect is a file written under getCacheDir().
 */
package com.pelrivo.sw.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件路径
 */
public class FileUtils {

    /**
     * 由图片 Uri 得到本地文件的绝对路径。file:// 直接取路径；content:// 先查媒体库的 _data 列，
     * 查不到时把内容复制到缓存目录再返回那份文件的路径。
     */
    public static String getRealPathFromUri ( Context context , Uri uri ) {
        if (ContentResolver.SCHEME_FILE.equals (uri.getScheme ())) {
            return uri.getPath ();
        }
        ContentResolver resolver = context.getContentResolver ();
        String path = null;
        // The query asks only for the _data column; providers without that column can give a null
        // cursor or no row, which leaves path null.
        Cursor cursor = resolver.query (uri , new String[]{MediaStore.Images.Media.DATA} , null , null , null);
        if (cursor != null) {
            if (cursor.moveToFirst ()) {
                path = cursor.getString (cursor.getColumnIndexOrThrow (MediaStore.Images.Media.DATA));
            }
            cursor.close ();
        }
        // The path must also be readable, so a file that is listed but inaccessible falls through
        // to the copy.
        if (path != null && new File (path).canRead ()) {
            return path;
        }
        // The name comes from the Uri's hash, so the same Uri writes over the same cache file each
        // time.
        File file = new File (context.getCacheDir () , "img_" + Math.abs (uri.toString ().hashCode ()) + ".jpg");
        try {
            InputStream in = resolver.openInputStream (uri);
            OutputStream out = new FileOutputStream (file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read (buffer)) != -1) {
                out.write (buffer , 0 , len);
            }
            out.close ();
            in.close ();
        } catch (IOException e) {
            e.printStackTrace ();
        }
        return file.getAbsolutePath ();
    }
}
