/*
 * Screen for approving or rejecting a work order: the reviewer types a note, attaches photos that
 * upload in the background, then presses pass or reject. Each picked image is rotated upright,
 * appended to mPhotos with a fresh id and handed to UploadPhotoPresenter. The presenter reports
 * progress, success or failure back through the IUploadPhotoView callbacks, keyed by that id. Pass
 * and reject only reach ApproverPresenter once every bean in mPhotos is SUCCESS, and they send the
 * uploaded photo URLs along with a result label. Both buttons stay unclickable until checkSuccess
 * or checkFail arrives; success posts refresh and finish events and closes the screen.
 */
package com.pelrivo.sw.ui.activity

import android.Manifest
import android.app.Activity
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
import com.pelrivo.sw.presenter.ApproverPresenter
import com.pelrivo.sw.presenter.UploadPhotoPresenter
import com.pelrivo.sw.ui.view.ICheckView
import com.pelrivo.sw.ui.view.IUploadPhotoView
import com.pelrivo.sw.util.BitmapUtils
import com.pelrivo.sw.util.FileUtils
import com.pelrivo.sw.util.ImageUtils

import java.io.File

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_workorder_approver.*

import org.greenrobot.eventbus.EventBus

class WorkorderApproverActivity : BaseActivity(), ICheckView, IUploadPhotoView {

    lateinit var mApproverPresenter: ApproverPresenter
    private lateinit var mPhotoAdapter: UploadPhotoAdapter
    lateinit var mPhotoManager: GridLayoutManager
    lateinit var mUploadPhotoPresenter: UploadPhotoPresenter
    /**
     * Backing list shared with the photo adapter; its order matches the grid rows before the
     * footer, which uploadPhotoProcess relies on when it indexes by position.
     */
    var mPhotos: ArrayList<BitmapBean> = ArrayList()
    /**
     * Last id handed out; starting at -1 makes the first photo 0 and the second 1, and ids are not
     * reused while this screen lives.
     */
    var id: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mApproverPresenter = ApproverPresenter(this)
        mUploadPhotoPresenter = UploadPhotoPresenter(this)
        setContentView(R.layout.activity_workorder_approver)

        // Falls back to 0 when the intent carries no workorderId; both button listeners capture
        // this value.
        var workorderId = intent.getLongExtra("workorderId", 0)
        // Hides the keyboard attached to the note field before closing, so it does not stay up
        // over the previous screen.
        toback.setOnClickListener {
            //获取输入法管理器
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(et_check_acceptContent.windowToken, 0)
            finish()
        }

        tv_pass.setOnClickListener {
            var acceptContent = et_check_acceptContent.text.toString()

            // Any bean still uploading or failed blocks submission: statuses SUCCESS, UPLOADING,
            // SUCCESS give uploadComplete false and no request, while an empty list passes with no
            // photos.
            var uploadComplete = true
            var photos = ArrayList<String>()
            mPhotos.forEach { bitmap ->
                if (bitmap.status != BitmapBean.SUCCESS) {
                    uploadComplete = false
                } else {
                    photos.add(bitmap.photoUrl)
                }
            }

            if (!uploadComplete) {
                toast("图片还未上传完毕，请稍后")
            } else {
                mApproverPresenter.approver(mContext, workorderId, acceptContent, photos, "已通过")
                // Disabling both buttons stops a second approve or reject while the request is
                // pending; checkSuccess or checkFail turns them back on.
                tv_pass.isClickable = false
                tv_reject.isClickable = false
            }


        }

        // Same upload gate as pass, but sends the rejection label with the typed note.
        tv_reject.setOnClickListener {
            var handleMsg = et_check_acceptContent.text.toString()

            var uploadComplete = true
            var photos = ArrayList<String>()
            mPhotos.forEach { bitmap ->
                if (bitmap.status != BitmapBean.SUCCESS)
                    uploadComplete = false
                else
                    photos.add(bitmap.photoUrl)
            }

            if (!uploadComplete) {
                toast("图片还未上传完毕，请稍后")
            } else {
                mApproverPresenter.approver(mContext, workorderId, handleMsg, photos, "未通过")
                tv_pass.isClickable = false
                tv_reject.isClickable = false
            }

        }

