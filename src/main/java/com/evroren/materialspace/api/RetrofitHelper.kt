/*
 * Entry point for the server calls: every call subscribes on the io scheduler, reads go through
 * CachedApi providers keyed per page or per argument, and edits return the bare HttpResult. Calls
 * answering Reply carry the cache's wrapper and source. The first getInstance reads
 * CachedUiRepository.retrofit and AppContext.uiRepo, so both must be ready by then.
 */
package com.evroren.materialspace.api

import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.api2.CachedUiRepository
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.HomeInviteLogItem
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.IncomeItem
import com.evroren.materialspace.bean.InvitationItemBean
import com.evroren.materialspace.bean.InviteItem
import com.evroren.materialspace.bean.InviteStats
import com.evroren.materialspace.bean.ListWrapperMoment
import com.evroren.materialspace.bean.MSTagDetail
import com.evroren.materialspace.bean.MSTagItem
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.bean.UnlockTaskItem
import com.evroren.materialspace.bean.VisitorItem
import com.evroren.materialspace.bean.WithDrawalsItemBean
import com.evroren.materialspace.utils.Qiniu
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.rx_cache2.DynamicKey
import io.rx_cache2.EvictProvider
import io.rx_cache2.Reply

/**
 * The server's MaterialApi on the app's one Retrofit, with the CachedApi providers in front of the calls
 * whose callers unwrap a Reply. Lists are kept per page; actions (a POST) always go to the server.
 */
class RetrofitHelper private constructor(val api: MaterialApi, val cache: CachedApi) {

    companion object {
        /**
         * Built on the first getInstance and kept for the process.
         */
        private var instance: RetrofitHelper? = null

        /**
         * Synchronized so two threads cannot build two instances.
         */
        @Synchronized
        fun getInstance(): RetrofitHelper = instance ?: RetrofitHelper(
            CachedUiRepository.retrofit.create(MaterialApi::class.java),
            AppContext.uiRepo.rxCache.using(CachedApi::class.java)
        ).also { instance = it }

        /**
         * Key "index-size": page 2 of 20 is "2-20", so the same page at another size is another
         * record; keys only separate records within one provider.
         */
        private fun page(index: Int, size: Int) = DynamicKey("$index-$size")

        /** The same JSON read as another type (replies whose endpoint declares a looser type). */
        private inline fun <reified T> convert(value: Any): T = Gson().run { fromJson(toJson(value), object : TypeToken<T>() {}.type) }
    }

    /**
     * A stored record for the key is returned without a request.
     */
    private val keep = EvictProvider(false)
    /**
     * EvictProvider(true) clears every record of the called provider, not just this key, before
     * fetching.
     */
    private val fresh = EvictProvider(true)

    /**
     * Only the subscribe scheduler is set; observeOn is left to the caller.
     */
    private fun <T> io(o: Observable<T>): Observable<T> = o.subscribeOn(Schedulers.io())

    /**
     * Through the string provider with fresh, so every call reaches the server.
     */
    fun sendInvite(wxid: String): Observable<Reply<HttpResult<String>>> =
        io(cache.getStringValue(api.sendInvite(wxid), DynamicKey("sendInvite-$wxid"), fresh))

    /**
     * One record per page and size, served from cache while it exists.
     */
    fun getInviteLog(pageNum: Int, pageSize: Int): Observable<Reply<HttpResult<ListWrapper<InviteItem>>>> =
        io(cache.getInvites(api.getInvitedContacts(pageNum, pageSize), page(pageNum, pageSize), keep))

    fun reviewWithdrawals(wxid: String, itemCode: String): Observable<Reply<HttpResult<String>>> =
        io(cache.getStringValue(api.reviewWithdrawals(wxid, itemCode), DynamicKey("review-$wxid-$itemCode"), fresh))

    /**
     * The amount goes as a Double, 50 as 50.0; the reply is re-read through convert and not
     * cached.
     */
    fun withdrawals(wxid: String, name: String, amount: Int): Observable<HttpResult<WithDrawalsItemBean>> =
        io(api.withdraw(amount.toDouble(), wxid, name)).map { convert<HttpResult<WithDrawalsItemBean>>(it) }

    /**
     * Kept per page, as getInviteLog.
     */
    fun getWithDrawalsLog(pageNum: Int, pageSize: Int): Observable<Reply<HttpResult<ListWrapper<WithDrawalsItemBean>>>> =
        io(cache.getWithdrawals(api.getWithdrawals(pageNum, pageSize), page(pageNum, pageSize), keep))

    /**
     * Fresh, like sendInvite.
     */
    fun saveInviteLog(id: String, wxid: String): Observable<Reply<HttpResult<String>>> =
        io(cache.getStringValue(api.saveInviteLog(id, wxid), DynamicKey("saveInvite-$id-$wxid"), fresh))

    /**
     * Straight to the server, not cached.
     */
    fun inviteSupplement(wxid: String, pageNum: Int, pageSize: Int): Observable<HttpResult<ListWrapper<InviteItem>>> =
        io(api.inviteSupplement(wxid, pageNum, pageSize))

    /**
     * Both casts only change the declared type; the cached data can stay untyped maps until
     * re-read as IncomeItem.
     */
    @Suppress("UNCHECKED_CAST")
    fun getCloudInfo(wxid: String): Observable<Reply<HttpResult<IncomeItem>>> =
        io(cache.getRawValue(api.getCloudInfo(wxid) as Observable<HttpResult<Any>>, DynamicKey("cloud-$wxid"), keep))
            as Observable<Reply<HttpResult<IncomeItem>>>

