package com.evroren.weassist.bean

/** An upload token, with the keys to upload under. */
class QiniuTokens(var token: String? = null, var ids: List<String> = emptyList())
