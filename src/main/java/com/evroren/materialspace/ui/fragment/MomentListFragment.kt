/*
 * Lists materials in pages for whatever MomentSource the host sets, and that source decides where
 * each page comes from.
 */
package com.evroren.materialspace.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.materialspace.adapter.MomentShareAdapter
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.loader.MomentSource
import io.reactivex.Observable

/** A page-by-page list of materials (rows by MomentShareAdapter) from the MomentSource it is given. */
class MomentListFragment : RecyclerFragment<MomentItem>() {
    private var source: MomentSource? = null

    /**
     * Call this before the list loads. The source is handed this fragment, so it can read
     * pageIndex and pageSize.
     */
    fun setMomentSource(source: MomentSource?) {
        this.source = source
    }

    override fun createAdapter(recyclerView: RecyclerView): BaseRecyclerAdapter<MomentItem> =
        MomentShareAdapter(requireActivity(), recyclerView, null)

    /**
     * Without a source, this returns null instead of a request.
     */
    override fun loadData(firstLoad: Boolean): Observable<ListWrapper<MomentItem>>? = source?.loadMoments(this, firstLoad)
}
