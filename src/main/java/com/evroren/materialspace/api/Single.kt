package com.evroren.materialspace.api

/** One instance, made on first use. */
fun <T> single(create: () -> T): Lazy<T> = lazy(create)
