/*
 * Stateless Android UI helpers that fill profile, membership, banner, tag and invite-progress
 * views and route users to screens by function name. Most network helpers call a method on
 * `AppContext.repository`, subscribe with an `ErrorObserver`, update views in `onNext` and show
 * `ErrorHandler` messages in `onError`. Only `initBanner` and `bindInviteProgress` hand their
 * `Disposable` to a caller-owned `CompositeDisposable`, so only those two can be cancelled with
 * their screen. Several pages open through `BackFragmentActivity`, which receives the fragment
 * class name, title flags and title as `Bundle` extras. Login state and membership come from the
 * shared `UserInfoManager`, read at call time.
 */
package com.evroren.materialspace.uiutils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.evroren.framework.base.BackFragmentActivity
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.utils.DensityUtils
import com.evroren.framework.utils.ErrorHandler
import com.evroren.framework.utils.Logger
import com.evroren.framework.helper.PackageUtils
import com.evroren.framework.helper.StorageUtils
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.ui.activity.FmkWebViewActivity
import com.evroren.framework.utils.UpdateManager
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.BannerBean
import com.evroren.materialspace.bean.BaseUserInfo
import com.evroren.materialspace.bean.HomeInviteProgress
import com.evroren.materialspace.bean.MSTagItem
import com.evroren.materialspace.bean.MaterialSpaceVersionInfo
import com.evroren.materialspace.common.CachePaths
import com.evroren.materialspace.manager.AppManager
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.AccountSafetyActivity
import com.evroren.materialspace.ui.activity.BuyVIPActivity
import com.evroren.materialspace.ui.activity.ContactUsActivity
import com.evroren.materialspace.ui.activity.LoginActivity
import com.evroren.materialspace.ui.activity.MultiImageViewActivity
import com.evroren.materialspace.ui.activity.ShareWithMaterialActivity
import com.evroren.materialspace.ui.fragment.MaterialListFragment
import com.evroren.materialspace.ui.fragment.MomentListSearchFragment
import com.evroren.materialspace.ui.fragment.MyShareCodeFragment
import com.evroren.materialspace.ui.fragment.ToolHomeFragment
import com.evroren.materialspace.utils.CustomerServiceHandler
import com.evroren.materialspace.utils.LoginHelper
import com.evroren.materialspace.utils.MiniProgramUtils
import com.evroren.weassist.ui.activity.operations.AcceptFriendsDescActivity
import com.evroren.weassist.ui.activity.operations.AddIntoGroupDescActivity
import com.evroren.weassist.ui.activity.operations.AssistSendFavoriteDescActivity
import com.evroren.weassist.ui.activity.operations.AssistSendMsgDescActivity
import com.evroren.weassist.ui.activity.operations.ClearConversationDescActivity
import com.evroren.weassist.ui.activity.operations.CloneGalleryDescActivity
import com.evroren.weassist.ui.activity.operations.DeleteFriendsDescActivity
import com.evroren.weassist.ui.activity.operations.DeleteMomentsDescActivity
import com.evroren.weassist.ui.activity.operations.DetectDeadDescActivity
import com.evroren.weassist.ui.activity.operations.DetectDeadOEMDescActivity
import com.evroren.weassist.ui.activity.operations.ForwardDescActivity
import com.evroren.weassist.ui.activity.operations.GroupAddFunsDescActivity
import com.evroren.weassist.ui.activity.operations.ImageSlicerMainActivity
import com.evroren.weassist.ui.activity.operations.KzzDescActivity
import com.evroren.weassist.ui.activity.operations.NearbyAddFunsDescActivity
import com.evroren.weassist.ui.activity.operations.NewBatSendMsgDescActivity
import com.evroren.weassist.ui.activity.operations.OcrAddDescActivity
import com.evroren.weassist.ui.activity.operations.OptionalPhoneContactListActivity
import com.evroren.weassist.ui.activity.operations.PosterActivity
import com.evroren.weassist.ui.activity.operations.RecommendAddDescActivity
import com.evroren.weassist.ui.activity.operations.SearchAddFunsDescActivity
import com.evroren.weassist.ui.activity.operations.SendCardDescActivity
import com.evroren.weassist.ui.activity.operations.SendFavoriteDescActivity
import com.evroren.weassist.ui.activity.operations.SendMiniDescActivity
import com.evroren.weassist.ui.activity.operations.SendMultiMsgsDescActivity
import com.evroren.weassist.ui.activity.operations.TaoquanDescActivity
import com.evroren.weassist.ui.activity.operations.UnreadMarkDescActivity
import com.evroren.weassist.ui.activity.operations.VoiceForwardDescActivity
import com.evroren.weassist.ui.activity.operations.ZanCommentDescActivity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hwangjr.rxbus.RxBus
import com.tbruyelle.rxpermissions2.RxPermissions
import ext.modules.assist.data.FunctionNames
import ext.modules.base.helper.TaobaoHelper
import ext.modules.core.check.OemChecker
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

