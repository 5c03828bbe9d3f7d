/*
 * Shows the user's account tab. It inflates its layout once and keeps it when the view is
 * recreated. It fills a profile widget, a version label and two promotional texts, and sends taps
 * on its menu entries to other screens. onCreateView returns the cached view, and onViewCreated
 * then binds the profile and starts two repository requests. An event stream rebinds the profile
 * when user info changes, and all subscriptions share one CompositeDisposable that onDestroyView
 * clears. When the tab becomes visible, it refreshes user info and, for a logged-in user with
 * unread customer service messages, offers to open the chat.
 */
package com.evroren.materialspace.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.OnClick
import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.uiutils.UIUtils
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.ImageWebEditorActivity
import com.evroren.materialspace.ui.activity.LoginActivity
import com.evroren.materialspace.ui.activity.MemberCardActiveActivity
import com.evroren.materialspace.ui.activity.MyBrokerageActivity
import com.evroren.materialspace.utils.LoginHelper
import com.evroren.materialspace.utils.MessageReadEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MyFragment : Fragment(), View.OnClickListener {

  /**
   * ButterKnife fills these views in onCreateView only on the first inflation. Because the content
   * view is kept, they keep pointing at the same widgets for as long as the fragment instance
   * lives.
   */
  @BindView(R.id.tv_price_desc) lateinit var tvPriceDesc: TextView
  @BindView(R.id.tv_home_invite_desc) lateinit var tvHomeInviteDesc: TextView
  @BindView(R.id.tv_current_version) lateinit var tvCurrentVersion: TextView
  @BindView(R.id.tv_member_desc) lateinit var tvMemberDesc: TextView
  @BindView(R.id.tv_balance) lateinit var tvBalance: TextView
  @BindView(R.id.view_widget_profile) lateinit var viewWidgetProfile: View

  internal val TAG: String = MyFragment::class.java.simpleName
  private var rxPermissions: RxPermissions? = null
  /**
   * Kept after onDestroyView so the next onCreateView reuses the inflated tree. It is never reset
   * to null here, so inflation and binding happen once per fragment instance.
   */
  private var mViewContent: View? = null
  /**
   * Holds the network and event subscriptions. clear() in onDestroyView disposes them but, unlike
   * dispose(), leaves the container usable for the subscriptions that later view creations add.
   */
  private val disposables = CompositeDisposable()

  /**
   * Fetches invite progress and shows it as a one-line offer: target 5 with award_days 30 gives
   * "邀5人送30天". The subscription joins disposables, so a result that arrives after onDestroyView is
   * not delivered. A failure only shows an error message.
   */
  private fun initInviteInfo() {
    val materialRepository = com.evroren.materialspace.application.AppContext.repository
    // The !! throws if the application repository is null at this point.
    materialRepository!!.getInviteProgress()
      .subscribe(object : com.evroren.framework.network.ErrorObserver<com.evroren.materialspace.bean.HomeInviteProgress>() {

        override fun onSubscribe(d: Disposable) {
          disposables.add(d)
        }

        override fun onNext(homeInviteProgress: com.evroren.materialspace.bean.HomeInviteProgress) {
          tvHomeInviteDesc.text = "邀${homeInviteProgress.target}人送${homeInviteProgress.award_days}天"
        }

        override fun onError(e: com.evroren.framework.network.ApiException?) {
          com.evroren.framework.utils.ErrorHandler.showMessage(activity, ErrorHandler.TYPE_ERROR, e?.errorMessage)

        }
      })
  }


  /**
   * Requests member goods and shows only the wrapper's desc text in tvPriceDesc; the list items
   * are not read. Both outcomes are logged, and the error message is also shown to the user.
   */
  private fun initMemberPrice() {
    val materialRepository = com.evroren.materialspace.application.AppContext.repository
    materialRepository!!.getMemberGoods(0, 1, 1, false)
        .subscribe(object : com.evroren.framework.network.ErrorObserver<com.evroren.materialspace.bean.ListWrapperMemberGood<com.evroren.materialspace.bean.MemberGoodItem>>() {

          override fun onSubscribe(d: Disposable) {
            disposables.add(d)
          }

          override fun onNext(goodBeanList: com.evroren.materialspace.bean.ListWrapperMemberGood<com.evroren.materialspace.bean.MemberGoodItem>) {
            com.evroren.framework.utils.Logger.log(TAG, "onNext")
            tvPriceDesc.text = goodBeanList.desc
          }

          override fun onError(e: com.evroren.framework.network.ApiException) {
            com.evroren.framework.utils.Logger.log(TAG, "onError -- ${e.errorMessage}")
            com.evroren.framework.utils.ErrorHandler.showMessage(activity, ErrorHandler.TYPE_ERROR, e.errorMessage)

          }
        })


  }


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    com.evroren.framework.utils.Logger.debug(TAG, "onCreateView")
    // reuse the cached content view, detaching it from its previous parent
    if (mViewContent != null) {
      (mViewContent!!.parent as ViewGroup?)?.removeView(mViewContent)
    } else {
      // Runs on the first call only. attachToRoot is false because the fragment manager adds the
      // returned view to the container itself.
      mViewContent = inflater.inflate(R.layout.fragment_my, container, false)
      // Binding once is enough, since every later call returns this same view object.
      butterknife.ButterKnife.bind(this, mViewContent!!)
    }
    // A new listener is added on every onCreateView, and onDestroyView has already disposed the
    // previous one, so one listener is active per view. Only the userinfo, login and logout tags
    // trigger a rebind, and only while an activity is attached.
    disposables.add(com.evroren.materialspace.util.EventTracker.observable.subscribe { tag ->
      if ((tag == "userinfo" || tag == "login" || tag == "logout") && activity != null) {
        com.evroren.materialspace.uiutils.UIUtils.bindMemberProfile(activity!!, com.evroren.materialspace.manager.UserInfoManager.userInfo, viewWidgetProfile)
      }
    })
    return mViewContent
  }

  /**
   * Any id listed here that has no matching branch in onClick reaches the empty else and does
   * nothing.
   */
  @OnClick(R.id.view_menu_setting, R.id.iv_portrait, R.id.view_my_order, R.id.view_my_activation_code,
      R.id.view_activate, R.id.view_widget_profile, R.id.view_personal_service,
      R.id.view_invite_friends, R.id.view_online_service, R.id.view_recruit,
      R.id.view_menu_update, R.id.view_menu_order, R.id.btn_vip_invite, R.id.btn_vip_cooperation,
      R.id.btn_vip_buy, R.id.view_menu_member, R.id.view_menu_vip,
      R.id.view_menu_cooperation, R.id.view_menu_balance, R.id.view_menu_invite,  R.id.iv_qr,
      R.id.view_test, R.id.view_menu_income, 2131297650, 2131297684)
  /**
   * Most entries call LoginHelper.checkLogin first and open their screen only when it returns
   * true. view_test, view_menu_update and view_menu_income open without that check. The portrait
   * and profile entries choose a screen by login state instead.
   */
  override fun onClick(v: View) {
    when (v.id) {
      R.id.view_test -> {
        val intent = Intent(activity, ImageWebEditorActivity::class.java)
        startActivity(intent)
      }
      R.id.view_menu_update ->{
        UIUtils.checkAppVersion(activity!!, false)
      }
      R.id.view_invite_friends, R.id.view_menu_invite -> {
        if (LoginHelper.checkLogin(activity!!)) {
          // BackFragmentActivity receives a fragment class name, a hideTitle flag and a title
          // through extras. The QR code and income entries use the same three keys.
          val intent = Intent(activity, com.evroren.framework.base.BackFragmentActivity::class.java)
          val bundle = Bundle()
          bundle.putString("fragmentClassName", MaterialListFragment::class.java.name)
          bundle.putBoolean("hideTitle", false)
          bundle.putString("title", "邀请好友")
          intent.putExtras(bundle)
          startActivity(intent)

        }
      }

      R.id.iv_qr -> {
        if (LoginHelper.checkLogin(activity!!)) {
          val intent = Intent(activity, com.evroren.framework.base.BackFragmentActivity::class.java)
          val bundle = Bundle()
          bundle.putString("fragmentClassName", MyShareCodeFragment::class.java.name)
          bundle.putBoolean("hideTitle", false)
          bundle.putString("title", "我的素材码")
          intent.putExtras(bundle)
          startActivity(intent)
        }
      }
      R.id.view_menu_income -> {
          val intent = Intent(activity, com.evroren.framework.base.BackFragmentActivity::class.java)
          val bundle = Bundle()
          bundle.putString("fragmentClassName", IncomeFragment::class.java.name)
          bundle.putBoolean("hideTitle", false)
          bundle.putString("title", "我的收益")
          intent.putExtras(bundle)
          startActivity(intent)
      }
      R.id.iv_portrait, R.id.view_widget_profile -> {
        // Logged-out users go to LoginActivity and logged-in users to profile editing, with no
        // checkLogin call.
        if (!com.evroren.materialspace.manager.UserInfoManager.isLoggedIn()) {
          startActivity(Intent(activity, LoginActivity::class.java))
        } else {
          startActivity(Intent(activity, com.evroren.materialspace.ui.activity.ProfileEditActivity::class.java))
        }
      }
      R.id.view_menu_member, R.id.view_menu_vip, R.id.btn_vip_buy -> {
        if (LoginHelper.checkLogin(activity!!)) {
          activity!!.startActivity(Intent(activity, com.evroren.materialspace.ui.activity.BuyVIPActivity::class.java))
        }
      }
      R.id.view_recruit,R.id.view_menu_cooperation,R.id.btn_vip_cooperation -> {
        if (LoginHelper.checkLogin(activity!!)) {
          startActivity(Intent(activity, com.evroren.materialspace.ui.activity.RecruitActivity::class.java))
        }
      }
      R.id.view_personal_service -> {
      if (LoginHelper.checkLogin(activity!!)) {
        startActivity(Intent(activity, com.evroren.materialspace.ui.activity.PersonalServiceActivity::class.java))
        }
      }
      R.id.btn_vip_invite -> {
        if (LoginHelper.checkLogin(activity!!)) {
          startActivity(Intent(activity, com.evroren.materialspace.ui.activity.ShareWithMaterialActivity::class.java))
        }
      }
      R.id.view_menu_setting -> {
        if (LoginHelper.checkLogin(activity!!)) {
          startActivity(Intent(activity, com.evroren.materialspace.ui.activity.SettingsActivity::class.java))
        }
      }
      R.id.view_online_service -> {
        if (LoginHelper.checkLogin(activity!!)) {
          startActivity(Intent(activity, com.evroren.materialspace.ui.activity.ContactUsActivity::class.java))
        }
      }
      R.id.view_my_order,R.id.view_menu_order -> {
          if (LoginHelper.checkLogin(activity!!)) {
          startActivity(Intent(activity, com.evroren.materialspace.ui.activity.OrderListActivity::class.java))
        }
      }
      R.id.view_menu_balance -> {
        if (LoginHelper.checkLogin(activity!!)) {

          startActivity(Intent(activity, MyBrokerageActivity::class.java))
        }
      }
      R.id.view_my_activation_code -> {
        if (LoginHelper.checkLogin(activity!!)) {
          startActivity(Intent(activity, com.evroren.materialspace.ui.activity.MyActiveCodeActivity::class.java))
        }
      }
      R.id.view_activate -> {
        if (LoginHelper.checkLogin(activity!!)) {
          startActivity(Intent(activity, MemberCardActiveActivity::class.java))
        }
      }
      else -> {
      }
    }
  }

  /**
   * Only logs. The subscriptions were already cleared in onDestroyView.
   */
  override fun onDestroy() {
    com.evroren.framework.utils.Logger.debug(TAG, "onDestroy")
    super.onDestroy()
  }

  override fun onDestroyView() {
    com.evroren.framework.utils.Logger.debug(TAG, "onDestroyView")
    // Clearing before the view is torn down stops pending requests and the event listener from
    // writing to the bound views while no view is shown.
    disposables.clear()
    super.onDestroyView()
  }

  override fun onResume() {
    com.evroren.framework.utils.Logger.debug(TAG, "onResume")
    super.onResume()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Runs after onCreateView, so the bound views exist. Each view recreation therefore creates a
    // new RxPermissions and repeats the profile bind and both requests.
    rxPermissions = RxPermissions(activity!!)
    tvCurrentVersion.text = com.evroren.framework.utils.DensityUtils.getVersionName()
    UIUtils.bindMemberProfile(activity!!, com.evroren.materialspace.manager.UserInfoManager.userInfo, viewWidgetProfile)
    initMemberPrice()
    initInviteInfo()
  }

  /**
   * A pager can call this before the view exists, or when no activity is attached. The check on
   * activity and mViewContent skips the refresh in those cases.
   */
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    com.evroren.framework.utils.Logger.debug(TAG, "setUserVisibleHint")
    super.setUserVisibleHint(isVisibleToUser)
    if (isVisibleToUser) {
      com.evroren.framework.utils.Logger.debug(TAG, "isVisibleToUser")
      if (activity != null && mViewContent != null) {
        // The refresh is started first, and the login check below reads whatever state
        // UserInfoManager holds at that moment.
        com.evroren.materialspace.manager.UserInfoManager.fetchUserInfo()
        if (com.evroren.materialspace.manager.UserInfoManager.isLoggedIn()) {
          // ask the customer service SDK for unread messages and offer to open the chat
          com.meiqia.core.MQManager.getInstance(activity).getUnreadMessages(com.evroren.materialspace.manager.UserInfoManager.userInfo!!.user_id, object : com.meiqia.core.callback.OnGetMessageListCallback {
                // Failures are ignored, and no dialog is shown.
                override fun onFailure(code: Int, error: String) {

                }

                override fun onSuccess(messages: List<com.meiqia.core.bean.MQMessage>) {
                  // the answer may come after the tab has left its activity: nothing to offer then
                  if (messages.isNotEmpty() && activity != null) {
                    val builder = androidx.appcompat.app.AlertDialog.Builder(activity!!)
                    builder.setTitle("提醒")
                    // The count comes from the returned list, so 3 unread messages produce a
                    // prompt that names 3.
                    builder.setMessage("您有${messages.size}条客服消息未查看，是否查看？")
                    // A null listener means cancel just closes the dialog.
                    builder.setNegativeButton("取消", null)
                    builder.setPositiveButton("查看") { dialog, which ->
                      val intent = UIUtils.createCustomerServiceChat(activity!!).build()
                      // A MessageReadEvent is posted only when the user taps the positive button,
                      // and it is posted before the chat screen starts.
                      com.hwangjr.rxbus.RxBus.get().post(MessageReadEvent())
                      startActivity(intent)
                    }

                    builder.show()

                  }
                }
              })
        }
      }
    }

  }
}
