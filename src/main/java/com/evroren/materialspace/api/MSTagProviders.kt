/*
 * RxCache providers over the "tags" disk cache: one keeps the tag list with no lifetime set, the
 * other keeps server tag pages for 180 seconds under a dynamic key.
 */
package com.evroren.materialspace.api

import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.MSTagItem
import io.reactivex.Observable
import io.rx_cache2.DynamicKey
import io.rx_cache2.EvictDynamicKey
import io.rx_cache2.LifeCache
import io.rx_cache2.Reply
import java.util.concurrent.TimeUnit

/** Cached tag lists. */
interface MSTagProviders {
    companion object {
        /**
         * Built from the RxCache of the given disk holder.
         */
        fun implementBy(disk: MSDiskCacheProviders): MSTagProviders = disk.rxCache.using(MSTagProviders::class.java)
    }

    /** The tag list as it is about to be backed up. */
    fun castTagListProviders(tags: Observable<List<MSTagItem>>, evictor: Evictor<List<MSTagItem>>): Observable<Reply<List<MSTagItem>>>

    /**
     * EvictDynamicKey true drops only the record under the given key, leaving other keys.
     */
    @LifeCache(duration = 180, timeUnit = TimeUnit.SECONDS)
    fun getTagList(
        tags: Observable<HttpResult<ListWrapper<MSTagItem>>>,
        key: DynamicKey,
        evict: EvictDynamicKey
    ): Observable<Reply<HttpResult<ListWrapper<MSTagItem>>>>
}