/**
 * Singleton holding no mutable state, so any thread that may touch views can call it, though every
 * method here updates or starts UI and belongs on the main thread.
 */
object UIUtils {
    /**
     * Tag passed to `Logger` so that entries from these helpers can be filtered together.
     */
    private const val TAG = "UIUtils"

    /**
     * Fetches the server's version info and either shows the update dialog or, for non-silent
     * checks, a dialog saying the app is already current. `silent` also decides the first argument
     * to `getVersionInfo` and whether a `force` parameter is sent.
     */
    fun checkAppVersion(activity: Activity, silent: Boolean) {
        // A user-started check sends the map {"force": "true"}, because the template renders the
        // boolean as its text; a silent check sends null instead.
        val params = if (!silent) mapOf("force" to "${true}") else null
        AppContext.repository!!
                .getVersionInfo(!silent, params)
                .subscribe(object : ErrorObserver<MaterialSpaceVersionInfo>() {
                    // The subscription is not stored anywhere, so it runs to completion even if
                    // the activity goes away.
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(versionInfoSettingBean: MaterialSpaceVersionInfo) {
                        // On channels whose name contains "huawei", the comparison loosens while
                        // the server's approving version name differs from the installed one.
                        if (
                            (AppManager.channel.contains("huawei")) &&
                            (versionInfoSettingBean.huawei_approving != DensityUtils.getVersionName())
                        ) {
                            // Uses >= here, so an equal code also prompts. Example: installed code
                            // 50 and server code 50 shows the update dialog on this path, while
                            // the other path treats 50 against 50 as up to date.
                            if (versionInfoSettingBean.versionCode >= DensityUtils.getVersionCode()) {
                                UpdateManager.UpdateDialog.Builder(activity).setVersionInfo(versionInfoSettingBean).create().show()
                            } else {
                                // The "already latest" dialog appears only for checks the user asked for,
                                // so a silent check that finds nothing newer says nothing.
                                if (!silent) {
                                    val yesno: AlertDialog.Builder = AlertDialog.Builder(activity)
                                    yesno.setMessage("已经是最新版本").setPositiveButton("确定", null).show()
                                }
                            }
                        } else {
                            // Default path: only a strictly newer server code opens the update
                            // dialog, so 51 against installed 50 prompts and 50 does not.
                            if (versionInfoSettingBean.versionCode > DensityUtils.getVersionCode()) {
                                UpdateManager.UpdateDialog.Builder(activity).setVersionInfo(versionInfoSettingBean).create().show()
                            } else {
                                if (!silent) {
                                    val yesno: AlertDialog.Builder = AlertDialog.Builder(activity)
                                    yesno.setMessage("已经是最新版本").setPositiveButton("确定", null).show()
                                }
                            }
                        }
                    }

                    // Failures in a silent check are still shown to the user, not only logged.
                    override fun onError(e: ApiException) {
                        Logger.error(TAG, "onError -- ${e.errorMessage}")
                        e.printStackTrace()
                        ErrorHandler.showMessage(activity, ErrorHandler.TYPE_ERROR, e.errorMessage)
                    }
                })
    }

