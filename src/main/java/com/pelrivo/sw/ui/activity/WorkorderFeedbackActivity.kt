/*
 * Lets the user write feedback for a work order and attach photos, each uploaded as soon as it is
 * picked. A photo comes back from the camera or gallery in onActivityResult, is turned upright in
 * disposeImage, is appended to mPhotos as UPLOADING, and is uploaded on a background thread. The
 * upload callbacks find the photo by its numeric tag and update both the bean and its grid row.
 * The send button submits only when the text is non-empty and every photo is SUCCESS, and it stays
 * unclickable until feedbackSuccess or feedbackFail runs.
 */
package com.pelrivo.sw.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.pelrivo.sw.R
import com.pelrivo.sw.adapter.UploadPhotoAdapter
import com.pelrivo.sw.bean.BitmapBean
import com.pelrivo.sw.event.FinishActivityEvent
import com.pelrivo.sw.event.RefreshNetworkEvent
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.FeedbackPresenter
import com.pelrivo.sw.presenter.UploadPhotoPresenter
import com.pelrivo.sw.ui.view.IFeedbackView
import com.pelrivo.sw.ui.view.IUploadPhotoView
import com.pelrivo.sw.util.BitmapUtils
import com.pelrivo.sw.util.FileUtils
import com.pelrivo.sw.util.ImageUtils

import java.io.File

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_workorder_feedback.*

import org.greenrobot.eventbus.EventBus

class WorkorderFeedbackActivity : BaseActivity(), IFeedbackView,IUploadPhotoView {

    lateinit var mFeedbackPresenter: FeedbackPresenter
    lateinit var mUploadPhotoPresenter: UploadPhotoPresenter
    lateinit var mPhotoManager:GridLayoutManager
    lateinit private var mPhotoAdapter:UploadPhotoAdapter
    /**
     * The adapter is built on this same list, so appending here and notifying the adapter shows
     * the new row, and list indices line up with the grid positions of photo rows.
     */
    var mPhotos: ArrayList<BitmapBean> = arrayListOf()//照片数组
    /**
     * The last id given to a photo; it starts at -1 so the first photo gets 0, the next 1, and so
     * on. Each id also serves as the upload tag.
     */
    var id = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFeedbackPresenter = FeedbackPresenter(this)
        mUploadPhotoPresenter = UploadPhotoPresenter(this)
        setContentView(R.layout.activity_workorder_feedback)

        // Falls back to 0 when the extra is absent.
        val workorderId = intent.getLongExtra("workorderId", 0)
        toback.setOnClickListener { //返回键
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(et_feedback_handleContent.windowToken, 0)
            finish()
        }

        tv_feedback.setOnClickListener {
            val handleContent = et_feedback_handleContent.text.toString()
            // Starts true, so with no photos at all the feedback is sent with an empty URL list.
            var uploadComplete = true
            val photos = ArrayList<String>()
            // A photo that is still UPLOADING or has FAIL status blocks sending; only SUCCESS
            // photos contribute their URLs.
            for (i in mPhotos) {
                if (i.status != BitmapBean.SUCCESS) {
                    uploadComplete = false
                } else {
                    photos.add(i.photoUrl)
                }
            }

            // 检查反馈信息
            if (handleContent.isEmpty()) {
                toast("反馈内容不可为空")
            } else if (!uploadComplete) {
                toast("图片还未上传完毕，请稍后")
            } else {
                // 反馈信息
                mFeedbackPresenter.feedback(mContext, workorderId, handleContent, photos)
                // Disabled so repeated taps cannot send the same feedback twice while the request
                // is pending.
                tv_feedback.isClickable = false
            }
        }

