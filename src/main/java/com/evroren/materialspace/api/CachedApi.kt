/*
 * Declares RxCache providers that put a memory-and-disk cache in front of network observables,
 * with each answer wrapped in a Reply that also tells where it came from. A caller passes the
 * request Observable before subscribing to it, plus a key and an eviction flag. On a hit, the
 * stored value is emitted and the request is not subscribed. On a miss, or after eviction, the
 * request runs and its HttpResult is stored. Each method name is a separate provider, so methods
 * with identical types never share entries. Most lifetimes are 180 seconds, while settings,
 * version info, stats and a few single values use 60.
 */
package com.evroren.materialspace.api

import com.evroren.findcouponscore.bean.GoodItem
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.UpdateManager.VersionInfo
import com.evroren.materialspace.bean.ActivationItem
import com.evroren.materialspace.bean.BannerBean
import com.evroren.materialspace.bean.BrokerageItem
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
import com.evroren.materialspace.bean.VisitorItem
import com.evroren.materialspace.bean.WithDrawalsItemBean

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
 * RxCache providers: each method caches the given source observable for the
 * annotated lifetime, keyed by the dynamic key.
 */
interface CachedApi {

    companion object {
        const val TTL_60_S = 60
        const val TTL_180_S = 180
        const val TTL_600_S = 600
        const val TTL_60000_MS = 60000
    }

