/*
 * Binds each friend request to a row showing its nickname, a portrait loaded with Glide, and one
 * of three status views chosen by its agree value, and lets the hosting fragment open a
 * verification screen for a request. A select mode adds a checkbox to rows. Ticking a box adds the
 * request to selectedItems or removes it, and each change to that list is reported to the optional
 * handler as a message with what 0 and the list size in arg1. The verify screen is started through
 * the fragment, so its result goes to the fragment and not to this adapter.
 */
package com.evroren.materialspace.adapter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.NewFriendItem
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.NewFriendVerifyActivity

class NewFriendRVAdapter(val fragment: Fragment, recyclerView: RecyclerView, val handler: Handler? = null) :
    BaseRecyclerAdapter<NewFriendItem>(fragment.activity, recyclerView) {

    private val tag = NewFriendRVAdapter::class.java.simpleName

    /**
     * 0 means normal display; any other value turns select mode on.
     */
    private var _selectMode: Int = 0

    var selectMode: Int
        get() = _selectMode
        set(value) {
            _selectMode = value
            // Leaving select mode empties the selection before the message is built, so that
            // message always carries a count of 0; rows hide their checkboxes only when they are
            // next bound.
            if (value == 0) {
                // quit select mode, clear selected items
                selectedItems.clear()
                val msg = Message.obtain()
                msg.what = 0
                msg.arg1 = selectedItems.size
                handler?.sendMessage(msg)
            }
        }

    /**
     * Requests ticked in select mode; contains and remove match entries using NewFriendItem's
     * equals.
     */
    var selectedItems = mutableListOf<NewFriendItem>()

    override fun onBindItemView(mContext: Context, holder: RecyclerView.ViewHolder, item: NewFriendItem, viewType: Int, position: Int) {
        val vh = holder as BaseViewHolder
        vh.setText(R.id.tv_nickname, item.nickname)
        val ivPortrait = vh.getView(R.id.iv_portrait) as ImageView
        Glide.with(mContext).load(item.headimgurl).into(ivPortrait)
        val btnVerify = vh.getView<View>(R.id.btn_verify)
        val tvAdded = vh.getView<View>(R.id.tv_added)
        val tvRejected = vh.getView<View>(R.id.tv_rejected)
        val cbItem = vh.getView(R.id.cb_item) as CheckBox
        // agree 0 shows the verify button, 1 the added label and 2 the rejected label; each branch
        // sets all three views so a recycled row does not keep another request's status.
        when (item.agree) {
            0 -> {
                btnVerify.setVisibility(View.VISIBLE)
                tvAdded.setVisibility(View.INVISIBLE)
                tvRejected.setVisibility(View.INVISIBLE)
            }
            1 -> {
                btnVerify.setVisibility(View.INVISIBLE)
                tvAdded.setVisibility(View.VISIBLE)
                tvRejected.setVisibility(View.INVISIBLE)
            }
            2 -> {
                btnVerify.setVisibility(View.INVISIBLE)
                tvAdded.setVisibility(View.INVISIBLE)
                tvRejected.setVisibility(View.VISIBLE)
            }
        }

        btnVerify.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(fragment.activity, NewFriendVerifyActivity::class.java)
                intent.putExtra("quester", item.quester)
                // Request code 0 identifies this screen's result in the fragment's
                // onActivityResult.
                fragment.startActivityForResult(intent, 0)
            }

        })
        if (selectMode == 0) {
            cbItem.setVisibility(View.GONE)
        } else {
            cbItem.setVisibility(View.VISIBLE)
            // Only requests with agree 0 can be picked; handled ones get an unchecked, disabled
            // box.
            if (item.agree > 0) {
                cbItem.isChecked = false
                cbItem.setClickable(false)
                cbItem.setEnabled(false)
            } else {
                cbItem.setClickable(true)
                cbItem.setEnabled(true)
                cbItem.isChecked = selectedItems.contains(item)
                cbItem.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        Logger.log(tag, "OnClickListener")
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item)
                            // position is the one captured at bind time; rebinding the row redraws
                            // its checkbox from selectedItems.
                            notifyItemChanged(position)
                        } else {
                            selectedItems.add(item)
                            notifyItemChanged(position)
                        }
                        // For example, ticking a third request sends arg1 = 3.
                        val msg = Message.obtain()
                        msg.what = 0
                        msg.arg1 = selectedItems.size
                        handler?.sendMessage(msg)
                    }
                })
            }
        }
    }

    // view type -> layout
    override fun getLayoutIdMap(): MutableMap<Int, Int> {
        return hashMapOf(
            101 to R.layout.item_new_friend_view
        )
    }

    override fun getFooterLayoutId(): Int {
        return R.layout.progress_item_no_more
    }
}
