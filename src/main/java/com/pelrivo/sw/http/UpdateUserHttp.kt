/*
 * Sends profile changes and photo uploads for the current user and reports the outcomes to an
 * IUpdateUserVIew. updateUser posts the given map as a JSON body through OkHttpUtils, with the
 * stored user id as the token header, and succeeds only when the response's "success" flag is
 * true. uploadPhoto posts the file at a path as a multipart request through xUtils. While sending
 * it forwards progress percentages, and when done it passes on the photo URL read from "data".
 */
package com.pelrivo.sw.http

import android.content.Context

import com.orhanobut.logger.Logger
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.ui.view.IUpdateUserVIew
import com.pelrivo.sw.util.JsonUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.io.File
import java.util.HashMap

import okhttp3.Call
import okhttp3.MediaType

import org.xutils.common.Callback
import org.xutils.common.util.KeyValue
import org.xutils.http.RequestParams
import org.xutils.http.body.MultipartBody
import org.xutils.x

class UpdateUserHttp(val iUpdateUserVIew: IUpdateUserVIew) {
  fun updateUser(context: Context, params: HashMap<String, String>) {
    var userId: String by Preference(context, "userId", "")


    OkHttpUtils.postString()
        .url(UPDATEUSER)
        .addHeader("token",userId)
        .mediaType(MediaType.parse("application/json; charset=utf-8"))
        .content(JsonUtil.objectToString(params))
        .build()
        .execute(object :
            StringCallback() {
          override fun onResponse(response: String?, id: Int) {
            var success = JsonUtil.getJsonBooleanResult(response, "success")
            if (success) {
              iUpdateUserVIew.updateUser()
            } else {
              iUpdateUserVIew.updateUserFail()
            }
          }

          override fun onError(call: Call?, e: Exception?, id: Int) {
            iUpdateUserVIew.updateUserFail()
          }

        })
  }

  fun uploadPhoto(mContext: Context, path: String) {
    var file = File(path)
    var params = RequestParams(IMGUPLOADPHOTO)
    params.isAsJsonContent = true
    params.isAutoResume = true
    params.isMultipart = true

    // The file goes out as a single part named "file". The multipart body is set on the parameters
    // before the post starts.
    var kvList = arrayListOf(KeyValue("file", file))
    var body = MultipartBody(kvList, "UTF-8")
    params.requestBody = body


    x.http()
        .post(params, object : Callback.ProgressCallback<String> {
          override fun onStarted() {

          }

          override fun onCancelled(cex: Callback.CancelledException) {
          }

          override fun onWaiting() {
          }

          override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
            // Upload progress as a percentage
            var process = (100 * current / total).toInt()
            iUpdateUserVIew.uploadPhotoProcess(process)
          }

          override fun onSuccess(result: String) {
            var photoUrl = JsonUtil.getJsonStringResult(result, "data")
            // A missing or empty "data" value counts as a failed upload even though the request
            // itself succeeded.
            if (!photoUrl.isNullOrEmpty()) {
              iUpdateUserVIew.uploadPhotoSuccess(photoUrl)
            } else {
              iUpdateUserVIew.uploadPhotoFail()
            }
          }

          override fun onError(ex: Throwable, isOnCallback: Boolean) {
            Logger.e("上传失败" + ex)
            iUpdateUserVIew.uploadPhotoFail()
          }

          override fun onFinished() {
          }
        })
  }
}
