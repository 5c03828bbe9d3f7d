package com.evroren.findcouponscore.bean

/** A search word of the history. */
class SearchWordItem(var word: String = "")
