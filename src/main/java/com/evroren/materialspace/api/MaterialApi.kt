/*
 * Maps client calls onto the HTTP endpoints of one server, and Retrofit builds the working
 * implementation from these annotations. Each method returns an RxJava Observable that makes its
 * request only when subscribed, so nothing is sent until a caller subscribes. Nearly every reply
 * arrives wrapped in HttpResult. Paged lists come in ListWrapper or one of its variants and are
 * driven by index and size query parameters, while downloadFile and getTaskWxaCode return the raw
 * okhttp3 ResponseBody instead. The companion's baseUrl chooses the host that every path here
 * resolves against.
 */
package com.evroren.materialspace.api

import com.evroren.findcouponscore.bean.GoodItem
import com.evroren.framework.beans.ListWrapper
import com.evroren.materialspace.bean.ActivationItem
import com.evroren.materialspace.bean.AlipayOrderResult
import com.evroren.materialspace.bean.AlipayResultCheckBean
import com.evroren.materialspace.bean.BannerBean
import com.evroren.materialspace.bean.BrokerageItem
import com.evroren.materialspace.bean.BrokerageStatics
import com.evroren.materialspace.bean.CatalogItem
import com.evroren.materialspace.bean.ContactChangeItem
import com.evroren.materialspace.bean.DeviceItem
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.bean.HomeInviteLogItem
import com.evroren.materialspace.bean.HomeInviteProgress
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
import com.evroren.materialspace.bean.OrderResult
import com.evroren.materialspace.bean.PayExpressItem
import com.evroren.materialspace.bean.PriceInfo
import com.evroren.materialspace.bean.QiniuRequest
import com.evroren.materialspace.bean.QiniuResult
import com.evroren.materialspace.bean.QiniuTokenItem
import com.evroren.materialspace.bean.ShareCatalogItem
import com.evroren.materialspace.bean.UnlockMyTaskItem
import com.evroren.materialspace.bean.UnlockTaskItem
import com.evroren.materialspace.bean.UserInfoBean
import com.evroren.materialspace.bean.VisitorItem
import com.evroren.materialspace.bean.WaterMarkerDetail
import com.evroren.materialspace.bean.WechatOrderResult
import com.evroren.materialspace.bean.WithDrawalsItemBean
import com.evroren.materialspace.utils.upload.PageUploadToken

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * This interface does nothing until it is passed to Retrofit.create. The Observable return types
 * also need an RxJava 2 call adapter registered on the Retrofit builder; without one, Retrofit
 * throws when it sets up a method.
 */
interface  MaterialApi {

    /**
     * baseUrl is read once, when the companion is first touched. Setting the system property after
     * that no longer changes the server.
     */
    companion object {
        /**
         * Every path below that starts with "/" resolves against the host root. Because this base
         * has no path segment, nothing is dropped when it is combined. The system property
         * "materialspace.server" points it at another server (the stand-in on this machine).
         */
        val baseUrl: String = System.getProperty("materialspace.server") ?: "https://www.server.example"
    }

    @FormUrlEncoded
    @POST("/user/account/wechat")
    fun loginWechat(@Field("code") code: String
                    , @Field("channel") channel: String?
    ): Observable<HttpResult<UserInfoBean>>

    @POST("/user/account/edit")
    @FormUrlEncoded
    fun editAccount(@FieldMap fields: Map<String, String>): Observable<HttpResult<Any>>
    /**
     * The payload is typed Any, so its shape is not fixed here and callers must check it before
     * use.
     */
    @GET("/common/captcha/get")
    fun getCaptcha(): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("/user/account/sms")
    fun sendSms(@Field("mobile") mobile: String, @Field("captcha_id") captchaId: String, @Field("captcha_res") captchaRes: String): Observable<HttpResult<Any>>

    /**
     * Sends the same two fields as updateMobile below but to a different path, and both reply with
     * a UserInfoBean.
     */
    @FormUrlEncoded
    @POST("/user/account/bindMobile")
    fun bindMobile(@Field("mobile") mobile: String, @Field("sms_code") smsCode: String): Observable<HttpResult<UserInfoBean>>

    @FormUrlEncoded
    @POST("/user/account/mobile")
    fun updateMobile(@Field("mobile") mobile: String, @Field("sms_code") smsCode: String): Observable<HttpResult<UserInfoBean>>

    @GET("/user/account/info")
    fun getAccountInfo(): Observable<HttpResult<UserInfoBean>>