        initRecyclerView()
    }

    private fun initRecyclerView() {
        mPhotoManager = GridLayoutManager(mContext,3)
        rv_check_photo.layoutManager = mPhotoManager
        // The adapter holds the same mPhotos instance, so adding to mPhotos and calling
        // notifyDataSetChanged is enough to show a new photo.
        mPhotoAdapter = UploadPhotoAdapter(R.layout.item_create_workorder_photo, mPhotos, mUploadPhotoPresenter)
        val headView = View.inflate(mContext, R.layout.item_create_workorder_add, null)
        headView.setOnClickListener {
            showImagePickDialog()
        }
        // The add-photo tile is a footer, so it always sits after the last photo in the
        // three-column grid.
        mPhotoAdapter.addFooterView(headView)
        mPhotoAdapter.setFooterViewAsFlow(true)
        rv_check_photo.adapter = mPhotoAdapter
    }

    override fun checkSuccess() {
        tv_pass.isClickable = true
        tv_reject.isClickable = true
        // Both events go to the default EventBus before this screen finishes; what they trigger is
        // up to their subscribers.
        EventBus.getDefault().post(RefreshNetworkEvent())
        EventBus.getDefault().post(FinishActivityEvent())
        //获取输入法管理器
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et_check_acceptContent.windowToken, 0)
        finish()
    }

    /**
     * On failure the screen stays open with its note and photos, and both buttons can be pressed
     * again.
     */
    override fun checkFail() {
        tv_pass.isClickable = true
        tv_reject.isClickable = true
    }

    override fun uploadPhotoSuccess(photoUrl: String, tag: Int) {
        // The bean is found by its tag, so the status is kept even when its row is off screen.
        // Only a row that currently exists as a child view can be found by its tag and updated.
        mPhotos.find { it.id == tag }?.let { it.status = BitmapBean.SUCCESS; it.photoUrl = photoUrl }
        var rl_parent = rv_check_photo.findViewWithTag<RelativeLayout>(tag)
        rl_parent?.let {
            val rl_progress = it.findViewById<RelativeLayout>(R.id.rl_progress)
            rl_progress.visibility = View.GONE
            it.findViewById<TextView>(R.id.reUpload).visibility = View.GONE
        }
    }

    /**
     * Marking the bean FAIL keeps pass and reject blocked; the retry label is shown only when the
     * row is attached, otherwise the miss is just logged.
     */
    override fun uploadPhotoFail(tag: Int) {
        mPhotos.find { it.id == tag }?.status = BitmapBean.FAIL
        val rl_parent = rv_check_photo.findViewWithTag<RelativeLayout>(tag)
        if (rl_parent != null) {
            val rl_progress = rl_parent.findViewById<RelativeLayout>(R.id.rl_progress)
            rl_progress.visibility = View.GONE
            val reUpload = rl_parent.findViewById<TextView>(R.id.reUpload)
            reUpload.visibility = View.VISIBLE
        } else {
            Logger.e("没找到rl_parent")
        }
    }

    /**
     * Only rows currently attached are updated; progress 42 is shown as the text 42%.
     */
    override fun uploadPhotoProcess(progress: Int, tag: Int) {
        var rl_parent = rv_check_photo.findViewWithTag<RelativeLayout>(tag)
        rl_parent?.let {
            // The row's layout position is used as the index into mPhotos, so rows and list must
            // stay in the same order.
            var position = rv_check_photo.getChildLayoutPosition(it)
            mPhotos[position].progress = progress
            val rl_progress = it.findViewById<RelativeLayout>(R.id.rl_progress)
            rl_progress.visibility = View.VISIBLE
            val tv_progress = it.findViewById<TextView>(R.id.tv_progress)
            tv_progress.text = progress.toString() + "%"
        }
    }

    fun showImagePickDialog() {
        val title = "获取图片方式"
        val choices = arrayOf("拍照", "从手机中选择")

        AlertDialog.Builder(this).setTitle(title)
                .setItems(choices) { dialog, which ->
                    dialog.dismiss()
                    // The dialog is dismissed first; index 0 is the camera choice and 1 is the
                    // gallery choice.
                    when (which) {
                        0 -> {
                            // The camera choice checks only CAMERA yet requests storage and camera
                            // together under request code 100; the gallery choice checks write
                            // storage and uses 101. Without permission the picker is not opened.
                            if (ContextCompat.checkSelfPermission(this,
                                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), 100)
                            } else {
                                ImageUtils.openCameraImage(this)
                            }
                        }
                        1 -> {
                            if (ContextCompat.checkSelfPermission(this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 101)
                            } else {
                                ImageUtils.openLocalImage(this)
                            }
                        }
                        else -> {}
                    }
                }.setNegativeButton("返回", null).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera or picker returns early, so no bean is added and id is not advanced.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }

        when (requestCode) {
            // The camera result is read from the Uri that ImageUtils stored when it opened the
            // camera, not from the result intent.
            ImageUtils.GET_IMAGE_BY_CAMERA -> if (ImageUtils.imageUriFromCamera != null) {
                val cropImageUri = ImageUtils.imageUriFromCamera
                disposeImage(cropImageUri)
            }
            // The gallery returns the picked image's Uri in data; a missing intent or Uri is
            // ignored.
            ImageUtils.GET_IMAGE_FROM_PHONE -> if (data != null && data.data != null) {

                val cropImageUri = data.data
                disposeImage(cropImageUri)
            }
            else -> {}
        }
    }

    private fun disposeImage(cropImageUri: Uri?) {
        cropImageUri?.let {
            // The bitmap is turned by the rotation degree read from the file at the resolved real
            // path, so it displays upright in the grid.
            val bitmap = BitmapUtils.getBitmapFormUri(this, cropImageUri)
            var localRealPathFromUri = FileUtils.getRealPathFromUri(mContext, cropImageUri)
            var imageFile = File(localRealPathFromUri)
            val degree = BitmapUtils.getBitmapDegree(imageFile.absolutePath)
            val newbitmap = BitmapUtils.rotateBitmapByDegree(bitmap, degree)
            // Advancing id before creating the bean gives each photo a distinct tag, which the
            // upload callbacks use to find both the bean and its row.
            id++
            mPhotos.add(BitmapBean(id, newbitmap, cropImageUri, BitmapBean.UPLOADING, 0))
            mPhotoAdapter.notifyDataSetChanged()

            // Upload runs off the main thread after a 300 ms pause; this photo's id, taken now,
            // goes along as the tag that uploadPhotoProcess, uploadPhotoSuccess and
            // uploadPhotoFail receive back.
            val tag = id
            thread {
                SystemClock.sleep(300)
                mUploadPhotoPresenter.uploadPhoto(mContext, tag, cropImageUri)
            }
        }
    }
}
