package com.evroren.materialspace.api.db.dao

import com.evroren.materialspace.bean.FriendItem

/** The friends that the server's lists brought, by user id; the newest copy of each is kept. */
object FriendItemStore {
    val friends: MutableMap<String, FriendItem> = LinkedHashMap()

    @Synchronized
    fun save(item: FriendItem) {
        friends[item.user_id ?: item.nickname ?: return] = item
    }
}
