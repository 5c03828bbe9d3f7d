package com.evroren.materialspace.api

import com.evroren.materialspace.common.CachePaths
import io.rx_cache2.internal.RxCache
import io.victoralbertos.jolyglot.GsonSpeaker
import java.io.File

/** The disk cache that the tag providers keep their records in: the app's cache folder, "tags". */
class MSDiskCacheProviders {
    val rxCache: RxCache = RxCache.Builder().persistence(File(CachePaths.getCacheDir(), "tags"), GsonSpeaker())
}
