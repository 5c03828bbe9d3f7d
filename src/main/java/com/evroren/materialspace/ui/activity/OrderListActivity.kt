/*
 * Hosts a RecyclerFragment subclass in the fl_fragment container of activity_back_fragment. The
 * fragment supplies an OrderItemRVAdapter. For each load it asks the repository for member orders
 * at its own pageIndex and pageSize, passing firstLoad through unchanged. Page tracking itself
 * belongs to RecyclerFragment.
 */
package com.evroren.materialspace.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.materialspace.adapter.OrderItemRVAdapter
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.MemberOrderItem
import com.evroren.materialspace.tg.R
import io.reactivex.Observable

/** The user's membership orders, page by page. */
class OrderListActivity : BaseActivity() {

    /**
     * A public nested class with a no-argument constructor, which FragmentManager needs to
     * recreate it by class name.
     */
    class Orders : RecyclerFragment<MemberOrderItem>() {
        override fun createAdapter(recyclerView: RecyclerView): BaseRecyclerAdapter<MemberOrderItem> = OrderItemRVAdapter(requireContext(), recyclerView)

        override fun loadData(firstLoad: Boolean): Observable<ListWrapper<MemberOrderItem>> =
            AppContext.repository!!.getMemberOrders(pageIndex, pageSize, firstLoad)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_back_fragment)
        title = "我的订单"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only on a fresh start. After recreation the manager restores the Orders fragment itself,
        // and replacing it again would start a new one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, Orders()).commit()
    }
}
