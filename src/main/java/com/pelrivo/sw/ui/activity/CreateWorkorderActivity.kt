/*
 * A work-order creation form that fills its fields from launch extras and collects the device,
 * participants, approver and parts from selection screens through EventBus events. Each picked
 * photo is uploaded in the background under a numeric tag. The upload callbacks use that tag to
 * update the photo's BitmapBean in mPhotos and its row in the grid. On submit the screen checks
 * the name, the device and the upload state, then hands every value to CreateWorkorderPresenter
 * and disables the button until createWorkorderSuccess or createWorkorderFail runs. The EventBus
 * registration made in onCreate is undone in onDestroy.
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
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker

import com.example.addandsub.CicleAddAndSubView
import com.orhanobut.logger.Logger
import com.pelrivo.sw.R
import com.pelrivo.sw.adapter.UploadPhotoAdapter
import com.pelrivo.sw.bean.BitmapBean
import com.pelrivo.sw.bean.PartBean
import com.pelrivo.sw.custom.CustomDialog
import com.pelrivo.sw.custom.FlowLayout
import com.pelrivo.sw.event.ApproverEvent
import com.pelrivo.sw.event.DeviceEvent
import com.pelrivo.sw.event.FinishActivityEvent
import com.pelrivo.sw.event.PartEvent
import com.pelrivo.sw.event.ParticipantEvent
import com.pelrivo.sw.event.RefreshNetworkEvent
import com.pelrivo.sw.ext.toast
import com.pelrivo.sw.presenter.CreateWorkorderPresenter
import com.pelrivo.sw.presenter.UploadPhotoPresenter
import com.pelrivo.sw.ui.view.ICreateWorkorderView
import com.pelrivo.sw.ui.view.IUploadPhotoView
import com.pelrivo.sw.util.BitmapUtils
import com.pelrivo.sw.util.getHour
import com.pelrivo.sw.util.getMinute
import com.pelrivo.sw.util.FileUtils
import com.pelrivo.sw.util.ImageUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_create_workorder.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the view for two presenters: ICreateWorkorderView receives the result of the create
 * request, and IUploadPhotoView receives per-photo progress, success and failure, each keyed by
 * the photo's tag.
 */
