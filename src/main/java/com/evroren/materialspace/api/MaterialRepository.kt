/*
 * Wraps the app's server calls in one repository. Each method builds an RxJava Observable from a
 * RetrofitHelper endpoint, sometimes routes it through an RxCache provider keyed by the call's
 * arguments, and maps the reply into the type the caller wants. The upper methods return an
 * HttpResult that is still wrapped, taking Reply objects apart with the companion's Gson-based
 * unwrappers. The lower methods go through the api and cache getters and end in unwrap(). The
 * eviction-only methods subscribe to a provider themselves, with an empty source and an evict
 * flag, so the next read of that provider goes back to the server.
 */
package com.evroren.materialspace.api

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.bean.ActivationItem
import com.evroren.materialspace.bean.BannerBean
import com.evroren.materialspace.bean.BrokerageItem
import com.evroren.materialspace.bean.BrokerageStatics
import com.evroren.materialspace.bean.ListWrapperNewFriend
import com.evroren.materialspace.bean.MemberOrderItem
import com.evroren.materialspace.bean.NewFriendItem
import com.evroren.materialspace.bean.CatalogItem
import com.evroren.materialspace.bean.ContactUsInfo
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.bean.HomeInviteProgress
import com.evroren.materialspace.bean.ListWrapperMemberGood
import com.evroren.materialspace.bean.MemberGoodItem
import com.evroren.materialspace.bean.OrderResult
import com.evroren.materialspace.bean.PriceInfo
import com.evroren.materialspace.bean.UserInfoBean
import com.evroren.materialspace.bean.WechatOrderResult
import com.evroren.materialspace.bean.WaterMarkerDetail
import io.rx_cache2.DynamicKeyGroup
import com.evroren.materialspace.bean.HomeInviteLogItem
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.IncomeItem
import com.evroren.materialspace.bean.InviteItem
import com.evroren.materialspace.bean.InviteStats
import com.evroren.materialspace.bean.InvitationItemBean
import com.evroren.materialspace.bean.ListWrapperMoment
import com.evroren.materialspace.bean.MSTagDetail
import com.evroren.materialspace.bean.MSTagItem
import com.evroren.materialspace.bean.MaterialSpaceVersionInfo
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.bean.UnlockTaskItem
import com.evroren.materialspace.bean.VisitorItem
import com.evroren.materialspace.bean.WithDrawalsItemBean
import com.evroren.materialspace.manager.AppManager
import com.evroren.materialspace.utils.Qiniu
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.rx_cache2.DynamicKey
import io.rx_cache2.EvictDynamicKey
import io.rx_cache2.EvictProvider
import io.rx_cache2.Reply
import java.io.File
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * Holds no state of its own. Every call reaches the network and cache layers through
 * RetrofitHelper.getInstance() or a provider built on the spot, so two instances behave the same.
 */
open class MaterialRepository {

    /**
     * Sends a tag list, tagged with wx and sendTime, to the Qiniu backup. The list first passes
     * through the tag provider, and the result is whatever the upload helper returns for it.
     */
    fun backupTags(
        wx: String,
        sendTime: String,
        itemList: List<MSTagItem>
    ): Observable<HttpResult<Qiniu.QiniuUploadIdsBean>> {
        // A new provider set is built over MSDiskCacheProviders on every call; nothing is reused
        // between backups.
        val msTagProviders = MSTagProviders.implementBy(MSDiskCacheProviders())
        return msTagProviders.castTagListProviders(Observable.just(itemList), Evictor<List<MSTagItem>>(true))
            .map {
                // it is the provider's reply, so it.data is the list that came through the cache,
                // not necessarily the itemList argument object itself.
                QiniuHelperRxWrapper.getInstance()
                    .provideBackupTagList(wx, sendTime, it.data)
            }


    }

    /**
     * Each of these calls receives a Reply and maps it with a companion unwrapper, which hands
     * back the inner HttpResult for the caller to check.
     */
    fun sendInvite(wxid: String): Observable<HttpResult<String>> {
        return RetrofitHelper.getInstance().sendInvite(wxid).map(StringResultUnwrapper)
    }

    fun getInviteLog(pageNum: Int, pageSize: Int): Observable<HttpResult<ListWrapper<InviteItem>>> {
        return RetrofitHelper.getInstance().getInviteLog(pageNum, pageSize)
            .map(InviteListUnwrapper)
    }

    fun reviewWithdrawals(wxid: String, itemCode: String): Observable<HttpResult<String>> {
        return RetrofitHelper.getInstance().reviewWithdrawals(wxid, itemCode).map(StringResultUnwrapper)
    }

