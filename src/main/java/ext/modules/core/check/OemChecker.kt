package ext.modules.core.check

import android.app.Activity
import android.os.Build
import android.widget.Toast

/** Whether this device's system can run the OEM check (the makers whose systems offer it). */
class OemChecker private constructor() {
    companion object {
        private val instance = OemChecker()
        private val SUPPORTED = listOf("huawei", "honor", "xiaomi", "oppo", "vivo")

        @JvmStatic
        fun getInstance() = instance
    }

    /** True on a supported maker's device; otherwise the user is told and false returned. */
    fun checkAvailable(activity: Activity): Boolean {
        if (Build.MANUFACTURER.lowercase() in SUPPORTED) return true
        Toast.makeText(activity, "当前设备（${Build.MANUFACTURER}）暂不支持此功能", Toast.LENGTH_LONG).show()
        return false
    }
}
