package com.evroren.materialspace.bean

import com.evroren.framework.beans.ListWrapper

/** A page of contacts. */
class ListWrapperContact<T> : ListWrapper<T>()
