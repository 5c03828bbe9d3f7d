package com.evroren.weassist.bean

/** The uploaded keys whose URLs are asked for. */
class QiniuUrlRequest(var keys: List<String> = emptyList())
