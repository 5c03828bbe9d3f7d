package com.evroren.materialspace.bean

/** A banner of the feed's header. */
class BannerBean(
    var pic_url: String? = null,
    /** 1 image, 2 link, 4 app page, 5 mini program */
    var target_type: Int = 0,
    var target_value: String? = null
)