    /**
     * Unlike its neighbours, this returns the endpoint's HttpResult as it comes, with no unwrapper
     * applied.
     */
    fun withdrawals(wxid: String, amount: Int): Observable<HttpResult<WithDrawalsItemBean>> {
        // no account id is passed
        return RetrofitHelper.getInstance().withdrawals(wxid, "", amount)
    }

    fun getWithDrawalsLog(pageNum: Int, pageSize: Int): Observable<HttpResult<ListWrapper<WithDrawalsItemBean>>> {
        return RetrofitHelper.getInstance().getWithDrawalsLog(pageNum, pageSize)
            .map(WithDrawalsListUnwrapper)
    }

    fun saveInviteLog(id: String, wxid: String): Observable<HttpResult<String>> {
        return RetrofitHelper.getInstance().saveInviteLog(id, wxid).map(StringResultUnwrapper)
    }

    /**
     * The return type is whatever inviteSupplement gives. No mapping or unwrapping happens here.
     */
    fun supplementDataForInviteLog(wxid: String, pageNum: Int, pageSize: Int) =
        RetrofitHelper.getInstance().inviteSupplement(wxid, pageNum, pageSize)

    // CloudInfo 相关
    fun getCloudInfo(wxid: String): Observable<HttpResult<IncomeItem>> {
        // IncomeInnerUnwrapper is used only here and is not among the companion's unwrappers.
        return RetrofitHelper.getInstance().getCloudInfo(wxid).map(IncomeInnerUnwrapper)
    }

    fun getIncomeLog(id: String, pageNum: Int, pageSize: Int): Observable<HttpResult<ListWrapper<IncomeItem>>> {
        return RetrofitHelper.getInstance().getIncomeLog(id, pageNum, pageSize).map(IncomeListUnwrapper)
    }

    fun getVisitorLog(pageNum: Int, pageSize: Int): Observable<HttpResult<ListWrapper<VisitorItem>>> {
        return RetrofitHelper.getInstance().getVisitors(pageNum, pageSize).map(VisitorListUnwrapper)
    }

    fun getWechatInviteLog(pageNum: Int, pageSize: Int): Observable<HttpResult<ListWrapper<InvitationItemBean>>> {
        return RetrofitHelper.getInstance().getInvitationLog(pageNum, pageSize).map(InvitationListUnwrapper)
    }

    fun getInviteStats(): Observable<HttpResult<InviteStats>> {
        return RetrofitHelper.getInstance().getInviteStats().map(InviteStatsUnwrapper)
    }

    fun getUnlockTaskList(pageNum: Int, pageSize: Int): Observable<HttpResult<ListWrapper<UnlockTaskItem>>> {
        return RetrofitHelper.getInstance().getUnlockTaskList(pageNum, pageSize)
            .map(UnlockTaskListUnwrapper)
    }

    fun getHomeInviteLog(pageNum: Int, pageSize: Int): Observable<HttpResult<ListWrapper<HomeInviteLogItem>>> {
        return RetrofitHelper.getInstance().getHomeInviteLog(pageNum, pageSize)
            .map(HomeInviteLogListUnwrapper)
    }


    // 朋友圈相关接口

    fun getMoments(page: Int, limit: Int, momentFlag: Int): Observable<HttpResult<ListWrapperMoment<MomentItem>>> {
        return RetrofitHelper.getInstance().getMomentList(page, limit, momentFlag).map(MomentPageUnwrapper)
    }

    /**
     * Same endpoint and unwrapper as getMoments, with the three filters added. All filters are
     * non-null Strings, so a caller that wants no filter has to pass a value the server ignores.
     */
    fun searchMoments(
        page: Int,
        limit: Int,
        momentFlag: Int,
        userName: String,
        area: String,
        time: String
    ): Observable<HttpResult<ListWrapperMoment<MomentItem>>> {
        return RetrofitHelper.getInstance().getMomentList(page, limit, momentFlag, userName, area, time).map(MomentPageUnwrapper)
    }

    /**
     * map takes the detail's data before the conversion, so the stream carries only that value;
     * toObservable turns the detail source into the Observable this method returns.
     */
    fun getMomentTags(momentId: Int): Observable<HttpResult<List<MSTagItem>>> {
        return RetrofitHelper.getInstance()
            .getMomentDetail(momentId)
            .map { it.data }
            .toObservable()


    }


    // 标签相关接口

    fun updateMomentTags(momentId: Int, tagList: List<Int>): Observable<HttpResult<Any>> {
        return RetrofitHelper.getInstance().updateMomentTags(momentId, tagList)
    }

    /**
     * 通知这个tag对象打的标签变了
     *
     */
    fun invalidateMomentTags(momentId: Int): Disposable? {
        return MSRxCacheProviders.implementBy(MSDiskCacheProviders())
            .getMsTags(Observable.empty()
                , DynamicKey(momentId.toString()), EvictDynamicKey(true)).subscribe({

            }, {

            })
    }


