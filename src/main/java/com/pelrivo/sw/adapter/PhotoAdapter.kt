/*
 * Shows one remote image per row, loading each URL string with Glide into the row's ImageView.
 */
package com.pelrivo.sw.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivo.sw.R

class PhotoAdapter(layoutResId: Int, data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // The memory cache is skipped, but both the source and the decoded images are kept on
        // disk, so a revisited photo can come from disk rather than the network. A placeholder
        // shows while loading, and an error image replaces a failed load.
        val options = RequestOptions()
            .skipMemoryCache(true)
            .priority(Priority.HIGH)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.mipmap.image_load)
            .error(R.mipmap.image_error)
        Glide.with(mContext)
            .load(item)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(helper.getView<ImageView>(R.id.iv_adapterPhoto_photo))
    }
}
