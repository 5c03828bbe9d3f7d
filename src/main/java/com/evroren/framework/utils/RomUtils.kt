/*
 * True when the maker or brand is Huawei or the brand is Honor, ignoring case.
 */
package com.evroren.framework.utils

import android.os.Build

object RomUtils {
    @JvmStatic
    fun isHuawei(): Boolean =
        Build.MANUFACTURER.equals("huawei", true) || Build.BRAND.equals("huawei", true) ||
            Build.BRAND.equals("honor", true)
}