    /**
     * Reads the tag list under the fixed key "all" without evicting, so a stored copy is served
     * when RxCache has one. map takes the Reply's data, the HttpResult.
     */
    fun getTags(): Observable<HttpResult<ListWrapper<MSTagItem>>> {
        return MSTagProviders.implementBy(MSDiskCacheProviders())
            .getTagList(RetrofitHelper.getInstance().getTagList(), DynamicKey("all"), EvictDynamicKey(false))
            .map { it.data }
            .flatMap {
                // A result with a null list emits nothing: the stream just completes, and a
                // subscriber sees onComplete with no onNext. A list with zero items still passes
                // through.
                if (it.data?.list == null) {
                    Observable.empty<HttpResult<ListWrapper<MSTagItem>>>()
                } else {
                    Observable.just(it)
                }

            }
    }

    fun getTagDetail(id: Int): Observable<HttpResult<MSTagDetail>> {
        return RetrofitHelper.getInstance().getTagDetail(id).map(MSTagDetailUnwrapper)
    }

    fun deleteTagItem(id: Int): Observable<HttpResult<Any>> {
        return RetrofitHelper.getInstance().deleteTagItem(id)
    }

    fun updateTagItem(id: Int, name: String, alias: String): Observable<HttpResult<Any>> {
        return RetrofitHelper.getInstance().updateTagItem(id, name, alias)
    }

    /**
     * This runs the same eviction-only call as invalidateMomentTags, but it uses
     * EvictProvider(true) instead of a per-moment key, so the tags of every moment go.
     */
    fun evictAllMomentTags(): Disposable {
        // The subscription is made here and returned; disposing it early can stop the eviction.
        return MSRxCacheProviders.implementBy(MSDiskCacheProviders())
            .getMsTags(Observable.empty()
                , DynamicKey("all"), EvictProvider(true)).subscribe({

            }, {

            })
    }

    /**
     * Evicts the tag list under "all", the same provider and key that getTags() reads, so the next
     * getTags() fetches from the server.
     */
    fun evictTag(): Disposable {
        return MSTagProviders.implementBy(MSDiskCacheProviders())
            .getTagList(Observable.empty()
                , DynamicKey("all"), EvictDynamicKey(true)).subscribe({

            }, {

            })
    }

    fun addTagItem(tagName: String): Observable<HttpResult<Any>> {
        return RetrofitHelper.getInstance().addTagItem(tagName)
    }

    /**
     * Same name as the cached getTags(), but this overload pages through the server directly, with
     * no cache and no mapping.
     */
    fun getTags(page: Int, limit: Int): Observable<HttpResult<ListWrapper<MSTagItem>>> {
        return RetrofitHelper.getInstance().getTagList(page, limit)
    }

    fun mergeTags(tagList: List<Int>): Observable<HttpResult<Any>> {
        return RetrofitHelper.getInstance().mergeTags(tagList)
    }


    // 七牛相关接口
    fun getQiniuToken(): Observable<HttpResult<Qiniu.QiniuUploadIdsBean>> {
        return RetrofitHelper.getInstance().getQiniuToken().map(QiniuUploadIdsUnwrapper)
    }

    // 版本升级相关接口

    fun getMaterialSpaceVersion(): Observable<HttpResult<MaterialSpaceVersionInfo>> {
        return RetrofitHelper.getInstance().getMaterialSpaceVersion()
            .map(MaterialSpaceVersionUnwrapper)
    }


    // The screens' calls: each goes to the server (through its cache provider where one keeps that
    // type; update = true reloads), the Reply and the HttpResult unwrapped, any failure as
    // ApiException, the result on the main thread.

    private val api get() = RetrofitHelper.getInstance().api
    /**
     * api and cache are getters, not stored fields, so each call asks RetrofitHelper.getInstance()
     * again.
     */
    private val cache get() = RetrofitHelper.getInstance().cache

    /** One catalog's materials, kept per page under the catalog: update drops all its pages. */
    fun getCatalogDetailList(cateId: String, userId: String, index: Int, size: Int, update: Boolean): Observable<ListWrapperMoment<MomentItem>> =
        cache.getCatalogDetailList(api.getCatalogDetail(cateId, userId, index, size),
            DynamicKeyGroup("$cateId-$userId", "$index-$size"), EvictDynamicKey(update)).map(MomentListUnwrapper).unwrap()

