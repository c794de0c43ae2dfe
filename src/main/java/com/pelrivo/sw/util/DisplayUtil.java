package com.pelrivo.sw.util;

import android.content.Context;

/**
 * 像素与 sp 的换算
 */
public class DisplayUtil {

    /**
     * px 转 sp：按字体缩放系数换算，返回可直接交给 setTextSize 的 sp 值
     */
    public static float px2sp ( Context context , float pxValue ) {
        return pxValue / context.getResources ().getDisplayMetrics ().scaledDensity;
    }
}
