/*
 * Lets a user approve or reject a work order with a text note and attached photos. Photos are
 * picked from the camera or the gallery, turned upright using the file's orientation, added to
 * mPhotos and shown in a three-column grid. Each photo is then uploaded on a background thread by
 * UploadPhotoPresenter, whose callbacks find the photo and its row by a numeric tag equal to the
 * photo's id. Pass and reject submit through CheckPresenter only once every photo has status
 * SUCCESS. Both buttons stay unclickable until checkSuccess or checkFail re-enables them.
 */
package com.pelrivo.sw.ui.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.orhanobut.logger.Logger
import com.pelrivo.sw.R
import com.pelrivo.sw.adapter.UploadPhotoAdapter
import com.pelrivo.sw.bean.BitmapBean
import com.pelrivo.sw.event.FinishActivityEvent
import com.pelrivo.sw.event.RefreshNetworkEvent
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.CheckPresenter
import com.pelrivo.sw.presenter.UploadPhotoPresenter
import com.pelrivo.sw.ui.view.ICheckView
import com.pelrivo.sw.ui.view.IUploadPhotoView
import com.pelrivo.sw.util.BitmapUtils
import com.pelrivo.sw.util.FileUtils
import com.pelrivo.sw.util.ImageUtils

import java.io.File

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_workorder_check.*

import org.greenrobot.eventbus.EventBus

class WorkorderCheckActivity : BaseActivity(), ICheckView, IUploadPhotoView {
    lateinit var mCheckPresenter: CheckPresenter
    lateinit var mUploadPhotoPresenter: UploadPhotoPresenter
    /**
     * Shared list of photos: the adapter displays it, the upload callbacks update status, URL and
     * progress, and both submit buttons read it.
     */
    var mPhotos = ArrayList<BitmapBean>()
    private lateinit var mPhotoAdapter: UploadPhotoAdapter
    lateinit var mPhotoManager: GridLayoutManager
    // Id of the most recently added photo, also used as its upload tag
    var id = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mCheckPresenter = CheckPresenter(this)
        mUploadPhotoPresenter = UploadPhotoPresenter(this)

        setContentView(R.layout.activity_workorder_check)

        // Defaults to 0 when the extra is missing; both click listeners below capture this value.
        var workorderId = intent.getLongExtra("workorderId", 0)

        // Hides the soft keyboard before closing so it does not stay on screen over the previous
        // activity.
        toback.setOnClickListener {
            val imm = getSystemService(
                    Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            imm.hideSoftInputFromWindow(et_check_acceptContent.getWindowToken(), 0);

            finish()
        }
        tv_pass.setOnClickListener {
            var acceptContent = et_check_acceptContent.text.toString()
            var isComplete = true
            var photos = ArrayList<String>()
            // For example, with three photos where one is still UPLOADING, isComplete becomes
            // false and nothing is submitted. With no photos the loop never runs and the check is
            // sent with an empty URL list.
            for (photo in mPhotos) {
                if (photo.status != BitmapBean.SUCCESS) {
                    isComplete = false
                    continue
                }
                photos.add(photo.photoUrl)
            }
            if (!isComplete) {
                toast("图片还未上传完毕，请稍后")
            } else {
                mCheckPresenter.check(mContext, workorderId, acceptContent, photos, "已通过")
                // Both buttons are disabled so a second submission cannot start while this one is
                // pending; checkSuccess or checkFail makes them clickable again.
                tv_pass.isClickable = false
                tv_reject.isClickable = false
            }
        }
        // Same flow as pass, sending the same kinds of data but a different result string as the
        // last argument.
        tv_reject.setOnClickListener {
            var handleMsg = et_check_acceptContent.text.toString()
            var isComplete = true
            var photos = ArrayList<String>()
            for (photo in mPhotos) {
                if (photo.status != BitmapBean.SUCCESS) {
                    isComplete = false
                    continue
                }
                photos.add(photo.photoUrl)
            }
            if (!isComplete) {
                toast("图片还未上传完毕，请稍后")
            } else {
                mCheckPresenter.check(mContext, workorderId, handleMsg, photos, "未通过")
                tv_pass.isClickable = false
                tv_reject.isClickable = false
            }
        }

        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Three columns, so photos wrap onto a new row after every third one.
        mPhotoManager = GridLayoutManager(mContext, 3)
        rv_check_photo.layoutManager = mPhotoManager
        mPhotoAdapter =
                UploadPhotoAdapter(R.layout.item_create_workorder_photo, mPhotos, mUploadPhotoPresenter)

        var headView = View.inflate(mContext, R.layout.item_create_workorder_add, null)
        headView.setOnClickListener {
            showImagePickDialog()
        }
        // The add tile is a footer, so photo rows come first and their layout positions match
        // indices in mPhotos, which uploadPhotoProcess relies on.
        mPhotoAdapter.addFooterView(headView)
        mPhotoAdapter.setFooterViewAsFlow(true)
        rv_check_photo.adapter = mPhotoAdapter
    }