    /**
     * Keyed per catalog and user, but EvictProvider(true) clears every entry of the getCatalog
     * provider, not only this key.
     */
    fun getCatalogDetailInfo(cateId: String, userId: String, update: Boolean): Observable<CatalogItem> =
        cache.getCatalog(api.getCatalogInfo(cateId, userId), DynamicKey("$cateId-$userId"), EvictProvider(update))
            .map(CatalogReplyMapper).unwrap()

    /**
     * Each page is its own entry: userId "u1", index 2, size 20 gives key "u1-2-20". update = true
     * clears all stored pages of every user, because EvictProvider works on the whole provider.
     */
    fun getCatalogList(userId: String, index: Int, size: Int, update: Boolean): Observable<ListWrapper<CatalogItem>> =
        cache.getCatalogs(api.getCatalogs(userId, index, size), DynamicKey("$userId-$index-$size"), EvictProvider(update))
            .map(CatalogUnwrapper).unwrap()

    /** Create ("add"), rename and fill ("mod") or delete ("del") a catalog. */
    fun editCatalog(params: MutableMap<String, Any>): Observable<Any> = api.editCatalog(params).unwrap()

    /**
     * A null topFlag is written into the key as the text "null", so "u1-0-20-null" and "u1-0-20-1"
     * are separate entries.
     */
    fun getGalleryList(userId: String, index: Int, size: Int, topFlag: String?, update: Boolean): Observable<ListWrapperMoment<MomentItem>> =
        cache.getMomentList(api.getGalleryList(userId, index, size, topFlag), DynamicKey("$userId-$index-$size-$topFlag"),
            EvictProvider(update)).map(GalleryListUnwrapper).unwrap()

    /**
     * Every argument goes into the key, nulls as "null": cateId null, userId "7", word "cat",
     * mediaId null, index 0, size 20 gives "null|7|cat|null|0|20".
     */
    fun searchGallery(cateId: String?, userId: String?, word: String, mediaId: String?, index: Int, size: Int, update: Boolean): Observable<ListWrapperMoment<MomentItem>> =
        cache.getMomentPage(api.searchSpace(cateId, userId, word, mediaId, index, size),
            DynamicKey(listOf(cateId, userId, word, mediaId, index, size).joinToString("|")), EvictProvider(update))
            .map(MomentListUnwrapper).unwrap()

    /** The materials the user published to the shared library, with their review state. */
    fun getMomentList(index: Int, size: Int, update: Boolean): Observable<ListWrapper<MomentItem>> =
        cache.getMomentFeed(api.getShareMaterials(index, size, null, null), DynamicKey("$index-$size"), EvictProvider(update))
            .map(MomentUnwrapper).unwrap()

    /** Publishes a material to the shared library, where it waits for review. */
    fun editShareMaterial(map: MutableMap<String, Any?>): Observable<Any> = api.uploadShare(map).unwrap()

    /**
     * Goes straight to the server each time, with no cache and no update flag.
     */
    fun getInviteProgress(): Observable<HomeInviteProgress> = api.getInviteProgress().unwrap()

    /**
     * saleType is part of the key, so each sale type's pages are stored apart: index 1, size 10,
     * saleType 2 gives "1-10-2".
     */
    fun getMemberGoods(index: Int, size: Int, saleType: Int, update: Boolean): Observable<ListWrapperMemberGood<MemberGoodItem>> =
        cache.getMemberGoods(api.getMemberPlans(index, size, saleType), DynamicKey("$index-$size-$saleType"), EvictProvider(update))
            .map(MemberGoodReplyMapper).unwrap()

    /** The server's version setting; params go along with the query. */
    fun getVersionInfo(update: Boolean, params: Map<String, String>?): Observable<MaterialSpaceVersionInfo> =
        cache.getRawValue(api.getSystemSettings(mapOf("identifier" to "version") + (params ?: emptyMap())),
            DynamicKey("version"), EvictProvider(update)).map(MaterialSpaceVersionUnwrapper).unwrap()

    /**
     * Pages are keyed "$index-$size"; update = true clears every stored banner page.
     */
    fun getBanners(index: Int, size: Int, update: Boolean): Observable<ListWrapper<BannerBean>> =
        cache.getBanners(api.getBanners(index, size), DynamicKey("$index-$size"), EvictProvider(update))
            .map(BannerPageReplyMapper).unwrap()

    /**
     * Same signature shape as the uncached overload plus update. It uses cache.getTags, a
     * different provider from the getTagList one that getTags() and evictTag() use, so evictTag()
     * does not clear these pages.
     */
    fun getTags(index: Int, size: Int, update: Boolean): Observable<ListWrapper<MSTagItem>> =
        cache.getTags(api.getTags(index, size), DynamicKey("$index-$size"), EvictProvider(update))
            .map(TagListUnwrapper).unwrap()

