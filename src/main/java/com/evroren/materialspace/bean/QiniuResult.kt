package com.evroren.materialspace.bean

/** The URL of each uploaded key. */
class QiniuResult(var urls: Map<String, String> = emptyMap())
