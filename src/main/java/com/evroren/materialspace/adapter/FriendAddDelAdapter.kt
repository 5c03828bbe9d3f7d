/*
 * Backs a grid of selected friends followed by one trailing "add" cell. Each friend cell shows the
 * avatar, the remark or nickname, and a delete button that removes that friend from the list and
 * refreshes the grid. getCount adds the add cell only while the total stays below maxCount.
 * getView treats every position at or beyond the list size as the add cell.
 */
package com.evroren.materialspace.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.tg.R

class FriendAddDelAdapter(friends: MutableList<FriendItem>?, private val context: Context) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Holds the same list object passed to the constructor or setData, so deletions made by the
     * delete button also change the caller's list.
     */
    var friends: MutableList<FriendItem>? = friends
        private set

    /**
     * Caps the total cell count; when friends plus the add cell would reach this number, the add
     * cell is dropped.
     */
    var maxCount = 2000

    inner class ViewHolder(root: View) {
        val rootView = root
        val imageView: ImageView = rootView.findViewById(R.id.iv_image)
        val delButton: Button = rootView.findViewById(R.id.bt_del)
        val nicknameView: TextView = rootView.findViewById(R.id.tv_nickname)

    }

    fun setData(datas: MutableList<FriendItem>) {
        friends = datas
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // Example: 3 friends give 4 cells, the last being the add cell; with 1999 friends the
        // count would be 2000, which reaches maxCount, so only the 1999 friend cells are shown.
        var count = 1
        if (friends != null) {
            count += friends!!.size
        }
        if (count >= maxCount) {
            count = friends!!.size
        }
        return count
    }

    /**
     * Cells are built from friends directly in getView, so no item object or stable id is
     * provided.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        Logger.d(TAG, "getView enter")

        val itemView: View
        val holder: ViewHolder
        // A recycled view carries its ViewHolder in its tag, set when it was first inflated below.
        if (convertView != null) {
            itemView = convertView
            holder = itemView.tag as ViewHolder
        } else {
            itemView = inflater.inflate(R.layout.item_published_grid, parent, false)
            holder = ViewHolder(itemView)
            itemView.tag = holder
        }
        // Positions inside the list are friend cells; the single position equal to the list size
        // is the add cell.
        if (friends != null && position < friends!!.size) {
            Glide.with(context)
                .load(friends!![position].headimgurl).into(holder.imageView)
            holder.delButton.visibility = View.VISIBLE
            // a cell that showed the add cell before shows the nickname again
            holder.nicknameView.visibility = View.VISIBLE
            holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The listener captures this bind's position; notifyDataSetChanged rebinds every cell,
            // so later cells get listeners for their shifted positions.
            holder.delButton.setOnClickListener {
                friends!!.removeAt(position)
                notifyDataSetChanged()
            }
            holder.nicknameView.text = if (friends!![position].remark.isNullOrBlank()) {
                friends!![position].nickname
            } else {
                friends!![position].remark
            }
        } else {
            Glide.with(context)
                .load(R.drawable.icon_add_image).into(holder.imageView)
            // The add icon is stretched with FIT_XY and the friend branch resets CENTER_CROP,
            // since the same recycled view can switch between both kinds of cell.
            holder.imageView.scaleType = ImageView.ScaleType.FIT_XY
            holder.delButton.visibility = View.GONE
            holder.nicknameView.visibility = View.GONE
        }
        return itemView
    }

    companion object {
        private val TAG = FriendAddDelAdapter::class.java.simpleName
    }

}
