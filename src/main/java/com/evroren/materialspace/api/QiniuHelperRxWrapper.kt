package com.evroren.materialspace.api

import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.MSTagItem
import com.evroren.materialspace.utils.Qiniu
import com.evroren.materialspace.utils.upload
import com.google.gson.Gson

/** Blocking uploads to Qiniu, for use inside a running Rx chain. */
class QiniuHelperRxWrapper private constructor() {
    companion object {
        private val instance = QiniuHelperRxWrapper()
        fun getInstance() = instance
    }

    /**
     * Uploads the tag list (with the account and the time of the backup) as one JSON file under an id that
     * the server hands out; the reply carries the uploaded file's id, or the server's refusal.
     */
    fun provideBackupTagList(wx: String, sendTime: String, list: List<MSTagItem>): HttpResult<Qiniu.QiniuUploadIdsBean> {
        val token = RetrofitHelper.getInstance().getQiniuToken().blockingFirst()
        if (token.errno != 0) return token
        val bytes = Gson().toJson(mapOf("wx" to wx, "send_time" to sendTime, "tags" to list)).toByteArray()
        val uploaded = upload("tags-$wx-$sendTime.json", bytes, token.data.ids.firstOrNull(), token.data.token ?: "").blockingFirst()
        token.data = Qiniu.QiniuUploadIdsBean(token.data.token, listOf(uploaded.id))
        return token
    }
}
