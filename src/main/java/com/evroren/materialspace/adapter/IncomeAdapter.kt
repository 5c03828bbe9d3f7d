/*
 * Binds income records into a RecyclerView through BaseRecyclerAdapter. Each row shows the extra
 * nickname, the item text with its update time, a signed amount coloured by sign, and a portrait
 * loaded with Glide. The two layout overrides give the base class the row layout and the footer
 * layout.
 */
package com.evroren.materialspace.adapter

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.IncomeItem
import com.evroren.materialspace.tg.R
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.HashMap

class IncomeAdapter(mContext: Context, recyclerView: RecyclerView) : BaseRecyclerAdapter<IncomeItem>(mContext, recyclerView) {

    companion object {
        private val TAG = IncomeAdapter::class.java.simpleName
    }

    init {
        Logger.log(TAG, "MyIncomeRecyclerViewAdapter enter")
    }

    override fun onBindItemView(
        mContext: Context, holder: RecyclerView.ViewHolder, item: IncomeItem,
        viewType: Int, position: Int
    ) {
        (holder as BaseViewHolder).run {
            // For example, an amount of 3.5 is formatted as "3.50元", and 12 as "12.00元".
            val decimalFormat = DecimalFormat("0.00元")//构造方法的字符格式这里如果小数不足2位,会以0补足.
            setText(R.id.tv_title, item.extra.nickname)
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
            // update_time is multiplied by 1000 because SimpleDateFormat takes milliseconds, so
            // the stored value is treated as seconds; the text and the time are on separate lines.
            setText(R.id.tv_extra, item.text + "\n" + sdf.format(item.update_time * 1000))
            val tv = getView(R.id.tv_money) as TextView
            // With flag "+" and amount 3.5 the text reads "+ 3.50元".
            tv.text = item.flag + " " + decimalFormat.format(item.amount)
            // Only an exact "+" flag gets red; any other flag, including an empty one, stays
            // black.
            if (item.flag.equals("+")) {
                tv.setTextColor(Color.RED)
            } else {
                tv.setTextColor(Color.BLACK)
            }
            val iv  = getView(R.id.iv_portrait) as ImageView
            Glide.with(mContext).load(item.extra.headimgurl).into(iv)

        }
    }

    override fun getLayoutIdMap(): MutableMap<Int, Int> {
        val itemLayouts: HashMap<Int, Int> = HashMap()
        // The single entry maps key 101 to the bill row layout.
        itemLayouts[101] = R.layout.item_bill
        return itemLayouts
    }

    override fun getFooterLayoutId(): Int {
        return R.layout.progress_item_no_more
    }

}
