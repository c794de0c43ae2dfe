/*
 * Lets the user view and edit their profile: UserPresenter loads the current user into the form,
 * and UpdateUserPresenter sends the changes. A new photo comes from the camera or the gallery.
 * Tapping photo runs a permission check, then ImageUtils opens the picker, onActivityResult
 * receives the result, and disposeImage stores imagePath and shows a preview. On save, a picked
 * photo is uploaded first, and uploadPhotoSuccess adds its URL to mParams before updateUser is
 * called. Without a photo, mParams is sent directly. All inputs stay disabled until setUserData
 * has filled userBean.
 */
package com.pelrivo.sw.ui.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.UserBean
import com.pelrivo.sw.event.UserRefreshEvent
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.UpdateUserPresenter
import com.pelrivo.sw.presenter.UserPresenter
import com.pelrivo.sw.ui.view.IUpdateUserVIew
import com.pelrivo.sw.ui.view.IUserView
import com.pelrivo.sw.util.BitmapUtils
import com.pelrivo.sw.util.FileUtils
import com.pelrivo.sw.util.ImageUtils
import kotlinx.android.synthetic.main.activity_user_edit.*
import org.greenrobot.eventbus.EventBus

class UserEditActivity : BaseActivity(), IUserView, IUpdateUserVIew {

