package com.evroren.weassist.bean

/** An upload token for one key. */
class QiniuToken(var token: String? = null, var key: String? = null)
