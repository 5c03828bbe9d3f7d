package com.evroren.materialspace.bean

import com.evroren.framework.beans.ListWrapper

/** The member plans, with the line that describes their prices. */
class ListWrapperMemberGood<T> : ListWrapper<T>() {
    var desc: String? = null
}
