package com.evroren.materialspace.bean

/** A page of materials as the search returns it. */
class ListWrapperMoment<T>(
    var total: Int = 0,
    var index: Int = 0,
    var size: Int = 0,
    var has_next: Boolean? = null,
    var list: List<T> = emptyList()
)
