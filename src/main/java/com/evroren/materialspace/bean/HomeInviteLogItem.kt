package com.evroren.materialspace.bean

/** An invite round. */
class HomeInviteLogItem(
    /** null while the round is in progress */
    val create_time: Long? = null,
    var invited: List<Invited> = emptyList(),
    var person: Int = 0,
    var day: Int = 0
) {
    class Invited(var headimgurl: String? = null)
}
