/*
 * Passes a friend list through unchanged while posting a "dbupdate" notice. Each emission that
 * reaches this step announces a database change before it moves downstream.
 */
package com.evroren.materialspace.api

import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.common.event.DbUpdateNotifier
import io.reactivex.functions.Function

object FriendListDbUpdateMapper : Function<List<FriendItem>, List<FriendItem>> {

    override fun apply(it: List<FriendItem>): List<FriendItem> {
        DbUpdateNotifier.post("dbupdate")
        return it
    }
}
