/*
 * Formats epoch milliseconds into fixed patterns, using the current time when no value is given.
 * It returns either the formatted text or, for single numeric fields, that text parsed as an Int.
 * Each call builds its own SimpleDateFormat with the default locale and time zone, so no formatter
 * is shared between calls and results follow the device settings.
 */
package com.pelrivo.sw.util

import java.text.SimpleDateFormat

/**
 * 获得时间, 08:00
 */
fun getClock(time: Long = System.currentTimeMillis()): String {
    // HH is the 24-hour field, so 3:44 pm gives 15:44 rather than 03:44.
    val sdf = SimpleDateFormat("HH:mm")
    return sdf.format(time)
}

/**
 * 获得星期, Friday
 */
fun getWeek(time: Long = System.currentTimeMillis()): String {
    // EEEE yields the full weekday name in the default locale, so the same instant reads Friday in
    // English or 星期五 in Chinese.
    val sdf = SimpleDateFormat("EEEE")
    return sdf.format(time)
}

/**
 * 获得完整时间, 2018-04-13 15:43:32
 */
fun getTime(time: Long = System.currentTimeMillis()): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return sdf.format(time)
}

/**
 * 获得时间和星期, 2016-03-01 15:43:32 星期二
 */
fun getTimeAndWeek(time: Long = System.currentTimeMillis()): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss EEEE")
    return sdf.format(time)
}

/**
 * 获得时间不包括秒, 2018-04-13 15:44
 */
fun getTimeWithoutSeconds(time: Long = System.currentTimeMillis()): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
    return sdf.format(time)
}

/**
 * 获取中文年月日, 2018年04月13日
 */
fun getChineseDate(time: Long = System.currentTimeMillis()): String {
    val sdf = SimpleDateFormat("yyyy年MM月dd日")
    return sdf.format(time)
}

/**
 * 获得时间不包括秒, 18/04/13 15:44
 */
fun getShortTimeWithoutSeconds(time: Long = System.currentTimeMillis()): String {
    val sdf = SimpleDateFormat("yy/MM/dd HH:mm")
    return sdf.format(time)
}

/**
 * 获取年, 2018
 */
fun getYear(time: Long = System.currentTimeMillis()): Int {
    val sdf = SimpleDateFormat("yyyy")
    return sdf.format(time).toInt()
}

/**
 * 获取月, 4
 */
fun getMonth(time: Long = System.currentTimeMillis()): Int {
    val sdf = SimpleDateFormat("MM")
    // The pattern pads to two digits and toInt drops the zero, so April formats as 04 and returns
    // 4.
    return sdf.format(time).toInt()
}

/**
 * 根据时间获取小时, 15
 */
fun getHour(time: Long = System.currentTimeMillis()): Int {
    val sdf = SimpleDateFormat("HH")
    return sdf.format(time).toInt()
}

/**
 * 根据时间获取分钟, 4
 */
fun getMinute(time: Long = System.currentTimeMillis()): Int {
    val sdf = SimpleDateFormat("mm")
    return sdf.format(time).toInt()
}

/**
 * 根据时间显示新格式, 2017/09/12\n10:23:16
 */
fun getNewLineTime(time: Long = System.currentTimeMillis()): String {
    // The newline is not a pattern letter, so it is copied into the output and splits the date and
    // time onto two lines.
    val sdf = SimpleDateFormat("yyyy/MM/dd\nHH:mm:ss")
    return sdf.format(time)
}

/**
 * 获取日期, 2016-03-09
 */
fun getDay(time: Long = System.currentTimeMillis()): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    return sdf.format(time)
}

/**
 * 获取日期(不包括年月)
 */
fun getDayWithoutMonth(time: Long = System.currentTimeMillis()): String {
    // Unlike getIntDay, this keeps the padding, so the 6th returns the string 06.
    val sdf = SimpleDateFormat("dd")
    return sdf.format(time)
}

/**
 * 获取日, 6
 */
fun getIntDay(time: Long = System.currentTimeMillis()): Int {
    val sdf = SimpleDateFormat("dd")
    return sdf.format(time).toInt()
}

/**
 * 获取月, 4
 */
fun getIntMonth(time: Long = System.currentTimeMillis()): Int {
    val sdf = SimpleDateFormat("MM")
    return sdf.format(time).toInt()
}

/**
 * 获取年, 2018
 */
fun getIntYear(time: Long = System.currentTimeMillis()): Int {
    val sdf = SimpleDateFormat("yyyy")
    return sdf.format(time).toInt()
}
