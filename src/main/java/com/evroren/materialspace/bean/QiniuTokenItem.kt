package com.evroren.materialspace.bean

/** An upload token for one key. */
class QiniuTokenItem(var token: String? = null, var key: String? = null)
