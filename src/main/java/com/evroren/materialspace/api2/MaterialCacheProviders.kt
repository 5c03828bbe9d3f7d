/*
 * Declares cache providers that RxCache turns into a runtime proxy, so that server responses
 * wrapped in HttpResult are reused for a fixed lifetime instead of being fetched on every call. A
 * caller passes the network Observable as source, together with a key and an eviction argument.
 * While a record is alive, the proxy answers from the cache. Otherwise it subscribes to source and
 * stores what it emits. Each result comes back as a Reply, which holds the data and where it was
 * read from. Lifetimes come from the companion constants, and each method name is its own cache
 * namespace unless a ProviderKey annotation renames it.
 */
package com.evroren.materialspace.api2

import com.evroren.findcouponscore.bean.GoodItem
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.UpdateManager.VersionInfo
import com.evroren.materialspace.bean.ActivationItem
import com.evroren.materialspace.bean.BannerBean
import com.evroren.materialspace.bean.CatalogItem
import com.evroren.materialspace.bean.ContactChangeItem
import com.evroren.materialspace.bean.DeviceItem
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.bean.HomeInviteLogItem
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.bean.IncomeItem
import com.evroren.materialspace.bean.InvitationItemBean
import com.evroren.materialspace.bean.InviteItem
import com.evroren.materialspace.bean.InviteStats
import com.evroren.materialspace.bean.ListWrapperContact
import com.evroren.materialspace.bean.ListWrapperMemberGood
import com.evroren.materialspace.bean.ListWrapperMoment
import com.evroren.materialspace.bean.ListWrapperNewFriend
import com.evroren.materialspace.bean.MSTagDetail
import com.evroren.materialspace.bean.MSTagItem
import com.evroren.materialspace.bean.MaterialItemBean
import com.evroren.materialspace.bean.MemberGoodItem
import com.evroren.materialspace.bean.MemberOrderItem
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.bean.NewFriendItem
import com.evroren.materialspace.bean.PayExpressItem
import com.evroren.materialspace.bean.SettingBean
import com.evroren.materialspace.bean.ShareCatalogItem
import com.evroren.materialspace.bean.UnlockMyTaskItem
import com.evroren.materialspace.bean.UnlockTaskItem
import com.evroren.materialspace.bean.WithDrawalsItemBean

import com.evroren.weassist.bean.ResultData
import com.evroren.weassist.bean.PhoneList

import io.reactivex.Observable
import io.rx_cache2.DynamicKey
import io.rx_cache2.DynamicKeyGroup
import io.rx_cache2.EvictDynamicKey
import io.rx_cache2.EvictProvider
import io.rx_cache2.LifeCache
import io.rx_cache2.ProviderKey
import io.rx_cache2.Reply

import java.util.concurrent.TimeUnit

/**
 * Only signatures live here; an instance comes from RxCache's using(...) on this interface. Every
 * method follows the same shape: a source Observable, a key, and an eviction argument, with the
 * return type Observable<Reply<...>>. The proxy tells these arguments apart by their types.
 */
interface MaterialCacheProviders {
    companion object {
        /**
         * 1000 × 60 = 60,000, which is one minute in milliseconds. Unlike the other constants it
         * is not in seconds, so pairing it with TimeUnit.SECONDS would give 60,000 seconds rather
         * than one minute.
         */
        const val TTL_MILLIS_1_MIN = 1000 * 60
        /**
         * Every LifeCache here uses TimeUnit.SECONDS, so these values are seconds, and 60 s is one
         * minute. They are declared as Int and converted with toLong() at each use because
         * LifeCache's duration is a long. Converting a const still counts as a constant
         * expression, which annotation arguments require.
         */
        const val TTL_1_MIN = 60
        /**
         * 300 s = 5 × 60, the lifetime used by most list providers. For example, a record cached
         * at t = 0 under key "1" is served from the cache until about t = 300 s; the next call
         * after that subscribes to source again.
         */
        const val TTL_5_MIN = 300
        /**
         * 600 s = 10 × 60, ten minutes in seconds.
         */
        const val TTL_10_MIN = 600
    }


