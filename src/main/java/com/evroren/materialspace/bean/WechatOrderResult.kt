package com.evroren.materialspace.bean

import com.google.gson.annotations.SerializedName

/** WeChat's prepay of an order, as the SDK's PayReq takes it. */
class WechatOrderResult(
    var appid: String? = null,
    var partnerid: String? = null,
    var prepayid: String? = null,
    @SerializedName("package") var packageValue: String? = null,
    var noncestr: String? = null,
    var timestamp: String? = null,
    var sign: String? = null
)
