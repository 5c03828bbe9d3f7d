package app.coupon.core.ui.share

import android.app.Activity
import android.content.Intent
import com.evroren.findcouponscore.bean.GoodItem
import java.text.DecimalFormat

object ShareHelper {
    /** Shares a good (its title, price, picture and link) through the system's share sheet. */
    @JvmStatic
    fun shareGood(activity: Activity, good: GoodItem, pictUrl: String?) {
        val text = listOfNotNull(good.title, "券后价 " + DecimalFormat("￥0.00").format(good.reduced_price), pictUrl,
            good.extra.uland_url ?: good.extra.item_url).joinToString("\n")
        activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), "分享商品"))
    }
}