    /**
     * With a DynamicKey, each distinct key value gets its own record under this provider, and each
     * record has its own 5-minute lifetime. Passing EvictProvider(true) drops every record of this
     * provider, across all keys, before source is subscribed. Refreshing one key therefore also
     * discards the others cached here.
     */
    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadMaterialItems(
        source: Observable<HttpResult<ListWrapper<MaterialItemBean>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<MaterialItemBean>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadGoodItems(
        source: Observable<HttpResult<ListWrapper<GoodItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<GoodItem>>>>

    /**
     * loadMomentPage and loadMomentBatch take and return the same type. Because their method names
     * differ they are separate providers, so evicting or expiring one leaves the other's records
     * untouched.
     */
    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadMomentPage(
        source: Observable<HttpResult<ListWrapperMoment<MomentItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadCatalogs(
        source: Observable<HttpResult<ListWrapper<CatalogItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<CatalogItem>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadContactChanges(
        source: Observable<HttpResult<ListWrapper<ContactChangeItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<ContactChangeItem>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadBanners(
        source: Observable<HttpResult<ListWrapper<BannerBean>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<BannerBean>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadFriends(
        source: Observable<HttpResult<ListWrapper<FriendItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<FriendItem>>>>

    /**
     * List form of the unlock-task data, kept for five minutes. The single-item loadMyUnlockTask
     * further down is a different provider with a shorter lifetime.
     */
    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadMyUnlockTasks(
        source: Observable<HttpResult<ListWrapper<UnlockMyTaskItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<UnlockMyTaskItem>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadMoments(
        source: Observable<HttpResult<ListWrapper<MomentItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<MomentItem>>>>

    /**
     * Same types as loadMoments, but the two cache independently, so the same key under each
     * provider holds a separate record.
     */
    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadMomentFeed(
        source: Observable<HttpResult<ListWrapper<MomentItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<MomentItem>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadHomeInviteLogs(
        source: Observable<HttpResult<ListWrapper<HomeInviteLogItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<HomeInviteLogItem>>>>


    /**
     * Uses the one-minute lifetime, shorter than the list providers. It has the same signature as
     * loadSettings yet is a distinct provider, so evicting through one does not refresh the other.
     */
    @LifeCache(duration = TTL_1_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadSettingObject(
        source: Observable<HttpResult<SettingBean<Any>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<SettingBean<Any>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadMemberOrders(
        source: Observable<HttpResult<ListWrapper<MemberOrderItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<MemberOrderItem>>>>


    /**
     * Uses the one-minute TTL, so a cached ResultData is reused for at most 60 seconds per key
     * before `source` is subscribed again.
     */
    @LifeCache(duration = TTL_1_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadRawResultOne(
        source: Observable<HttpResult<ResultData>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ResultData>>>


    /**
     * Like loadRawResultOne this expires after 60 s, but it caches PhoneList results under its own
     * provider name.
     */
    @LifeCache(duration = TTL_1_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadRawResultTwo(
        source: Observable<HttpResult<PhoneList>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<PhoneList>>>

    /**
     * Caches a single CatalogItem rather than a wrapped list. The key selects the record, so two
     * different keys never share a cached item.
     */
    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadCatalogItem(
        source: Observable<HttpResult<CatalogItem>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<CatalogItem>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadNewFriends(
        source: Observable<HttpResult<ListWrapperNewFriend<NewFriendItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapperNewFriend<NewFriendItem>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadIncomes(
        source: Observable<HttpResult<ListWrapper<IncomeItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<IncomeItem>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadActivations(
        source: Observable<HttpResult<ListWrapper<ActivationItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<ActivationItem>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadContactFriends(
        source: Observable<HttpResult<ListWrapperContact<FriendItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapperContact<FriendItem>>>>

    /**
     * Same types and one-minute lifetime as loadSettingObject, but it keeps its own records under
     * the name loadSettings.
     */
    @LifeCache(duration = TTL_1_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadSettings(
        source: Observable<HttpResult<SettingBean<Any>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<SettingBean<Any>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadInvitations(
        source: Observable<HttpResult<ListWrapper<InvitationItemBean>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<InvitationItemBean>>>>


    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadTagDetail(
        source: Observable<HttpResult<MSTagDetail>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<MSTagDetail>>>


    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadUnlockTasks(
        source: Observable<HttpResult<ListWrapper<UnlockTaskItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<UnlockTaskItem>>>>

    /**
     * Single-item counterpart of loadMyUnlockTasks with a one-minute lifetime instead of five, so
     * one task's record expires sooner than the cached list that contains it.
     */
    @LifeCache(duration = TTL_1_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadMyUnlockTask(
        source: Observable<HttpResult<UnlockMyTaskItem>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<UnlockMyTaskItem>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadWithdrawals(
        source: Observable<HttpResult<ListWrapper<WithDrawalsItemBean>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<WithDrawalsItemBean>>>>


    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadShareCatalogs(
        source: Observable<HttpResult<ListWrapper<ShareCatalogItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<ShareCatalogItem>>>>


    /**
     * Caches the same ListWrapperMoment type as loadMomentPage and loadCatalogDetailList, each
     * under its own provider name.
     */
    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadMomentBatch(
        source: Observable<HttpResult<ListWrapperMoment<MomentItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>


    /**
     * Invite statistics expire after 60 s, unlike the five-minute invite lists cached by
     * loadInvites and loadHomeInviteLogs.
     */
    @LifeCache(duration = TTL_1_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadInviteStats(
        source: Observable<HttpResult<InviteStats>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<InviteStats>>>

    /**
     * Caches a plain List rather than a ListWrapper. loadActivations holds the wrapped form under
     * a different provider, so the two never share records.
     */
    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadActivationList(
        source: Observable<HttpResult<List<ActivationItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<List<ActivationItem>>>>


    /**
     * Uses SettingBean with VersionInfo as its type argument, unlike the SettingBean<Any>
     * providers, and expires after one minute.
     */
    @LifeCache(duration = TTL_1_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadVersionSettings(
        source: Observable<HttpResult<SettingBean<VersionInfo>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<SettingBean<VersionInfo>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadInvites(
        source: Observable<HttpResult<ListWrapper<InviteItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<InviteItem>>>>


    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadMoment(
        source: Observable<HttpResult<MomentItem>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<MomentItem>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadFriendList(
        source: Observable<HttpResult<List<FriendItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<List<FriendItem>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadDevices(
        source: Observable<HttpResult<ListWrapper<DeviceItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<DeviceItem>>>>

    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadPayExpresses(
        source: Observable<HttpResult<ListWrapper<PayExpressItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<PayExpressItem>>>>

    /**
     * Generic scalar provider: every caller that uses it shares one namespace. Two callers passing
     * the same key value read and overwrite the same record, so keys must stay distinct per use.
     */
    @LifeCache(duration = TTL_1_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadStringValue(
        source: Observable<HttpResult<String>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<String>>>

    /**
     * Same sharing rule as loadStringValue, for results typed only as Any. The cached value keeps
     * whatever shape source emitted, and the caller must cast it.
     */
    @LifeCache(duration = TTL_1_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadObjectValue(
        source: Observable<HttpResult<Any>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<Any>>>

    /**
     * ProviderKey fixes the provider name as "getCatalogDetailList" instead of the method name.
     * The DynamicKeyGroup gives two levels: a key and a group within it. EvictDynamicKey(true)
     * clears every group under the given key but leaves other keys cached. For example, with key
     * "7" holding groups "1" and "2", evicting with key "7" removes both groups while key "8"
     * stays.
     */
    @ProviderKey("getCatalogDetailList")
    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadCatalogDetailList(
        source: Observable<HttpResult<ListWrapperMoment<MomentItem>>>,
        key: DynamicKeyGroup,
        evictDynamicKey: EvictDynamicKey
    ): Observable<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>

    /**
     * Tag lists are kept for five minutes per key. The detail for one tag is cached separately by
     * loadTagDetail.
     */
    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadTags(
        source: Observable<HttpResult<ListWrapper<MSTagItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<MSTagItem>>>>

    /**
     * Caches the member-goods list in its ListWrapperMemberGood form for five minutes per key. As
     * with the other DynamicKey providers, EvictProvider(true) clears every key at once.
     */
    @LifeCache(duration = TTL_5_MIN.toLong(), timeUnit = TimeUnit.SECONDS)
    fun loadMemberGoods(
        source: Observable<HttpResult<ListWrapperMemberGood<MemberGoodItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapperMemberGood<MemberGoodItem>>>>
}