class CreateWorkorderActivity : BaseActivity(), ICreateWorkorderView, IUploadPhotoView {
    private lateinit var mPhotoAdapter: UploadPhotoAdapter
    /**
     * Read from the "alertSource" extra, 0 when absent. A value of 2 forces visible to 1 and hides
     * the switch row; the value is otherwise passed unchanged to createWorkorder.
     */
    var alertSource: Int = 0
    lateinit var mCreateWorkorderPresenter: CreateWorkorderPresenter
    var visible = 2 //是否公开
    /**
     * Epoch milliseconds sent as the occurrence time; 0 until the "alertTime" extra or the time
     * dialog sets it.
     */
    var occurTime: Long = 0
    lateinit var mUploadPhotoPresenter: UploadPhotoPresenter
    lateinit var mPhotoManager: GridLayoutManager
    var mPhotos = ArrayList<BitmapBean>()
    /**
     * Holds two parallel lists, personnels and itemChecked, where index i of one belongs to index
     * i of the other; both are empty until a ParticipantEvent arrives.
     */
    var participantEvent = ParticipantEvent(ArrayList(), ArrayList())
    /**
     * Replaced as a whole by onPartEvent; the counter views then edit devicePartNum on these same
     * beans, and submit drops any entry left at 0.
     */
    var mParts: ArrayList<PartBean> = ArrayList()
    /**
     * 0 means no device chosen, and submit refuses to send while it is 0L; set from the
     * "alertDeviceId" extra or a DeviceEvent.
     */
    var selectDeviceId: Long? = 0
    var alertDeviceName: String? = ""
    var alertMessageId: Long? = 0
    /**
     * Stays 0 until an ApproverEvent arrives; submit sends it without checking it.
     */
    var selectApproverId: Long = 0
    /**
     * Each new photo takes ++id as its upload tag, so starting at -1 gives the first picked photo
     * tag 0. This counter is separate from mPhotos indices; the upload callbacks find a photo in
     * mPhotos by it.
     */
    var id = -1//id  负责自增   单调递增
    /**
     * The layout must be set before initParms, because initParms writes into the synthetic view
     * references. The presenters exist before any click or event can reach them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCreateWorkorderPresenter = CreateWorkorderPresenter(this)
        mUploadPhotoPresenter = UploadPhotoPresenter(this)
        setContentView(R.layout.activity_create_workorder)
        EventBus.getDefault().register(this)
        initParms()
        toback.setOnClickListener {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(et_create_workorder_projectName.windowToken, 0)
            finish()
        }
        // Submit builds every request argument from the current form state, then runs the checks
        // below; a failed check leaves the button clickable.
        tv_createOrder.setOnClickListener {
            val projectName = et_create_workorder_projectName.text.toString()
            val part = if (sw_create_workorder_part.isChecked) 1 else 0 //是否需要配件申请
            // Read from the switch on every submit: 1 when checked, 2 otherwise. initParms sets
            // the switch from the value it was given.
            if (sw_create_workorder_visible.isChecked) {
                visible = 1
            } else {
                visible = 2
            }
            // Only checked entries are sent: personnels [A, B, C] with itemChecked [true, false,
            // true] gives [A.userId, C.userId].
            val participants: ArrayList<Long> = ArrayList() //参与者userId集合
            for (i in participantEvent.personnels.indices) {
                if (participantEvent.itemChecked[i]) {
                    participants.add(participantEvent.personnels[i].userId)
                }
            }
            // Parts whose counter was brought to 0 are left out, so only counts above zero reach
            // the request.
            val parts = ArrayList<PartBean>()
            for (i in mParts.indices) {
                val partBean = mParts[i]
                if (partBean.devicePartNum != 0) {
                    parts.add(partBean)
                }
            }
            // A photo still UPLOADING or in FAIL sets uploadComplete to false, and only SUCCESS
            // urls are collected. For example, three photos with one still uploading give a toast
            // and no request.
            var uploadComplete = true
            val photos: ArrayList<String> = ArrayList() //已上传的图片url
            for (bitmapBean in mPhotos) {
                if (bitmapBean.status != BitmapBean.SUCCESS) {
                    uploadComplete = false
                    continue
                }
                photos.add(bitmapBean.photoUrl)
            }
            when {
                TextUtils.isEmpty(projectName) -> toast("项目名不可为空")
                selectDeviceId == 0L -> toast("请选择故障设备")
                !uploadComplete -> toast("图片还未上传完毕，请稍后")
                else -> {
                    mCreateWorkorderPresenter.createWorkorder(
                            mContext,
                            projectName,
                            alertDeviceName!!,
                            selectDeviceId!!,
                            occurTime,
                            part,
                            parts,
                            visible,
                            et_create_workorder_alertContent.text.toString(),
                            et_create_workorder_faultContent.text.toString(),
                            et_create_workorder_affectContent.text.toString(),
                            photos,
                            participants, selectApproverId,
                            alertMessageId!!,
                            alertSource
                    )
                    // The button stays disabled until createWorkorderSuccess or
                    // createWorkorderFail makes it clickable again.
                    tv_createOrder.isClickable = false//请求期间不可重复点击
                }
            }
        }
        // The switch only shows or hides the part list; submit reads the part flag from the switch
        // and still sends the filtered parts list either way.
        sw_create_workorder_part.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                rv_create_workorder_part.visibility = View.VISIBLE
            } else {
                rv_create_workorder_part.visibility = View.GONE
            }
        }
        // Each selection screen reports back by posting an event, which the @Subscribe methods
        // below handle while this screen stays registered.
        rl_create_workorder_device.setOnClickListener {
            startActivity(Intent(mContext, SelectDeviceActivity::class.java))
        }
        rl_create_workorder_participant.setOnClickListener {
            startActivity(Intent(mContext, SelectParticipantActivity::class.java))
        }
        rl_create_workorder_approver.setOnClickListener {
            startActivity(Intent(mContext, SelectApproverActivity::class.java))
        }
        rl_create_workorder_occurTime.setOnClickListener {
            openDialog()
        }
        rl_select_part.setOnClickListener {
            startActivity(Intent(mContext, SelectPartActivity::class.java))
        }
        initRecyclerView()
    }

    /**
     * Reads the launch extras into fields and views. Absent long and int extras default to 0, so a
     * plain launch starts with no device, no alert message and source 0.
     */
    private fun initParms() {
        alertMessageId = intent.getLongExtra("alertMessageId", 0)
        val description = intent.getStringExtra("description")
        val alertContent = intent.getStringExtra("alertContent")
        alertDeviceName = intent.getStringExtra("alertDeviceName")
        // Null becomes the empty string here, and this is the only place alertDeviceName is
        // assigned, so the alertDeviceName!! in submit has a value.
        if (alertDeviceName == null) {
            alertDeviceName = ""
        }
        selectDeviceId = intent.getLongExtra("alertDeviceId", 0)
        if (selectDeviceId != null) {
            tv_create_workorder_device.text = SpannableStringBuilder(alertDeviceName)
        }
        alertSource = intent.getIntExtra("alertSource", 0)
        if (alertSource == 2) {//此来源的工单固定公开，隐藏公开开关
            visible = 1
            rl_create_workorder_visible.visibility = View.GONE
        }
        // A "visible" extra, when present, overrides the value set for alertSource 2. When absent,
        // the current value is kept. The switch, hidden or not, shows the value, so submit keeps it.
        visible = intent.getIntExtra("visible", visible)
        sw_create_workorder_visible.isChecked = visible == 1
        // Urls passed in are already uploaded. They become SUCCESS beans with progress 100 and ids
        // 0..n-1, so they count as complete on submit and need no new request.
        val urls = intent.getStringArrayListExtra("url")//带过来的已上传图片地址
        if (urls != null && urls.isNotEmpty()) {
            for (i in urls.indices) {
                mPhotos.add(BitmapBean(i, null, Uri.parse(urls[i]), BitmapBean.SUCCESS, 100, urls[i]))
            }
            // For example, two incoming urls move id from -1 to 1, so the next photo picked in
            // disposeImage gets tag 2.
            id += urls.size//新图片的id接在带过来的图片之后
        }
        if (description != null && description.isNotEmpty()) {
            et_create_workorder_projectName.text = SpannableStringBuilder(description)
        }
        if (alertContent != null && alertContent.isNotEmpty()) {
            et_create_workorder_alertContent.text = SpannableStringBuilder(alertContent)
        }
        // The alertTime text must match "yyyy/MM/dd HH:mm", or parse throws. Disabling the row
        // keeps the dialog from replacing this time.
        val alertTime = intent.getStringExtra("alertTime")
        if (!TextUtils.isEmpty(alertTime)) {
            occurTime = SimpleDateFormat("yyyy/MM/dd HH:mm").parse(alertTime).time
            val format = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
            tv_create_workorder_occurTime.text = format.format(occurTime)
            rl_create_workorder_occurTime.isEnabled = false
        }
    }

