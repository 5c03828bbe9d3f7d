/*
 * Wraps the server's favourite calls for the goods module. Retrofit builds FavoriteService from
 * the shared client in CachedUiRepository, and each public method calls one endpoint and passes
 * its HttpResult through unwrap, giving back an Observable of the payload. Callers reach the one
 * instance through get(). They read the signed-in state through a new Account from getAccount(),
 * which asks UserInfoManager again on every call.
 */
package app.coupon.core.data.api

import com.evroren.findcouponscore.bean.FavoriteResult
import com.evroren.findcouponscore.bean.GoodItem
import com.evroren.materialspace.api.unwrap
import com.evroren.materialspace.api2.CachedUiRepository
import com.evroren.materialspace.bean.HttpResult
import com.evroren.materialspace.manager.AppManager
import com.evroren.materialspace.manager.UserInfoManager
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The goods module's calls to the app's server (the favourites), on the app's one client, and the account they run for. */
class Api private constructor() {

    interface FavoriteService {
        @GET("/user/good/favorite/check")
        fun check(@Query("source_platform") platform: String?, @Query("source_good_id") goodId: String?): Observable<HttpResult<FavoriteResult>>

        @POST("/user/good/favorite/add")
        fun add(@Body good: GoodItem): Observable<HttpResult<Any>>

        /**
         * FormUrlEncoded sends the three Field values as a form body, while add sends the whole
         * GoodItem as its body through the client's converter.
         */
        @FormUrlEncoded
        @POST("/user/good/favorite/del")
        fun del(@Field("source_platform") platform: String?, @Field("source_good_id") goodId: String?, @Field("favorite_id") favoriteId: String): Observable<HttpResult<Any>>
    }

    /** The signed-in account: whether there is one, and its member level. */
    class Account {
        fun isLogin(): Boolean = UserInfoManager.isLoggedIn()
        /**
         * Without user info, the level reads as 0.
         */
        fun getLevel(): Int = UserInfoManager.userInfo?.member_type ?: 0
    }

    /**
     * Built on first use, so the shared client is first asked for when a favourite call first
     * runs.
     */
    private val service: FavoriteService by lazy { CachedUiRepository.retrofit.create(FavoriteService::class.java) }

    fun checkFavorite(platform: String?, goodId: String?): Observable<FavoriteResult>? = service.check(platform, goodId).unwrap()

    fun addFavorite(good: GoodItem): Observable<Any>? = service.add(good).unwrap()

    fun unfavorite(platform: String?, goodId: String?, favoriteId: String): Observable<Any>? = service.del(platform, goodId, favoriteId).unwrap()

    fun getAppName(): String = AppManager.appName

    companion object {
        private val instance = Api()

        fun get(): Api = instance

        fun getAccount(): Account = Account()
    }
}