        initRecyclerView()
    }

    private fun initRecyclerView() {
        mPhotoManager = GridLayoutManager(mContext,3)
        rv_feedback_photo.layoutManager = mPhotoManager
        mPhotoAdapter = UploadPhotoAdapter(
                R.layout.item_create_workorder_photo,
                mPhotos,
                mUploadPhotoPresenter
        )
        // Shown as a footer, so the add cell always sits after the photo cells and tapping it
        // opens the picker.
        val headView = View.inflate(mContext, R.layout.item_create_workorder_add, null)
        headView.setOnClickListener {
            showImagePickDialog()
        }
        mPhotoAdapter.addFooterView(headView)
        mPhotoAdapter.setFooterViewAsFlow(true)
        rv_feedback_photo.adapter = mPhotoAdapter
    }

    /**
     * 反馈成功回调
     */
    override fun feedbackSuccess() {
        // Both events go out before finish() so other screens can refresh and close as well.
        tv_feedback.isClickable = true
        EventBus.getDefault().post(RefreshNetworkEvent())
        EventBus.getDefault().post(FinishActivityEvent())
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et_feedback_handleContent.windowToken, 0)
        finish()
    }

    /**
     * 反馈失败回调
     */
    override fun feedbackFail() {
        tv_feedback.isClickable = true
    }

    /**
     * 上传图片成功
     */
    override fun uploadPhotoSuccess(photoUrl: String, tag: Int) {
        // The bean is found by its tag, so the status is kept even when its row is not on
        // screen; only a row that is found is updated on screen.
        mPhotos.find { it.id == tag }?.let { it.status = BitmapBean.SUCCESS; it.photoUrl = photoUrl }
        // The row is found by the same tag value that identifies the bean; a row that is not found
        // gets no screen update.
        val rlParent = rv_feedback_photo.findViewWithTag<RelativeLayout>(tag)
        if (rlParent != null) {
            val pavLoading = rlParent.findViewById<RelativeLayout>(R.id.rl_progress)
            pavLoading.visibility = View.GONE
            val reUpload = rlParent.findViewById<TextView>(R.id.reUpload)
            reUpload.visibility = View.GONE
        }
    }

    /**
     * 上传图片失败
     */
    override fun uploadPhotoFail(tag: Int) {
        // The photo stays in the list with FAIL status, which keeps the send button's check
        // failing until that photo succeeds.
        mPhotos.find { it.id == tag }?.status = BitmapBean.FAIL
        val rlParent = rv_feedback_photo.findViewWithTag<RelativeLayout>(tag)
        if (rlParent != null) {
            val pavLoading = rlParent.findViewById<RelativeLayout>(R.id.rl_progress)
            pavLoading.visibility = View.GONE
            val reUpload = rlParent.findViewById<TextView>(R.id.reUpload)
            reUpload.visibility = View.VISIBLE
        } else {
            Logger.e("没找到rl_parent")
        }
    }

    /**
     * 上传图片进行中通知进度
     */
    override fun uploadPhotoProcess(progress:Int,tag: Int) {
        val rlParent = rv_feedback_photo.findViewWithTag<RelativeLayout>(tag)
        if (rlParent != null) {
            // The row's layout position is used as the index into mPhotos, which holds because
            // photo rows come first and the footer comes last; for example, the third photo sits
            // at position 2 and maps to mPhotos[2].
            val position = rv_feedback_photo.getChildLayoutPosition(rlParent)
            mPhotos[position].progress = progress
            val pavLoading = rlParent.findViewById<RelativeLayout>(R.id.rl_progress)
            pavLoading.visibility = View.VISIBLE
            val tv_progress = rlParent.findViewById<TextView>(R.id.tv_progress)
            tv_progress.text = "$progress%"
        }
    }


    /**
     * 展示选择图片方式的对话框
     */
    fun showImagePickDialog() {
        val title = "获取图片方式"
        val choices = arrayOf<CharSequence>("拍照", "从手机中选择")
        // The index of the tapped item picks the source: 0 is the camera, 1 is the gallery.
        AlertDialog.Builder(this).setTitle(title).setItems(choices) { dialog, which ->
            dialog.dismiss()
            when (which) {
                // When the permission is missing, the permissions are only requested and the
                // camera is not opened. The storage permissions are requested along with the
                // camera, although only the camera permission is checked.
                0 -> if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this@WorkorderFeedbackActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                            100)
                } else {
                    ImageUtils.openCameraImage(this@WorkorderFeedbackActivity)
                }
                // Request code 101 asks for storage access only; the gallery opens on this tap
                // only when write access is already granted.
                1 -> if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this@WorkorderFeedbackActivity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                            101)
                } else {
                    ImageUtils.openLocalImage(this@WorkorderFeedbackActivity)
                }
            }
        }.setNegativeButton("返回", null).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled camera or gallery screen adds no photo.
        if (resultCode == RESULT_CANCELED) {
            return
        }

        var cropImageUri :Uri
        when (requestCode) {
            // 拍照返回
            ImageUtils.GET_IMAGE_BY_CAMERA -> {
                // The camera result carries no URI in data, so the URI kept by ImageUtils is used,
                // and nothing is added when it is null.
                val mTempPhotoPath = ImageUtils.imageUriFromCamera
                if (mTempPhotoPath != null) {
                    cropImageUri = mTempPhotoPath
                    disposeImage(cropImageUri)
                }
            }

            // 相册返回
            ImageUtils.GET_IMAGE_FROM_PHONE -> {
                // The gallery returns the chosen image's URI in data.data; without one, nothing is
                // added.
                if (data == null || data.data == null) {
                    return
                }
                cropImageUri = data.data
                disposeImage(cropImageUri)
            }

        }
    }

    private fun disposeImage(cropImageUri: Uri?) {
        if (cropImageUri != null) {
            // The bitmap is read from the URI, but the rotation angle is read from the file at its
            // resolved path. For example, with a degree of 90 the bitmap is turned by 90 before it
            // is stored, so it shows upright.
            val oldbitmap = BitmapUtils.getBitmapFormUri(this, cropImageUri)
            val imgPath = FileUtils.getRealPathFromUri(mContext, cropImageUri)
            val file = File(imgPath)
            val degree = BitmapUtils.getBitmapDegree(file.absolutePath)
            val newbitmap = BitmapUtils.rotateBitmapByDegree(oldbitmap, degree)

            // The id is bumped before the bean is created, so each photo gets a new value one
            // above the last.
            id += 1
            mPhotos.add(BitmapBean(id,newbitmap,cropImageUri,BitmapBean.UPLOADING,0))
            // The new row shows the UPLOADING state at once, before the upload thread starts.
            mPhotoAdapter.notifyDataSetChanged()

            // The upload runs off the main thread after a 300 ms pause. Its tag is taken now, so a
            // photo added during the pause does not change it, and the upload callbacks find the
            // photo by this value.
            val tag = id
            thread {
                SystemClock.sleep(300)
                mUploadPhotoPresenter.uploadPhoto(mContext,tag,cropImageUri)
            }

        }
    }
}
