package com.evroren.framework.beans

/** An uploaded file: its id (the storage key), the local path it came from, and its extension. */
class MediaIdPathUrl(val id: String, val path: String, val url: String)
