package com.evroren.framework.network

import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.stream.MalformedJsonException
import retrofit2.HttpException
import java.io.IOException

/** A failed call as the user is told of it: the server's errno and message, or the local cause. */
class ApiException(val errno: Int, val errorMessage: String?) : Exception(errorMessage) {

    companion object {
        const val ERROR_HTTP = 1001
        const val ERROR_NETWORK = 1002
        const val ERROR_PARSE = 1003
        const val ERROR_UNKNOWN = 1000

        /** Any failure of a call as the one ApiException; an HTTP error keeps the server's errmsg when it sent one. */
        @JvmStatic
        fun from(e: Throwable): ApiException = when (e) {
            is ApiException -> e
            is HttpException -> ApiException(e.code(), serverMessage(e) ?: "网络错误(${e.code()})")
            is JsonParseException, is MalformedJsonException, is IllegalStateException -> ApiException(ERROR_PARSE, "数据解析错误")
            is IOException -> ApiException(ERROR_NETWORK, "网络连接失败，请稍后再试")
            else -> ApiException(ERROR_UNKNOWN, e.message ?: "未知错误")
        }

        private fun serverMessage(e: HttpException): String? = try {
            val body = e.response()?.errorBody()?.string()
            val json = JsonParser.parseString(body ?: "").asJsonObject
            json.get("errmsg")?.takeUnless { it.isJsonNull }?.asString
        } catch (ignored: Exception) {
            null
        }
    }
}
