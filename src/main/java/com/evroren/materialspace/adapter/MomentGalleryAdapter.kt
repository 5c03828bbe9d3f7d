/*
 * Binds moment rows for a recycler list in one of three display modes. In mode 0 a row shows a
 * date or top marker plus action buttons, and the buttons are wired through MomentActionListener.
 * In mode 1 a row shows a radio button backed by selectedItem. In any other mode a row shows a
 * checkbox backed by selectedItems, and every toggle sends the new selection count to
 * countHandler. Setting mode back to 0 clears the multi-selection and sends a count of zero. A
 * companion helper resolves an image file to a MediaStore URI and inserts a row when none exists.
 */
package com.evroren.materialspace.adapter

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.framework.utils.DateUtil
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.loader.DateVisibilityCallback
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.utils.action.MomentActionListener

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * ifShowDateInterface decides for each position whether the date column is shown. enableActions
 * and actionHandler are passed straight to MomentActionListener. countHandler is nullable, and
 * when it is null no count messages are sent.
 */
class MomentGalleryAdapter(val activity: Activity, recyclerView: RecyclerView, val ifShowDateInterface: DateVisibilityCallback, val enableActions: Boolean,
                           val countHandler: Handler?, val actionHandler: Handler?) : BaseRecyclerAdapter<MomentItem>(activity, recyclerView) {

    override fun onBindItemView(mContext: Context, holder: RecyclerView.ViewHolder, item: MomentItem, viewType: Int, position: Int) {
        val viewHolder = holder as BaseViewHolder
        val viewDate = viewHolder.getView<View>(R.id.view_date)
        val cbGalleryItem = viewHolder.getView<CheckBox>(R.id.cb_gallery_item)
        val rbGalleryItem = viewHolder.getView<RadioButton>(R.id.rb_gallery_item)
        val tvTop = viewHolder.getView<TextView>(R.id.tv_top)
        val tvShareLog = viewHolder.getView<TextView>(R.id.tv_share_log)

        if (mode == 0) {

            // A positive sequence shows the top marker in place of the date. INVISIBLE, unlike
            // GONE, keeps the date column's space, so the text stays aligned with rows that do
            // show a date.
            if (item.sequence > 0) {
                tvTop.visibility = View.VISIBLE
                viewDate.visibility = View.INVISIBLE
            } else {
                //设置日期
                val sdfDay = SimpleDateFormat("dd")
                // These formatters use the default locale and take create_time in seconds,
                // multiplied by 1000L to get milliseconds.
                val sdfMonth = SimpleDateFormat("MM月")
                //修改日期显示状态
                if (ifShowDateInterface.ifShowDate(position)) {
                    viewDate.visibility = View.VISIBLE
                    tvTop.visibility = View.INVISIBLE
                    viewHolder.setText(R.id.tv_day_in_month, sdfDay.format(item.create_time * 1000L))
                    viewHolder.setText(R.id.tv_month, sdfMonth.format(item.create_time * 1000L))
                } else {
                    viewDate.visibility = View.INVISIBLE
                    tvTop.visibility = View.INVISIBLE
                }

            }
            cbGalleryItem.visibility = View.GONE
            rbGalleryItem.visibility = View.GONE

        } else if (mode == 1) {
            viewDate.visibility = View.GONE
            tvTop.visibility = View.GONE
            cbGalleryItem.visibility = View.GONE
            rbGalleryItem.visibility = View.VISIBLE
            // Single-select mode preselects the item at position 0 if nothing is selected yet, and
            // this happens only when that position is bound.
            if(selectedItem == null && position == 0) {
                selectedItem = item
            }
            // The check relies on MomentItem equality, so two equal items would both show as
            // checked.
            rbGalleryItem.isChecked = item == selectedItem
            rbGalleryItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Logger.log(TAG, "OnClickListener")
                    if (item != selectedItem) {
                        selectedItem = item
                        // The whole list is refreshed so that the radio button of the previously
                        // selected row is redrawn unchecked.
                        notifyDataSetChanged()
                    }
                }
            })

        } else {
            viewDate.visibility = View.GONE
            tvTop.visibility = View.GONE
            cbGalleryItem.visibility = View.VISIBLE
            rbGalleryItem.visibility = View.GONE

            // contains uses MomentItem equality to decide whether the checkbox starts checked.
            if (selectedItems.contains(item)) {
                cbGalleryItem.isChecked = true
            } else {
                cbGalleryItem.isChecked = false
            }

            cbGalleryItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Logger.log(TAG, "OnClickListener")
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item)
                        // position is captured when the row is bound, so only that row is redrawn
                        // to reflect the toggle.
                        notifyItemChanged(position)
                    } else {
                        selectedItems.add(item)
                        notifyItemChanged(position)
                    }

                    // Every toggle sends a message with what 0 and arg1 set to the new selection
                    // size. For example, selecting a third item sends arg1 = 3.
                    val countMsg = Message.obtain()
                    countMsg.what = 0
                    countMsg.arg1 = selectedItems.size
                    countHandler?.sendMessage(countMsg)
                }


            })

            // When type is 1 and cateFilter equals the item's cate, the checkbox is disabled. This
            // blocks clicks but does not remove the item if it is already in selectedItems.
            cbGalleryItem.isEnabled = !(type == 1 && cateFilter != null && cateFilter == item.cate)

        }

        viewHolder.setText(R.id.tv_text, item.text)

        // A share_log of type 1 shows an "added" label, and type 2 shows the formatted share time,
        // with timestamp in seconds scaled by 1000. A null share_log clears the text.
        item.share_log?.let {
            if (it.type == 1) {
                tvShareLog.text = "已添加"
            } else if (it.type == 2) {
                tvShareLog.text = "${DateUtil.formatTime(Date(it.timestamp * 1000))}分享过"
            }
        } ?: kotlin.run {
            tvShareLog.text = ""
        }


        val btnDel = viewHolder.getView<Button>(R.id.btn_delete)
        val btnDownload = viewHolder.getView<Button>(R.id.btn_download)
        val btnEdit = viewHolder.getView<Button>(R.id.btn_edit)
        val btnShare = viewHolder.getView<Button>(R.id.btn_share)
        val btnForward = viewHolder.getView<Button>(R.id.btn_forward)
        val btnForwardFriend = viewHolder.getView<Button>(R.id.btn_forward_friend)

        val viewPics = viewHolder.getView<LinearLayout>(R.id.view_pics)
        val layoutInflater = activity.layoutInflater

        // A single center-crop option set is shared by every image load in this row.
        val options = RequestOptions()
        options.transform(CenterCrop())
        // Posts with pictures use a layout that matches their count. Five or more pictures use the
        // four-image layout and show only pics[0] to pics[3].
        if (item.pics?.isNotEmpty() == true) {
            btnDel.visibility = View.VISIBLE
            btnDownload.visibility = View.VISIBLE
            btnEdit.visibility = View.VISIBLE
            btnShare.visibility = View.VISIBLE
            btnForward.visibility = View.VISIBLE
            btnForwardFriend.visibility = View.GONE
            val pics = item.pics!!
            viewPics.visibility = View.VISIBLE
            // Child views are removed first because rows are reused, and otherwise the old
            // thumbnails would pile up.
            viewPics.removeAllViews()
            if (pics.size == 1) {
                val view = layoutInflater.inflate(R.layout.view_one_image, viewPics, false)
                val iv_one = view.findViewById<ImageView>(R.id.iv_one)
                Glide.with(activity).load(pics[0].url).apply(options).into(iv_one)
                viewPics.addView(view)
            } else if (pics.size == 2) {
                val view = layoutInflater.inflate(R.layout.view_two_image, viewPics, false)
                val iv_one = view.findViewById<ImageView>(R.id.iv_one)
                val iv_two = view.findViewById<ImageView>(R.id.iv_two)
                Glide.with(activity).load(pics[0].url).apply(options).into(iv_one)
                Glide.with(activity).load(pics[1].url).apply(options).into(iv_two)
                viewPics.addView(view)
            } else if (pics.size == 3) {
                val view = layoutInflater.inflate(R.layout.view_three_image, viewPics, false)
                val iv_one = view.findViewById<ImageView>(R.id.iv_one)
                val iv_two = view.findViewById<ImageView>(R.id.iv_two)
                val iv_three = view.findViewById<ImageView>(R.id.iv_three)
                Glide.with(activity).load(pics[0].url).apply(options).into(iv_one)
                Glide.with(activity).load(pics[1].url).apply(options).into(iv_two)
                Glide.with(activity).load(pics[2].url).apply(options).into(iv_three)
                viewPics.addView(view)
            } else if (pics.size >= 4) {
                val view = layoutInflater.inflate(R.layout.view_four_image, viewPics, false)
                val iv_one = view.findViewById<ImageView>(R.id.iv_one)
                val iv_two = view.findViewById<ImageView>(R.id.iv_two)
                val iv_three = view.findViewById<ImageView>(R.id.iv_three)
                val iv_four = view.findViewById<ImageView>(R.id.iv_four)
                Glide.with(activity).load(pics[0].url).apply(options).into(iv_one)
                Glide.with(activity).load(pics[1].url).apply(options).into(iv_two)
                Glide.with(activity).load(pics[2].url).apply(options).into(iv_three)
                Glide.with(activity).load(pics[3].url).apply(options).into(iv_four)
                viewPics.addView(view)
            }

        } else if (item.videoInfo != null) {
            btnDel.visibility = View.VISIBLE
            btnDownload.visibility = View.VISIBLE
            btnEdit.visibility = View.VISIBLE
            btnShare.visibility = View.VISIBLE
            btnForward.visibility = View.VISIBLE
            btnForwardFriend.visibility = View.GONE
            viewPics.visibility = View.VISIBLE
            viewPics.removeAllViews()
            val view = layoutInflater.inflate(R.layout.view_one_video, viewPics, false)
            val iv_one = view.findViewById<ImageView>(R.id.iv_one)
            Glide.with(activity).load(item.videoInfo!!.thumb_url).apply(options).into(iv_one)
            viewPics.addView(view)
        } else {
            btnDel.visibility = View.VISIBLE
            btnDownload.visibility = View.VISIBLE
            btnEdit.visibility = View.VISIBLE
            btnShare.visibility = View.VISIBLE
            btnForward.visibility = View.GONE
            btnForwardFriend.visibility = View.GONE
            viewPics.visibility = View.GONE
        }


        // Outside mode 0, every action button is hidden, whatever the content branch above set. In
        // mode 0 a new MomentActionListener is created on each bind to wire the six buttons for
        // this position and item.
        if(mode != 0) {
            btnDel.visibility = View.GONE
            btnDownload.visibility = View.GONE
            btnEdit.visibility = View.GONE
            btnShare.visibility = View.GONE
            btnForward.visibility = View.GONE
            btnForwardFriend.visibility = View.GONE
        } else {
            MomentActionListener(activity, this, position,  item, enableActions, actionHandler).setupButtons( btnDel, btnDownload, btnEdit,
                btnShare, btnForward, btnForwardFriend)
        }
    }

    override fun getFooterLayoutId(): Int {
        return R.layout.progress_item_no_more
    }

    override fun getLayoutIdMap(): Map<Int, Int> {

        // Only one view type, 101, is used, and it maps to the gallery item layout.
        return mapOf<Int, Int>(Pair(101, R.layout.item_gallery_item_view))
    }


    /**
     * selectedItems backs multi-select mode, and selectedItem backs single-select mode.
     */
    var selectedItems = mutableListOf<MomentItem>()
    var selectedItem: MomentItem? = null

    /**
     * 显示模式
     * 0、普通模式
     * 1、单选模式
     * 其他、多选模式
     */
    var mode: Int = 0
        set(value) {
            // Only switching to mode 0 clears selectedItems and sends a count of 0. selectedItem
            // is kept, and the setter does not refresh any rows itself.
            field = value
            //进入普通模式，清空选取的item
            if(value == 0) {
                selectedItems.clear()
                val countMsg = Message.obtain()
                countMsg.what = 0
                countMsg.arg1 = selectedItems.size
                countHandler?.sendMessage(countMsg)
            }
        }

    /**
     * 为1时，多选模式下分类与cateFilter相同的条目不可选
     */
    var type: Int = 0
    /**
     * This is compared against each item's cate, and only when type is 1.
     */
    var cateFilter: String? = null



    companion object {
        private val TAG = MomentGalleryAdapter::class.java.simpleName

        fun findOrInsertImageUri(context: Context, imageFile: File) : Uri? {
            val absolutePath = imageFile.absolutePath
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf<String>(MediaStore.MediaColumns._ID),
                MediaStore.Images.Media.DATA + "=? ",
                arrayOf<String>(absolutePath), null)
            return if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row's id is used, even if several rows hold the same
                // path.
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                cursor.close()
                val baseUri = Uri.parse("content://media/external/images/media")
                Uri.withAppendedPath(baseUri, "" + id)
            } else {
                cursor?.close()
                if (imageFile.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, absolutePath)
                    context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                } else {
                    null
                }
            }
        }
    }



}
