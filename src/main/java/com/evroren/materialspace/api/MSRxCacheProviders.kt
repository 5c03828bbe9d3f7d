/*
 * RxCache provider for one material's tags, one record per material id, each living 180 seconds.
 */
package com.evroren.materialspace.api

import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.MSTagItem
import io.reactivex.Observable
import io.rx_cache2.DynamicKey
import io.rx_cache2.EvictProvider
import io.rx_cache2.LifeCache
import io.rx_cache2.Reply
import java.util.concurrent.TimeUnit

/** Cached tags of each material, by its id. */
interface MSRxCacheProviders {
    companion object {
        /**
         * The implementation comes from the RxCache of the given disk holder.
         */
        fun implementBy(disk: MSDiskCacheProviders): MSRxCacheProviders = disk.rxCache.using(MSRxCacheProviders::class.java)
    }

    /**
     * After 180 seconds a record is reloaded from the tags observable; evict true drops it first.
     */
    @LifeCache(duration = 180, timeUnit = TimeUnit.SECONDS)
    fun getMsTags(
        tags: Observable<HttpResult<List<MSTagItem>>>,
        momentId: DynamicKey,
        evict: EvictProvider
    ): Observable<Reply<HttpResult<List<MSTagItem>>>>
}
