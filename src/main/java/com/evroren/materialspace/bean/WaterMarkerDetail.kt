package com.evroren.materialspace.bean

/** The user's watermark. */
class WaterMarkerDetail(
    var text: String? = null,
    /** 1 adds the material code line, 2 not */
    var add_code: Int = 2,
    /** #rrggbb */
    var color: String? = null,
    /** 1 top left, 2 top right, 3 bottom right, 4 bottom left, 5 centre */
    var position: Int? = null,
    var code_url: String? = null
)
