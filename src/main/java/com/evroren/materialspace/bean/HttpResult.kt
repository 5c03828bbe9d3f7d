package com.evroren.materialspace.bean

/** The server's reply: errno 0 with its data, or an error number and message. */
class HttpResult<T>(
    var errno: Int = 0,
    var errmsg: String? = null,
    var data: T? = null
)