    override fun checkSuccess() {
        tv_pass.isClickable = true
        tv_reject.isClickable = true
        // Posts the refresh and finish events before this activity closes itself.
        EventBus.getDefault().post(RefreshNetworkEvent())
        EventBus.getDefault().post(FinishActivityEvent())
        val imm = getSystemService(
                Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        imm.hideSoftInputFromWindow(et_check_acceptContent.getWindowToken(), 0);

        finish()
    }

    override fun checkFail() {
        tv_pass.isClickable = true
        tv_reject.isClickable = true
    }

    override fun uploadPhotoSuccess(photoUrl: String, tag: Int) {
        // The bean is found by its tag, so the status is recorded in mPhotos even when its row
        // is not attached; findViewWithTag only sees attached rows, and only those are updated.
        mPhotos.find { it.id == tag }?.let { it.status = BitmapBean.SUCCESS; it.photoUrl = photoUrl }
        // Returns null when the row is scrolled off or not yet laid out; the bean above has
        // already been updated either way.
        var rl_parent = rv_check_photo.findViewWithTag<RelativeLayout>(tag)
        if (rl_parent != null) {
            var rl_progress = rl_parent.findViewById<RelativeLayout>(R.id.rl_progress)
            rl_progress.visibility = View.GONE
            rl_parent.findViewById<TextView>(R.id.reUpload).visibility = View.GONE
        }
    }

    override fun uploadPhotoFail(tag: Int) {
        // The FAIL status is kept on the bean so submission stays blocked until the photo is
        // uploaded successfully.
        mPhotos.find { it.id == tag }?.status = BitmapBean.FAIL
        var rl_parent = rv_check_photo.findViewWithTag<RelativeLayout>(tag)
        if (rl_parent != null) {
            var rl_progress = rl_parent.findViewById<RelativeLayout>(R.id.rl_progress)
            rl_progress.visibility = View.GONE
            rl_parent.findViewById<TextView>(R.id.reUpload).visibility = View.VISIBLE
        } else {
            // The row is not attached; it shows the failure when it is bound again.
            Logger.e("没找到rl_parent")
        }
    }

    override fun uploadPhotoProcess(progress: Int, tag: Int) {
        var rl_parent = rv_check_photo.findViewWithTag<RelativeLayout>(tag)
        if (rl_parent != null) {
            // The row's layout position is used as the index into mPhotos; for example, the third
            // photo sits at position 2 and updates mPhotos[2]. Progress is recorded only while the
            // row is attached.
            val position = rv_check_photo.getChildLayoutPosition(rl_parent)
            mPhotos[position].progress = progress
            var rl_progress = rl_parent.findViewById<RelativeLayout>(R.id.rl_progress)
            rl_progress.visibility = View.VISIBLE
            rl_parent.findViewById<TextView>(R.id.tv_progress).text = "$progress%"
        }
    }

    /**
     * Choice 0 opens the camera and choice 1 opens the gallery, each only if the needed permission
     * is already granted.
     */
    fun showImagePickDialog() {
        var title = "获取图片方式"
        val choices = arrayOf("拍照", "从手机中选择")
        AlertDialog.Builder(this).setTitle(title)
                .setItems(choices, DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    when (which) {
                        0 -> {
                            // Only CAMERA is checked, but the storage permissions are requested
                            // along with it under code 100. When a request is made, the camera is
                            // not opened in this call.
                            if (ContextCompat.checkSelfPermission(
                                            this,
                                            Manifest.permission.CAMERA
                                    ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                ActivityCompat.requestPermissions(
                                        this,
                                        arrayOf(
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.CAMERA
                                        ),
                                        100
                                )
                            } else {
                                ImageUtils.openCameraImage(this)
                            }
                        }
                        1 -> {
                            // The gallery path checks only WRITE_EXTERNAL_STORAGE and requests
                            // both storage permissions under code 101, without opening the picker
                            // in this call.
                            if (ContextCompat.checkSelfPermission(
                                            this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                ActivityCompat.requestPermissions(
                                        this,
                                        arrayOf(
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE
                                        ),
                                        101
                                )
                            } else {
                                ImageUtils.openLocalImage(this)
                            }
                        }
                    }
                })
                .setNegativeButton(
                        "返回",
                        null
                )
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera or picker result adds no photo.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        when (requestCode) {
            // Photo taken with the camera
            ImageUtils.GET_IMAGE_BY_CAMERA -> if (ImageUtils.imageUriFromCamera != null) {
                // The camera result carries no URI in the intent, so the URI stored by ImageUtils
                // when the camera was opened is used.
                val cropImageUri = ImageUtils.imageUriFromCamera
                disposeImage(cropImageUri)
            }
            // Photo picked from local storage
            ImageUtils.GET_IMAGE_FROM_PHONE -> if (data != null && data.data != null) {
                // The gallery returns the chosen image's URI in the result intent.
                val cropImageUri = data.data
                disposeImage(cropImageUri)
            }
        }
    }

    private fun disposeImage(cropImageUri: Uri?) {
        if (cropImageUri != null) {
            // The bitmap is decoded from the URI, and the file path is resolved from the same URI
            // so the rotation can be read from the file itself.
            var bitmap = BitmapUtils.getBitmapFormUri(this, cropImageUri)
            val imgPath = FileUtils.getRealPathFromUri(mContext, cropImageUri)
            val f = File(imgPath)
            val degree = BitmapUtils.getBitmapDegree(f.absolutePath)
            var newbitmap = BitmapUtils.rotateBitmapByDegree(bitmap, degree)
            // Because id starts at -1, the first photo gets 0 and the next one 1. Ids only grow,
            // so each tag matches exactly one bean.
            id++
            mPhotos.add(BitmapBean(id, newbitmap, cropImageUri, BitmapBean.UPLOADING, 0))
            // Rebinds the whole grid so the new photo appears before the add tile with its
            // UPLOADING state.
            mPhotoAdapter.notifyDataSetChanged()
            // Taken now, so a photo added during the sleep does not change this upload's tag.
            val tag = id
            // Give the adapter time to lay out the new item before the upload reports progress
            thread {
                // Runs off the main thread, so the upload starts after the pause without blocking
                // the UI; the presenter's callbacks then update the row through the methods above.
                SystemClock.sleep(300)
                // Upload callbacks find the photo by this tag.
                mUploadPhotoPresenter.uploadPhoto(mContext, tag, cropImageUri)
            }
        }
    }
}
