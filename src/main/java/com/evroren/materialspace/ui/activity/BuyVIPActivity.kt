/*
 * Shows the profile summary and the server's plans as radio buttons, then prices the checked plan
 * for the typed count on each change. Buying first checks that WeChat is installed. It then
 * creates a member order, turns the order's id into a WeChat prepay order, and hands those fields
 * to WeChat as a PayReq.
 */
package com.evroren.materialspace.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.network.showingErrors
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.ListWrapperMemberGood
import com.evroren.materialspace.bean.MemberGoodItem
import com.evroren.materialspace.bean.OrderResult
import com.evroren.materialspace.bean.PriceInfo
import com.evroren.materialspace.bean.WechatOrderResult
import com.evroren.materialspace.common.CachePaths
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.uiutils.UIUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.text.DecimalFormat

/**
 * Buying a VIP membership: the user's summary, the server's plans, the price of the chosen plan for the
 * count, and the order paid through WeChat (the SDK's PayReq; WeChat answers at WXPayEntryActivity).
 */
class BuyVIPActivity : BaseActivity() {
    private val disposables = CompositeDisposable()
    /**
     * Filled once the plans load; each radio button's id is its plan's index in this list plus
     * one.
     */
    private var plans: List<MemberGoodItem> = emptyList()
    lateinit var rgPlans: RadioGroup
    lateinit var etCount: EditText
    lateinit var tvPrice: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_vip)
        title = "开通VIP"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        UIUtils.bindProfileSummary(this, findViewById(R.id.view_profile), true)
        rgPlans = findViewById(R.id.rg_plans)
        etCount = findViewById(R.id.et_count)
        tvPrice = findViewById(R.id.tv_price)
        rgPlans.setOnCheckedChangeListener { _, _ -> showPrice() }
        etCount.doAfterTextChanged { showPrice() }
        findViewById<Button>(R.id.btn_buy).setOnClickListener { buy() }
        AppContext.repository!!.getMemberGoods(0, 20, 1, false).subscribe(showingErrors<ListWrapperMemberGood<MemberGoodItem>>(this, disposables) {
            plans = it.list
            plans.forEachIndexed { i, plan ->
                rgPlans.addView(RadioButton(this).apply { id = i + 1; text = "${plan.title}  ￥${DecimalFormat("0.00").format(plan.price)}" })
            }
            // Checking the first plan fires the change listener, so the first price loads without
            // user input.
            if (plans.isNotEmpty()) rgPlans.check(1)
        })
    }

    /**
     * Maps the checked id back to its plan: id 2 gives index 1, while no check gives -1 - 1 = -2,
     * for which getOrNull returns null.
     */
    private fun chosen(): MemberGoodItem? = plans.getOrNull(rgPlans.checkedRadioButtonId - 1)

    /**
     * Empty or non-numeric text counts as 1; a typed 0 or a negative number is passed on as it is.
     */
    private fun count(): Int = etCount.text.toString().toIntOrNull() ?: 1

    private fun showPrice() {
        val plan = chosen() ?: return
        // The price comes from the server for the plan and count, rather than being multiplied
        // locally.
        AppContext.repository!!.getMemberPrice(plan.member_plan_id, count()).subscribe(showingErrors<PriceInfo>(this, disposables) {
            tvPrice.text = "应付：￥" + DecimalFormat("0.00").format(it.price)
        })
    }

    private fun buy() {
        val plan = chosen() ?: return
        val api = WXAPIFactory.createWXAPI(this, CachePaths.getWeixinId(this), true)
        // Checked before any order is created, so no order is made when WeChat cannot open.
        if (!api.isWXAppInstalled) {
            ErrorHandler.showMessage(this, ErrorHandler.TYPE_ERROR, "您还未安装微信，无法使用微信支付")
            return
        }
        val repository = AppContext.repository!!
        repository.createMemberOrder(plan.member_plan_id, count())
            .flatMap { order: OrderResult -> order.member_log_id?.let { repository.createWechatOrder(it) } ?: Observable.empty() }
            .subscribe(showingErrors<WechatOrderResult>(this, disposables) {
                // Copies the server's prepay fields one to one into WeChat's payment request;
                // packageValue is read from the JSON key "package".
                val req = PayReq()
                req.appId = it.appid
                req.partnerId = it.partnerid
                req.prepayId = it.prepayid
                req.packageValue = it.packageValue
                req.nonceStr = it.noncestr
                req.timeStamp = it.timestamp
                req.sign = it.sign
                api.sendReq(req)
            })
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
