package com.evroren.framework.beans

/** One page of a list: where it starts, how long it is, whether more follow. */
open class ListWrapper<T>(
    var total: Int = 0,
    var index: Int = 0,
    var size: Int = 0,
    var hasMore: Boolean = false,
    var list: List<T> = emptyList()
)
