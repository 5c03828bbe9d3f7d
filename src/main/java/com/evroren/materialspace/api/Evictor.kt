package com.evroren.materialspace.api

import io.rx_cache2.EvictProvider

/** Evicts a provider's records of type T before it loads, when evict is true. */
class Evictor<T>(evict: Boolean) : EvictProvider(evict)