    /**
     * Asks for external storage write access first and runs `checkAppVersion` only after the user
     * grants it. Version checking therefore depends on this permission whenever it is started
     * through this entry point.
     */
    fun requestStoragePermission(activity: FragmentActivity, silent: Boolean) {
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : ErrorObserver<Boolean>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    // An error in the permission stream shows a different message from a denial,
                    // so the two cases stay distinguishable.
                    override fun onError(e: ApiException) {
                        Logger.error(TAG, "onError -- ${e.errorMessage}")
                        e.printStackTrace()
                        ErrorHandler.showMessage(activity, ErrorHandler.TYPE_ERROR, "请允许相应权限，以保证功能正常")
                    }

                    override fun onNext(granted: Boolean) {
                        // `granted` is the single result that RxPermissions emits for the one
                        // requested permission.
                        if (granted) {
                            checkAppVersion(activity, silent)
                        } else {
                            ErrorHandler.showMessage(activity, ErrorHandler.TYPE_ERROR, "请允许相应权限，否则可能导致功能异常")
                        }

                    }
                })

    }

    /**
     * Fills a profile widget from a given user record, which need not be the logged-in user. The
     * widget must contain the four view ids looked up below, or the later calls fail on null
     * views.
     */
    fun bindProfileBasic(context: Context, info: BaseUserInfo, widgetProfile: View) {
        val tvUsername = widgetProfile.findViewById<TextView>(R.id.tv_username)
        val tvNickname = widgetProfile.findViewById<TextView>(R.id.tv_nickname)
        val tvDesc = widgetProfile.findViewById<TextView>(R.id.tv_desc)
        val ivPortrait = widgetProfile.findViewById<ImageView>(R.id.iv_portrait)
        // A non-blank remark becomes the main name, with the nickname shown beside it in
        // full-width parentheses. Without a remark, the nickname is shown alone and the second
        // line is hidden.
        if (!info.remark.isNullOrBlank()) {
            tvUsername.text = info.remark
            tvNickname.text = "（" + info.nickname + "）"
            tvNickname.visibility = View.VISIBLE
        } else {
            tvUsername.text = info.nickname
            tvNickname.visibility = View.GONE
        }
        // The description line appears only when `extra.desc` has non-whitespace text; a null
        // `extra` counts as blank.
        if (!info.extra?.desc.isNullOrBlank()) {
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = info.extra?.desc
        } else {
            tvDesc.visibility = View.GONE
        }
        // Both branches apply `CircleCrop`, so custom and default portraits look the same shape.
        // An empty URL falls back to the bundled default image.
        if (!info.headimgurl.isNullOrEmpty()) {
            Glide.with(context)
                    .load(info.headimgurl)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(ivPortrait)
        } else {
            Glide.with(context)
                    .load(R.drawable.default_portrait)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(ivPortrait)
        }

    }

    /**
     * Binds the member header. Names, mobile and portrait come from `info`, while the VIP badge
     * and deadline text read `UserInfoManager.userInfo`. A caller passing someone else's `info`
     * would therefore mix two users.
     */
    fun bindMemberProfile(activity: Activity, info: BaseUserInfo?, widgetProfile: View) {
        val tvUsername = widgetProfile.findViewById<TextView>(R.id.tv_username)
        val tvNickname = widgetProfile.findViewById<TextView>(R.id.tv_nickname)
        val mobile = widgetProfile.findViewById<TextView>(R.id.tv_mobile)
        val ivPortrait = widgetProfile.findViewById<ImageView>(R.id.iv_portrait)
        val tvDeadLine = widgetProfile.findViewById<TextView>(R.id.tv_deadline)
        val ivVip = widgetProfile.findViewById<ImageView>(R.id.iv_vip)
        // When logged out, only the main name changes to the logged-out text. The nickname view
        // keeps whatever visibility it had before.
        if (UserInfoManager.isLoggedIn()) {
            if (info?.remark.isNullOrBlank()) {
                tvUsername.text = info?.nickname
                tvNickname.visibility = View.GONE
            } else {
                tvUsername.text = info?.remark
                tvNickname.text = "（" + info?.nickname + "）"
                tvNickname.visibility = View.VISIBLE
            }
        } else {
            tvUsername.text = "您尚未登录"
        }

        // A null `info` or null mobile shows the placeholder text. Tapping the number always opens
        // account safety, whatever is shown.
        mobile.text = info?.mobile ?: "暂未设置"
        mobile.setOnClickListener {
            activity.startActivity(Intent(activity, AccountSafetyActivity::class.java))
        }

        // With a null `info`, `info?.headimgurl` is null, so this falls to the default portrait.
        if (!info?.headimgurl.isNullOrEmpty()) {
            Glide.with(activity)
                    .load(info?.headimgurl)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(ivPortrait)
        } else {
            Glide.with(activity)
                    .load(R.drawable.default_portrait)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(ivPortrait)
        }

        // The default text stays in place when `userInfo` is null. In that case the member-type
        // test fails, the `let` below is skipped, and only the badge visibility changes.
        var lastDateStr = "开通会员"
        // Type 0 marks a non-member. The badge becomes INVISIBLE rather than GONE, so the layout
        // keeps its space, and only this branch makes the deadline text open the purchase page.
        if (UserInfoManager.userInfo?.member_type == 0) {
            ivVip.visibility = View.INVISIBLE
            tvDeadLine.setOnClickListener {
                activity.startActivity(Intent(activity, BuyVIPActivity::class.java))
            }
        } else {
            // Types of 400 and above get the permanent-member text with no date; a null `userInfo`
            // counts as 0 and falls to the dated branch.
            if ((UserInfoManager.userInfo?.member_type ?: 0) >= 400) {
                UserInfoManager.userInfo?.apply {
                    member_deadline
                    lastDateStr = "VIP永久会员"
                }
            } else {
                val fmt = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                UserInfoManager.userInfo?.let {
                    // `member_deadline` is in seconds and is multiplied by 1000 for
                    // `SimpleDateFormat`, which takes milliseconds. For example, 86400 becomes
                    // 86,400,000 ms.
                    lastDateStr = "VIP到期时间" + fmt.format(it.member_deadline * 1000L)
                }
            }
            ivVip.visibility = View.VISIBLE
            // Only the four listed codes change the badge image. Any other type leaves the image
            // that was already set, while the badge is still made visible.
            when (UserInfoManager.userInfo?.member_type ?: 0) {
                100 -> ivVip.setImageResource(R.drawable.ic_vip_month)
                200 -> ivVip.setImageResource(R.drawable.ic_vip_half_year)
                300 -> ivVip.setImageResource(R.drawable.ic_vip_year)
                400 -> ivVip.setImageResource(R.drawable.ic_vip_forever)
            }
        }

        tvDeadLine.text = lastDateStr
    }

    /**
     * 展示用户简介数据
     */
    fun bindProfileSummary(context: Context, widgetProfile: View, isMember: Boolean = false) {
        // Reads the logged-in user from `UserInfoManager`, not from a parameter. With `isMember`,
        // the description line shows membership status instead of the profile description.
        val tvUsername = widgetProfile.findViewById<TextView>(R.id.tv_username)
        val tvDesc = widgetProfile.findViewById<TextView>(R.id.tv_desc)
        if (isMember) {
            tvUsername.setTextColor(Color.WHITE)
            tvDesc.setTextColor(Color.WHITE)
        }
        val ivPortrait = widgetProfile.findViewById<ImageView>(R.id.iv_portrait)
        // Starts as the profile description and may be replaced below. It is declared
        // `CharSequence?` so the membership strings and a null can share it.
        var desc:CharSequence? = UserInfoManager.userInfo?.extra?.desc
        // A logged-out state shows the logged-out name and default portrait, ignoring any cached
        // user fields.
        if (UserInfoManager.isLoggedIn()) {

            tvUsername.text = UserInfoManager.userInfo?.nickname
            if (UserInfoManager.userInfo?.headimgurl.isNullOrEmpty()) {
                Glide.with(context)
                        .load(R.drawable.default_portrait)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(ivPortrait)
            } else {
                Glide.with(context)
                        .load(UserInfoManager.userInfo?.headimgurl)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(ivPortrait)
            }
        } else {
            tvUsername.text = "未登录"
            Glide.with(context)
                    .load(R.drawable.default_portrait)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(ivPortrait)
        }
        // Here only type exactly 400 reads as permanent. Other non-zero types fall to the dated
        // branch, which shows "yyyy-MM-dd" followed by the expiry word, from the deadline in
        // seconds times 1000.
        if (isMember) {
            desc = if (UserInfoManager.userInfo?.member_type == 400) {
                "VIP永久会员"
            } else if (UserInfoManager.userInfo?.member_type == 0) {
                // The purchase click is attached while the `when` is chosen, as a side effect of
                // the non-member case. The branch's value is still the last expression, the
                // non-member text.
                tvDesc.setOnClickListener {
                    context.startActivity(Intent(context, BuyVIPActivity::class.java))
                }
                "您是非会员用户"
            } else {
                val fmt = SimpleDateFormat("yyyy-MM-dd 到期", Locale.CHINA)
                fmt.format(UserInfoManager.userInfo?.member_deadline!! * 1000L)
            }
        }
        // Hides the line whenever `desc` ended up null or empty. This happens, for example, for a
        // non-member view whose user has no description.
        if (desc.isNullOrEmpty()) {
            tvDesc.visibility = View.GONE
        } else {
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = desc
        }
    }

    /**
     * 创建在线客服
     */
    fun createCustomerServiceChat(context: Context): MQIntentBuilder {
        // Always returns a builder. Only logged-in users get identity and routing attached;
        // logged-out users get a bare builder, and the caller still calls `build()`.
        val chatBuilder = MQIntentBuilder(context)
        if (UserInfoManager.isLoggedIn()) {
            // The `!!` relies on `isLoggedIn()` implying `userInfo` is non-null at this moment.
            UserInfoManager.userInfo!!.let {
                // 传入用户ID
                chatBuilder.setCustomizedId(it.user_id)
                //设置用户自定义信息
                val keyValuePair = HashMap<String, String?>()
                // The name and phone values may be null; the map type allows this, and they are
                // passed through to the chat SDK as they are.
                keyValuePair["name"] = it.nickname
                keyValuePair["tel"] = it.mobile
                //设置客户资料信息
                chatBuilder.setClientInfo(keyValuePair)
                        .setScheduledGroup(CachePaths.getMqGroupId(context))
                        .setScheduleRule( com.meiqia.core.MQScheduleRule.REDIRECT_GROUP)
            }
        }
        return chatBuilder
    }


    /**
     * Maps a displayed function name to the screen that describes or runs it. Branches are tested
     * top to bottom and the first equal one wins, so two entries resolving to the same text would
     * make the later one unreachable. A name matching no branch does nothing.
     */
    fun openFunctionPage(context: Activity, function: String, rxPermissions: RxPermissions) {
        when (function) {
            FunctionNames.newBatSendMsg() -> context.startActivity(Intent(context, NewBatSendMsgDescActivity::class.java))
            FunctionNames.detectDead() -> context.startActivity(Intent(context, DetectDeadDescActivity::class.java))
            // Names that come from string resources are compared against the current locale's
            // text, so `function` must have been produced from the same resources.
            context.resources.getString(R.string.name_taoquan_process) -> context.startActivity(Intent(context, TaoquanDescActivity::class.java))
            context.resources.getString(R.string.name_group_add_funs_process) -> context.startActivity(Intent(context, GroupAddFunsDescActivity::class.java))
            context.resources.getString(R.string.name_forward_process) -> context.startActivity(Intent(context, ForwardDescActivity::class.java))
            FunctionNames.sendFavorite() -> context.startActivity(Intent(context, SendFavoriteDescActivity::class.java))
            FunctionNames.assistSendFavorite() -> context.startActivity(Intent(context, AssistSendFavoriteDescActivity::class.java))
            context.resources.getString(R.string.title_accept_friends) -> context.startActivity(Intent(context, AcceptFriendsDescActivity::class.java))
            context.resources.getString(R.string.name_search_add_funs_process) -> context.startActivity(Intent(context, SearchAddFunsDescActivity::class.java))
            context.resources.getString(R.string.name_nearby_add_funs_process) -> context.startActivity(Intent(context, NearbyAddFunsDescActivity::class.java))
            FunctionNames.recommendAdd() -> context.startActivity(Intent(context, RecommendAddDescActivity::class.java))
            context.resources.getString(R.string.name_optional_phone_contact_add_process) -> {
                // `request` with several permissions emits one boolean, true only when every
                // listed permission is granted. A partial grant therefore shows the denial
                // message.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS)
                        .subscribe(object : Observer<Boolean> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            // A stream error shows a storage message, even though contacts access
                            // was requested too.
                            override fun onError(e: Throwable) {
                                ErrorHandler.showMessage(context, ErrorHandler.TYPE_ERROR, "请允许存储读写权限")
                            }

                            override fun onNext(granted: Boolean) {
                                if (granted) {
                                    context.startActivity(Intent(context, OptionalPhoneContactListActivity::class.java))
                                } else { // Oups permission denied
                                    ErrorHandler.showMessage(context, ErrorHandler.TYPE_ERROR, "请允许所需权限")
                                }
                            }

                            override fun onComplete() {

                            }
                        })
            }
            context.resources.getString(R.string.title_send_multi_msgs_process) -> context.startActivity(Intent(context, SendMultiMsgsDescActivity::class.java))
            context.resources.getString(R.string.name_assist_send_msg_process) -> context.startActivity(Intent(context, AssistSendMsgDescActivity::class.java))
            context.resources.getString(R.string.name_voice_forward_process) -> {
                // Same pattern as the contacts branch, but this one requires storage and audio
                // recording before the voice description page opens.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                        .subscribe(object : Observer<Boolean> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onError(e: Throwable) {
                                ErrorHandler.showMessage(context, ErrorHandler.TYPE_ERROR, "请允许存储读写权限")
                            }

                            override fun onNext(granted: Boolean) {
                                if (granted) {
                                    context.startActivity(Intent(context, VoiceForwardDescActivity::class.java))
                                } else { // Oups permission denied
                                    ErrorHandler.showMessage(context, ErrorHandler.TYPE_ERROR, "请允许所需权限")
                                }
                            }

                            override fun onComplete() {

                            }
                        })
            }
            FunctionNames.sendCard() -> context.startActivity(Intent(context, SendCardDescActivity::class.java))
            FunctionNames.sendMini() -> context.startActivity(Intent(context, SendMiniDescActivity::class.java))
            context.resources.getString(R.string.title_add_into_group_process) -> context.startActivity(Intent(context, AddIntoGroupDescActivity::class.java))
            FunctionNames.zanComment() -> context.startActivity(Intent(context, ZanCommentDescActivity::class.java))
            context.resources.getString(R.string.name_delete_moments_process) -> context.startActivity(Intent(context, DeleteMomentsDescActivity::class.java))
            context.resources.getString(R.string.name_delete_friends_process) -> context.startActivity(Intent(context, DeleteFriendsDescActivity::class.java))
            context.resources.getString(R.string.name_detect_dead_oem_process) -> {
                // `return` leaves `openFunctionPage` entirely when the checker reports the feature
                // unavailable, so nothing is started. Any message shown in that case comes from
                // the checker.
                if (!OemChecker.getInstance().checkAvailable(context)) {
                    return
                }
                context.startActivity(Intent(context, DetectDeadOEMDescActivity::class.java))
            }
            FunctionNames.clearConversation() -> context.startActivity(Intent(context, ClearConversationDescActivity::class.java))
            context.resources.getString(R.string.name_unread_mark_process) -> context.startActivity(Intent(context, UnreadMarkDescActivity::class.java))
            context.resources.getString(R.string.title_wechat_image_slice_process) -> context.startActivity(Intent(context, ImageSlicerMainActivity::class.java))
            // Delegates to `openQuickMake`, which picks between launching an installed app and
            // showing a description page.
            FunctionNames.quickMake() -> openQuickMake(context)
            FunctionNames.miniProgram() -> MiniProgramUtils.open(context, "YOUR_WX_APP_ID", "YOUR_MINI_PROGRAM_USERNAME", null)
            FunctionNames.cloneGallery() -> context.startActivity(Intent(context, CloneGalleryDescActivity::class.java))
            FunctionNames.ocrAdd() -> context.startActivity(Intent(context, OcrAddDescActivity::class.java))
            "图片海报" -> {
                val intent = Intent(context, PosterActivity::class.java)
                val bundle = Bundle()
                // The "ua" extra tells the poster screen which app flavor is running, chosen by
                // the channel check.
                if (AppManager.isTgChannel()) {
                    bundle.putString("ua", "toolgallery")
                } else {
                    bundle.putString("ua", "materialspace")
                }
                // Builds the external-storage root plus the app directory name, ending with "/",
                // so the poster screen can append file names directly.
                val path = Environment.getExternalStorageDirectory().absolutePath + "/" + StorageUtils.getAppDirName(context) + "/"
                bundle.putString("path", path)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
            "全部20+功能" -> {
                // `BackFragmentActivity` reads "fragmentClassName" to choose its fragment, and the
                // title flags to set up its bar.
                val intent = Intent(context, BackFragmentActivity::class.java)
                val bundle = Bundle()
                bundle.putString("fragmentClassName", ToolHomeFragment::class.java.name)
                bundle.putBoolean("hideTitle", false)
                bundle.putString("title", "全部功能")
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
            "分享给好友" -> {
                // `checkLogin` gates the page; when it returns false, nothing is opened here.
                if (LoginHelper.checkLogin(context)) {
                    val intent = Intent(context, BackFragmentActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("fragmentClassName", MaterialListFragment::class.java.name)
                    bundle.putBoolean("hideTitle", false)
                    bundle.putString("title", "邀请好友")
                    intent.putExtras(bundle)
                    context.startActivity(intent)
                }

            }
            "功能建议与客服" -> {
                // Logged-out users are sent to login instead of the contact page.
                if (UserInfoManager.isLoggedIn()) {
                    context.startActivity(Intent(context, ContactUsActivity::class.java))
                } else {
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
            }

        }
    }


    /**
     * Loads the first 100 banners and binds them to `viewBanner`, hiding it when none come back.
     * Passing a `CompositeDisposable` lets the owner cancel the request; null leaves it running.
     */
    fun initBanner(activity: Activity, viewBanner: BGABanner, disposable: CompositeDisposable?) {
        Logger.debug(TAG, "enter initBanner")
        AppContext.repository!!.getBanners(0, 100, false)
                .subscribe(object : ErrorObserver<ListWrapper<BannerBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        disposable?.add(d)
                    }

                    override fun onNext(bannerBeanListWrapper: ListWrapper<BannerBean>) {
                        Logger.debug(TAG, "onNext - ${bannerBeanListWrapper.list.size}")
                        // An empty list hides the banner instead of showing an empty carousel.
                        if (bannerBeanListWrapper.list.isNullOrEmpty()) {
                            viewBanner.visibility = View.GONE
                        } else {
                            viewBanner.visibility = View.VISIBLE
                            // BGABanner calls this for each page with the raw model, which is cast
                            // back to `BannerBean`.
                            val adapter = BGABanner.Adapter<View, Any> { banner, itemView, model, position ->
                                val item = model as BannerBean?
                                val options = RequestOptions().placeholder(R.drawable.loading)
                                // Items with a blank image URL are skipped, so that page shows
                                // whatever its view already holds. The placeholder applies only
                                // while a real URL loads.
                                if (!item?.pic_url.isNullOrBlank()) {
                                    Glide.with(activity)
                                            .load(item!!.pic_url)
                                            .apply(options)
                                            .into(itemView as ImageView)
                                }
                            }
                            // Adapter, data and click delegate are set together in
                            // `configureBanner` once the list is known to be non-empty.
                            configureBanner(activity, viewBanner, adapter, bannerBeanListWrapper)
                        }
                    }

                    // Unlike the other handlers, this one logs at debug level; the user still sees
                    // the error message.
                    override fun onError(e: ApiException) {
                        Logger.debug(TAG, "onError -- ${e.errorMessage}")
                        ErrorHandler.showMessage(activity, ErrorHandler.TYPE_ERROR, e.errorMessage)
                        e.printStackTrace()
                    }
                })
    }

    /**
     * Fetches invite progress into the progress bar and two texts. It adds the request to
     * `disposables` so the owner can cancel it, and wires the side area to the share page.
     */
    fun bindInviteProgress(context: Context, rootView: View, disposables: CompositeDisposable) {
        val pbProgress = rootView.findViewById<ProgressBar>(R.id.pb_progress)
        val tvTitle = rootView.findViewById<TextView>(R.id.tv_title)
        val tvProgress = rootView.findViewById<TextView>(R.id.tv_progress)
        val viewRightBlank = rootView.findViewById<View>(R.id.view_right_blank)
        AppContext.repository!!.getInviteProgress()
                .subscribe(object : ErrorObserver<HomeInviteProgress>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(t: HomeInviteProgress) {
                        // `max` is set before `progress` so the bar scales to the target. Example:
                        // target 10 and current 3 shows a bar 30% full and the text "3/10".
                        pbProgress.max = t.target
                        pbProgress.progress = t.current
                        // The title embeds the target count and the award days from the same
                        // response.
                        tvTitle.text = "邀请" + t.target + "名好友可免费获得" + t.award_days + "天VIP（上不封顶）"
                        tvProgress.text = "${t.current}/${t.target}"
                    }

                    override fun onError(e: ApiException?) {
                        ErrorHandler.showMessage(context, ErrorHandler.TYPE_ERROR, e?.errorMessage)
                    }
                })
        // The click listener is attached right away, without waiting for the request, so the share
        // page is reachable even if loading fails.
        viewRightBlank.setOnClickListener {
            context.startActivity(Intent(context, ShareWithMaterialActivity::class.java))
        }
    }

    /**
     * Loads up to 1000 tags into `flowLayout` and preselects those whose ids appear in `list`.
     * `labels` is the caller's list and receives the loaded tags, so the caller can later map
     * selected indices back to tags.
     */
    fun bindTagFlow(context: Context, flowLayout: TagFlowLayout, labels: MutableList<MSTagItem>, list: List<MSTagItem>?, listener: TagFlowLayout.OnTagClickListener? = null) {
        AppContext.repository!!
                .getTags(0, 1000, false)
                .map(TagListMapper)
                .subscribe(object : ErrorObserver<List<MSTagItem>>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: List<MSTagItem>) {
                        Logger.debug(TAG, "onNext")
                        // Appends without clearing. Calling this twice with the same `labels`
                        // would show each tag twice, so callers should pass an empty list.
                        labels.addAll(t)
                        // In this flow layout, -1 lifts the limit on how many tags may be selected
                        // at once.
                        flowLayout.setMaxSelectCount(-1)

                        flowLayout.setAdapter(object : TagAdapter<MSTagItem>(labels) {
                            override fun getView(layout: FlowLayout?, i: Int, t: MSTagItem): View {
                                // Inflated with the layout as parent but not attached, so the item
                                // gets the layout's params and the adapter adds the view itself.
                                val tvTag = LayoutInflater.from(context).inflate(R.layout.flowlayout_tv, flowLayout, false) as TextView
                                tvTag.text = t.tag_name
                                return tvTag
                            }
                        })
                        // Without a listener, the layout keeps its default tag-click behavior.
                        if (listener != null) {
                            flowLayout.setOnTagClickListener(listener)
                        }
                        val allIndex = ArrayList<Int>()
                        // Each preselected item is matched by `tag_id` to the first label with
                        // that id. Example: labels with ids [5, 8, 9] and `list` with ids [9, 5]
                        // give indices [2, 0]; ids missing from `labels` are skipped.
                        list?.forEach { moment ->
                            labels.find { it.tag_id == moment.tag_id }?.let {
                                allIndex.add(labels.indexOf(it))
                            }
                        }
                        // The selection call is made only when there is something to select.
                        if (allIndex.isNotEmpty()) {
                            flowLayout.adapter.setSelectedList(*allIndex.toIntArray())
                        }
                    }

                    override fun onError(e: ApiException?) {
                        Logger.error(TAG, "onError -- ${e?.errorMessage}")
                        ErrorHandler.showMessage(context, ErrorHandler.TYPE_ERROR, e?.errorMessage)
                        e?.printStackTrace()
                    }
                })
    }

    /**
     * Installs the adapter, the data and a click delegate that routes by `target_type`. Types 1,
     * 2, 4 and 5 act; any other type does nothing on tap.
     */
    private fun configureBanner(activity: Activity, banner: BGABanner, adapter: BGABanner.Adapter<View, Any>, it: ListWrapper<BannerBean>) {
        banner.setAdapter(adapter)
        // The second argument is the optional caption list, left null so banners show without
        // text.
        banner.setData(it.list, null)
        banner.setDelegate(object : BGABanner.Delegate<View, Any> {
            override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
                Logger.debug(TAG, "onBannerItemClick")
                val item = model as BannerBean
                when (item.target_type) {
                    // Type 1 opens the image viewer with a one-item URL list built from
                    // `target_value`.
                    1 -> {
                        val intent = Intent(activity, MultiImageViewActivity::class.java)
                        val bundle = Bundle()
                        val list = ArrayList<String?>()
                        list.add(item.target_value)
                        bundle.putStringArrayList("urls", list)
                        intent.putExtras(bundle)
                        activity.startActivity(intent)
                    }
                    2 -> {
                        val targetValue = item.target_value
                        // Type 2 sends values containing the shopping site's domain string to
                        // `TaobaoHelper`; every other value, including null, opens the in-app web
                        // view titled for details.
                        if (targetValue != null && targetValue.contains("taobao.com")) {
                            TaobaoHelper.openUrl(activity, targetValue, null)
                        } else {
                            val intent = Intent(activity, FmkWebViewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putBoolean("notitle", false)
                            bundle.putString("title", "详情")
                            bundle.putString("url", item.target_value)
                            intent.putExtras(bundle)
                            activity.startActivity(intent)
                        }
                    }
                    // Type 4 uses `target_value` as an internal key. Both known keys need login,
                    // and unknown keys do nothing.
                    4 -> {
                        if (item.target_value == "member_plan") {
                            if (LoginHelper.checkLogin(activity)) {
                                activity.startActivity(Intent(activity, BuyVIPActivity::class.java))
                            }
                        } else if (item.target_value == "service_page") {
                            if (LoginHelper.checkLogin(activity)) {
                                openCustomerService(activity)
                            }
                        }
                    }
                    5 -> {
                        // Type 5 holds a JSON object naming a mini program. The program opens only
                        // when both "appid" and "username" exist; "path" is optional and may pass
                        // null.
                        val obj = JsonParser.parseString(item.target_value) as JsonObject?
                        obj?.let {
                            val appid = it.get("appid")
                            appid?.let {
                                val username = obj.get("username")
                                username?.let {
                                    val path = obj.get("path")
                                    MiniProgramUtils.open(activity, appid.asString, username.asString, path?.asString)
                                }
                            }
                        }
                    }

                }
            }
        })

    }

    /**
     * RxJava mapper that unwraps the paged tag response to its list, used by `bindTagFlow`.
     */
    private object TagListMapper : Function<ListWrapper<MSTagItem>, List<MSTagItem>> {
        override fun apply(it: ListWrapper<MSTagItem>): List<MSTagItem> {
            return it.list
        }
    }

    /**
     * Launches the companion app when it is installed and otherwise shows its description page.
     */
    fun openQuickMake(context: Context) {
        val packageManager: PackageManager = context.packageManager
        if (PackageUtils.isInstalled(context, "com.evroren.quickmake")) {
            // Uses the package's launcher intent, which `PackageManager` finds from the same id
            // that the install check used.
            context.startActivity(packageManager.getLaunchIntentForPackage("com.evroren.quickmake"))
        } else {
            context.startActivity(Intent(context, KzzDescActivity::class.java))
        }
    }


    /**
     * Opens the customer service chat. It builds the intent from `createCustomerServiceChat` and
     * posts a `CustomerServiceHandler` event on RxBus before starting the activity, so subscribers
     * get it first.
     */
    fun openCustomerService(context: Context) {
        // The chat manager comes from the application context, not `context`, so it is the
        // app-wide instance.
        val manager = com.meiqia.core.MQManager.getInstance(AppContext._context)
        val chat = UIUtils.createCustomerServiceChat(context)
        // setCurrentClientOnline(null) is called only for logged-out users, before the chat intent is built.
        if (!UserInfoManager.isLoggedIn()) {
            manager.setCurrentClientOnline(null)
        }
        val intent = chat.build()
        // The event goes to every RxBus subscriber registered for this type; this method does not
        // wait for any of them.
        RxBus.get().post(CustomerServiceHandler())
        context.startActivity(intent)
    }

    /**
     * A null context makes this a no-op. Otherwise it opens the share-code fragment inside
     * `BackFragmentActivity` with a visible title.
     */
    fun openShareCode(context: Context?) {
        context?.let {
            val intent = Intent(it, BackFragmentActivity::class.java)
            val bundle = Bundle()
            bundle.putString("fragmentClassName", MyShareCodeFragment::class.java.name)
            bundle.putBoolean("hideTitle", false)
            bundle.putString("title", "我的素材码")
            intent.putExtras(bundle)
            it.startActivity(intent)
        }
    }

    /**
     * Opens the moment search fragment full screen without immersive mode. `ifImgSearch` defaults
     * to false; only an explicit null leaves the extra out, so the fragment sees no value for it.
     */
    fun openMomentSearch(context: Context?, ifImgSearch: Boolean? = false) {
        context?.let {
            val intent = Intent(it, BackFragmentActivity::class.java)
            val bundle = Bundle()
            bundle.putString("fragmentClassName", MomentListSearchFragment::class.java.name)
            bundle.putBoolean("hideTitle", true)
            bundle.putBoolean("immersiveMode", false)
            ifImgSearch?.let {
                bundle.putBoolean("ifImgSearch",ifImgSearch)
            }
            intent.putExtras(bundle)
            it.startActivity(intent)
        }
    }

    /**
     * Looks up a URL by `key` from the server and opens it in the in-app web view under `title`.
     * When given, `param` is appended to the URL as a raw string.
     */
    fun openWebPage(context: Context, key: String, title: String, param: String? = null) {
        AppContext.repository!!
                .getUrlByKey(key, false)
                .subscribe(object : ErrorObserver<String>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: String) {
                        // A blank URL means the key has no value set on the server, and a short
                        // toast is shown instead of an empty page.
                        if (!t.isBlank()) {
                            val intent = Intent(context, FmkWebViewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("title", title)
                            if (param == null) {
                                bundle.putString("url", t)
                            } else {
                                // Plain concatenation, so `param` must carry its own separators.
                                // Example: a URL ending in "?id=" with param "42" yields a URL
                                // ending in "?id=42".
                                bundle.putString("url", t + param)
                            }
                            intent.putExtras(bundle)
                            context.startActivity(intent)
                        } else {
                            Toast.makeText(context, "很抱歉，服务器尚未配置", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // A failed lookup opens nothing and says why.
                    override fun onError(e: ApiException?) {
                        ErrorHandler.showMessage(context, ErrorHandler.TYPE_ERROR, e?.errorMessage)
                    }
                })
    }
}