    private fun initRecyclerView() {
        // Three photos per row; the add tile flows after the last photo.
        mPhotoManager = GridLayoutManager(mContext, 3)
        rv_create_workorder_photo.layoutManager = mPhotoManager
        // The adapter uses the mPhotos list itself, so beans added in disposeImage appear after
        // notifyDataSetChanged.
        mPhotoAdapter = UploadPhotoAdapter(R.layout.item_create_workorder_photo, mPhotos, mUploadPhotoPresenter)
        val headView = View.inflate(mContext, R.layout.item_create_workorder_add, null)
        headView.setOnClickListener {
            showImagePickDialog()
        }
        // The add tile is a footer, so photo rows stay at layout positions 0..n-1. The progress
        // callback relies on this to use getChildLayoutPosition as an index into mPhotos; a header would
        // shift every index by one.
        mPhotoAdapter.addFooterView(headView)
        mPhotoAdapter.setFooterViewAsFlow(true)
        rv_create_workorder_photo.adapter = mPhotoAdapter
    }

    /**
     * The hour and minute start at getHour and getMinute and follow the time listener. The date is
     * read from the picker only when the dialog is confirmed.
     */
    private fun openDialog() {
        val builder = CustomDialog.Builder(mContext)
        val content = View.inflate(mContext, R.layout.layout_create_time_dialog, null)
        var hour = getHour()
        var minute = getMinute()
        val datePicker: DatePicker = content.findViewById(R.id.date_picker)
        val timePicker: TimePicker = content.findViewById(R.id.time_picker)
        timePicker.setIs24HourView(true)
        timePicker.setOnTimeChangedListener { _, hourOfDay, minuteOfHour ->
            hour = hourOfDay
            minute = minuteOfHour
        }
        builder.setContentView(content)
        // The positive button, labelled 取消, only dismisses. The negative button, labelled 确定,
        // stores the chosen time.
        builder.setPositiveButton("取消") { dialog, _ ->
            dialog.dismiss()
        }
        builder.setNegativeButton("确定") { dialog, _ ->
            val format = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
            // The month from DatePicker is 0-based, hence the +1. With hour 9 and minute 5 the
            // text reads "9:5", and the lenient numeric parse still reads it as 09:05.
            val stringDate = "${datePicker.year}年" + "${datePicker.month + 1}月" + "${datePicker.dayOfMonth}日 $hour:$minute"
            occurTime = format.parse(stringDate).time
            tv_create_workorder_occurTime.text = stringDate
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Other screens subscribed to RefreshNetworkEvent and FinishActivityEvent react before this
     * one closes.
     */
    override fun createWorkorderSuccess() {
        EventBus.getDefault().post(RefreshNetworkEvent())
        EventBus.getDefault().post(FinishActivityEvent())
        tv_createOrder.isClickable = true//按钮再次变成可点击
        finish()
    }

    override fun createWorkorderFail() {
        //创建失败，按钮恢复可点击
        tv_createOrder.isClickable = true
    }

    override fun uploadPhotoSuccess(photoUrl: String, tag: Int) {
        // The bean is found by its tag, so the result is kept even when its row is not attached;
        // findViewWithTag only finds attached rows, and only those are updated on screen.
        mPhotos.find { it.id == tag }?.let { it.status = BitmapBean.SUCCESS; it.photoUrl = photoUrl }
        val rlParent = rv_create_workorder_photo.findViewWithTag<RelativeLayout>(tag)
        if (rlParent != null) {
            rlParent.findViewById<RelativeLayout>(R.id.rl_progress).visibility = View.GONE
            rlParent.findViewById<TextView>(R.id.reUpload).visibility = View.GONE
        }
    }

    /**
     * A FAIL status keeps uploadComplete false on submit, so the form cannot be sent while this
     * bean stays in mPhotos in that state.
     */
    override fun uploadPhotoFail(tag: Int) {
        mPhotos.find { it.id == tag }?.status = BitmapBean.FAIL
        val rl_parent = rv_create_workorder_photo.findViewWithTag<RelativeLayout>(tag)
        if (rl_parent != null) {
            rl_parent.findViewById<RelativeLayout>(R.id.rl_progress).visibility = View.GONE
            val tvReUpload = rl_parent.findViewById<TextView>(R.id.reUpload)
            tvReUpload.visibility = View.VISIBLE
        } else {
            Logger.e("没找到rl_parent")
        }
    }

    /**
     * Progress is stored and shown only when the photo's row is attached; a detached row's bean
     * keeps its last progress value.
     */
    override fun uploadPhotoProcess(progress: Int, tag: Int) {
        val rlParent = rv_create_workorder_photo.findViewWithTag<RelativeLayout>(tag)
        if (rlParent != null) {
            val position = rv_create_workorder_photo.getChildLayoutPosition(rlParent)//找到parent的position
            mPhotos[position].progress = progress
            rlParent.findViewById<RelativeLayout>(R.id.rl_progress).visibility = View.VISIBLE
            val tvProgress = rlParent.findViewById<TextView>(R.id.tv_progress)
            tvProgress.text = "$progress%"
        }
    }

    /**
     * Rebuilds the participant chips from scratch, one for each checked index. The event object is
     * kept, so a chip's click clears itemChecked[i] in the same list that submit reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onParticipantEvent(event: ParticipantEvent) {
        participantEvent = event
        val flSelectParticipant = findViewById<FlowLayout>(R.id.fl_select_participant)
        flSelectParticipant.removeAllViews()
        val personnelsSize: Int = participantEvent.personnels.size
        if (personnelsSize != 0) {
            for (i in 0 until personnelsSize) {
                if (participantEvent.itemChecked[i]) {
                    val rlPersonnel = View.inflate(mContext, R.layout.item_personnel, null)
                    rlPersonnel.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    rlPersonnel.tag = i.toString()
                    val tvPersonnelName: TextView = rlPersonnel.findViewById(R.id.tv_create_personnel)
                    tvPersonnelName.text = participantEvent.personnels[i].realname
                    rlPersonnel.setOnClickListener {
                        participantEvent.itemChecked[i] = false
                        flSelectParticipant.removeView(rlPersonnel.findViewWithTag(i.toString()))
                    }
                    flSelectParticipant.addView(rlPersonnel)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApproverEvent(event: ApproverEvent) {
        // A later ApproverEvent simply replaces the earlier choice; only one approver is kept.
        selectApproverId = event.personnel.userId
        tv_create_workorder_approver.text = event.personnel.realname
    }

    /**
     * Rebuilds the part rows for beans with a count above zero. Each row's counter writes straight
     * into its PartBean, which is also the object submit reads from mParts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPartEvent(event: PartEvent) {
        mParts = event.parts //记录数据
        val flSelectPart = findViewById<FlowLayout>(R.id.fl_select_part)
        flSelectPart.removeAllViews()
        val partsSize: Int = mParts.size
        if (partsSize != 0) {
            for (i in 0 until partsSize) {
                val partBean = mParts[i]
                if (partBean.devicePartNum > 0) {
                    val rlPart = View.inflate(mContext, R.layout.item_create_workorder_approver, null)
                    rlPart.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    rlPart.tag = i.toString()
                    val tvPartName: TextView = rlPart.findViewById(R.id.tv_partName)
                    tvPartName.text = partBean.devicePartName
                    val cvPartCount: CicleAddAndSubView = rlPart.findViewById(R.id.cv_partCount)
                    cvPartCount.setNum(partBean.devicePartNum)
                    cvPartCount.setOnNumChangeListener { view, stype, num ->
                        Logger.e("tag:$i,num:$num")
                        // Lowering a counter from 1 to 0 sets devicePartNum to 0, so the bean is
                        // skipped on submit and, by the > 0 check, on the next rebuild.
                        if (num == 0) {
                            partBean.devicePartNum = 0
                            flSelectPart.removeView(rlPart.findViewWithTag(i.toString()))
                        } else {
                            partBean.devicePartNum = num
                        }
                    }
                    flSelectPart.addView(rlPart)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceEvent(event: DeviceEvent) {
        // The device name is shown but alertDeviceName keeps its value from the launch extras;
        // submit sends that name with this id.
        selectDeviceId = event.device.deviceId
        tv_create_workorder_device.text = SpannableStringBuilder(event.device.deviceName)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // 100 and 101 match the request codes used in showImagePickDialog. The camera opens
            // only when every permission of its request, the camera's among them, was granted;
            // the album needs grantResults[0], WRITE_EXTERNAL_STORAGE.
            100 -> {
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    ImageUtils.openCameraImage(this)
                } else {
                    toast("您没有授权该权限，请在设置中打开授权")
                }
            }
            101 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageUtils.openLocalImage(this)
                } else {
                    toast("您没有授权该权限，请在设置中打开授权")
                }
            }
            else -> {
            }
        }
    }

    /**
     * 选择拍照还是相册
     */
    fun showImagePickDialog() {
        val title = "获取图片方式"
        val choices = arrayOf<CharSequence>("拍照", "从手机中选择")
        AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(choices) { dialog, which ->
                    // 关闭dialog
                    dialog.dismiss()
                    when (which) {
                        // Only the CAMERA permission is checked here, but the request under code
                        // 100 also asks for both storage permissions.
                        0 -> if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), 100)
                        } else {
                            ImageUtils.openCameraImage(this)
                        }
                        1 -> if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 101)
                        } else {
                            ImageUtils.openLocalImage(this)
                        }
                    }
                }
                .setNegativeButton("返回", null).show()
    }

    /**
     * Any cancelled result returns before the request code is looked at, so a cancelled pick adds
     * no photo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_CANCELED) {
            //取消操作
            return
        }
        when (requestCode) {
            // The camera result carries no uri in data; the uri is read from
            // ImageUtils.imageUriFromCamera instead.
            ImageUtils.GET_IMAGE_BY_CAMERA -> { //调用相机后返回
                if (ImageUtils.imageUriFromCamera != null) {
                    val uri = ImageUtils.imageUriFromCamera
                    disposeImage(uri)
                }
            }
            ImageUtils.GET_IMAGE_FROM_PHONE -> { //从相册选择后返回
                if (data != null && data.data != null) {
                    // On the album path, an exception thrown while decoding or rotating in
                    // disposeImage is printed, and the photo is not added.
                    try {
                        val uri = data.data
                        disposeImage(uri)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Decodes the image, reads its rotation from the file on disk, rotates it, adds an UPLOADING
     * bean under the next tag, and starts the upload on a background thread.
     */
    private fun disposeImage(cropImageUri: Uri?) {

        if (cropImageUri != null) {
            val bitmap = BitmapUtils.getBitmapFormUri(this, cropImageUri)
            // The rotation is read by path, so the content uri is first resolved to a real file
            // path.
            val file = File(FileUtils.getRealPathFromUri(mContext, cropImageUri))
            val degree = BitmapUtils.getBitmapDegree(file.absolutePath)
            val newbitmap = BitmapUtils.rotateBitmapByDegree(bitmap, degree)
            id++//id作为上传请求的tag，回调时据此找到对应的item
            mPhotos.add(BitmapBean(id, newbitmap, cropImageUri, BitmapBean.UPLOADING, 0))
            mPhotoAdapter.notifyDataSetChanged()
            // Taken now, so a photo added during the sleep does not change this upload's tag.
            val tag = id
            thread {
                SystemClock.sleep(300)//延迟300ms后上传
                mUploadPhotoPresenter.uploadPhoto(mContext, tag, cropImageUri)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so events posted after this screen closes no
        // longer reach it.
        EventBus.getDefault().unregister(this)
    }
}
