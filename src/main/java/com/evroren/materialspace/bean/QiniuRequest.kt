package com.evroren.materialspace.bean

/** The uploaded keys whose URLs are asked for. */
class QiniuRequest(var keys: List<String> = emptyList())
