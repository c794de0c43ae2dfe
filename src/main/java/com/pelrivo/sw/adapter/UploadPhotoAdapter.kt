/*
 * Binds each photo entry to a row. If the entry already has a decoded bitmap, the row shows it;
 * otherwise Glide loads the cropped image URI. Each row gets a delete button, which removes the
 * entry from the adapter's list and redraws every row. It also gets a retry button, which hands
 * the entry to UploadPhotoPresenter and switches the row to its progress state. The entry's
 * mutable status links the click handler and later binds, so a recycled row still shows the right
 * state.
 */
package com.pelrivo.sw.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.BitmapBean
import com.pelrivo.sw.presenter.UploadPhotoPresenter

class UploadPhotoAdapter :
        BaseQuickAdapter<BitmapBean, BaseViewHolder> {

    /**
     * Supplied by the constructor and used only by the retry button to restart an upload.
     */
    val mUploadPhotoPresenter: UploadPhotoPresenter

    constructor(layoutResId: Int,
                      data: List<BitmapBean>,
                      mUploadPhotoPresenter: UploadPhotoPresenter
    ) : super(layoutResId, data) {
        this.mUploadPhotoPresenter = mUploadPhotoPresenter
    }

    override fun convert(helper: BaseViewHolder, item: BitmapBean) {
        val bitmap = item.bitmapFormUri
        // This is set on every bind, so a recycled row never keeps the previous entry's id.
        helper.getView<View>(R.id.rl_parent).tag = item.id
        val photo = helper.getView<ImageView>(R.id.photo)
        if (bitmap != null) {
            // A load still running for this recycled row's earlier item must not overwrite it.
            Glide.with(mContext).clear(photo)
            photo.setImageBitmap(bitmap)
        } else {
            // With no decoded bitmap, the image comes from cropImageUri. The placeholder shows
            // while it loads, and the error image shows if the load fails.
            val options = RequestOptions()
                    .skipMemoryCache(true)    //禁用内存缓存功能
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.image_load)
                    .error(R.mipmap.image_error)

            Glide.with(mContext)
                    .load(item.cropImageUri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(photo)
        }


        val reUpload = helper.getView<TextView>(R.id.reUpload)
        val rl_progress = helper.getView<RelativeLayout>(R.id.rl_progress)
        helper.getView<ImageView>(R.id.delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // layoutPosition is read when the button is clicked, not captured at bind time, so
                // it matches the row's current place after earlier deletions.
                this@UploadPhotoAdapter.data.removeAt(helper.layoutPosition)
                if (bitmap != null) {
                    // bitmap is the one captured when this row was bound. Once recycled it can no
                    // longer be drawn, so the full refresh rebinds rows from the shortened list.
                    bitmap.recycle()
                }
                this@UploadPhotoAdapter.notifyDataSetChanged()
            }

        })
        reUpload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                mUploadPhotoPresenter.uploadPhoto(mContext, item.id, item.cropImageUri)
                // The views change at once, and setting status to UPLOADING makes any later bind
                // of this row show the same progress state.
                reUpload.visibility = View.GONE
                rl_progress.visibility = View.VISIBLE
                item.status = BitmapBean.UPLOADING
            }

        })
        // Only these three statuses change the two views; any other value leaves them as the
        // previous bind of this recycled row set them.
        if (item.status == BitmapBean.UPLOADING) {
            rl_progress.visibility = View.VISIBLE
            reUpload.visibility = View.GONE
        } else if (item.status == BitmapBean.FAIL) {
            reUpload.visibility = View.VISIBLE
            rl_progress.visibility = View.GONE
        } else if (item.status == BitmapBean.SUCCESS) {
            reUpload.visibility = View.GONE
            rl_progress.visibility = View.GONE
        }
    }


}
