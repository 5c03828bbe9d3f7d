package com.evroren.findcouponscore.bean

/** A search word of the history; equal words are the same item. */
data class SearchWordItem(var word: String = "")
