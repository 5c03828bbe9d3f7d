package com.evroren.findcouponscore.bean

/** Whether the user keeps a good among the favourites. */
class FavoriteResult(var collected: Boolean = false)