    lateinit var mUserPresenter: UserPresenter
    lateinit var mUpdateUserPresenter: UpdateUserPresenter
    /**
     * Set only in setUserData; reading it before then throws, which is why the save button starts
     * disabled.
     */
    lateinit var userBean: UserBean
    /**
     * Holds only fields that differ from userBean, plus "headurl" after an upload; created once in
     * onCreate and kept across save clicks.
     */
    lateinit var mParams: HashMap<String, String>
    /**
     * Empty means no new photo was picked; any other value sends the save through the upload path.
     */
    var imagePath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_edit)
        mUserPresenter = UserPresenter(this)
        mUpdateUserPresenter = UpdateUserPresenter(this)
        mUserPresenter.getUserData(this)
        mParams = HashMap()
        // Kept disabled until setUserData runs, so no click handler can touch the uninitialized
        // userBean.
        toUpdate.setEnabled(false)
        mobileValue.setEnabled(false)
        emailValue.setEnabled(false)
        photo.setEnabled(false)
        toBack.setOnClickListener { onBackPressed() }
        photo.setOnClickListener {
            val title = "获取图片方式"
            val choices = arrayOf("拍照", "从手机中选择")
            AlertDialog.Builder(this@UserEditActivity)
                    .setTitle(title)
                    .setItems(choices) { dialog, which ->
                        dialog.dismiss()
                        // which is the index into choices: 0 needs storage and camera permissions,
                        // 1 needs storage only; request codes 100 and 101 are matched again in
                        // onRequestPermissionsResult.
                        when (which) {
                            0 -> {
                                val needPermission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                // When a permission is missing, checkExternal asks for it and
                                // returns false, and the picker is opened later from
                                // onRequestPermissionsResult instead.
                                if (checkExternal(needPermission, 100)) {
                                    ImageUtils.openCameraImage(this@UserEditActivity)
                                }
                            }
                            1 -> {
                                val needPermission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                if (checkExternal(needPermission, 101)) {
                                    ImageUtils.openLocalImage(this@UserEditActivity)
                                }
                            }
                        }
                    }
                    .setNegativeButton("返回", null).show()
        }
        toUpdate.setOnClickListener {
            // Disabled so a second tap cannot submit again while a request is running.
            toUpdate.setEnabled(false)
            val mobile: String = mobileValue.text.toString()
            val email: String = emailValue.text.toString()
            // Only edited fields are added; for example, phone "123" left as is and email changed
            // to "a@b" gives mParams = {email=a@b}.
            if (!TextUtils.equals(mobile,userBean.phone)){
                mParams["phone"] = mobile
            }
            if (!TextUtils.equals(email,userBean.email)){
                mParams["email"] = email
            }
            // A photo wins: it is uploaded first, and the upload callbacks then send mParams; with
            // no photo and no changes nothing is sent and the screen just closes.
            if (imagePath.isNotEmpty()){
                mUpdateUserPresenter.uploadPhoto(this, imagePath)
            } else if(mParams.size > 0){
                mUpdateUserPresenter.updateUser(this,mParams)
            }else{
                finish()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 100: camera permissions, 101: gallery permissions
        when (requestCode) {
            100 -> {
                // The picker opens only if no permission in the request was denied; if any was
                // denied, nothing happens.
                if (!grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                    ImageUtils.openCameraImage(this@UserEditActivity)
                }
            }
            101 -> {
                if (!grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                    ImageUtils.openLocalImage(this@UserEditActivity)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the camera or the gallery leaves imagePath and the preview unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        when (requestCode) {
            ImageUtils.GET_IMAGE_BY_CAMERA -> {
                // The camera result is read from the URI ImageUtils stored when it launched the
                // camera, not from the returned intent.
                if (ImageUtils.imageUriFromCamera != null) {
                    val cropImageUri = ImageUtils.imageUriFromCamera
                    disposeImage(cropImageUri)
                }
            }
            ImageUtils.GET_IMAGE_FROM_PHONE -> {
                if (data != null && data.data != null) {
                    try {
                        val cropImageUri: Uri? = data.data
                        disposeImage(cropImageUri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    private fun disposeImage(cropImageUri: Uri?) {
        if (cropImageUri != null) {
            BitmapUtils.getBitmapFormUri(this, cropImageUri)
            // The file path resolved from the content URI; this is what uploadPhoto later
            // receives.
            imagePath = FileUtils.getRealPathFromUri(mContext, cropImageUri)
            // Same circle-cropped options as in setUserData, with the default head image as
            // placeholder and on error.
            val options: RequestOptions = RequestOptions().skipMemoryCache(true)
                    .circleCrop()
                    .priority(Priority.HIGH)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.user_center_head)
                    .error(R.mipmap.user_center_head)
            Glide.with(this)
                    .load(imagePath)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(photo)
        }
    }

    internal fun checkExternal(permission: Array<String>, requestCode: Int): Boolean {
        // Before API 23 permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        } else {
            var checkList: ArrayList<Int> = ArrayList();
            for (item in permission) {
                // Every permission is checked; if any one is denied, the whole array is requested
                // again with the given code.
                checkList.add(checkSelfPermission(item))
            }
            if (checkList.contains(PackageManager.PERMISSION_DENIED)) {
                requestPermissions(permission, requestCode)
                return false
            }
            return true
        }
    }

    override fun setUserData(userBean: UserBean) {
        this.userBean = userBean
        val options: RequestOptions = RequestOptions().skipMemoryCache(true)
                .circleCrop()
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.user_center_head)
                .error(R.mipmap.user_center_head)
        Glide.with(this)
                .load(userBean.headurl)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(photo)
        typeValue.text = userBean.deptName
        accountValue.text = userBean.username
        nameValue.text = userBean.realname
        mobileValue.setText(userBean.phone)
        emailValue.setText(userBean.email)
        // The form only becomes editable once real user data is shown and userBean is set.
        mobileValue.setEnabled(true)
        emailValue.setEnabled(true)
        photo.setEnabled(true)
        toUpdate.setEnabled(true)
    }

    override fun setUserDataFail() {
        toast("获取用户信息失败")
    }

    override fun uploadPhotoSuccess(photoUrl: String) {
        // The URL returned by the upload goes into the same update as any phone or email changes.
        mParams["headurl"] = photoUrl
        mUpdateUserPresenter.updateUser(this, mParams)
    }

    override fun uploadPhotoFail() {
        // If the upload fails, the text changes are still sent without the photo; only when
        // nothing else changed is the button re-enabled for a retry.
        if (mParams.size > 0){
            mUpdateUserPresenter.updateUser(this, mParams)
        }else{
            toast("上传失败")
            toUpdate.setEnabled(true)
        }
    }

    override fun uploadPhotoProcess(progress: Int) {
        // Shows the upload progress on the save button, e.g. 40 shows "40%".
        toUpdate.text = "$progress%"
    }

    override fun updateUser() {
        // Subscribers to UserRefreshEvent are told to reload the user before this screen closes.
        EventBus.getDefault().post(UserRefreshEvent())
        finish()
    }

    override fun updateUserFail() {
        toast("编辑失败")
        // The screen closes after a failed update too, after showing the toast.
        finish()
    }

}
