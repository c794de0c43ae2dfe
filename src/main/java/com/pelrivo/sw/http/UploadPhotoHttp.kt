/*
 * Uploads an image picked by content Uri to IMGUPLOADPHOTO as a multipart POST through xUtils and
 * reports back to UploadPhotoPresenter. The Uri is resolved to a real file path and sent as the
 * single "file" part. Every callback the presenter sees (progress, photo URL or failure) carries
 * the caller's tag unchanged. Results arrive asynchronously through the presenter; nothing is
 * returned.
 */
package com.pelrivo.sw.http

import android.content.Context
import android.net.Uri

import com.orhanobut.logger.Logger
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.presenter.UploadPhotoPresenter
import com.pelrivo.sw.util.FileUtils
import com.pelrivo.sw.util.JsonUtil

import java.io.File

import org.xutils.common.Callback
import org.xutils.common.util.KeyValue
import org.xutils.http.RequestParams
import org.xutils.http.body.MultipartBody
import org.xutils.x

class UploadPhotoHttp(val uploadPhotoPresenter: UploadPhotoPresenter) {
    /**
     * 上传图片有进度条
     */
    fun uploadPhoto(mContext: Context, tag: Int, uri: Uri) {
        val file = File(FileUtils.getRealPathFromUri(mContext, uri))
        val params = RequestParams(IMGUPLOADPHOTO)
        params.isAsJsonContent = true
        params.isAutoResume = true
        params.isMultipart = true

        val list = ArrayList<KeyValue>()
        // The file is sent under the part name "file", and the body is built from this one
        // key-value pair with UTF-8 encoding.
        list.add(KeyValue("file", file))
        val body = MultipartBody(list, "UTF-8")
        params.requestBody = body

        x.http().post(params, object : Callback.ProgressCallback<String> {
            override fun onSuccess(result: String) {
                val photoUrl = JsonUtil.getJsonStringResult(result, "data")
                // A null or empty "data" string counts as a failed upload, even though the request
                // itself succeeded.
                if (!photoUrl.isNullOrEmpty()) {
                    uploadPhotoPresenter.uploadPhotoSuccess(photoUrl, tag)
                } else {
                    uploadPhotoPresenter.uploadPhotoFail(tag)
                }
            }

            override fun onCancelled(cex: Callback.CancelledException) {

            }

            override fun onFinished() {
            }

            override fun onWaiting() {
            }

            override fun onStarted() {
            }

            override fun onLoading(total: Long, current: Long, isDownloading: Boolean) {
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 51200 / 2048 = 25.
                val progress = (current * 100 / total).toInt()
                uploadPhotoPresenter.uploadPhotoProcess(progress, tag)
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                Logger.e("上传失败$ex")
                uploadPhotoPresenter.uploadPhotoFail(tag)
            }
        })
    }


}
