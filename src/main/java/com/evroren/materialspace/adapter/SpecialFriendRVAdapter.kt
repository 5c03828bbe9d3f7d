/*
 * Binds a RecyclerView list of FriendItem rows plus fixed header entries, each drawn as a name
 * beside an avatar that Glide loads. Subscriptions to DbUpdateNotifier are collected in one
 * CompositeDisposable, added when the adapter attaches to a RecyclerView and cleared when it
 * detaches. A companion helper resolves an image file to a MediaStore content Uri, registering the
 * file if it has no row yet.
 */
package com.evroren.materialspace.adapter

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.common.event.DbUpdateNotifier
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.io.File

class SpecialFriendRVAdapter(val activity: Activity?, recyclerView: RecyclerView) :
    BaseRecyclerAdapter<FriendItem>
    (activity, recyclerView) {


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // clear() disposes the current subscriptions but keeps the container usable, so a later
        // re-attach can add a fresh subscription.
        disposables.clear()
    }

    override fun onBindItemView(
        mContext: Context,
        holder: RecyclerView.ViewHolder,
        item: FriendItem,
        viewType: Int,
        position: Int
    ) {
        val baseHolder = holder as BaseViewHolder
        val ivAvatar = baseHolder.getView<ImageView>(R.id.iv_portrait)
        // A remark that is null, empty or only whitespace falls back to the nickname, so a row
        // with remark " " shows the nickname.
        baseHolder.setText(
            R.id.tv_nickname, if (item.remark.isNullOrBlank()) {
                item.nickname
            } else {
                item.remark
            }
        )
        // Only a null headimgurl selects the bundled default portrait; an empty string is still
        // passed to Glide. Item avatars get no circle crop, unlike the first header entry.
        item.headimgurl?.let {
            Glide.with(mContext).load(item.headimgurl).into(ivAvatar)
        } ?: run {
            Glide.with(mContext).load(R.drawable.default_portrait).into(ivAvatar)
        }
    }

    override fun onBindHeaderView(
        mContext: Context,
        holder: RecyclerView.ViewHolder,
        viewType: Int,
        position: Int
    ) {
        val baseHolder = holder as BaseViewHolder
        val ivAvatar = baseHolder.getView<ImageView>(R.id.iv_portrait)
        val tvCount = baseHolder.getView<TextView>(R.id.tv_count)
        // Header binds always hide the count view, so a recycled holder never shows a leftover
        // count here.
        tvCount.visibility = View.GONE
        when (position) {
            0 -> {
                baseHolder.setText(R.id.tv_nickname, "我的相册")
                // The !! assumes userInfo is non-null whenever isLoggedIn() returns true; if it
                // were null, this bind would throw.
                if (UserInfoManager.isLoggedIn()) {
                    Glide.with(mContext)
                        .load(UserInfoManager.userInfo!!.headimgurl)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(ivAvatar)
                } else {
                    Glide.with(mContext).load(R.drawable.default_portrait)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(ivAvatar)
                }
            }
            1 -> {
                baseHolder.setText(R.id.tv_nickname, "我的二维码")
                Glide.with(mContext).load(R.drawable.ic_space_qr)
                    .into(ivAvatar)
            }
            2 -> {
                baseHolder.setText(R.id.tv_nickname, "小程序")
                Glide.with(mContext).load(R.drawable.ic_home_header_mini)
                    .into(ivAvatar)
            }
            3 -> {
                baseHolder.setText(R.id.tv_nickname, "搜索素材")
                Glide.with(mContext).load(R.drawable.ic_tool_search)
                    .into(ivAvatar)
            }
            4 -> {
                baseHolder.setText(R.id.tv_nickname, "以图搜图")
                Glide.with(mContext).load(R.drawable.ic_tool_pic_search)
                    .into(ivAvatar)
            }
            else -> {
                baseHolder.setText(R.id.tv_nickname, "以图搜图")
                Glide.with(mContext).load(R.drawable.ic_tool_pic_search)
                    .into(ivAvatar)
            }
        }
    }

    /**
     * Built with the adapter instance, so it already exists before onAttachedToRecyclerView adds
     * to it, even though it is declared below the bind methods.
     */
    private val disposables = CompositeDisposable()

    // the five fixed entries after the special contacts
    override fun getTailCount() = 5


    /**
     * Both view-type keys map to the same row layout, so those two types look the same and differ
     * only in how they are bound.
     */
    override fun getLayoutIdMap(): MutableMap<Int, Int> {
        val map = HashMap<Int, Int>()
        map[101] = R.layout.item_special_friend_view
        map[104] = R.layout.item_special_friend_view
        return map
    }


    override fun getFooterLayoutId(): Int {
        return R.layout.progress_item_no_more_horizental
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Each attach adds one subscription; without the clear in onDetachedFromRecyclerView,
        // repeated attaches would stack listeners that each react to the same event.
        disposables.add(DbUpdateNotifier.observable.subscribe(object : Consumer<String> {
            override fun accept(tableName: String?) {
                Logger.log(TAG, "contact list received contact rxbus")
                // Only this table name triggers work; every other notification is logged and
                // ignored.
                when (tableName) {
                    "new_friend_count_update" -> {
                        introduceMaterial(1)
                    }
                }
            }
        }))

    }

    companion object {

        private val TAG: String = SpecialFriendRVAdapter::class.java.simpleName
         /**
          * Looks up the MediaStore image row whose DATA column equals the file's absolute path.
          */
         fun getImageUri(context: Context, imageFile: File): Uri? {
            val filePath = imageFile.absolutePath
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ",
                arrayOf(filePath), null
            )

            // The cursor is closed on both branches before returning, whether or not a row was
            // found.
            return if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                cursor.close()
                val baseUri = Uri.parse("content://media/external/images/media")
                Uri.withAppendedPath(baseUri, "" + id)
            } else {
                cursor?.close()
                // A missing file yields null; an existing one is inserted with only its path, and
                // insert() returns the new row's Uri or null.
                if (imageFile.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, filePath)
                    context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } else {
                    null
                }
            }

        }
    }
}