    /** The URL that a server setting names; "" when none is set. */
    fun getUrlByKey(key: String, update: Boolean): Observable<String> =
        cache.getRawValue(api.getSystemSettings(mapOf("identifier" to key)), DynamicKey(key), EvictProvider(update))
            .map(ObjectResultUnwrapper).unwrap().map { it as? String ?: "" }

    /**
     * These calls skip the cache, so each subscription asks the server again.
     */
    fun setPrivateSetting(map: HashMap<String, Any>): Observable<Any> = api.updatePersonal(map).unwrap()

    fun getUserInfo(): Observable<UserInfoBean> = api.getAccountInfo().unwrap()

    fun getWaterMarker(): Observable<WaterMarkerDetail> = api.getWatermarkDetail().unwrap()

    fun setWatermarker(waterMarker: WaterMarkerDetail): Observable<WaterMarkerDetail> = api.setWatermark(waterMarker).unwrap()

    /** Signs in with a WeChat auth code; the reply's token header reaches TokenManager. */
    fun loginWechat(code: String): Observable<UserInfoBean> = api.loginWechat(code, AppManager.channel).unwrap()

    /** The user's mini-program code image: its URL under "url". */
    fun getWxaCode(page: String, scene: String): Observable<Map<String, String>> = api.getWxaCode(page, scene).unwrap()

    /** A captcha to answer before an SMS code is sent: its "captcha_id" and its "question". */
    fun getCaptcha(): Observable<Any> = api.getCaptcha().unwrap()

    /**
     * The captchaId and answer come from getCaptcha's result.
     */
    fun sendSms(mobile: String, captchaId: String, captchaRes: String): Observable<Any> = api.sendSms(mobile, captchaId, captchaRes).unwrap()

    /** Binds a first mobile, or changes the bound one, with the SMS code sent to it. */
    fun bindMobile(mobile: String, smsCode: String, change: Boolean): Observable<UserInfoBean> =
        (if (change) api.updateMobile(mobile, smsCode) else api.bindMobile(mobile, smsCode)).unwrap()

    /** The server's "contact" setting. */
    fun getContactUs(update: Boolean): Observable<ContactUsInfo> =
        cache.getRawValue(api.getSystemSettings(mapOf("identifier" to "contact")), DynamicKey("contact"), EvictProvider(update))
            .map(ContactUsUnwrapper).unwrap()

    /**
     * groupNum may be null and is passed on as given.
     */
    fun getMemberPrice(memberPlanId: String, groupNum: Int?): Observable<PriceInfo> = api.getMemberPrice(memberPlanId, groupNum).unwrap()

    /**
     * The returned order feeds createWechatOrder, which takes a member log id.
     */
    fun createMemberOrder(memberPlanId: String, groupNum: Int?): Observable<OrderResult> = api.createMemberOrder(memberPlanId, groupNum).unwrap()

    fun createWechatOrder(memberLogId: String): Observable<WechatOrderResult> = api.createWechatOrder(memberLogId).unwrap()

    /**
     * Pages are keyed "$index-$size"; update = true clears all stored order pages.
     */
    fun getMemberOrders(index: Int, size: Int, update: Boolean): Observable<ListWrapper<MemberOrderItem>> =
        cache.getMemberOrders(api.getMemberOrders(index, size), DynamicKey("$index-$size"), EvictProvider(update))
            .map(MemberOrderUnwrapper).unwrap()

    /**
     * Activation, brokerage and account calls are not cached, so each subscription goes to the
     * server.
     */
    fun getOwnActivations(index: Int, size: Int): Observable<ListWrapper<ActivationItem>> = api.getOwnActivations(index, size).unwrap()

    fun checkActivationCode(code: String): Observable<ActivationItem> = api.checkActivationCode(code).unwrap()

    fun activate(code: String): Observable<Any> = api.activate(code).unwrap()

    fun getBrokerageStats(): Observable<BrokerageStatics> = api.getBrokerageStats().unwrap()

    fun getBrokerageList(index: Int, size: Int): Observable<ListWrapper<BrokerageItem>> = api.getBrokerageBalance(index, size).unwrap()

    fun editAccount(fields: Map<String, String>): Observable<Any> = api.editAccount(fields).unwrap()

    /** Deletes one of my materials. */
    fun deleteMaterial(materialId: String): Observable<Any> =
        api.batchUpdateSpace(mapOf("type" to "del", "material_ids" to listOf(materialId))).unwrap()

    /** Saves a material's edits (its "material_id" and the fields that change). */
    fun editSpace(fields: Map<String, Any?>): Observable<Any> = api.editSpace(fields).unwrap()

