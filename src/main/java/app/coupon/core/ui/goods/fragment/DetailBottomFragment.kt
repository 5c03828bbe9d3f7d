/*
 * Shows a good's item page in a bare WebView built in code, taking the GoodItem from the
 * "gooditem" argument.
 */
package app.coupon.core.ui.goods.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.evroren.findcouponscore.bean.GoodItem

/** The lower page of a good's detail: the good's item page. */
class DetailBottomFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The host must pass a GoodItem under "gooditem"; without one this throws.
        val good = requireArguments().getParcelable<GoodItem>("gooditem")!!
        val web = WebView(inflater.context)
        // With a WebViewClient set, links load inside this view.
        web.webViewClient = WebViewClient()
        // With no item_url, the view stays blank.
        good.extra.item_url?.let { web.loadUrl(it) }
        return web
    }
}