    /**
     * Worked timing: a first call with key "1" at t = 0 runs the request and stores it. A call
     * with the same key at t = 100 s and EvictProvider(false) gets the stored list without a
     * request. From t = 180 s the entry is expired and the request runs again.
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getActivationItems(
        activations: Observable<HttpResult<List<ActivationItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<List<ActivationItem>>>>

    /**
     * On a hit the passed observable is ignored, so the dynamic key must tell catalogs apart. Two
     * different catalogs requested under the same key within 180 s would both receive whichever
     * one was stored first.
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getCatalog(
        catalogs: Observable<HttpResult<CatalogItem>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<CatalogItem>>>

    /**
     * Passing EvictProvider(true) drops every key held by this provider before the request runs,
     * not only the key given. Refreshing page 1 therefore also discards cached pages 2 and 3.
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getCatalogs(
        catalogs: Observable<HttpResult<ListWrapper<CatalogItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<CatalogItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getShareCatalogs(
        shareCatalogs: Observable<HttpResult<ListWrapper<ShareCatalogItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<ShareCatalogItem>>>>

    /**
     * This has the same types as getActivationList below, but a different method name means a
     * separate store: evicting or filling one leaves the other untouched.
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getActivations(
        promotions: Observable<HttpResult<ListWrapper<ActivationItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<ActivationItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getActivationList(
        promotions: Observable<HttpResult<ListWrapper<ActivationItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<ActivationItem>>>>


    /**
     * Each Reply also carries its source, so a caller can tell a stored banner list from a freshly
     * loaded one and refetch with EvictProvider(true) when needed.
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getBanners(
        banners: Observable<HttpResult<ListWrapper<BannerBean>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<BannerBean>>>>

    /**
     * This is identical in type and lifetime to getSettings further down, yet stored apart. A
     * value refreshed through one can still be up to 60 s stale through the other.
     */
    @LifeCache(duration = 60L, timeUnit = TimeUnit.SECONDS)
    fun getSettingsList(
        observable: Observable<HttpResult<SettingBean<Any>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<SettingBean<Any>>>>

    /**
     * With a 60 s lifetime, a newly published version can stay unseen for up to 60 s unless the
     * caller passes EvictProvider(true).
     */
    @LifeCache(duration = 60L, timeUnit = TimeUnit.SECONDS)
    fun getVersionInfo(
        observable: Observable<HttpResult<SettingBean<VersionInfo>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<SettingBean<VersionInfo>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getBrokerages(
        brokerages: Observable<HttpResult<ListWrapper<BrokerageItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<BrokerageItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getContactFriends(
        observable: Observable<HttpResult<ListWrapperContact<FriendItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapperContact<FriendItem>>>>


    /**
     * getFriendList, getFriends and getFriendPage share one element type but keep three separate
     * caches. Which method a screen calls decides which entries it sees and which it evicts.
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getFriendList(
        observable: Observable<HttpResult<ListWrapper<FriendItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<FriendItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getFriends(
        observable: Observable<HttpResult<ListWrapper<FriendItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<FriendItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getFriendsList(
        observable: Observable<HttpResult<List<FriendItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<List<FriendItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getFriendPage(
        observable: Observable<HttpResult<ListWrapper<FriendItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<FriendItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getNewFriends(
        observable: Observable<HttpResult<ListWrapperNewFriend<NewFriendItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapperNewFriend<NewFriendItem>>>>


    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getDevices(
        observable: Observable<HttpResult<ListWrapper<DeviceItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<DeviceItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getIncomes(
        observable: Observable<HttpResult<ListWrapper<IncomeItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<IncomeItem>>>>

    /**
     * Stats live 60 s while the invite list in getInvites lives 180 s, so stats are refetched up
     * to three times as often as that list.
     */
    @LifeCache(duration = 60L, timeUnit = TimeUnit.SECONDS)
    fun getInviteStats(
        observable: Observable<HttpResult<InviteStats>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<InviteStats>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getInvites(
        observable: Observable<HttpResult<ListWrapper<InviteItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<InviteItem>>>>


    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getUnlockTasks(
        observable: Observable<HttpResult<ListWrapper<UnlockTaskItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<UnlockTaskItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getMyUnlockTasks(
        observable: Observable<HttpResult<ListWrapper<UnlockMyTaskItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<UnlockMyTaskItem>>>>

    /**
     * A single task is kept 60 s while the task list in getMyUnlockTasks is kept 180 s. A detail
     * fetched after a change can therefore differ from a list entry that is still up to 180 s old.
     */
    @LifeCache(duration = 60L, timeUnit = TimeUnit.SECONDS)
    fun getMyUnlockTask(
        observable: Observable<HttpResult<UnlockMyTaskItem>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<UnlockMyTaskItem>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getContactChanges(
        observable: Observable<HttpResult<ListWrapper<ContactChangeItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<ContactChangeItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getVisitors(
        observable: Observable<HttpResult<ListWrapper<VisitorItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<VisitorItem>>>>

    /**
     * Withdrawal records stay cached for 180 s. A list requested right after a new withdrawal
     * shows the stored version unless the caller evicts.
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getWithdrawals(
        withdrawals: Observable<HttpResult<ListWrapper<WithDrawalsItemBean>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<WithDrawalsItemBean>>>>

    /**
     * Keys are strings, so page 2 of one filter and page 2 of another need distinct keys, such as
     * the filter joined with the page, or they collide in this provider.
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getMaterialItems(
        observable: Observable<HttpResult<ListWrapper<MaterialItemBean>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<MaterialItemBean>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getInvitations(
        observable: Observable<HttpResult<ListWrapper<InvitationItemBean>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<InvitationItemBean>>>>

    /**
     * getMomentPage and getMomentList have identical types and are separate stores.
     * getCatalogDetailList holds the same type too, but is addressed by key and group.
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getMomentPage(
        observable: Observable<HttpResult<ListWrapperMoment<MomentItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getMomentList(
        observable: Observable<HttpResult<ListWrapperMoment<MomentItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>

    /**
     * ProviderKey fixes the stored provider name to the string, so renaming the method keeps its
     * entries. Entries are addressed by key plus group, for example a catalog id and a page.
     * EvictDynamicKey(true) drops every group under the given key, meaning all pages of that
     * catalog, while other catalogs stay cached.
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    @ProviderKey("getCatalogDetailList")
    fun getCatalogDetailList(
        observable: Observable<HttpResult<ListWrapperMoment<MomentItem>>>,
        key: DynamicKeyGroup,
        evictDynamicKey: EvictDynamicKey
    ): Observable<Reply<HttpResult<ListWrapperMoment<MomentItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getMomentFeed(
        observable: Observable<HttpResult<ListWrapper<MomentItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<MomentItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getMomentHistory(
        observable: Observable<HttpResult<ListWrapper<MomentItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<MomentItem>>>>

    /**
     * A single moment is kept 180 s. Changes made to it elsewhere are not seen here until expiry
     * or until the caller passes EvictProvider(true).
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getMoment(
        observable: Observable<HttpResult<MomentItem>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<MomentItem>>>


    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getHomeInviteLogs(
        observable: Observable<HttpResult<ListWrapper<HomeInviteLogItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<HomeInviteLogItem>>>>

    @LifeCache(duration = 60L, timeUnit = TimeUnit.SECONDS)
    fun getSettings(
        observable: Observable<HttpResult<SettingBean<Any>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<SettingBean<Any>>>>


    /**
     * getStringValue and getRawValue hold loosely typed answers for 60 s. Every value of one
     * method shares that provider, so only the dynamic key separates which value is meant.
     */
    @LifeCache(duration = 60L, timeUnit = TimeUnit.SECONDS)
    fun getStringValue(
        observable: Observable<HttpResult<String>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<String>>>

    @LifeCache(duration = 60L, timeUnit = TimeUnit.SECONDS)
    fun getRawValue(
        observable: Observable<HttpResult<Any>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<Any>>>

    /**
     * This is kept 180 s, three times as long as the single-value providers above it.
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getStringMap(
        observable: Observable<HttpResult<Map<String, String>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<Map<String, String>>>>


    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getGoods(
        observable: Observable<HttpResult<ListWrapper<GoodItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<GoodItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getMemberGoods(
        observable: Observable<HttpResult<ListWrapperMemberGood<MemberGoodItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapperMemberGood<MemberGoodItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getMemberOrders(
        observable: Observable<HttpResult<ListWrapper<MemberOrderItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<MemberOrderItem>>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getPayExpress(
        observable: Observable<HttpResult<ListWrapper<PayExpressItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<PayExpressItem>>>>


    /**
     * getTagDetail and getTags both live 180 s but are separate providers, so evicting the tag
     * list leaves a cached tag detail in place until it expires.
     */
    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getTagDetail(
        observable: Observable<HttpResult<MSTagDetail>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<MSTagDetail>>>

    @LifeCache(duration = 180L, timeUnit = TimeUnit.SECONDS)
    fun getTags(
        observable: Observable<HttpResult<ListWrapper<MSTagItem>>>,
        dynamicKey: DynamicKey,
        evictProvider: EvictProvider
    ): Observable<Reply<HttpResult<ListWrapper<MSTagItem>>>>

}
