package com.evroren.materialspace.loader

/** Whether the row at an adapter position shows its date (the first material of its day does). */
interface DateVisibilityCallback {
    fun ifShowDate(position: Int): Boolean
}
