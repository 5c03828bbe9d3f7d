/*
 * Serves the UI layer's server calls as RxJava Observables, keeping some responses in an on-disk
 * RxCache. Building an instance sets up the OkHttp client and Retrofit in the init block and
 * stores the API proxy and Retrofit in the companion, so an instance must exist before either is
 * read. Cached calls pass the network Observable to a cache provider under a DynamicKey, and a
 * mapper for each type rebuilds the typed HttpResult from the cache's Reply before
 * HttpResultUnwrapper runs. Every call subscribes on the IO scheduler and delivers its results on
 * the Android main thread.
 */
package com.evroren.materialspace.api2

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evroren.findcouponscore.bean.GoodItem
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.ApiException
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.api.ErrorResumeFunction
import com.evroren.materialspace.api.HttpResultUnwrapper
import com.evroren.materialspace.api.MaterialApi
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.manager.TokenManager
import com.evroren.materialspace.uiutils.UIUtils
import com.evroren.materialspace.utils.ssl.SslUtils
import com.evroren.weassist.bean.ListItem
import com.evroren.weassist.bean.PhoneList
import com.evroren.weassist.bean.QiniuTokens
import com.evroren.weassist.bean.QiniuUrlRequest
import com.evroren.weassist.bean.QiniuUrls
import com.evroren.weassist.repo.UIRepo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.rx_cache2.DynamicKey
import io.rx_cache2.EvictProvider
import io.rx_cache2.Reply
import io.rx_cache2.internal.RxCache
import io.victoralbertos.jolyglot.GsonSpeaker
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import com.evroren.materialspace.api2.MaterialApi as UIServerAPI
import com.evroren.materialspace.api2.MaterialCacheProviders as CacheProviders
import java.io.File
import java.io.IOException
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

/**
 *
 * class: 带缓存的 UI 组件网络访问实现，返回结果带缓存功能.
 */
class CachedUiRepository(cacheDir: File) : UIRepo {
    /**
     * Reads AppContext._context again on each access and holds no reference of its own.
     */
    override val context: Context
        get() = AppContext._context

    /**
     * Cached replies are written under cacheDir and serialized with Gson through GsonSpeaker.
     */
    val rxCache: RxCache = RxCache.Builder().persistence(cacheDir, GsonSpeaker())
    /**
     * The cached methods below all go through this provider, built from the MaterialCacheProviders
     * interface.
     */
    val cacheProvider: CacheProviders = rxCache.using(CacheProviders::class.java)

