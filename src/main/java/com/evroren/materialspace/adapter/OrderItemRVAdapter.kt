/*
 * Binds a member order to a row: its id, a coloured state label, the good's title and listed
 * price, the creation time and the price actually charged.
 */
package com.evroren.materialspace.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.materialspace.bean.MemberOrderItem
import com.evroren.materialspace.tg.R
import java.text.DecimalFormat
import java.text.SimpleDateFormat

class OrderItemRVAdapter(mContext: Context, recyclerView: RecyclerView) : BaseRecyclerAdapter<MemberOrderItem>(mContext, recyclerView) {

    private val tag = OrderItemRVAdapter::class.java.simpleName

    override fun onBindItemView(mContext: Context, holder: RecyclerView.ViewHolder, bean: MemberOrderItem, viewType: Int, position: Int) {
        val vh = holder as BaseViewHolder
        vh.setText(R.id.tv_deal_id, bean.member_log_id)
        val tvOrderState = vh.getView(R.id.tv_order_state) as TextView
        // Only states 0, 1 and 2 set the label; any other value changes neither its text nor its
        // colour.
        if (bean.state == 0) {
            tvOrderState.setText("未支付")
            tvOrderState.setTextColor(ContextCompat.getColor(mContext, R.color.warning))
        } else if (bean.state == 1) {
            tvOrderState.setText("成功")
            tvOrderState.setTextColor(ContextCompat.getColor(mContext, R.color.mainColor))
        } else if (bean.state == 2) {
            tvOrderState.setText("失败")
            tvOrderState.setTextColor(Color.RED)
        }
        vh.setText(R.id.tv_good_name, bean.info.title)
        // The pattern prints the ￥ sign, at least one integer digit and exactly two decimals, so
        // 5.5 gives ￥5.50 and 12 gives ￥12.00.
        val df = DecimalFormat("￥0.00")
        vh.setText(R.id.tv_good_price, df.format(bean.info.price))
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // create_time is in seconds; multiplying by 1000 gives the milliseconds that
        // SimpleDateFormat expects, e.g. 1,500 s becomes 1,500,000 ms.
        vh.setText(R.id.tv_order_time, format.format(bean.create_time * 1000))
        vh.setText(R.id.tv_real_price, df.format(bean.price))
    }

    // view type -> layout
    override fun getLayoutIdMap(): MutableMap<Int, Int> {
        return hashMapOf(
            101 to R.layout.item_order_view
        )
    }

    override fun getFooterLayoutId(): Int {
        return R.layout.progress_item_no_more
    }
}
