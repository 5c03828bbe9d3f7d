/*
 * An income record: amount, text, flag and update time, with a nested nickname and avatar.
 */
package com.evroren.materialspace.bean

/** An income record. */
class IncomeItem(
    var extra: Extra = Extra(),
    var text: String? = null,
    var update_time: Long = 0,
    var flag: String? = null,
    var amount: Double = 0.0
) {
    class Extra(var nickname: String? = null, var headimgurl: String? = null)
}
