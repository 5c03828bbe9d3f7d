package com.evroren.materialspace.bean

import com.evroren.framework.beans.ListWrapper

/** A page of friend requests. */
class ListWrapperNewFriend<T> : ListWrapper<T>()
