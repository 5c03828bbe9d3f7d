/*
 * Binds invitation-log rows for a recycler list with a header. Each HomeInviteLogItem is drawn as
 * either an in-progress row or a finished row, and the only thing that decides which is whether
 * create_time is null. The friends grid gets a new RoundImageGVAdapter on every bind, built from
 * the invitees' avatar URLs. The layouts come from the footer id and the view-type map below.
 */
package com.evroren.materialspace.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.evroren.framework.adapter.BaseHeaderRecyclerAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.framework.widget.NoScrollGridView
import com.evroren.materialspace.bean.HomeInviteLogItem
import com.evroren.materialspace.tg.R

import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

/**
 * 首页邀请记录列表的ADAPTER
 */
class HomeInviteAdapter(mContext: Context, recyclerView: RecyclerView, val fragment: Fragment) : BaseHeaderRecyclerAdapter<HomeInviteLogItem>(mContext, recyclerView, 0) {
    private val TAG = HomeInviteAdapter::class.java.simpleName


    /**
     * Looks up the row's views through BaseViewHolder, so the holder handed in must be that type
     * or the cast throws.
     */
    override fun onBindItemView(mContext: Context, holder: RecyclerView.ViewHolder, bean: HomeInviteLogItem, viewType: Int, position: Int) {
        val viewHolder = holder as BaseViewHolder

        val viewDoing = viewHolder.getView<View>(R.id.view_doing)
        val viewDone = viewHolder.getView<View>(R.id.view_done)
        val tvDesc = viewHolder.getView<TextView>(R.id.tv_desc)
        val tvTime = viewHolder.getView<TextView>(R.id.tv_time)

        // A null create_time means the invitation is still in progress. A non-null value means it
        // has finished, and the same value is used as the completion time further down.
        if(bean.create_time == null) {
            viewDoing.visibility = View.VISIBLE
            viewDone.visibility = View.GONE
        } else {
            viewDoing.visibility = View.GONE
            viewDone.visibility = View.VISIBLE
        }

        val viewFriends = viewHolder.getView<NoScrollGridView>(R.id.view_friends)
        var list = bean.invited.map { it.headimgurl } as MutableList<String>
        if(bean.create_time == null) {
            // In-progress rows get one extra "plus_image" entry after the avatars, so 3 invitees
            // produce 4 grid cells. How that entry is drawn is up to RoundImageGVAdapter.
            list.add("plus_image")
            tvTime.visibility = View.GONE
        } else {
            tvTime.visibility = View.VISIBLE
            // create_time is in seconds, so it is multiplied by 1000 to give the milliseconds that
            // SimpleDateFormat expects. For example, 1500 becomes 1,500,000 ms.
            tvTime.text = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(bean.create_time * 1000)
            // The reward text is written only on finished rows, using the invite count (person)
            // and the VIP day count (day).
            tvDesc.text = "恭喜您邀请满${bean.person}人，获得${bean.day}天VIP"
        }

        val adapter = RoundImageGVAdapter(list, mContext)
        viewFriends.adapter = adapter



    }

    /**
     * The header layout is bound with no data, so this body stays empty.
     */
    override fun onBindHeaderView(mContext: Context, holder: RecyclerView.ViewHolder, viewType: Int, position: Int) {

    }

    override fun getFooterLayoutId(): Int {
        return R.layout.progress_item_no_more
    }

    override fun getLayoutIdMap(): Map<Int, Int> {

        // A new map is built on each call: key 104 picks the header layout and key 101 picks the
        // log row layout.
        var layoutViewMap = HashMap<Int, Int>()
        layoutViewMap[104] = R.layout.item_home_invite_header
        layoutViewMap[101] = R.layout.item_home_invite_log
        return layoutViewMap
    }
}
