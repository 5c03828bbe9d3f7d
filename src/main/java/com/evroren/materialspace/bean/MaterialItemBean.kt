package com.evroren.materialspace.bean

/**
 * Declares no properties or functions, so instances carry no values.
 */
class MaterialItemBean
