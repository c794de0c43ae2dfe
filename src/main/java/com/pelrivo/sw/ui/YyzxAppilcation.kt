/*
 * Sets up process-wide services when the app starts: xUtils, an OkHttp client with 6-second
 * timeouts that is shared through OkHttpUtils, the Logger adapter, and Tencent push registration.
 * Registration is asynchronous, so the device token reaches dataAny only when the success callback
 * runs. The device is then tagged and two notification styles are installed: the default builder,
 * and a custom builder under id 6 that local messages select through builderId.
 */
package com.pelrivo.sw.ui

import android.app.Application
import android.app.Notification
import android.content.Context
import android.net.Uri
import android.util.Log

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tencent.android.tpush.XGBasicPushNotificationBuilder
import com.tencent.android.tpush.XGCustomPushNotificationBuilder
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGLocalMessage
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.pelrivo.sw.R
import com.zhy.http.okhttp.OkHttpUtils

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import org.xutils.x

class YyzxAppilcation : Application() {

    lateinit var mContext:Context

    lateinit var dataAny:String

    override fun onCreate() {
        super.onCreate()
        // Set before registration, so reading the property early does not throw for an
        // uninitialized lateinit.
        dataAny = ""
        x.Ext.init(this)
        x.Ext.setDebug(true) // 输出debug日志
        mContext = applicationContext
        val okHttpClient = OkHttpClient.Builder().connectTimeout(6000, TimeUnit.MILLISECONDS)
                .readTimeout(6000, TimeUnit.MILLISECONDS)
                .build()
        Logger.addLogAdapter(AndroidLogAdapter())

        OkHttpUtils.initClient(okHttpClient)

        XGPushConfig.enableDebug(this,true)
        // The callback runs later. On failure dataAny keeps its earlier value and only a log line
        // is written.
        XGPushManager.registerPush(applicationContext,object :XGIOperateCallback{
            override fun onSuccess(data: Any, flag: Int) {
                Log.d("TPush", "注册成功，设备token为：$data")
                dataAny = data.toString()
            }

            override fun onFail(data: Any, errCode: Int, msg: String) {
                Log.d("TPush", "注册失败，错误码：$errCode,错误信息：$msg")
            }
        })

        XGPushManager.setTag(this,"sw")

        initNotificationBuilder()
        initCustomPushNotificationBuilder()
    }

    /**
     * 通知类型样式设置。
     *
     */
    private fun initNotificationBuilder() {
        val build = XGBasicPushNotificationBuilder()

        // The sound is an android.resource URI built from the package name and the raw resource
        // id. FLAG_NO_CLEAR keeps these notifications from being removed by a clear-all.
        build.setIcon(R.mipmap.android_template).setSound(Uri.parse("android.resource://" + packageName + "/" + R.raw.prompt_tone)).setFlags(Notification.FLAG_NO_CLEAR)
        XGPushManager.setDefaultNotificationBuilder(this, build)
    }

    /**
     * 本地推送使用说明
     *
     */
    private fun initLocalMessage() {
        // Reads mContext, so it may only run after onCreate has set it. builderId 6 selects the
        // custom builder registered in initCustomPushNotificationBuilder.
        val local_msg = XGLocalMessage()
        local_msg.type = 1
        local_msg.title = "qq"
        local_msg.content = "ww"
        local_msg.date = "20140930"
        local_msg.hour = "14"
        local_msg.min = "16"
        local_msg.builderId = 6

        local_msg.ring_raw = "prompt_tone"

        XGPushManager.addLocalNotification(mContext, local_msg)
    }

    /**
     * 自定义通知内容使用说明
     */
    fun initCustomPushNotificationBuilder() {
        val build = XGCustomPushNotificationBuilder()
        build.setSound(Uri.parse("android.resource://" + packageName + "/" + R.raw.prompt_tone)).setFlags(Notification.FLAG_NO_CLEAR)
        XGPushManager.setPushNotificationBuilder(this, 6, build)
    }
}
