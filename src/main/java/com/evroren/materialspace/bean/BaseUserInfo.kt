package com.evroren.materialspace.bean

/** A user as the profile shows it. */
open class BaseUserInfo(
    var user_id: String = "",
    var nickname: String? = null,
    var remark: String? = null,
    var headimgurl: String? = null,
    var mobile: String? = null,
    /** 0 none, 100 month, 200 half year, 300 year, 400 and up permanent */
    var member_type: Int = 0,
    /** seconds */
    var member_deadline: Long = 0,
    var extra: Extra? = null
) {
    class Extra(var desc: String? = null)
}
