/*
 * Keeps the signed-in user in userInfo, mirrored as JSON under KEY_USERINFO in the
 * materialspace_user preferences, and treats a non-null userInfo as logged in. At startup,
 * autoLogin restores the saved user and token, then fetchUserInfoAtStart refreshes the user and,
 * on success, uploads the push id and fetches the watermark. Network calls go through
 * AppContext.repository, which must already be set, and subscriptions made here are kept in
 * disposables. clearSession wipes the token, the user and both preference files together.
 */
package com.evroren.materialspace.manager

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.UserInfoBean
import com.evroren.materialspace.bean.WaterMarkerDetail
import com.evroren.materialspace.util.EventTracker
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object UserInfoManager {

    const val LEVEL_0 = 0
    const val LEVEL_100 = 100
    const val LEVEL_200 = 200
    const val LEVEL_300 = 300
    const val LEVEL_400 = 400

    /**
     * Set by fetchWaterMarker only when text, color and position are all present, and by
     * uploadWaterMarker with whatever the server returns.
     */
    var waterMarker: WaterMarkerDetail? = null

    var buyMode = "buy"

    /**
     * user info
     */
    var userInfo: UserInfoBean? = null

    /**
     * Collects the subscriptions this object makes itself.
     */
    private val disposables = CompositeDisposable()

    private val TAG = UserInfoManager::class.java.simpleName

    init {
        Logger.debug(TAG, "UserInfoManager")
        // userInfo has just been initialised to null, so the saved user is always loaded on first
        // access.
        if (userInfo == null) {
            loadUserInfoFromPrefs()
        }
    }

    /**
     * 自动登录，首先从缓存设置登录信息，如果succeed 再从网络获取
     */
    fun autoLogin() {
        Logger.debug(TAG, "autoLogin")
        loadUserInfoFromPrefs()
        // Without a saved user there is nothing to refresh, so no request is made.
        if (userInfo == null) {
            return
        }
        val token = AppContext._context
            .getSharedPreferences("materialspace_user", Context.MODE_PRIVATE)
            .getString("token", null)
        // A saved user with a null or empty token stays in memory but is not refreshed from the
        // server.
        if (token == null || token.isEmpty()) {
            Logger.info(TAG, "no token, stop auto login")
            return
        }
        // Set before the request so that authInterceptor sends this token with getUserInfo.
        TokenManager.token = token
        fetchUserInfoAtStart()
    }

    fun clearPreferences() {
        val userPrefs = AppContext._context.getSharedPreferences("materialspace_user", Context.MODE_PRIVATE)
        // Clearing this file also removes the stored token and KEY_USERINFO; apply writes in the
        // background.
        userPrefs.edit().clear().apply()
        val materialPrefs = AppContext._context.getSharedPreferences("materialspace", Context.MODE_PRIVATE)
        materialPrefs.edit().clear().apply()
    }

    fun uploadPushId() {
        val privateSettings = HashMap<String, Any>()
        val pushId = JPushInterface.getRegistrationID(AppContext._context)
        privateSettings["push_id"] = pushId
        // The reply is ignored, and a failure is only logged.
        AppContext.repository!!.setPrivateSetting(privateSettings)
            .subscribe(object : ErrorObserver<Any>() {
                override fun onError(ex: ApiException?) {
                    Logger.debug(TAG, "onError -- " + ex?.errorMessage)
                    ex?.printStackTrace()
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: Any) {
                }
            })
    }

    fun fetchUserInfoAtStart() {
        AppContext.repository!!.getUserInfo()
            .subscribe(object : ErrorObserver<UserInfoBean>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(ex: ApiException?) {
                    Logger.error(TAG, "getUserInfoAtStart error, load from saved preference -- " + ex!!.errorMessage)
                    Logger.error(TAG, "ex != null")
                    // A token that the server no longer knows ends the session; other failures
                    // (no network) keep the saved user.
                    if (ex.errno == 401) clearSession() else loadUserInfoFromPrefs()
                }

                override fun onNext(userInfoBean: UserInfoBean) {
                    Logger.info(TAG, "getUserInfoAtStart OK, update userInfo")
                    Logger.debug(TAG, "mobile is " + userInfoBean.mobile)
                    // The user is saved first; the push id and watermark requests then run
                    // independently of each other.
                    saveUserInfo(userInfoBean)
                    uploadPushId()
                    fetchWaterMarker()
                }
            })
    }

    fun fetchWaterMarker() {
        AppContext.repository!!.getWaterMarker()
            .subscribe(object : ErrorObserver<WaterMarkerDetail>() {
                // Failures are ignored, so any earlier waterMarker stays in place.
                override fun onError(ex: ApiException?) {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: WaterMarkerDetail) {
                    Logger.debug(TAG, "onNext")
                    if (t.text != null && t.color != null && t.position != null) {
                        waterMarker = t
                    }
                }
            })
    }



    /**
     * 从服务器获得用户信息信息
     */
    fun fetchUserInfo() {
        Logger.debug(TAG, "enter getUserInfoFromServer")
        // Unlike fetchUserInfoAtStart, this does nothing when no user is loaded, and a failure
        // leaves both userInfo and the session unchanged.
        if (!isLoggedIn()) {
            return
        }
        AppContext.repository!!.getUserInfo()
            .subscribe(object : ErrorObserver<UserInfoBean>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(ex: ApiException?) {
                    Logger.error(TAG, "getUserInfoAtStart error, load from saved preference -- " + ex!!.errorMessage)
                    Logger.error(TAG, "ex != null")
                }

                override fun onNext(userInfoBean: UserInfoBean) {
                    Logger.info(TAG, "getUserInfoAtStart OK, update userInfo")
                    saveUserInfo(userInfoBean)
                }
            })
    }


    fun observeUserInfo(): Observable<UserInfoBean> {
        Logger.debug(TAG, "enter getUserInfoFromServer")
        // The user is saved only when the caller subscribes and a value arrives; no login check is
        // made, and errors go straight to the caller.
        return AppContext.repository!!.getUserInfo()
            .map { userInfoBean ->
                saveUserInfo(userInfoBean)
                userInfoBean
            }
    }


    fun isLoggedIn(): Boolean {
        return userInfo != null
    }


    fun loadUserInfoFromPrefs() {
        val sharedPrefs = AppContext._context.getSharedPreferences("materialspace_user", Context.MODE_PRIVATE)
        val savedUserInfo: UserInfoBean?
        val savedJson = sharedPrefs.getString("KEY_USERINFO", null)
        val gson = Gson()

        // With no saved JSON, userInfo is left as it was rather than cleared.
        if (savedJson != null) {
            Logger.debug(TAG, "savedJson != null")
            // Gson throws on malformed JSON, so a corrupted saved value is thrown out of this
            // method.
            savedUserInfo = gson.fromJson(savedJson, object : TypeToken<UserInfoBean>() {
            }.type)
            userInfo = savedUserInfo
        } else {
            Logger.debug(TAG, "savedJson == null")
            savedUserInfo = null
        }
        if (savedUserInfo == null) {
            Logger.debug(TAG, "loadUserInfo is null")
        } else {
            Logger.debug(TAG, "loadUserInfo NOT null")
        }
    }

    fun clearSession() {
        // The token, the in-memory user and both preference files are cleared before the logout
        // event is tracked.
        TokenManager.clearToken()
        userInfo = null
        clearPreferences()
        EventTracker.onEvent("logout")
    }

    fun logout() {
        Logger.debug(TAG, "logout")
        clearSession()
    }

    /**
     * 上传水印信息
     */
    fun uploadWaterMarker(waterMarker: WaterMarkerDetail): Observable<WaterMarkerDetail> {
        // waterMarker is replaced only when the returned Observable is subscribed and the server
        // replies.
        return AppContext.repository!!.setWatermarker(waterMarker).map {
            this.waterMarker = it
            it
        }
    }


/**
     * save user information [userInfoBean] to preferences
     */
fun saveUserInfo(userInfoBean: UserInfoBean?) {
    // Read before userInfo is overwritten. After clearSession, the next save tracks login;
    // refreshing a user already loaded from preferences tracks userinfo.
    val isFirstLogin = userInfo == null
    userInfo = userInfoBean
    // Passing null clears only memory; the old JSON stays in preferences, and
    // loadUserInfoFromPrefs would bring it back.
    if (userInfoBean == null) {
        return
    }
    val sharedPrefs = AppContext._context.getSharedPreferences("materialspace_user", Context.MODE_PRIVATE)
    val editor = sharedPrefs.edit()
    val gson = Gson()
    editor.putString("KEY_USERINFO", gson.toJson(userInfoBean))
    // commit writes synchronously, so the JSON is on disk before the event is tracked.
    editor.commit()
    //埋点，记录一次登录或者是记录一次用户信息
    if (isFirstLogin) {
        EventTracker.onEvent("login")
    } else {
        EventTracker.onEvent("userinfo")
    }
}




}
