package com.evroren.materialspace.bean

/** A membership plan. */
class MemberGoodItem(
    var member_plan_id: String = "",
    var title: String? = null,
    var price: Double = 0.0
)
