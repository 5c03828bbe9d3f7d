/*
 * Supplies pages of friend items as an Observable, which may be null.
 */
package com.evroren.materialspace.loader

import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.FriendItem
import io.reactivex.Observable

interface FriendSource {
    fun loadFriends(loadMore: Boolean): Observable<ListWrapper<FriendItem>>?

}
