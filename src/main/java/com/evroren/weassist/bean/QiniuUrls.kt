package com.evroren.weassist.bean

/** The URL of each uploaded key. */
class QiniuUrls(var urls: Map<String, String> = emptyMap())
