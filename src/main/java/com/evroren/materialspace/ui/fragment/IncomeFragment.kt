/*
 * Lists income records in pages through RecyclerFragment, and IncomeAdapter draws each row.
 */
package com.evroren.materialspace.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.materialspace.adapter.IncomeAdapter
import com.evroren.materialspace.api.unwrap
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.IncomeItem
import io.reactivex.Observable

/** "我的收益": the user's income records (all types), page by page. */
class IncomeFragment : RecyclerFragment<IncomeItem>() {

    override fun createAdapter(recyclerView: RecyclerView): BaseRecyclerAdapter<IncomeItem> = IncomeAdapter(requireContext(), recyclerView)

    /**
     * firstLoad is not used: the page comes from the base fragment's pageIndex and pageSize.
     * unwrap turns the response into the ListWrapper this method returns.
     */
    override fun loadData(firstLoad: Boolean): Observable<ListWrapper<IncomeItem>> =
        AppContext.repository!!.getIncomeLog("0", pageIndex, pageSize)
            .unwrap()
}
