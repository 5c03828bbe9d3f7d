package com.evroren.materialspace.bean

/** A contact. */
data class FriendItem(
    var user_id: String? = null,
    var remark: String? = null,
    var nickname: String? = null,
    var member_type: Int = 0,
    var mat_num: Int? = null,
    var headimgurl: String? = null
)
