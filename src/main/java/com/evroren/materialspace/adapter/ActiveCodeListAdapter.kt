/*
 * Shows activation codes in a list, one row per ActivationItem, each with a status label and a
 * copy button. getView inflates a row or reuses one, then rebinds it through the ViewHolder stored
 * in the row's tag. The label comes from the item's state and, for state 1, from whether the code
 * is in copiedCodes. Pressing copy puts the code on the clipboard and shows a success message. It
 * then adds the code to copiedCodes and saves the whole set, with a timestamp, to the "weassist"
 * shared preferences.
 */
package com.evroren.materialspace.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.bean.ActivationItem
import com.evroren.materialspace.tg.R
import java.util.Date
import java.util.HashSet

class ActiveCodeListAdapter(private val context: Context, private val items: List<ActivationItem>?, copiedCodes: MutableSet<String>?) :
    BaseAdapter() {

    /**
     * A null argument becomes an empty set so that later add calls work. A set passed in is used
     * as is, not copied, so the caller sees codes added here.
     */
    private val copiedCodes: MutableSet<String> = copiedCodes ?: HashSet()

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Scans the set and returns true as soon as a stored code equals the given one; an empty set
     * gives false.
     */
    private fun isCopied(code: String) : Boolean {
        for(item in copiedCodes) {
            if (item.equals(code)) {
                return true
            }
        }
        return false
    }

    /**
     * Caches the four child views of one row so a recycled row needs no further findViewById
     * calls.
     */
    class ViewHolder {
        var hiddenView: TextView? = null
        var codeView: TextView? = null
        var copyButton: Button? = null
        var statusView: TextView? = null
    }
    override fun getCount(): Int {
        // A null list gives an empty list view rather than a crash.
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Any {
        return items!![position]
    }

    /**
     * The id is just the position, so ids are not stable across data changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A recycled row is rebound; otherwise the row (item_active_code) is inflated and tagged with its
     * ViewHolder first.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position) as ActivationItem
        val row = convertView ?: inflater.inflate(R.layout.item_active_code, parent, false).also {
            it.tag = ViewHolder().apply {
                hiddenView = it.findViewById(R.id.tv_hidden)
                codeView = it.findViewById(R.id.tv_code)
                copyButton = it.findViewById(R.id.btn_copy)
                statusView = it.findViewById(R.id.tv_status)
            }
        }
        // The tag is always present here, because every row this adapter inflates gets its holder
        // before it is returned.
        var holder = row.tag as ViewHolder
        // These are reset on every bind because a recycled row may come from any earlier position.
        holder.hiddenView!!.visibility = View.GONE
        holder.copyButton!!.visibility = View.VISIBLE
        holder.codeView!!.text = item.code

        // State 1 shows the copied or unused label depending on copiedCodes, state 2 shows the
        // used label in red, and any other state shows a dash.
        when (item.state) {
            1 -> {
                if (isCopied(item.code)) {
                    holder.statusView!!.text = "已复制"
                    holder.statusView!!.setTextColor(Color.BLUE)
                } else {
                    holder.statusView!!.text = "未使用"
                    holder.statusView!!.setTextColor(Color.BLACK)
                }
            }
            2 -> {
                holder.statusView!!.text = "已使用"
                holder.statusView!!.setTextColor(Color.RED)
            }
            else -> {
                holder.statusView!!.text = " -- "
                holder.statusView!!.setTextColor(Color.BLACK)
            }
        }

        // The listener is replaced on each bind and captures the current item, so a recycled
        // button copies the code of the row it now shows.
        holder.copyButton!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Only this row's label changes at once; other rows pick the state up from
                // copiedCodes when they are next bound.
                holder.statusView!!.text = "已复制"
                holder.statusView!!.setTextColor(Color.BLUE)
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("Label", item.code)
                cm.setPrimaryClip(mClipData)
                ErrorHandler.showMessage(context, ErrorHandler.TYPE_SUCCESS, "复制成功，可以发给朋友们了")
                val sharedPreferencesRead = context.getSharedPreferences("weassist", Context.MODE_PRIVATE)
                val editor = sharedPreferencesRead.edit()
                // The code is added before the set is written, so the saved set includes it;
                // adding a code that is already there changes nothing.
                copiedCodes.add(item.code)
                editor.putStringSet("copied_code", copiedCodes)
                editor.putLong("update_time", Date().time)
                // commit writes synchronously on the calling thread, here the UI thread.
                editor.commit()
            }
        })

        return row
    }
}
