package com.evroren.materialspace.bean

import com.evroren.framework.utils.UpdateManager

/** The newest version of the app, as the server's version setting gives it. */
class MaterialSpaceVersionInfo : UpdateManager.VersionInfo() {
    var huawei_approving: String? = null
}
