/*
 * Receives a whole loaded list, or one changed item with its position.
 */
package com.evroren.materialspace.loader

interface ListCallback<T> {
    fun onListLoaded(items: List<T>)
    fun onItemChanged(item: T, pos: Int)
}
