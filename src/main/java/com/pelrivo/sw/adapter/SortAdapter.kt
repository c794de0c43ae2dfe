/*
 * Backs a ListView of hospitals grouped by sort letter, showing each hospital's name, address and
 * logo, with a letter heading above the first hospital of each group. A section is the character
 * code of an entry's first sort letter. getView asks getSectionForPosition for the row's section
 * and getPositionForSection for that group's first row, and shows the heading only when the two
 * match. The list is expected to arrive already grouped by letter; updateListView swaps in a new
 * list and redraws.
 */
package com.pelrivo.sw.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.HospitalModel

class SortAdapter(private val mContext: Context, private var list: List<HospitalModel>)
    : BaseAdapter(), SectionIndexer {

    fun updateListView(list: List<HospitalModel>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val mContent: View
        val mViewHolder: ViewHolder
        val sortLetters = list[position].sortLetters
        // Views are inflated and looked up only when no recycled view is given; the holder stored
        // in the tag spares the findViewById calls on later reuse.
        if (convertView == null) {
            mViewHolder = ViewHolder()
            mContent = LayoutInflater.from(mContext).inflate(R.layout.item_city_selecter, null)
            mViewHolder.tvTitle = mContent.findViewById(R.id.title) as TextView
            mViewHolder.tvLetter = mContent.findViewById(R.id.catalog) as TextView
            mViewHolder.ivHospitalIcon = mContent.findViewById(R.id.hospitalIcon) as ImageView
            mViewHolder.tvAddress = mContent.findViewById(R.id.address) as TextView
            mContent.tag = mViewHolder
        } else {
            mContent = convertView
            mViewHolder = convertView.tag as ViewHolder
        }
        // Example: with sort letters A, A, B, rows 0 and 2 show headings A and B, while row 1
        // finds group start 0 and hides its heading.
        val section = getSectionForPosition(position)
        if (position == getPositionForSection(section)) {
            mViewHolder.tvLetter!!.visibility = View.VISIBLE
            mViewHolder.tvLetter!!.text = sortLetters
        } else {
            mViewHolder.tvLetter!!.visibility = View.GONE
        }
        val hospitalBean = list[position].hospitalBean
        mViewHolder.tvAddress!!.text = hospitalBean!!.hospitalAddress
        mViewHolder.tvTitle!!.text = hospitalBean.hospitalName
        val options = RequestOptions()
            .skipMemoryCache(true)
            .centerCrop()
            .priority(Priority.HIGH)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.mipmap.image_load)
            .error(R.mipmap.image_error)
        Glide.with(mContext)
            .load(hospitalBean.hospitalLogo)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(mViewHolder.ivHospitalIcon)

        return mContent
    }

    class ViewHolder {
        var tvLetter: TextView? = null
        var tvTitle: TextView? = null
        var ivHospitalIcon: ImageView? = null
        var tvAddress: TextView? = null
    }

    override fun getSectionForPosition(position: Int): Int {
        return list[position].sortLetters[0].toInt()
    }

    /**
     * Scans from the top for the first entry whose upper-cased first sort letter has the code
     * section, so each drawn row costs a pass over the list; returns -1 when no entry matches.
     */
    override fun getPositionForSection(section: Int): Int {
        for (i in 0 until count) {
            val sortStr = list[i].sortLetters
            val firstChar = sortStr.toUpperCase()[0]
            if (firstChar.toInt() == section) {
                return i
            }
        }

        return -1
    }

    /**
     * Trims whitespace and control characters from both ends, upper-cases the first remaining
     * character, and returns it when it is an ASCII letter, otherwise "#".
     */
    private fun getAlpha(str: String): String {
        val s = str.trim { it <= ' ' }.substring(0, 1).toUpperCase()

        return if (s.matches("[A-Z]".toRegex())) {  // 正则表达式，判断首字母是否是英文字母
            s
        } else {
            "#"
        }

    }

    override fun getSections(): Array<Any?>? {
        return null
    }
}
