/*
 * Declares the server's HTTP endpoints as a Retrofit service. Each method becomes a request whose
 * path is resolved against baseUrl, and its reply arrives as an RxJava Observable of HttpResult.
 * FormUrlEncoded methods send their Field arguments as a form body, GET methods put their Query
 * arguments in the URL, and Body methods hand their object to the converter the Retrofit instance
 * is built with. No request is sent until the returned Observable is subscribed.
 */
package com.evroren.materialspace.api2

import com.evroren.findcouponscore.bean.GoodItem
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.HttpResult
import com.evroren.weassist.bean.PhoneList
import com.evroren.weassist.bean.QiniuToken
import com.evroren.weassist.bean.QiniuTokens
import com.evroren.weassist.bean.QiniuUrlRequest
import com.evroren.weassist.bean.QiniuUrls
import com.evroren.weassist.bean.QrList
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MaterialApi {

    companion object {
        /**
         * Every path below starts with '/', so Retrofit resolves each one from the host root of
         * this URL.
         */
        val baseUrl = "https://www.server.example"
    }

    /**
     * 发送短信验证码
     */
    @POST("/user/account/sms")
    @FormUrlEncoded
    fun sendSms(@Field("mobile") mobile: String,  @Field("captcha_id") captchaId: String, @Field("captcha_res") captchaRes: String): Observable<HttpResult<Any>>

    /**
     * 设置系统识别号
     */
    @GET("/user/system/set")
    fun setSystemIdentifier(@Query("identifier") identifier: String): Observable<HttpResult<Any>>


    /**
     * index and size are sent as query parameters to page the search results.
     */
    @GET("/user/good/search")
    fun searchGoods(@Query("word") keyword: String, @Query("index") index: Int, @Query("size") pageSize: Int): Observable<HttpResult<ListWrapper<GoodItem>>>

    @POST("/user/ui/detail")
    fun getUiDetail(@Body jsonRequest: Any): Observable<HttpResult<String>>


    /**
     * 获得通用的七牛token
     */
    @FormUrlEncoded
    @POST("/common/qiniu/token")
    fun getCommonQiniuToken(@Field("bucket") bucket: Int, @Field("format") format: String, @Field("num") number: Int): Observable<HttpResult<List<QiniuToken>>>

    /**
     * 获得素材空间的七牛token
     */
    @FormUrlEncoded
    @POST("/user/page/qiniu_token")
    fun getPageQiniuToken(@Field("media_type") bucket: Int, @Field("num") number: Int): Observable<HttpResult<QiniuTokens>>

    @GET("/user/content/qrlist")
    fun getQrList(@Query("num") number: Int): Observable<HttpResult<QrList>>

    @FormUrlEncoded
    @POST("/user/content/qr_added")
    fun addQr(@Field("id") id: String): Observable<HttpResult<Any>>

    @GET("/user/content/phonelist")
    fun getPhoneList(@Query("num") number: Int): Observable<HttpResult<PhoneList>>

    @FormUrlEncoded
    @POST("/user/content/phone_added")
    fun addPhone(@Field("phone") phone: String, @Field("result") result: Int): Observable<HttpResult<Any>>

    @POST("/user/qiniu/urls")
    fun getQiniuUrls(@Body qiniuUrlRequests: QiniuUrlRequest): Observable<HttpResult<QiniuUrls>>



}
