package com.evroren.materialspace.bean

/** A tag of materials. */
class MSTagItem(
    var tag_id: String? = null,
    var tag_name: String = ""
)
