/*
 * Every call but showMessage answers through an RxJava Observable. Uploads need an order:
 * getQiniuTokens first gives a token and the keys to upload under. After the upload, those keys go
 * into a QiniuUrlRequest for getQiniuUrls, whose map gives each key's URL.
 */
package com.evroren.weassist.repo

import android.content.Context
import com.evroren.findcouponscore.bean.GoodItem
import com.evroren.framework.beans.ListWrapper
import com.evroren.weassist.bean.ListItem
import com.evroren.weassist.bean.PhoneList
import com.evroren.weassist.bean.QiniuTokens
import com.evroren.weassist.bean.QiniuUrlRequest
import com.evroren.weassist.bean.QiniuUrls
import io.reactivex.Observable

/** What the assistant tools ask of the server, with caching where a call says so. */
interface UIRepo {
    val context: Context

    fun postSearchAddSuccess(phone: String, type: Int): Observable<Any>

    fun postEmpty(type: String, url: String?, data: String?): Observable<Any>

    fun searchGoods(word: String, pageNo: Int, pageSize: Int, update: Boolean): Observable<ListWrapper<GoodItem>>

    fun getSetting(identifier: String, update: Boolean): Observable<Any>

    fun getQiniuTokens(page_no: Int, page_size: Int): Observable<QiniuTokens>

    fun getQiniuUrls(request: QiniuUrlRequest): Observable<QiniuUrls>

    fun getSearchAddPhoneList(type: Int, update: Boolean): Observable<PhoneList>

    /**
     * Unlike the other calls, this returns nothing and takes its own Context rather than the
     * repo's context property.
     */
    fun showMessage(context: Context, key: String, title: String, text: String?)

    fun getEmptyList(pageNo: Int, pageSize: Int, update: Boolean): Observable<ListWrapper<ListItem>>
}
