package com.evroren.materialspace.bean

/** A server setting: its identifier and value. */
class SettingBean<T>(
    var identifier: String? = null,
    var value: T? = null
)
