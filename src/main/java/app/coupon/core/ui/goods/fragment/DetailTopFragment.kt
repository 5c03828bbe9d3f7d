/*
 * Builds the top of a good's detail in code. A vertical column holds the good's picture and a text
 * block, and a ScrollView wraps the column. The good is the GoodItem under the "gooditem"
 * argument.
 */
package app.coupon.core.ui.goods.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.media.image.ImageLoader
import com.evroren.findcouponscore.bean.GoodItem
import java.text.DecimalFormat

/** The upper page of a good's detail: its picture, title and prices (argument "gooditem"), scrolling. */
class DetailTopFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val good = requireArguments().getParcelable<GoodItem>("gooditem")!!
        val column = LinearLayout(inflater.context)
        column.orientation = LinearLayout.VERTICAL
        val picture = ImageView(inflater.context)
        picture.adjustViewBounds = true
        // The picture fills the width and is 360dp tall: 360 times the density, so 1080 pixels at
        // density 3.
        column.addView(picture, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (360 * resources.displayMetrics.density).toInt()))
        ImageLoader(inflater.context).load(good.extra.pict_url, picture)
        // Prices print with two decimals after the yuan sign, so 12.5 shows as ￥12.50.
        val money = DecimalFormat("￥0.00")
        column.addView(TextView(inflater.context).apply {
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            // A missing title prints as empty. The lines are the title, the original and
            // after-coupon prices, then a hint to pull up for the item page.
            text = "${good.title ?: ""}\n原价 ${money.format(good.price)}  券后 ${money.format(good.reduced_price)}\n上拉查看商品详情"
        })
        return ScrollView(inflater.context).apply { addView(column) }
    }
}