    /**
     * A non-numeric id goes as 0 while the key keeps the text: "abc-1-20" and "0-1-20" are
     * separate records for one request.
     */
    fun getIncomeLog(id: String, pageNum: Int, pageSize: Int): Observable<Reply<HttpResult<ListWrapper<IncomeItem>>>> =
        io(cache.getIncomes(api.getIncomeBalance(pageNum, pageSize, id.toIntOrNull() ?: 0), DynamicKey("$id-$pageNum-$pageSize"), keep))

    /**
     * Each of these lists is kept per page and size.
     */
    fun getVisitors(pageNum: Int, pageSize: Int): Observable<Reply<HttpResult<ListWrapper<VisitorItem>>>> =
        io(cache.getVisitors(api.getVisitors(pageNum, pageSize), page(pageNum, pageSize), keep))

    fun getInvitationLog(pageNum: Int, pageSize: Int): Observable<Reply<HttpResult<ListWrapper<InvitationItemBean>>>> =
        io(cache.getInvitations(api.getInvitations(pageNum, pageSize), page(pageNum, pageSize), keep))

    fun getInviteStats(): Observable<Reply<HttpResult<InviteStats>>> =
        io(cache.getInviteStats(api.getInviteStats(), DynamicKey("stats"), keep))

    fun getUnlockTaskList(pageNum: Int, pageSize: Int): Observable<Reply<HttpResult<ListWrapper<UnlockTaskItem>>>> =
        io(cache.getUnlockTasks(api.getTaskTemplates(pageNum, pageSize), page(pageNum, pageSize), keep))

    fun getHomeInviteLog(pageNum: Int, pageSize: Int): Observable<Reply<HttpResult<ListWrapper<HomeInviteLogItem>>>> =
        io(cache.getHomeInviteLogs(api.getInviteProgressLogs(pageNum, pageSize), page(pageNum, pageSize), keep))

    /**
     * momentFlag joins the key: page 1, limit 10, flag 2 gives "1-10-2".
     */
    fun getMomentList(page: Int, limit: Int, momentFlag: Int): Observable<Reply<HttpResult<ListWrapperMoment<MomentItem>>>> =
        io(cache.getMomentPage(api.getMoments(page, limit, momentFlag), DynamicKey("$page-$limit-$momentFlag"), keep))

    /**
     * Each filter combination is its own record; empty filters leave empty slots, as "1-10-2---".
     */
    fun getMomentList(page: Int, limit: Int, momentFlag: Int, userName: String, area: String, time: String): Observable<Reply<HttpResult<ListWrapperMoment<MomentItem>>>> =
        io(cache.getMomentPage(api.getMoments(page, limit, momentFlag, userName, area, time),
            DynamicKey("$page-$limit-$momentFlag-$userName-$area-$time"), keep))

    /** The tags of one material, kept per material until invalidateMomentTags drops them. */
    fun getMomentDetail(momentId: Int): Single<Reply<HttpResult<List<MSTagItem>>>> =
        io(MSRxCacheProviders.implementBy(MSDiskCacheProviders())
            .getMsTags(api.getMomentTags(momentId), DynamicKey(momentId.toString()), keep)).singleOrError()

    /**
     * Not cached and evicts nothing, so tags stored by getMomentDetail can be up to 180 seconds
     * old.
     */
    fun updateMomentTags(momentId: Int, tagList: List<Int>): Observable<HttpResult<Any>> =
        io(api.updateMomentTags(mapOf("moment_id" to momentId, "tag_ids" to tagList)))

    /**
     * Page 0, limit 1000: the first 1000 tags in one request.
     */
    fun getTagList(): Observable<HttpResult<ListWrapper<MSTagItem>>> = io(api.getTags(0, 1000))

    fun getTagList(page: Int, limit: Int): Observable<HttpResult<ListWrapper<MSTagItem>>> = io(api.getTags(page, limit))

    /**
     * Kept per tag id.
     */
    fun getTagDetail(id: Int): Observable<Reply<HttpResult<MSTagDetail>>> =
        io(cache.getTagDetail(api.getTagDetail(id.toString()), DynamicKey(id.toString()), keep))

    /**
     * All tag edits use one endpoint; the type field picks del, mod, add or merge, with the ids or
     * names that action needs.
     */
    fun deleteTagItem(id: Int): Observable<HttpResult<Any>> = io(api.editTag(mapOf("type" to "del", "tag_id" to id)))

    fun updateTagItem(id: Int, name: String, alias: String): Observable<HttpResult<Any>> =
        io(api.editTag(mapOf("type" to "mod", "tag_id" to id, "tag_name" to name, "alias" to alias)))

    fun addTagItem(tagName: String): Observable<HttpResult<Any>> = io(api.editTag(mapOf("type" to "add", "tag_name" to tagName)))

    /**
     * Merge sends only the list of tag ids.
     */
    fun mergeTags(tagList: List<Int>): Observable<HttpResult<Any>> = io(api.editTag(mapOf("type" to "merge", "tag_ids" to tagList)))

    /** An upload token and one id to upload under. */
    fun getQiniuToken(): Observable<HttpResult<Qiniu.QiniuUploadIdsBean>> =
        io(api.getPageQiniuToken(1, 1)).map { convert<HttpResult<Qiniu.QiniuUploadIdsBean>>(it) }

    /** The server's version setting. */
    fun getMaterialSpaceVersion(): Observable<Reply<HttpResult<Any>>> =
        io(cache.getRawValue(api.getSystemSettings(mapOf("identifier" to "version")), DynamicKey("version"), keep))
}
