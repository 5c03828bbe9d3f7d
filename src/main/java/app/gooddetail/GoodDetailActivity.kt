/*
 * Shows one good passed in the launching intent: it reads the good and two layout choices from the
 * extras, places a top and a bottom detail fragment, fills the price labels and wires four
 * clickable areas to sharing, opening links and toggling a favorite. onCreate must run bindViews
 * before initData, because initData writes into the bound views and then calls drawGoodDetail and
 * checkFavorite. The favorite star follows the favorited flag, which only server replies change.
 * checkFavorite, addFavorite and unfavorite each subscribe through Api and keep their Disposable
 * in one CompositeDisposable, which onDestroy clears.
 */
package app.gooddetail

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.coupon.core.R
import app.coupon.core.data.api.Api
import app.coupon.core.link.LinkHelper
import app.coupon.core.ui.goods.fragment.DetailBottomFragment
import app.coupon.core.ui.goods.fragment.DetailTopFragment
import app.coupon.core.ui.share.ShareHelper
import app.media.image.ImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.evroren.findcouponscore.bean.FavoriteResult
import com.evroren.findcouponscore.bean.GoodItem
import com.evroren.framework.EmptyLayout
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.utils.DialogUtils
import com.evroren.framework.utils.ErrorHandler
import com.evroren.framework.utils.Logger
import com.evroren.framework.util.ToolbarUtils
import com.evroren.framework.widget.verticalslide.VerticalSlide
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.DecimalFormat

/**
 * The activity is itself the click listener for all four action areas and tells them apart by view
 * id in onClick.
 */
class GoodDetailActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private val TAG: String = GoodDetailActivity::class.java.simpleName
    }

    lateinit var verticalSlide: VerticalSlide
    lateinit var mErrorLayout: EmptyLayout
    lateinit var tvValue1: TextView
    lateinit var viewValue1: View
    lateinit var tvValueDesc1: TextView
    lateinit var tvReducedPrice: TextView
    lateinit var viewReducedPrice: View
    lateinit var ivFavorite: ImageView
    lateinit var viewShare: View
    lateinit var viewFavorite: View

    private lateinit var good: GoodItem
    private var top: String? = null
    private var bottom: String? = null
    private var arguments: Bundle? = null
    private var loader: ImageLoader? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * True only when the account is logged in with a level above zero. Then the first price area
     * shows the brokerage, and clicking it shares the good instead of opening the item link.
     */
    private var hasCoupon: Boolean = false

    /**
     * Changes only inside server callbacks, so a click toggles relative to the last confirmed
     * state. checkFavorite can set it to true but never back to false.
     */
    private var favorited: Boolean = false

    private var topFragment: Fragment? = null
    private var bottomFragment: Fragment? = null
    private val disposables = CompositeDisposable()


    private fun unfavorite() {
        // On success this resets the flag and crossfades the star to the empty icon over 500 ms.
        // On failure the flag and icon stay as they were and the error message is shown.
        Api.get().unfavorite(good.source_platform, good.source_good_id, "")?.subscribe(object : ErrorObserver<Any>() {
            override fun onError(e: ApiException?) {
                Logger.error(TAG, "onErrof -- " + (e?.errorMessage))
                ErrorHandler.showMessage(this@GoodDetailActivity, ErrorHandler.TYPE_ERROR, e?.errorMessage)
                e?.printStackTrace()
            }

            override fun onNext(t: Any) {
                ErrorHandler.showMessage(this@GoodDetailActivity, ErrorHandler.TYPE_SUCCESS, "已取消")
                favorited = false
                Glide.with(this@GoodDetailActivity).load(R.drawable.ic_good_not_favorite).transition(DrawableTransitionOptions().crossFade(500)).into(ivFavorite)
            }

            override fun onSubscribe(d: Disposable) {
                // Every subscription registers its Disposable here, so onDestroy can dispose all
                // pending requests at once.
                disposables.add(d)
            }
        })
    }

    private fun addFavorite() {

        // Mirrors unfavorite but sends the whole good. Only a successful reply sets the flag and
        // fades in the filled star.
        Api.get().addFavorite(good)?.subscribe(object : ErrorObserver<Any>() {
            override fun onError(e: ApiException?) {
                Logger.error(TAG, "onErrof -- " + (e?.errorMessage))
                ErrorHandler.showMessage(this@GoodDetailActivity, ErrorHandler.TYPE_ERROR, e?.errorMessage)
                e?.printStackTrace()
            }

            override fun onNext(t: Any) {
                ErrorHandler.showMessage(this@GoodDetailActivity, ErrorHandler.TYPE_SUCCESS, "已收藏")
                favorited = true
                Glide.with(this@GoodDetailActivity).load(R.drawable.ic_good_favorite).transition(DrawableTransitionOptions().crossFade(500)).into(ivFavorite)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }
        })
    }


    /**
     * find and bind the views
     */
    private fun bindViews() {
        verticalSlide = findViewById<VerticalSlide>(R.id.dragLayout)
        mErrorLayout = findViewById<EmptyLayout>(R.id.error_layout)
        tvValue1 = findViewById<TextView>(R.id.tv_value_1)
        viewValue1 = findViewById(R.id.view_value_1)
        tvValueDesc1 = findViewById<TextView>(R.id.tv_value_desc_1)
        tvReducedPrice = findViewById<TextView>(R.id.tv_reduced_price)
        viewReducedPrice = findViewById(R.id.view_reduced_price)
        ivFavorite = findViewById<ImageView>(R.id.iv_favorite)
        viewShare = findViewById(R.id.view_share)
        viewFavorite = findViewById(R.id.view_favorite)

        // All four areas route to onClick.
        viewFavorite.setOnClickListener(this)
        viewValue1.setOnClickListener(this)
        viewReducedPrice.setOnClickListener(this)
        viewShare.setOnClickListener(this)
    }


    /**
     * 绘制商品详情
     */
    fun drawGoodDetail() {

        Log.v(TAG, "draw good detail view")

        if (good == null) {
            Log.w(TAG, "good is null")
            return
        }

        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT)


        // Both fragments are swapped in one transaction and receive the same extras bundle,
        // including the gooditem parcelable.
        val ft = supportFragmentManager.beginTransaction()

        // The top container gets DetailTopFragment when the top extra is exactly "ScrollView". The
        // bottom container gets DetailBottomFragment when the bottom extra is exactly "ViewPager".
        if ("ScrollView" == top) {
            topFragment = DetailTopFragment()
        }
        topFragment!!.setArguments(arguments)
        ft.replace(R.id.first, topFragment!!)

        if ("ViewPager" == bottom) {
            bottomFragment = DetailBottomFragment()
        }
        bottomFragment!!.setArguments(arguments)
        ft.replace(R.id.second, bottomFragment!!)

        ft.commit()
    }


    /**
     * Switches the shared error layout to its network-error state and closes any open progress
     * dialog.
     */
    fun showError() {
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR)
        dismissProgress()
    }

    /**
     * 隐藏进图
     */
    fun dismissProgress() {
        // The field is cleared before dismissing, so even if dismiss throws, the next showProgress
        // builds a fresh dialog rather than reusing this one.
        if (progressDialog != null) {
            val currentProgressDialog = progressDialog
            progressDialog = null
            try {
                currentProgressDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    fun checkFavorite() {

        Api.get()!!.checkFavorite(good.source_platform, good.source_good_id)?.subscribe(object : ErrorObserver<FavoriteResult>() {
            override fun onError(e: ApiException?) {
                Logger.error(TAG, "onError -- " + (e?.errorMessage))
                ErrorHandler.showMessage(this@GoodDetailActivity, ErrorHandler.TYPE_ERROR, e?.errorMessage)
                e?.printStackTrace()
            }

            override fun onNext(t: FavoriteResult) {
                // Only a collected result changes state, and the icon is set without a transition.
                // Otherwise the flag stays false and the star keeps its layout image.
                if (t.collected) {
                    favorited = true
                    Glide.with(this@GoodDetailActivity).load(R.drawable.ic_good_favorite).into(ivFavorite)
                }
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }
        })
    }

    /**
     * 初始化wiget
     */
    protected fun initData() {

        Logger.debug(TAG, "initWidget")

        arguments = intent.extras
        if (arguments != null) {
            // The parcelable is cast to GoodItem. If the key is missing, good stays uninitialized,
            // and both the check below and onClick depend on that.
            arguments!!.getParcelable<Parcelable>("gooditem")?.let { good = it as GoodItem }
        }
        loader = ImageLoader(this)

        // These two values choose which fragments drawGoodDetail places, so they must be read
        // before it runs.
        top = arguments?.getString("top")
        bottom = arguments?.getString("bottom")
        // Started without its good, the screen says so and shows no price.
        if (this::good.isInitialized) {
            drawGoodDetail()
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NODATA)
            mErrorLayout.setErrorMessage("商品信息有误")
            return
        }
        // The pattern adds the currency sign and always two decimals without grouping: 12.5
        // becomes ￥12.50 and 1234.567 becomes ￥1234.57.
        val decimalFormat = DecimalFormat("￥0.00")

        // A logged-in account with a level above zero sees the brokerage under its earnings label
        // and gets hasCoupon. Everyone else sees the plain price under the no-coupon label.
        if (Api.getAccount().isLogin() && Api.getAccount().getLevel() > 0) {
            hasCoupon = true
            tvValueDesc1.text = "好友下单你能赚"
            tvValue1.text = decimalFormat.format(good.brokerage)
        } else {
            tvValueDesc1.text = "不领券"
            tvValue1.text = decimalFormat.format(good.price)
        }
        // The reduced price is shown for every account state.
        tvReducedPrice.text = decimalFormat.format(good.reduced_price)

        // The favorite state is only queried for logged-in users, just as onClick ignores favorite
        // clicks from logged-out users.
        if (Api.getAccount().isLogin()) {
            checkFavorite()
        }

        // The app name decides which action buttons exist. One name shows favorite and hides
        // share, another hides both, and any other name keeps the layout's own visibility.
        if ("jinriyouxuan" == Api.get().getAppName()) {
            viewFavorite.visibility = View.VISIBLE
            viewShare.visibility = View.GONE
        } else if ("weishanggongjuxiang" == Api.get().getAppName()) {
            viewFavorite.visibility = View.GONE
            viewShare.visibility = View.GONE
        }


    }

    /**
     * 显示 toast
     */
    fun showToast(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * 显示 progress
     */
    fun showProgress(message: String): ProgressDialog {
        // A single dialog is created lazily and reused. Each call replaces its message, shows it
        // again and returns the same instance.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this, message)
        }
        progressDialog!!.setMessage(message)
        progressDialog!!.show()
        return progressDialog!!
    }

    fun onProgressMessage(message: String) {

    }

    override fun onClick(v: View) {
        // without a good the buttons have nothing to act on
        if (!this::good.isInitialized) return

        when (v.id) {
            // With hasCoupon this area displays the brokerage, so a click shares the good with its
            // picture URL. Otherwise it opens the item link with the pid.
            R.id.view_value_1 -> if (hasCoupon) {
                ShareHelper.shareGood(this, good, good.extra.pict_url)
            } else {
                LinkHelper.openLink(this, good.extra.item_url, good.extra.pid)
            }
            R.id.view_share -> {
                // A wait notice is shown first, then the good is shared with its picture URL.
                Toast.makeText(this, "请稍后...", Toast.LENGTH_SHORT).show()
                ShareHelper.shareGood(this, good, good.extra.pict_url)
            }
            R.id.view_reduced_price -> {
                Logger.debug(TAG, "view_reduced_price")
                // The reduced-price area opens uland_url rather than item_url, still passing the
                // pid.
                LinkHelper.openLink(this, good.extra.uland_url, good.extra.pid)
            }
            // Clicks from logged-out users do nothing. For logged-in users, the click calls
            // addFavorite or unfavorite depending on the last confirmed state.
            R.id.view_favorite -> if (Api.getAccount().isLogin()) {
                if (!favorited) {
                    addFavorite()
                } else {
                    unfavorite()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_detail)
        // The toolbar is set up after the layout is inflated, because it looks up its views by id.
        ToolbarUtils.setupToolbar(this, R.id.toolbar, R.id.toolbar_title, "商品详情")
        bindViews()
        initData()
    }

    override fun onDestroy() {
        Logger.debug(TAG, "onDestroy")
        // Disposes every pending favorite request, so no callback updates the star or shows
        // messages after destruction. clear also leaves the container reusable.
        disposables.clear()
        super.onDestroy()
    }
}
