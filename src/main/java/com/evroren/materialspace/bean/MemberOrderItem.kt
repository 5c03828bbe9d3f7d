/*
 * A membership order: its id, payment state, creation time, price, and a nested title and price.
 */
package com.evroren.materialspace.bean

/** A membership order. */
class MemberOrderItem(
    var member_log_id: String? = null,
    /** 0 unpaid, 1 paid, 2 failed */
    var state: Int = 0,
    var info: Info = Info(),
    var create_time: Long = 0,
    var price: Double = 0.0
) {
    class Info(var title: String? = null, var price: Double = 0.0)
}
