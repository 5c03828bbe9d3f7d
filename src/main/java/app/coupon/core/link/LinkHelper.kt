package app.coupon.core.link

import android.app.Activity
import ext.modules.base.helper.TaobaoHelper

object LinkHelper {
    /** Opens a good's link: in the shop's app when it is installed, else the page in the app's web view. */
    @JvmStatic
    fun openLink(activity: Activity, url: String?, pid: String?) {
        if (url.isNullOrBlank()) return
        TaobaoHelper.openUrl(activity, url, null)
    }
}
