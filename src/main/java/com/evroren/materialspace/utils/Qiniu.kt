package com.evroren.materialspace.utils

/** Uploads to Qiniu storage. */
class Qiniu {
    /** An upload token with the ids (storage keys) that the server hands out with it, or the ids of files uploaded. */
    class QiniuUploadIdsBean(var token: String? = null, var ids: List<String> = emptyList())
}