    /** Downloads a file of the server to the given place. */
    fun download(url: String, file: File): Observable<File> =
        api.downloadFile(url).subscribeOn(Schedulers.io()).map { body ->
            file.parentFile?.mkdirs()
            // Both streams are closed by use, even if the copy throws. outputStream() truncates an
            // existing file, so an older download at the same place is replaced.
            body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            // The same File passed in is emitted. An error from the request, mkdirs or the copy
            // goes to ErrorResumeFunction before the main-thread switch.
            file
        }.onErrorResumeNext(ErrorResumeFunction<File>()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Focus contacts, special contacts and fans use three different providers (getFriends,
     * getFriendPage, getFriendList), so the same "$index-$size" key in each does not collide.
     */
    fun getFocusContacts(index: Int, size: Int, update: Boolean): Observable<ListWrapper<FriendItem>> =
        cache.getFriends(api.getFocusContacts(index, size), DynamicKey("$index-$size"), EvictProvider(update))
            .map(FocusContactsUnwrapper).unwrap()

    fun getSpecialContacts(index: Int, size: Int, update: Boolean): Observable<ListWrapper<FriendItem>> =
        cache.getFriendPage(api.getSpecialContacts(index, size), DynamicKey("$index-$size"), EvictProvider(update))
            .map(SpecialContactsUnwrapper).unwrap()

    /** Contacts by user id: each kept by FriendItemStore, and "dbupdate" told to DbUpdateNotifier. */
    fun getContactsInfo(userIds: List<String>, update: Boolean): Observable<List<FriendItem>> =
        cache.getFriendsList(api.getContactsInfo(userIds.toTypedArray()), DynamicKey(userIds.joinToString(",")), EvictProvider(update))
            .map(FriendListReplyMapper).unwrap().map(FriendListDbUpdateMapper)

    /**
     * The new-friend list is read from the server every time, with no cache.
     */
    fun getNewFriends(index: Int, size: Int): Observable<ListWrapperNewFriend<NewFriendItem>> = api.getNewFriends(index, size).unwrap()

    /** Accepts (1) or rejects (2) a friend request. */
    fun verifyContacts(quester: String, agree: Int): Observable<Any> = api.verifyContacts(mapOf("quester" to quester, "agree" to agree)).unwrap()

    /**
     * One agree value applies to the whole list, so a batch cannot accept some requests and reject
     * others.
     */
    fun batchVerifyContacts(questers: List<String>, agree: Int): Observable<Any> =
        api.batchVerifyContacts(mapOf("questers" to questers, "agree" to agree)).unwrap()

    /** Makes these contacts (and no others) my special contacts. */
    fun batchSpecialContacts(userIds: List<String>): Observable<Any> = api.batchSpecialContacts(mapOf("user_ids" to userIds)).unwrap()

    fun getFansList(index: Int, size: Int, update: Boolean): Observable<ListWrapper<FriendItem>> =
        cache.getFriendList(api.getFans(index, size), DynamicKey("$index-$size"), EvictProvider(update))
            .map(FriendListUnwrapper).unwrap()

    /**
     * Holds the shared instance, the logging tag and the mapping functions used by the calls
     * above.
     */
    companion object {

        val instance = single { MaterialRepository() }

        // Inside the companion, this is the companion object itself, so the name comes from the
        // companion's class, Companion.
        fun tag(): String {
            return this::class.java.simpleName ?: "MaterialRepository"
        }

        // Reads one top-level field of any value as text, through a JSON round trip.
        private class JsonFieldExtractor<T, R>(private val fieldName: String) : Function<Any, String> {


            override fun apply(value: Any): String {
                // Gson leaves out null fields by default, so a field that is null on the value is
                // absent from the JSON.
                val json = Gson().toJson(value)
                val element = JsonParser().parse(json)
                // A value that does not serialize to a JSON object, such as a list or a string,
                // makes asJsonObject throw.
                val fieldEl = element.asJsonObject.get(fieldName)
                // A missing field gives "". A field holding an object or array throws from
                // asString.
                return fieldEl?.asString ?: ""
            }

        }

        // Takes a Reply apart and gives back its HttpResult. The round trip through JSON parses
        // the whole Reply again against the full TypeToken, so nested generic items come back as
        // the declared classes even when the Reply was rebuilt from a cache.
        private object MomentPageUnwrapper : Function<Reply<HttpResult<ListWrapperMoment<MomentItem>>>, HttpResult<ListWrapperMoment<MomentItem>>> {
            override fun apply(httpResultReply: Reply<HttpResult<ListWrapperMoment<MomentItem>>>): HttpResult<ListWrapperMoment<MomentItem>> {
                // source is RxCache's Source, telling whether the data came from memory, the disk
                // layer or the cloud call.
                Logger.d(tag(), "source is ${httpResultReply.source}")
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                // The anonymous TypeToken subclass keeps the full generic type at run time; a
                // plain class literal would lose the type arguments.
                val targetType = object : TypeToken<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>() {}.type
                val wrappedObj = gson.fromJson<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>(json, targetType)
                // Only the inner HttpResult leaves; the Reply's source and encryption flag are
                // dropped.
                return wrappedObj.data
            }
        }

        // Same round trip as MomentPageUnwrapper, with InviteStats as the data type.
        private object InviteStatsUnwrapper : Function<Reply<HttpResult<InviteStats>>, HttpResult<InviteStats>> {
            override fun apply(httpResultReply: Reply<HttpResult<InviteStats>>): HttpResult<InviteStats> {
                Logger.d(tag(), "source is ${httpResultReply.source}")
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                val targetType = object : TypeToken<Reply<HttpResult<InviteStats>>>() {}.type
                val wrappedObj = gson.fromJson<Reply<HttpResult<InviteStats>>>(json, targetType)
                return wrappedObj.data
            }
        }

        // Same round trip for home invite log pages.
        private object HomeInviteLogListUnwrapper : Function<Reply<HttpResult<ListWrapper<HomeInviteLogItem>>>, HttpResult<ListWrapper<HomeInviteLogItem>>> {
            override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<HomeInviteLogItem>>>): HttpResult<ListWrapper<HomeInviteLogItem>> {
                Logger.d(tag(), "source is ${httpResultReply.source}")
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                val targetType = object : TypeToken<Reply<HttpResult<ListWrapper<HomeInviteLogItem>>>>() {}.type
                val wrappedObj = gson.fromJson<Reply<HttpResult<ListWrapper<HomeInviteLogItem>>>>(json, targetType)
                return wrappedObj.data
            }
        }

        // Same round trip for unlock task pages.
        private object UnlockTaskListUnwrapper : Function<Reply<HttpResult<ListWrapper<UnlockTaskItem>>>, HttpResult<ListWrapper<UnlockTaskItem>>> {
            override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<UnlockTaskItem>>>): HttpResult<ListWrapper<UnlockTaskItem>> {
                Logger.d(tag(), "source is ${httpResultReply.source}")
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                val targetType = object : TypeToken<Reply<HttpResult<ListWrapper<UnlockTaskItem>>>>() {}.type
                val wrappedObj = gson.fromJson<Reply<HttpResult<ListWrapper<UnlockTaskItem>>>>(json, targetType)
                return wrappedObj.data
            }
        }

