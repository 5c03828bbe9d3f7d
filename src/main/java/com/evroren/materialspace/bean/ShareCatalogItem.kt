package com.evroren.materialspace.bean

/** A catalog as the gallery's title grid shows it. */
data class ShareCatalogItem(
    var cate_id: String? = null,
    var cate_name: String? = null
)
