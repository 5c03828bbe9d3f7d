package com.evroren.materialspace.bean

/** An activation code of the user. */
class ActivationItem(
    var code: String = "",
    /** 1 unused, 2 used */
    var state: Int = 0
)
