package com.evroren.materialspace.bean

/** A friend request. */
data class NewFriendItem(
    /** the user who asks */
    var quester: String? = null,
    var nickname: String? = null,
    var headimgurl: String? = null,
    /** 0 waiting, 1 added, 2 rejected */
    var agree: Int = 0
)
