/*
 * Binds shared moment posts into a RecyclerView through BaseRecyclerAdapter. Each row shows the
 * text, the creation time, a review-state label with member days for approved posts, and a strip
 * of up to four images or one video thumbnail. The class also holds paging and selection fields
 * for its callers; setting page to 0 empties items and reports the new size through the optional
 * handler. findImageUri in the companion turns an image file into a MediaStore content uri and
 * indexes the file when needed.
 */
package com.evroren.materialspace.adapter

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.tg.R
import java.io.File
import java.text.SimpleDateFormat

class MomentShareAdapter(val activity: Activity, recyclerView: RecyclerView, val handler: Handler?) :
    BaseRecyclerAdapter<MomentItem>(activity, recyclerView) {

    var items: MutableList<MomentItem> = arrayListOf()

    // Going back to page 0 clears the list and reports the new size to the handler
    var page = 0
        set(value) {
            field = value
            if (field == 0) {
                items.clear()
                // Message.obtain takes a message from the system pool. what is 0, and arg1 is
                // always 0 because the list was just cleared. If handler is null, the list is
                // still cleared but nothing is sent.
                val msg = Message.obtain()
                msg.what = 0
                msg.arg1 = items.size
                handler?.sendMessage(msg)
            }
        }

    var selectedIndex = 0

    var selectedItem: MomentItem? = null

    var keyword: String? = null





    companion object {
        private val TAG = MomentShareAdapter::class.java.simpleName

        // Returns the MediaStore uri of the image file, inserting the file if it is not indexed yet
        fun findImageUri(context: Context, imageFile: File): Uri? {
            // The lookup matches the file's absolute path exactly against the DATA column, so a
            // file reached by another path string is not found.
            val filePath = imageFile.absolutePath
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media._ID),
                MediaStore.Images.Media.DATA + "=? ",
                arrayOf(filePath), null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val id: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                cursor.close()
                val baseUri = Uri.parse("content://media/external/images/media")
                return Uri.withAppendedPath(baseUri, "" + id)
            } else {
                // The cursor is closed on both paths, whether a row was found or not.
                cursor?.close()
                // A file with no MediaStore row is inserted with only its path, and the uri
                // returned by insert is passed on, which may itself be null. A missing file gives
                // null without touching MediaStore.
                return if (imageFile.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, filePath)
                    context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                    )
                } else {
                    null
                }
            }
        }
    }

    override fun onBindItemView(
        mContext: Context, holder: RecyclerView.ViewHolder, item: MomentItem,
        viewType: Int, position: Int
    ) {
        (holder as BaseViewHolder).run {
            setText(R.id.tv_text, item.text)
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // create_time is multiplied by 1000 because SimpleDateFormat takes milliseconds, so it
            // is treated as seconds.
            setText(R.id.tv_create_time, sdf.format(item.create_time * 1000))

            val tvState = getView(R.id.tv_state) as TextView
            val tvDuration = getView(R.id.tv_duration) as TextView
            // State 1 means pending, 2 approved, and 3 rejected; the duration is shown only for
            // state 2. Any other state hides the duration and leaves the state text as it was.
            when (item.state) {
                1 -> {
                    tvState.text = "等待审核"
                    // 0xFFFF9800 does not fit in an Int, so Kotlin types it as Long; toInt keeps
                    // the same bits and gives an opaque ARGB colour.
                    tvState.setTextColor(0xFFFF9800.toInt())
                    tvDuration.visibility = View.GONE
                }
                2 -> {
                    tvState.text = "通过审核"
                    tvState.setTextColor(ContextCompat.getColor(mContext, R.color.mainColor))
                    // For example, member_days 7 shows "+7天".
                    tvDuration.text = "+" + item.member_days.toString() + "天"
                    tvDuration.visibility = View.VISIBLE
                }
                3 -> {
                    tvState.text = "未通过审核"
                    tvState.setTextColor(Color.GRAY)
                    tvDuration.visibility = View.GONE
                }
                else -> {
                    tvDuration.visibility = View.GONE
                }
            }
            val ll_pics = getView(R.id.view_pics) as LinearLayout
            val layoutInflater = activity.layoutInflater
            val options = RequestOptions()
            // Every image in the strip is loaded with a centre-crop transform.
            options.transform(CenterCrop())
            if (item.pics != null && item.pics.isNotEmpty()) {
                ll_pics.visibility = View.VISIBLE
                // Views from an earlier bind of this recycled row are removed before the new
                // layout is added.
                ll_pics.removeAllViews()
                // The number of pictures picks the layout: 1, 2 or 3 pictures use the matching
                // layout, and 4 or more use the four-image layout. With 6 pictures, only pics[0]
                // to pics[3] are shown.
                if (item.pics.size == 1) {
                    val layout = layoutInflater.inflate(R.layout.view_one_image, ll_pics, false)
                    val iv_one: ImageView = layout.findViewById(R.id.iv_one)
                    Glide.with(activity).load(item.pics[0].url).apply(options)
                        .into(iv_one)
                    ll_pics.addView(layout)
                } else if (item.pics.size == 2) {
                    val layout = layoutInflater.inflate(R.layout.view_two_image, ll_pics, false)
                    val iv_one: ImageView = layout.findViewById(R.id.iv_one)
                    val iv_two: ImageView = layout.findViewById(R.id.iv_two)
                    Glide.with(activity).load(item.pics[0].url).apply(options)
                        .into(iv_one)
                    Glide.with(activity).load(item.pics[1].url).apply(options)
                        .into(iv_two)
                    ll_pics.addView(layout)
                } else if (item.pics.size == 3) {
                    val layout = layoutInflater.inflate(R.layout.view_three_image, ll_pics, false)
                    val iv_one: ImageView = layout.findViewById(R.id.iv_one)
                    val iv_two: ImageView = layout.findViewById(R.id.iv_two)
                    val iv_three: ImageView = layout.findViewById(R.id.iv_three)
                    Glide.with(activity).load(item.pics[0].url).apply(options)
                        .into(iv_one)
                    Glide.with(activity).load(item.pics[1].url).apply(options)
                        .into(iv_two)
                    Glide.with(activity).load(item.pics[2].url).apply(options)
                        .into(iv_three)
                    ll_pics.addView(layout)
                } else if (item.pics.size >= 4) {
                    val layout = layoutInflater.inflate(R.layout.view_four_image, ll_pics, false)
                    val iv_one: ImageView = layout.findViewById(R.id.iv_one)
                    val iv_two: ImageView = layout.findViewById(R.id.iv_two)
                    val iv_three: ImageView = layout.findViewById(R.id.iv_three)
                    val iv_four: ImageView = layout.findViewById(R.id.iv_four)
                    Glide.with(activity).load(item.pics[0].url).apply(options)
                        .into(iv_one)
                    Glide.with(activity).load(item.pics[1].url).apply(options)
                        .into(iv_two)
                    Glide.with(activity).load(item.pics[2].url).apply(options)
                        .into(iv_three)
                    Glide.with(activity).load(item.pics[3].url).apply(options)
                        .into(iv_four)
                    ll_pics.addView(layout)
                }
            } else {
                // The video thumbnail is used only when pics is null or empty, so a post with both
                // pictures and a video shows only the pictures.
                if (item.videoInfo != null) {
                    ll_pics.visibility = View.VISIBLE
                    ll_pics.removeAllViews()
                    val layout = layoutInflater.inflate(R.layout.view_one_video, ll_pics, false)
                    val iv_one: ImageView = layout.findViewById(R.id.iv_one)
                    Glide.with(activity).load(item.videoInfo.thumb_url).apply(options)
                        .into(iv_one)
                    ll_pics.addView(layout)
                } else {
                    // With no pictures and no video the strip is hidden, and views from an earlier
                    // bind stay inside it.
                    ll_pics.visibility = View.GONE
                }
            }
        }
    }

    override fun getLayoutIdMap(): Map<Int, Int> {
        // The single entry maps key 101 to the share item layout.
        return mapOf(101 to R.layout.item_share_item_view)
    }

    override fun getFooterLayoutId(): Int {
        return R.layout.progress_item_no_more
    }


}
