/*
 * Lists invite records in pages through RecyclerFragment. HomeInviteAdapter draws the rows and
 * also receives this fragment.
 */
package com.evroren.materialspace.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.materialspace.adapter.HomeInviteAdapter
import com.evroren.materialspace.api.unwrap
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.HomeInviteLogItem
import io.reactivex.Observable

/** "邀请好友": the user's invite rounds, in progress and done, page by page. */
class MaterialListFragment : RecyclerFragment<HomeInviteLogItem>() {

    override fun createAdapter(recyclerView: RecyclerView): BaseRecyclerAdapter<HomeInviteLogItem> =
        HomeInviteAdapter(requireContext(), recyclerView, this)

    /**
     * firstLoad is not used. Paging comes from pageIndex and pageSize, and unwrap converts the
     * response into the returned ListWrapper.
     */
    override fun loadData(firstLoad: Boolean): Observable<ListWrapper<HomeInviteLogItem>> =
        AppContext.repository!!.getHomeInviteLog(pageIndex, pageSize)
            .unwrap()
}