        // Same round trip for income pages, used by getIncomeLog.
        private object IncomeListUnwrapper : Function<Reply<HttpResult<ListWrapper<IncomeItem>>>, HttpResult<ListWrapper<IncomeItem>>> {
            override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<IncomeItem>>>): HttpResult<ListWrapper<IncomeItem>> {
                Logger.d(tag(), "source is ${httpResultReply.source}")
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                val targetType = object : TypeToken<Reply<HttpResult<ListWrapper<IncomeItem>>>>() {}.type
                val wrappedObj = gson.fromJson<Reply<HttpResult<ListWrapper<IncomeItem>>>>(json, targetType)
                return wrappedObj.data
            }
        }

        // Same round trip for visitor pages.
        private object VisitorListUnwrapper : Function<Reply<HttpResult<ListWrapper<VisitorItem>>>, HttpResult<ListWrapper<VisitorItem>>> {
            override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<VisitorItem>>>): HttpResult<ListWrapper<VisitorItem>> {
                Logger.d(tag(), "source is ${httpResultReply.source}")
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                val targetType = object : TypeToken<Reply<HttpResult<ListWrapper<VisitorItem>>>>() {}.type
                val wrappedObj = gson.fromJson<Reply<HttpResult<ListWrapper<VisitorItem>>>>(json, targetType)
                return wrappedObj.data
            }
        }

        // Same round trip for WeChat invitation pages.
        private object InvitationListUnwrapper : Function<Reply<HttpResult<ListWrapper<InvitationItemBean>>>, HttpResult<ListWrapper<InvitationItemBean>>> {
            override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<InvitationItemBean>>>): HttpResult<ListWrapper<InvitationItemBean>> {
                Logger.d(tag(), "source is ${httpResultReply.source}")
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                val targetType = object : TypeToken<Reply<HttpResult<ListWrapper<InvitationItemBean>>>>() {}.type
                val wrappedObj = gson.fromJson<Reply<HttpResult<ListWrapper<InvitationItemBean>>>>(json, targetType)
                return wrappedObj.data
            }
        }

        // Shared by sendInvite, reviewWithdrawals and saveInviteLog, whose replies all carry a
        // String.
        private object StringResultUnwrapper : Function<Reply<HttpResult<String>>, HttpResult<String>> {
            override fun apply(httpResultReply: Reply<HttpResult<String>>): HttpResult<String> {
                Logger.d(tag(), "source is ${httpResultReply.source}")
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                val targetType = object : TypeToken<Reply<HttpResult<String>>>() {}.type
                val wrappedObj = gson.fromJson<Reply<HttpResult<String>>>(json, targetType)
                return wrappedObj.data
            }
        }


        // Same round trip for invite log pages.
        private object InviteListUnwrapper : Function<Reply<HttpResult<ListWrapper<InviteItem>>>, HttpResult<ListWrapper<InviteItem>>> {
            override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<InviteItem>>>): HttpResult<ListWrapper<InviteItem>> {
                Logger.d(tag(), "source is ${httpResultReply.source}")
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                val targetType = object : TypeToken<Reply<HttpResult<ListWrapper<InviteItem>>>>() {}.type
                val wrappedObj = gson.fromJson<Reply<HttpResult<ListWrapper<InviteItem>>>>(json, targetType)
                return wrappedObj.data
            }
        }

        // Same round trip for withdrawal log pages.
        private object WithDrawalsListUnwrapper : Function<Reply<HttpResult<ListWrapper<WithDrawalsItemBean>>>, HttpResult<ListWrapper<WithDrawalsItemBean>>> {
            override fun apply(httpResultReply: Reply<HttpResult<ListWrapper<WithDrawalsItemBean>>>): HttpResult<ListWrapper<WithDrawalsItemBean>> {
                Logger.d(tag(), "source is ${httpResultReply.source}")
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                val targetType = object : TypeToken<Reply<HttpResult<ListWrapper<WithDrawalsItemBean>>>>() {}.type
                val wrappedObj = gson.fromJson<Reply<HttpResult<ListWrapper<WithDrawalsItemBean>>>>(json, targetType)
                return wrappedObj.data
            }
        }


        // The input's data is untyped, so Gson may hold it as a map. Writing it out and reading it
        // back as MaterialSpaceVersionInfo binds the map's entries to the class's fields by name.
        // getMaterialSpaceVersion and getVersionInfo both map through it.
        private object MaterialSpaceVersionUnwrapper : Function<Reply<HttpResult<Any>>, HttpResult<MaterialSpaceVersionInfo>> {
            override fun apply(httpResultReply: Reply<HttpResult<Any>>): HttpResult<MaterialSpaceVersionInfo> {
                Logger.d(tag(), "source is ${httpResultReply.source}")
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                val targetType = object : TypeToken<Reply<HttpResult<MaterialSpaceVersionInfo>>>() {}.type
                val wrappedObj = gson.fromJson<Reply<HttpResult<MaterialSpaceVersionInfo>>>(json, targetType)
                return wrappedObj.data
            }
        }
        // Passes every check to HttpsURLConnection's default verifier, read at the moment of each
        // call, so a verifier set later with setDefaultHostnameVerifier is the one used.
        object DefaultHostnameVerifier : HostnameVerifier {
            override fun verify(hostname: String?, session: SSLSession?): Boolean {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
            }
        }

        // Same round trip for one tag's detail.
        private object MSTagDetailUnwrapper : Function<Reply<HttpResult<MSTagDetail>>, HttpResult<MSTagDetail>> {
            override fun apply(httpResultReply: Reply<HttpResult<MSTagDetail>>): HttpResult<MSTagDetail> {
                Logger.d(tag(), "source is ${httpResultReply.source}")
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                val targetType = object : TypeToken<Reply<HttpResult<MSTagDetail>>>() {}.type
                val wrappedObj = gson.fromJson<Reply<HttpResult<MSTagDetail>>>(json, targetType)
                return wrappedObj.data
            }
        }

        // Works on a bare HttpResult, with no Reply around it and no source logging, and returns
        // the whole rebuilt HttpResult rather than a part of it.
        private object QiniuUploadIdsUnwrapper : Function<HttpResult<Qiniu.QiniuUploadIdsBean>, HttpResult<Qiniu.QiniuUploadIdsBean>> {
            override fun apply(httpResultReply: HttpResult<Qiniu.QiniuUploadIdsBean>): HttpResult<Qiniu.QiniuUploadIdsBean> {
                val gson = Gson()
                val json = gson.toJson(httpResultReply)
                val targetType = object : TypeToken<HttpResult<Qiniu.QiniuUploadIdsBean>>() {}.type
                val wrappedObj = gson.fromJson<HttpResult<Qiniu.QiniuUploadIdsBean>>(json, targetType)
                return wrappedObj
            }
        }
    }

}
