/*
 * Holds the session token in memory and in the materialspace_user preferences, and provides two
 * OkHttp interceptors that use it. authInterceptor adds device, tg and token headers to outgoing
 * requests. refreshInterceptor takes a token header from any response and stores it, so later
 * requests through authInterceptor carry that token. The init block reads the saved token on first
 * access, so AppContext._context must be set before TokenManager is first touched.
 */
package com.evroren.materialspace.manager

import android.content.Context
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.application.AppContext
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

object TokenManager {

    private val TAG = TokenManager::class.java.simpleName

    var token: String? = null

    val refreshInterceptor: Interceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()

            val originalResponse = chain.proceed(originalRequest)
            // No status check is made: any response with a token header replaces the token and
            // writes it to preferences.
            if (originalResponse.header("token") != null) {
                Logger.debug(TAG, "update token")
                token = originalResponse.header("token")
                saveToken()
            }
            return originalResponse
        }
    }


    var deviceId: String? = null
    var deviceType: String? = null

    /**
     * 添加token请求头
     */
    val authInterceptor: Interceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()

            val requestBuilder = originalRequest.newBuilder()
            if (deviceId != null) {
                // Added only when deviceId is set; a null deviceType is written into the JSON as
                // the text null.
                requestBuilder.addHeader("device", "{\"type\":\"$deviceType\",\"id\":\"$deviceId\"}")
            }
            if (AppManager.isTgChannel()) {
                requestBuilder.addHeader("tg", "tg")
            }
            val proceedRequest: Request
            if (token != null) {
                // 每次都取最新保留的token
                proceedRequest = requestBuilder.addHeader("token", token!!).build()
            } else {
                Logger.debug(TAG, "token IS null")
                proceedRequest = requestBuilder.build()
            }
            return chain.proceed(proceedRequest)
        }
    }

    init {
        val share = AppContext._context.getSharedPreferences("materialspace_user", Context.MODE_PRIVATE)
        token = share.getString("token", null)
        if (token == null) {
            Logger.info(TAG, "no token")
        } else if (token!!.isEmpty()) {
            Logger.info(TAG, "no token")
        }
    }


    fun clearToken() {
        token = null
        // Putting null removes the key.
        val userPrefs = AppContext._context.getSharedPreferences("materialspace_user", Context.MODE_PRIVATE)
        val userEditor = userPrefs.edit()
        userEditor.putString("token", token)
        userEditor.apply()
    }

    fun saveToken() {
        val userPrefs = AppContext._context.getSharedPreferences("materialspace_user", Context.MODE_PRIVATE)
        val userEditor = userPrefs.edit()
        // apply writes in the background, so the new value is in memory before it reaches disk.
        userEditor.putString("token", token)
        userEditor.apply()

    }
}
