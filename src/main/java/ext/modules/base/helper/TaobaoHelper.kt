package ext.modules.base.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.evroren.framework.helper.PackageUtils
import com.evroren.framework.ui.activity.FmkWebViewActivity

/** Opens a taobao.com page: in the Taobao app when it is installed, else in the app's web view. */
object TaobaoHelper {
    private const val TAOBAO = "com.taobao.taobao"

    @JvmStatic
    fun openUrl(activity: Activity, url: String, title: String?) {
        if (PackageUtils.isInstalled(activity, TAOBAO)) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(TAOBAO))
        } else {
            activity.startActivity(Intent(activity, FmkWebViewActivity::class.java)
                .putExtra("title", title ?: "")
                .putExtra("url", url))
        }
    }
}
