/*
 * Shows a single image, loaded from a URL, in a zoomable PhotoView that fills the fragment.
 * newInstance stores the URL in the arguments bundle, onCreate reads it back, and
 * onActivityCreated sets up the view and starts the Glide load. Tapping the photo finishes the
 * host activity.
 */
package com.pelrivo.sw.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.github.chrisbanes.photoview.PhotoView
import com.pelrivo.sw.R

class PhotoFragment : BaseFragment() {
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be set before this runs, as newInstance does; without them the !! throws.
        url = arguments!!.getString("url")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_img, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<PhotoView>(R.id.photoview).scaleType = ImageView.ScaleType.CENTER
        // Returning true consumes the long press, so no further long-click handling runs.
        view!!.findViewById<PhotoView>(R.id.photoview).setOnLongClickListener { true }
        view!!.findViewById<PhotoView>(R.id.photoview).setOnPhotoTapListener { view, x, y -> mActivity!!.finish() }
        // The memory cache is skipped, but the disk cache keeps the data under
        // DiskCacheStrategy.ALL. The placeholder shows while loading and the error image shows if
        // the load fails.
        val options = RequestOptions()
                .skipMemoryCache(true)
                .fitCenter()
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.image_load)
                .error(R.mipmap.image_error)
        Glide.with(mContext).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(view!!.findViewById<PhotoView>(R.id.photoview))
    }

    companion object {
        fun newInstance(url: String?): PhotoFragment {
            val fragment = PhotoFragment()
            val args = Bundle()
            // A null URL is stored as an empty string, so the "url" key is always present in the
            // bundle.
            if (url != null) {
                args.putString("url", url)
            } else {
                args.putString("url", "")
            }
            fragment.arguments = args
            return fragment
        }
    }
}
