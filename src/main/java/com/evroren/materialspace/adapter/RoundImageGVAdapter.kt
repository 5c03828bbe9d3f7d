/*
 * Feeds a grid of round images built from a list of strings. Glide loads each entry as an image
 * source with a circle crop, except the marker entry "plus_image", which shows the invite drawable
 * and opens ShareWithMaterialActivity when tapped. Cells are reused through a ViewHolder kept in
 * the view's tag, so each branch of getView resets the scale type and click handling that the
 * other branch may have left. updateData swaps in the whole list and redraws the grid.
 */
package com.evroren.materialspace.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.ShareWithMaterialActivity

class RoundImageGVAdapter(data: List<String>?, private val context: Context) : BaseAdapter() {

    companion object {
        private val TAG = RoundImageGVAdapter::class.java.simpleName
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    var data: List<String>? = data
        private set

    /**
     * Upper bound on the number of cells shown; entries past it are never displayed.
     */
    var maxCount = 2000

    inner class ViewHolder(val root: View) {
        val imageView: ImageView = root.findViewById(R.id.iv_image)
    }

    fun updateData(datas: List<String>) {
        data = datas
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        var count = data?.size ?: 0
        // For example, 2500 entries with maxCount 2000 give 2000 cells, while 30 entries give 30.
        if (count >= maxCount) {
            count = maxCount
        }
        return count
    }

    /**
     * Positions map to no item object or stable id here; getView reads the string for a cell
     * straight from data.
     */
    override fun getItem(i: Int): Any? {
        return null
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        Logger.log(TAG, "getView enter")
        val view: View
        val vholder: ViewHolder
        // A new view stores its holder in its tag and a recycled one reads it back, so
        // findViewById runs only once per inflated cell.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_round_image, parent, false)
            vholder = ViewHolder(view)
            view.tag = vholder
        } else {
            view = convertView
            vholder = convertView.tag as ViewHolder
        }
        data?.let {
            // An index past the end of the list leaves the cell's previous content untouched.
            if (i < it.size) {
                if (it[i] == "plus_image") {
                    vholder.imageView.scaleType = ImageView.ScaleType.FIT_XY
                    Glide.with(context)//上下文
                        .load(R.drawable.ic_home_invite)   //加载的内容
                        .into(vholder.imageView)       //容器
                    vholder.imageView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            context.startActivity(
                                Intent(
                                    context,
                                    ShareWithMaterialActivity::class.java
                                )
                            )
                        }

                    })
                } else {
                    // Ordinary entries load as image sources with a circle crop; a cell that showed
                    // the invite entry before drops its scale type and its tap.
                    vholder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    vholder.imageView.setOnClickListener(null)
                    vholder.imageView.isClickable = false
                    Glide.with(context)//上下文
                        .load(data!!.get(i))   //加载的内容
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(vholder.imageView)       //容器
                }
            }
        }
        return view
    }
}