    /**
     * Every entry becomes a URL-encoded query parameter on the GET.
     */
    @GET("/user/system/set")
    fun getSystemSettings(@QueryMap settings: Map<String, String>): Observable<HttpResult<Any>>

    /**
     * The identifier=verification query is fixed inside the path string, so this call takes no
     * arguments and always sends that one value. The reply maps names to booleans.
     */
    @GET("/user/personal/set?identifier=verification")
    fun getVerificationSettings(): Observable<HttpResult<Map<String, Boolean>>>

    @FormUrlEncoded
    @POST("/user/activation/check")
    fun checkActivationCode(@Field("code") code: String): Observable<HttpResult<ActivationItem>>

    @FormUrlEncoded
    @POST("/user/account/reinvite")
    fun reinviteAccount(@Field("mobile") mobile: String): Observable<HttpResult<Any>>

    @GET("/user/account/invite_statis")
    fun getInviteStats(): Observable<HttpResult<InviteStats>>

    /**
     * index and size page through the list as plain query parameters. The same pair recurs on most
     * list endpoints below.
     */
    @GET("/user/contacts/invited")
    fun getInvitedContacts(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<InviteItem>>>

    @GET("/user/account/invites")
    fun getInvitations(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<InvitationItemBean>>>

    @GET("/user/visit/list")
    fun getVisitors(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<VisitorItem>>>

    /**
     * Unlike the fans, special and focus lists that follow, friends come back in
     * ListWrapperContact rather than ListWrapper, so the reply is parsed into a different wrapper.
     */
    @GET("/user/contacts/friend")
    fun getFriends(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapperContact<FriendItem>>>

    @GET("/user/contacts/fans")
    fun getFans(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<FriendItem>>>

    @GET("/user/contacts/special")
    fun getSpecialContacts(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<FriendItem>>>

    @GET("/user/contacts/focus")
    fun getFocusContacts(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<FriendItem>>>

    @GET("/user/contacts/info")
    fun getContactsInfo(@Query("user_ids") userIds: Array<String>): Observable<HttpResult<List<FriendItem>>>

    /**
     * start_version, index and size are all required ints. The changes are returned as
     * ContactChangeItem pages.
     */
    @GET("/user/contacts/version")
    fun getContactVersions(
            @Query("start_version") startVersion: Int,
            @Query("index") index: Int,
            @Query("size") size: Int
    ): Observable<HttpResult<ListWrapper<ContactChangeItem>>>

    /**
     * type is passed through as free text, and nothing here limits which values are sent.
     */
    @FormUrlEncoded
    @POST("/user/contacts/follow")
    fun followContact(@Field("user_id") userId: String, @Field("type") type: String): Observable<HttpResult<Any>>

    @POST("/user/contacts/batchSpecial")
    fun batchSpecialContacts(@Body body: Any): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("/user/contacts/del")
    fun deleteContact(@Field("user_id") userId: String): Observable<HttpResult<Any>>

    /**
     * New friends use yet another wrapper, ListWrapperNewFriend, not the plain ListWrapper.
     */
    @GET("/user/contacts/fresh")
    fun getNewFriends(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapperNewFriend<NewFriendItem>>>

    @POST("/user/contacts/verify")
    fun verifyContacts(@Body body: Any): Observable<HttpResult<Any>>

    @POST("/user/contacts/batVerify")
    fun batchVerifyContacts(@Body body: Any): Observable<HttpResult<Any>>

    @POST("/user/contacts/edit")
    fun editContact(@Body body: Any): Observable<HttpResult<Any>>

    @GET("/user/cate/list")
    fun getCatalogs(@Query("user_id") userId: String, @Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<CatalogItem>>>

    @GET("/user/share/cateList")
    fun getShareCatalogs(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<ShareCatalogItem>>>

    @POST("/user/cate/edit")
    fun editCatalog(@Body body: Any): Observable<HttpResult<Any>>

    /**
     * cateId may be null, and Retrofit then drops cate_id from the query. user_id, index and size
     * are always sent.
     */
    @GET("/user/cate/detail")
    fun getCatalogDetail(@Query("cate_id") cateId: String?, @Query("user_id") userId: String, @Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapperMoment<MomentItem>>>

    @GET("/user/cate/info")
    fun getCatalogInfo(@Query("cate_id") cateId: String, @Query("user_id") userId: String): Observable<HttpResult<CatalogItem>>

    /**
     * Replies with the same WaterMarkerDetail type that setWatermark posts and returns, so a
     * fetched detail can be changed and sent back as is.
     */
    @GET("/user/watermark/detail")
    fun getWatermarkDetail(): Observable<HttpResult<WaterMarkerDetail>>

    @POST("/user/share/upload")
    fun uploadShare(@Body body: Any): Observable<HttpResult<Any>>

    @POST("/user/space/batch")
    fun batchUpdateSpace(@Body body: Any): Observable<HttpResult<Any>>

    @POST("/user/space/report")
    fun reportSpace(@Body body: Any): Observable<HttpResult<Any>>

    /**
     * cate and user_id are dropped from the query when null, leaving only index and size.
     */
    @GET("/user/share/materialList")
    fun getShareMaterials(@Query("index") index: Int, @Query("size") size: Int, @Query("cate") cate: String?, @Query("user_id") userId: String?): Observable<HttpResult<ListWrapper<MomentItem>>>

    /**
     * Kotlin callers may leave out topFlag, which then is null and omits top_flag. The default is
     * filled in by Kotlin's default-argument bridge before the Retrofit proxy sees the call, so
     * Java callers must pass it.
     */
    @GET("/user/space/private")
    fun getGalleryList(@Query("user_id") userId: String?, @Query("index") index: Int, @Query("size") size: Int, @Query("top_flag") topFlag: String? = null): Observable<HttpResult<ListWrapperMoment<MomentItem>>>

    @GET("/user/space/dynamic")
    fun getSpaceDynamics(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<MomentItem>>>

    /**
     * All four filters are nullable and dropped when null. Passing cate_id, user_id, word and
     * media_id all as null sends only index and size.
     */
    @GET("/user/space/search")
    fun searchSpace(@Query("cate_id") cateId: String?, @Query("user_id") userId: String?, @Query("word") word: String?, @Query("media_id") mediaId: String?, @Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapperMoment<MomentItem>>>

    @GET("/user/space/material")
    fun getSpaceMaterial(@Query("material_id") materialId: String): Observable<HttpResult<MomentItem>>

    @FormUrlEncoded
    @POST("/user/space/share")
    fun shareSpace(@Field("material_ids") materialIds: MutableList<String>): Observable<HttpResult<Any>>

    /**
     * The body is typed WaterMarkerDetail rather than Any, so the converter serializes that
     * class's fields.
     */
    @POST("/user/watermark/set")
    fun setWatermark(@Body body: WaterMarkerDetail): Observable<HttpResult<WaterMarkerDetail>>

    @FormUrlEncoded
    @POST("/user/content/feedback")
    fun submitFeedback(@Field("feedback") feedback: String): Observable<HttpResult<Any>>

    @GET("/user/finance/statis")
    fun getBrokerageStats(): Observable<HttpResult<BrokerageStatics>>

    /**
     * getBrokerageBalance below hits the same /user/finance/balance path. This call adds the type
     * parameter and parses rows as IncomeItem, while that one sends no type and parses
     * BrokerageItem.
     */
    @GET("/user/finance/balance")
    fun getIncomeBalance(
        @Query("index") index: Int,
        @Query("size") size: Int,
        @Query("type") type: Int
    ): Observable<HttpResult<ListWrapper<IncomeItem>>>

    @GET("/user/finance/balance")
    fun getBrokerageBalance(
        @Query("index") index: Int,
        @Query("size") size: Int
    ): Observable<HttpResult<ListWrapper<BrokerageItem>>>

    @GET("/user/finance/report")
    fun getFinanceReport(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<PayExpressItem>>>

    @GET("/user/finance/withdrawList")
    fun getWithdrawals(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<WithDrawalsItemBean>>>

    @POST("/user/personal/mod")
    fun updatePersonal(@Body body: Any): Observable<HttpResult<Any>>

    /**
     * Retrofit turns the Double into text with toString, so 12.5 is sent as "12.5" and 100.0 as
     * "100.0".
     */
    @FormUrlEncoded
    @POST("/user/finance/withdraw")
    fun withdraw(@Field("amount") amount: Double, @Field("recipient_account") recipientAccount: String, @Field("recipient_name") recipientName: String): Observable<HttpResult<Any>>

    /**
     * Sends the same code field as checkActivationCode but to a different path. That call returns
     * an ActivationItem, while this one returns an untyped payload.
     */
    @FormUrlEncoded
    @POST("/user/activation/activate")
    fun activate(@Field("code") code: String): Observable<HttpResult<Any>>

    @GET("/user/activation/list")
    fun getActivations(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<ActivationItem>>>

    @GET("/user/activation/own")
    fun getOwnActivations(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<ActivationItem>>>

    /**
     * Not paged: the reply is a plain List with no wrapper and no index or size.
     */
    @GET("/user/good/every_day_activations")
    fun getDailyActivations(): Observable<HttpResult<List<ActivationItem>>>

    @GET("/user/good/search")
    fun searchGoods(@Query("word") word: String, @Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<GoodItem>>>

    /**
     * sale_type is a required int sent with every page request.
     */
    @GET("/user/member/plan")
    fun getMemberPlans(@Query("index") index: Int, @Query("size") size: Int, @Query("sale_type") saleType: Int): Observable<HttpResult<ListWrapperMemberGood<MemberGoodItem>>>

    /**
     * group_num is left out of the body when groupNum is null. getMemberPrice takes the same two
     * fields, so a price can be asked for with exactly the order's arguments.
     */
    @FormUrlEncoded
    @POST("/user/member/make")
    fun createMemberOrder(@Field("member_plan_id") memberPlanId: String, @Field("group_num") groupNum: Int?): Observable<HttpResult<OrderResult>>

    @GET("/user/member/orderList")
    fun getMemberOrders(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<MemberOrderItem>>>

    @FormUrlEncoded
    @POST("/user/member/price")
    fun getMemberPrice(@Field("member_plan_id") memberPlanId: String, @Field("group_num") groupNum: Int?): Observable<HttpResult<PriceInfo>>

    /**
     * createAlipayOrder below takes the same member_log_id field. Each call replies with its own
     * result type, WechatOrderResult here and AlipayOrderResult there.
     */
    @FormUrlEncoded
    @POST("/user/pay/wxpayCreate")
    fun createWechatOrder(@Field("member_log_id") memberLogId: String): Observable<HttpResult<WechatOrderResult>>

    @FormUrlEncoded
    @POST("/user/pay/alipayCreate")
    fun createAlipayOrder(@Field("member_log_id") memberLogId: String): Observable<HttpResult<AlipayOrderResult>>

    /**
     * Takes out_trade_no rather than member_log_id and replies with an AlipayResultCheckBean.
     */
    @FormUrlEncoded
    @POST("/user/pay/alipayCheck")
    fun checkAlipayOrder(@Field("out_trade_no") outTradeNo: String): Observable<HttpResult<AlipayResultCheckBean>>

    @GET("/user/content/slide")
    fun getBanners(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<BannerBean>>>

    @GET("/user/material/list")
    fun getMaterials(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<MaterialItemBean>>>

    @GET("/user/contacts/inviteProgress")
    fun getInviteProgress(): Observable<HttpResult<HomeInviteProgress>>

    /**
     * Paged log entries sit beside the single HomeInviteProgress that getInviteProgress returns.
     */
    @GET("/user/contacts/inviteProgressList")
    fun getInviteProgressLogs(
        @Query("index") index: Int,
        @Query("size") size: Int
    ): Observable<HttpResult<ListWrapper<HomeInviteLogItem>>>

    @FormUrlEncoded
    @POST("/user/material/forward")
    fun forwardMaterial(@Field("material_id") materialId: String): Observable<HttpResult<Any>>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<okhttp3.ResponseBody>

    // QiNiu

    @FormUrlEncoded
    @POST("/common/qiniu/token")
    fun getQiniuTokens(@Field("bucket") bucket: Int, @Field("format") format: String, @Field("num") num: Int): Observable<HttpResult<List<QiniuTokenItem>>>

    /**
     * The bucket/format token request above yields a list, but this one replies with a single
     * PageUploadToken even though it also sends num.
     */
    @FormUrlEncoded
    @POST("/user/page/qiniu_token")
    fun getPageQiniuToken(@Field("media_type") mediaType: Int, @Field("num") num: Int): Observable<HttpResult<PageUploadToken>>

    @GET("user/tag/list")
    fun getTags(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<MSTagItem>>>

    @GET("/user/tag/detail")
    fun getTagDetail(@Query("tag_id") tagId: String): Observable<HttpResult<MSTagDetail>>

    @POST("/user/tag/edit")
    fun editTag(@Body body: Any): Observable<HttpResult<Any>>

    @POST("/user/space/editV2")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun editSpace(@Body body: Any): Observable<HttpResult<Any>>
    // ui详情
    @POST("/user/ui/detail")
    fun getUiDetail(@Body body: Any): Observable<HttpResult<String>>

    // 用户绑定设备
    @POST("/user/device/del")
    @FormUrlEncoded
    fun deleteDevice(@Field("id") deviceId: String): Observable<HttpResult<Any>>

    /**
     * Pages the device list whose entries deleteDevice above removes one id at a time.
     */
    @GET("/user/device/list")
    fun getDevices(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<DeviceItem>>>

    @FormUrlEncoded
    @POST("/user/deal/delete")
    fun deleteDeal(@Field("deal_id") dealId: String): Observable<HttpResult<Any>>
    // 获取小程序码
    @POST("/user/task/wxa")
    fun getTaskWxaCode(@Body body: Any): Observable<okhttp3.ResponseBody>

    /**
     * Both page and scene are required query values. The task code request above returns a raw
     * ResponseBody that the caller must decode, but this reply is a string map inside HttpResult.
     */
    @GET("/user/account/wxacode")
    fun getWxaCode(@Query("page") page: String, @Query("scene") scene: String): Observable<HttpResult<Map<String, String>>>

    /**
     * Unlike most POST calls here, both the request and the reply are typed.
     */
    @POST("/user/qiniu/urls")
    fun getQiniuUrls(@Body body: QiniuRequest): Observable<HttpResult<QiniuResult>>

    /**
     * The POST carries neither fields nor a body, so Retrofit sends an empty request body. The
     * reply is a String inside HttpResult.
     */
    @POST("/user/account/delete")
    fun deleteAccount(): Observable<HttpResult<String>>

    /**
     * Lists tasks as UnlockMyTaskItem pages, the same type the task detail call below returns for
     * a single task_id. The template list uses UnlockTaskItem, and createTask replies with a
     * string map.
     */
    @GET("/user/task/list")
    fun getTaskList(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<UnlockMyTaskItem>>>
    // 获取任务详情
    @GET("/user/task/detail")
    fun getTaskDetail(@Query("task_id") taskId: String): Observable<HttpResult<UnlockMyTaskItem>>
    // 获取解锁任务模板
    @GET("/user/task/template")
    fun getTaskTemplates(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<UnlockTaskItem>>>
    // 申请任务
    @FormUrlEncoded
    @POST("/user/task/originate")
    fun createTask(@Field("task_tpl_id") taskTplId: String): Observable<HttpResult<Map<String, String>>>

    // The calls of MaterialRepository that no endpoint above serves, under their own names

    @FormUrlEncoded
    @POST("/user/invite/send")
    fun sendInvite(@Field("wxid") wxid: String): Observable<HttpResult<String>>

    /**
     * Both id and wxid are required form fields, and the reply is a String inside HttpResult.
     */
    @FormUrlEncoded
    @POST("/user/invite/save")
    fun saveInviteLog(@Field("id") id: String, @Field("wxid") wxid: String): Observable<HttpResult<String>>

    /**
     * wxid is sent as a query parameter alongside the usual index and size paging values.
     */
    @GET("/user/invite/supplement")
    fun inviteSupplement(@Query("wxid") wxid: String, @Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<InviteItem>>>

    /**
     * Form-encoded POST with two required fields, wxid and item_code.
     */
    @FormUrlEncoded
    @POST("/user/finance/review")
    fun reviewWithdrawals(@Field("wxid") wxid: String, @Field("item_code") itemCode: String): Observable<HttpResult<String>>

    /**
     * Returns a single IncomeItem, the same type getIncomeBalance uses for its rows.
     */
    @GET("/user/finance/cloud")
    fun getCloudInfo(@Query("wxid") wxid: String): Observable<HttpResult<IncomeItem>>

    /**
     * moment_flag is always sent. userName, area and time default to null for Kotlin callers, and
     * each one is then left out of the query.
     */
    @GET("/user/moment/list")
    fun getMoments(
        @Query("index") index: Int,
        @Query("size") size: Int,
        @Query("moment_flag") momentFlag: Int,
        @Query("user_name") userName: String? = null,
        @Query("area") area: String? = null,
        @Query("time") time: String? = null
    ): Observable<HttpResult<ListWrapperMoment<MomentItem>>>

    /**
     * The tag read is a GET keyed by an int moment_id. updateMomentTags posts an Any body to the
     * same path.
     */
    @GET("/user/moment/tags")
    fun getMomentTags(@Query("moment_id") momentId: Int): Observable<HttpResult<List<MSTagItem>>>

    @POST("/user/moment/tags")
    fun updateMomentTags(@Body body: Any): Observable<HttpResult<Any>>
}
