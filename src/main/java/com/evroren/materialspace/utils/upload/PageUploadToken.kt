package com.evroren.materialspace.utils.upload

/** An upload token of the user's pages, with the ids (storage keys) to upload under. */
class PageUploadToken(var token: String? = null, var ids: List<String> = emptyList())
