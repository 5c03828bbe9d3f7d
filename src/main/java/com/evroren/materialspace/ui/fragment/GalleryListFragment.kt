/*
 * Shows materials in pages from a MomentSource that the host sets, and each load asks that source
 * for a page on this fragment's behalf. createAdapter reads the arguments once and builds the one
 * MomentGalleryAdapter, and the selection getters and ifShowDate all read from that adapter.
 * countHandler must be set before the list is created, and the source must be set before the list
 * loads.
 */
package com.evroren.materialspace.ui.fragment

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.materialspace.adapter.MomentGalleryAdapter
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.loader.DateVisibilityCallback
import com.evroren.materialspace.loader.MomentSource
import com.evroren.materialspace.utils.OperationHandler
import io.reactivex.Observable
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Materials page by page from the MomentSource it is given, rows by MomentGalleryAdapter. Argument "type":
 * 0 normal rows with their actions (argument "enable_actions", default true), 1 single select
 * ([getSelectedMoment]), 2 multi select (the count goes to [countHandler]; "selected" preselects,
 * "cate_id" with "bat_select_type" 1 marks the catalog's own materials).
 */
class GalleryListFragment : RecyclerFragment<MomentItem>(), DateVisibilityCallback {
    private var source: MomentSource? = null
    /**
     * This handler is passed to the adapter's constructor, so it only takes effect when it is set
     * before createAdapter runs. GalleryListWrapperFragment sets it before it commits the list.
     */
    var countHandler: Handler? = null
    lateinit var gallery: MomentGalleryAdapter

    fun setMomentSource(source: MomentSource?) {
        this.source = source
    }

    override fun createAdapter(recyclerView: RecyclerView): BaseRecyclerAdapter<MomentItem> {
        val args = arguments
        // With no arguments at all, mode is 0 and actions stay enabled.
        val mode = args?.getInt("type", 0) ?: 0
        gallery = MomentGalleryAdapter(requireActivity(), recyclerView, this, args?.getBoolean("enable_actions", true) ?: true,
            countHandler, OperationHandler(requireActivity(), "com.tencent.mm", null))
        gallery.mode = mode
        gallery.type = args?.getInt("bat_select_type", 0) ?: 0
        gallery.cateFilter = args?.getString("cate_id")
        @Suppress("UNCHECKED_CAST")
        (args?.getSerializable("selected") as? List<MomentItem>)?.let { gallery.selectedItems.addAll(it) }
        return gallery
    }

    override fun loadData(firstLoad: Boolean): Observable<ListWrapper<MomentItem>>? = source?.loadMoments(this, firstLoad)

    fun getSelectedMoment(): MomentItem? = gallery.selectedItem

    /**
     * Returns a new ArrayList copy, so a result put into an Intent does not follow later changes
     * to the adapter's selection.
     */
    fun getSelectedMoments(): Serializable = ArrayList(gallery.selectedItems)

    private val day = SimpleDateFormat("yyyyMMdd", Locale.CHINA)

    /**
     * create_time is multiplied by 1000 before formatting, so it is read as seconds. Position 0
     * and any index past the list return true. If the rows at positions 2 and 3 fall on the same
     * calendar day, position 3 returns false.
     */
    override fun ifShowDate(position: Int): Boolean {
        val items = gallery.dataList
        if (position == 0 || position >= items.size) return true
        return day.format(items[position].create_time * 1000) != day.format(items[position - 1].create_time * 1000)
    }
}