    init {

        // Level BODY logs full request and response bodies.
        val interceptor = HttpLoggingInterceptor()
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        var sslParams: SslUtils.SslParams? = null
        try {
            // If the asset cannot be opened, the IOException is caught here, sslParams stays null
            // and the client keeps the default TLS setup.
            val ins = AppContext._context.assets.open("server.crt")
            sslParams = SslUtils.getSslSocketFactory(arrayOf(ins), null, null)
        } catch (e: IOException) {
            e.printStackTrace()
        }


        // OkHttp runs application interceptors in the order they are added, so the logging
        // interceptor sees each request after the token interceptors have changed it.
        val builder = OkHttpClient.Builder().hostnameVerifier(MatchingHostnameVerifier)
                .addInterceptor(TokenManager.refreshInterceptor)
                .addInterceptor(TokenManager.authInterceptor)
                .addInterceptor(interceptor)
        // Without the shipped certificate the system's trusted ones are used.
        sslParams?.let { builder.sslSocketFactory(it.sSLSocketFactory, it.trustManager) }

        Logger.verbose(TAG, "NOT BuildConfig.DEBUG")
        val client = builder
                .build()

        // Every endpoint path in UIServerAPI resolves against MaterialApi.baseUrl, and Gson
        // converts the bodies.
        val retrofit = Retrofit.Builder()
                .baseUrl(MaterialApi.baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        // Both assignments go to companion fields, so each new instance replaces the API proxy and
        // Retrofit that every caller shares.
        serverAPI = retrofit.create<UIServerAPI>(UIServerAPI::class.java)
        Companion.retrofit = retrofit
    }


    /**
     * Not cached: each subscription makes a new request.
     */
    override fun postSearchAddSuccess(phone: String, type: Int): Observable<Any> {
        Logger.verbose(TAG, "postSearchAddSuccess")
        return serverAPI.addPhone(phone, type)
                .subscribeOn(Schedulers.io())
                .map(HttpResultUnwrapper())
                .onErrorResumeNext(ErrorResumeFunction())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Ignores all its arguments and at once emits one new Any, with no network call.
     */
    override fun postEmpty(type: String, url: String?, data: String?): Observable<Any> {
        return Observable.just(Any())
    }

    override fun searchGoods(word: String, pageNo: Int, pageSize: Int, update: Boolean): Observable<ListWrapper<GoodItem>> {
        Logger.verbose(TAG, "searchGoods")
        // The key joins the arguments with spaces, so searchGoods("shoes", 2, 20) is cached under
        // "shoes 2 20". EvictProvider(true) drops the cached entry so the reply comes fresh from
        // the server. GoodListMapper has to run before HttpResultUnwrapper because it turns the
        // Reply into the HttpResult that the unwrapper takes.
        return cacheProvider.loadGoodItems(serverAPI.searchGoods(word, pageNo, pageSize),
                DynamicKey(word + " " + pageNo + " " + pageSize),
                EvictProvider(update))
                .subscribeOn(Schedulers.io())
                .map(GoodListMapper)
                .map(HttpResultUnwrapper())
                .onErrorResumeNext(ErrorResumeFunction())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getSetting(identifier: String, update: Boolean): Observable<Any> {
        Logger.verbose(TAG, "getSetting")
        // Each identifier is its own cache entry, and update = true forces a new request.
        return cacheProvider.loadObjectValue(serverAPI.setSystemIdentifier(identifier),
                DynamicKey(identifier),
                EvictProvider(update))
                .subscribeOn(Schedulers.io())
                .map(SettingMapper)
                .map<Any>(HttpResultUnwrapper())
                .onErrorResumeNext(ErrorResumeFunction())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getWechatUIConfig(para: Any, update: Boolean): Observable<String> {
        Logger.verbose(TAG, "getWechatUIConfig")
        // The cache key is built from para, so two calls with equal para share one entry.
        return cacheProvider.loadStringValue(serverAPI.getUiDetail(para),
                DynamicKey(para),
                EvictProvider(update))
                .subscribeOn(Schedulers.io())
                .map(WechatConfigMapper)
                .map(HttpResultUnwrapper())
                .onErrorResumeNext(ErrorResumeFunction())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun postScanAddSuccess(id: String): Observable<Any> {
        Logger.verbose(TAG, "postScanAddSuccess")
        // Not cached; the result goes straight from the request to the unwrapper.
        return serverAPI.addQr(id)
                .subscribeOn(Schedulers.io())
                .map<Any>(HttpResultUnwrapper())
                .onErrorResumeNext(ErrorResumeFunction())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getQiniuTokens(page_no: Int, page_size: Int): Observable<QiniuTokens> {
        Logger.verbose(TAG, "getQiniuTokens")
        // Not cached, so the mapper gets a bare HttpResult rather than a Reply and only
        // round-trips it through Gson into the typed form.
        return serverAPI.getPageQiniuToken(page_no, page_size)
                .subscribeOn(Schedulers.io())
                .map(QiniuTokenMapper)
                .map(HttpResultUnwrapper())
                .onErrorResumeNext(ErrorResumeFunction())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getQiniuUrls(request: QiniuUrlRequest): Observable<QiniuUrls> {
        Logger.verbose(TAG, "getQiniuUrls")
        return serverAPI.getQiniuUrls(request)
                .subscribeOn(Schedulers.io())
                .map(HttpResultUnwrapper())
                .onErrorResumeNext(ErrorResumeFunction())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getSearchAddPhoneList(type: Int, update: Boolean): Observable<PhoneList> {
        Logger.verbose(TAG, "getSearchAddPhoneList")
        // The key is the type as a string: type 3 is cached under "3".
        return cacheProvider.loadRawResultTwo(serverAPI.getPhoneList(type),
                DynamicKey("" + type),
                EvictProvider(update))
                .subscribeOn(Schedulers.io())
                .map(PhoneListMapper)
                .map(HttpResultUnwrapper())
                .onErrorResumeNext(ErrorResumeFunction())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun showMessage(context: Context, key: String, title: String, text: String?) {
        // Hands straight to UIUtils.openWebPage with the same arguments.
        UIUtils.openWebPage(context, key, title, text)
    }

    override fun getEmptyList(pageNo: Int, pageSize: Int, update: Boolean): Observable<ListWrapper<ListItem>> {
        // Emits one empty ListWrapper and ignores paging and update.
        return Observable.just(ListWrapper())
    }

    /**
     * Returns the payload when errno is 0. Any other errno becomes an ApiException that carries
     * errno and errmsg, so the error reaches the subscriber instead of data.
     */
    private inner class ReplyResultMapper<T> : Function<Reply<HttpResult<T>>, T> {
        override fun apply(replyHttpResult: Reply<HttpResult<T>>): T {
            if (replyHttpResult.data.errno == 0) {
                Logger.debug(TAG, "ServerReplyResultFunc, source is " + replyHttpResult.source)
                return replyHttpResult.data.data
            } else {
                Logger.debug(TAG, "Errno is not 0")
                throw ApiException(replyHttpResult.data.errno, replyHttpResult.data.errmsg)
            }
        }
    }

    companion object {
        /**
         * Holds the class's simple name, "CachedUiRepository", and tags every log line here.
         */
        protected val TAG = CachedUiRepository::class.java.simpleName

        /**
         * Each call builds a new instance, which runs init again and replaces the shared serverAPI
         * and retrofit.
         */
        fun create(cacheDir: File): CachedUiRepository {
            return CachedUiRepository(cacheDir)
        }

        private class HostUrlVerifier internal constructor(private val hostUrls: Array<String>) : HostnameVerifier {

            /**
             * Accepts the host only if it equals one of hostUrls, ignoring case. The loop always
             * checks every entry, and an empty array rejects every host.
             */
            override fun verify(hostname: String, sslSession: SSLSession): Boolean {
                var result = false
                for (hostUrl in hostUrls) {
                    if (hostUrl.equals(hostname, ignoreCase = true)) result = true
                }
                return result
            }
        }

        /**
         * 服务器接口
         */
        lateinit var serverAPI: UIServerAPI

        /** The app's one Retrofit (and OkHttp client), for the other services on the same server. */
        lateinit var retrofit: Retrofit


        /**
         * Wraps the given host list in a HostUrlVerifier.
         */
        protected fun createHostVerifier(hostUrls: Array<String>): HostnameVerifier {
            return HostUrlVerifier(hostUrls)
        }
    }

    /** Hands every check to OkHttp's own verifier: the certificate must name the host that was called. */
    private object MatchingHostnameVerifier : HostnameVerifier {

        override fun verify(hostname: String, sslSession: SSLSession): Boolean {
            return OkHostnameVerifier.INSTANCE.verify(hostname, sslSession)
        }
    }

    private object GoodListMapper : Function<Reply<HttpResult<ListWrapper<GoodItem>>>, HttpResult<ListWrapper<GoodItem>>> {

        override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<GoodItem>>>): HttpResult<ListWrapper<GoodItem>> {
            Logger.verbose(TAG, "source is " + httpResultReply.source)
            // The Reply is serialized to JSON and parsed back with a full generic TypeToken, so
            // the payload ends up as the concrete GoodItem types the token names, whatever form
            // the cache gave back. Then only the HttpResult inside is kept.
            val gson = Gson()
            return gson.fromJson<Reply<HttpResult<ListWrapper<GoodItem>>>>(gson.toJson(httpResultReply), GoodListReplyType().type).data
        }

        private class GoodListReplyType : TypeToken<Reply<HttpResult<ListWrapper<GoodItem>>>>()
    }

    private object SettingMapper : Function<Reply<HttpResult<Any>>, HttpResult<Any>> {

        override fun apply(httpResultReply: Reply<HttpResult<Any>>): HttpResult<Any> {
            Logger.verbose(TAG, "source is " + httpResultReply.source)
            val gson = Gson()
            // Does the same Gson round-trip with Any as the payload type, so the payload's shape
            // is left to Gson's default mapping.
            return gson.fromJson<Reply<HttpResult<Any>>>(gson.toJson(httpResultReply), SettingReplyType().type).data
        }

        private class SettingReplyType : TypeToken<Reply<HttpResult<Any>>>()
    }

    private object WechatConfigMapper : Function<Reply<HttpResult<String>>, HttpResult<String>> {

        override fun apply(httpResultReply: Reply<HttpResult<String>>): HttpResult<String> {
            Logger.verbose(TAG, "source is " + httpResultReply.source)
            val gson = Gson()
            // Rebuilds the Reply with String as the payload type and keeps only its HttpResult.
            return gson.fromJson<Reply<HttpResult<String>>>(gson.toJson(httpResultReply), WechatConfigReplyType().type).data
        }

        private class WechatConfigReplyType : TypeToken<Reply<HttpResult<String>>>()
    }


    private object QiniuTokenMapper : Function<HttpResult<QiniuTokens>, HttpResult<QiniuTokens>> {

        override fun apply(httpResultReply: HttpResult<QiniuTokens>): HttpResult<QiniuTokens> {
            val gson = Gson()
            // A new Gson is made on each call. There is no Reply to unwrap, so the parsed
            // HttpResult is returned whole.
            return gson.fromJson<HttpResult<QiniuTokens>>(gson.toJson(httpResultReply), QiniuTokenReplyType().type)
        }

        private class QiniuTokenReplyType : TypeToken<HttpResult<QiniuTokens>>()
    }


    private object PhoneListMapper : Function<Reply<HttpResult<PhoneList>>, HttpResult<PhoneList>> {

        override fun apply(httpResultReply: Reply<HttpResult<PhoneList>>): HttpResult<PhoneList> {
            Logger.verbose(TAG, "source is " + httpResultReply.source)
            val gson = Gson()
            // Rebuilds the cached Reply as a typed PhoneList result, so the unwrapper that follows
            // gets concrete objects.
            return gson.fromJson<Reply<HttpResult<PhoneList>>>(gson.toJson(httpResultReply), PhoneListReplyType().type).data
        }

        private class PhoneListReplyType : TypeToken<Reply<HttpResult<PhoneList>>>()
    }
}
