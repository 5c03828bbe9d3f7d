package com.evroren.materialspace.bean

import java.io.Serializable

/** A catalog of the user's materials. */
class CatalogItem(
    var cate_id: String = "",
    var cate_name: String = "",
    var count: Int = 0
) : Serializable
