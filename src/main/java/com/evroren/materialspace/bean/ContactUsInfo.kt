package com.evroren.materialspace.bean

/** How to reach the app's service: the server's "contact" setting. */
class ContactUsInfo(
    var wechat: String? = null,
    var mobile: String? = null,
    var desc: String? = null
)
