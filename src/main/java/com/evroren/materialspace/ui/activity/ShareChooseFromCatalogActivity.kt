/*
 * Lets the user pick one moment from their catalogs and submit it as shared material. getStates
 * fetches up to 100 of the user's catalogs. initViewPager then builds a GalleryListFragment for an
 * "all" tab plus one per catalog, each with a MomentSource that pages through the repository.
 * setViewPager binds those fragments to the pager and tabs. The tab names, fragment list and
 * current tab name are shared state that must be filled before the adapter is built. The "完成" menu
 * item confirms, reads the selected moment from the fragment at the pager's current position and
 * posts it; every subscription goes into one CompositeDisposable that is cleared in onDestroy.
 */
package com.evroren.materialspace.ui.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.framework.adapter.TabFragmentAdapter
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.framework.utils.DialogUtils
import com.evroren.framework.utils.ErrorHandler
import com.evroren.framework.utils.Logger
import com.evroren.framework.utils.TabLayoutUtils
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.CatalogItem
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.loader.MomentSource
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.fragment.GalleryListFragment
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class ShareChooseFromCatalogActivity : BaseActivity() {

    private val TAG = ShareChooseFromCatalogActivity::class.java.simpleName

    private lateinit var rxPermissions: RxPermissions
    @BindView(R.id.view_pager)
    lateinit var mViewPager: ViewPager
    @BindView(R.id.tabs)
    lateinit var mTabs: TabLayout

    /**
     * Holds every subscription made here, from the catalog load and the publish request, so
     * onDestroy can dispose them together.
     */
    private var disposables = CompositeDisposable()
    /**
     * Tab titles in pager order: index 0 is "全部", then catalog names in list order. It is assigned
     * only when catalogs arrive, so setViewPager must not run before that.
     */
    private lateinit var mStateNames: MutableList<String>
    /**
     * Parallel to mStateNames: the fragment at index i is the tab titled mStateNames[i].
     */
    private val mStateFragmentList = ArrayList<Fragment>()
    /**
     * Title of the tab to open on or currently shown; null until initViewPager sets it.
     */
    private var mCurrentViewPagerName: String? = null
    /**
     * The single progress dialog reused by showWaitDialog; null while none is held.
     */
    private var mDialog: ProgressDialog? = null

    // The pager's current tab (two catalogs may share a name, so it is not looked up by name)
    private val currentViewPagerPosition: Int
        get() = mViewPager.currentItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tabhost_viewpager_catalog)

        // Throws if the theme gives this activity no support action bar.
        val ab = supportActionBar!!
        ab.setTitle("选择素材")
        ab.setDisplayHomeAsUpEnabled(true)

        // Binding must follow setContentView so the views exist, and precede getStates, whose
        // result uses mViewPager and mTabs.
        ButterKnife.bind(this)
        initWidget()
    }

    private fun initWidget() {
        rxPermissions = RxPermissions(this)
        getStates()
    }

    /**
     * A single item with id 0; onOptionsItemSelected recognises it by its title, not its id.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, 0, 0, "完成")
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return true
    }

    override fun onDestroy() {
        // clear, unlike dispose, disposes the current subscriptions but leaves the composite
        // usable.
        disposables.clear()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemTitle = item.title
        // Other items, such as the up button, skip the dialog and go straight to super.
        if (itemTitle == "完成") {
            val dialog = AlertDialog.Builder(this)
                    .setMessage("发布后请等待审核，审核通过后将出现在“共享素材库”板块，同时您将获得相关奖励。")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定发布") { dialogInterface, i ->
                        val fragment = mStateFragmentList[currentViewPagerPosition] as GalleryListFragment
                        // Tab 0 is the "all" gallery, so position p shows catalog list[p - 1]. If
                        // no moment comes back, no request is sent and the dialog just closes.
                        val item = fragment.getSelectedMoment()
                        if (null != item) {
                            // Text is always sent, then exactly one kind of media: the four video
                            // fields when videoInfo is present, otherwise pics.
                            val map = mutableMapOf<String, Any?>("text" to item.text)
                            if (item.videoInfo != null) {
                                map["video"] = item.videoInfo.video
                                map["thumb"] = item.videoInfo.thumb
                                map["video_suffix"] = item.videoInfo.video_suffix
                                map["thumb_suffix"] = item.videoInfo.thumb_suffix
                            } else {
                                map["pics"] = item.pics
                            }
                            // Throws if the application's repository has not been set.
                            val repository = AppContext.repository!!

                            repository.editShareMaterial(
                                    map).subscribe(object : ErrorObserver<Any>() {
                                // On failure the activity stays open, so the user can try again.
                                public override fun onError(error: ApiException?) {
                                    Logger.e(TAG, "onError -- " + error?.errorMessage)
                                    ErrorHandler.showMessage(this@ShareChooseFromCatalogActivity, ErrorHandler.TYPE_ERROR,
                                            error?.errorMessage)
                                }

                                // The activity closes only after the server accepts the
                                // submission.
                                public override fun onNext(t: Any) {
                                    Logger.d(TAG, "onNext")
                                    Toast.makeText(this@ShareChooseFromCatalogActivity, "发布成功，请等待审核",
                                            Toast.LENGTH_SHORT).show()
                                    finish()
                                }

                                public override fun onSubscribe(disposable: Disposable) {
                                    disposables!!.add(disposable)
                                }
                            })
                        }
                    }
                    .create()
            dialog.show()
            // getButton returns null until the dialog has been shown, so the colours are set after
            // show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(this,
                            R.color.mainColor))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY)
        }
        // The result comes from super, so the done item is not reported as consumed here.
        return super.onOptionsItemSelected(item)
    }

    private fun getStates() {
        val repository = AppContext.repository!!
        val userInfo = UserInfoManager.userInfo!!
        // Page 0 with size 100, so at most 100 catalogs become tabs.
        repository.getCatalogList(userInfo.user_id, 0, 100, false)
                .map { it.list }
                .subscribe(object : ErrorObserver<List<CatalogItem>>() {
                    public override fun onError(error: ApiException?) {
                        Logger.e(TAG, "onError -- " + error?.errorMessage)
                        ErrorHandler.showMessage(this@ShareChooseFromCatalogActivity, ErrorHandler.TYPE_ERROR, error?.errorMessage)
                        if (error != null) {
                            error.printStackTrace()
                        }
                    }

                    public override fun onNext(t: List<CatalogItem>) {
                        // Each emitted list rebuilds every tab from scratch.
                        initShareMomentViewPager(t)
                    }

                    public override fun onSubscribe(disposable: Disposable) {
                        disposables.add(disposable)
                    }
                })
    }

    private fun initShareMomentViewPager(list: List<CatalogItem>) {
        initViewPager(list)
        setViewPager()
    }


    /**
     * Cleared first so that a repeated load replaces the tabs rather than appending duplicates.
     */
    private fun initViewPager(list: List<CatalogItem>) {
        mStateFragmentList.clear()
        // The first tab pages through the user's whole gallery with no catalog filter (null).
        var galleryFragment = GalleryListFragment()
        val args = Bundle()
        args.putString("type", "moment")
        args.putInt("type", 1)
        galleryFragment.arguments = args
        galleryFragment.setMomentSource(object : MomentSource {
            override fun loadMoments(
                rvFragment: RecyclerFragment<MomentItem>,
                firstLoad: Boolean
            ): Observable<ListWrapper<MomentItem>> {
                val repository = AppContext.repository!!
                val userInfo = UserInfoManager.userInfo!!
                // Paging state comes from the fragment itself; a null has_next is treated as
                // false, so paging stops there.
                return repository.getGalleryList(userInfo.user_id, rvFragment.pageIndex, rvFragment.pageSize,  null, firstLoad)
                    .map { t ->
                        ListWrapper<MomentItem>(-1, -1, t.size, t.has_next ?: false, t.list)
                    }
            }
        })
        mStateFragmentList.add(galleryFragment)
        // A Kotlin for loop gives each pass its own item, so each MomentSource below keeps its own
        // catalog.
        for (item in list) {
            galleryFragment = GalleryListFragment()
            val itemArgs = Bundle()
            itemArgs.putString("type", "moment")
            itemArgs.putInt("type", 1)
            galleryFragment.arguments = itemArgs
            galleryFragment.setMomentSource(object : MomentSource {
                override fun loadMoments(
                    rvFragment: RecyclerFragment<MomentItem>,
                    firstLoad: Boolean
                ): Observable<ListWrapper<MomentItem>> {
                    val repository = AppContext.repository!!
                    // The catalog id is read on every page load, not when the tab is built.
                    val data = item.cate_id
                    val userInfo = UserInfoManager.userInfo!!
                    val index = rvFragment.pageIndex
                    val pageSize = rvFragment.pageSize
                   return repository.getCatalogDetailList(data, userInfo.user_id, index, pageSize, firstLoad)
                     .map { t ->ListWrapper<MomentItem>(-1, -1,  t.size, t.has_next ?: false, t.list) }
                }
            })
            mStateFragmentList.add(galleryFragment)
        }

        // The names are built after the fragments, in the same order, keeping the two lists
        // aligned by index.
        mStateNames = mutableListOf("全部")
        mStateNames.addAll(list.map { it.cate_name })
        // Example: an extra "viewpager_title" holding a catalog's name opens that tab. With no
        // extra, the title is "全部". A name that matches no tab gives indexOf -1, which
        // setViewPager coerces to 0.
        mCurrentViewPagerName = intent.extras?.getString("viewpager_title") ?: mStateNames!![0]
        setViewPager()
    }

    private fun setPageChangeListener() {
        // Keeps mCurrentViewPagerName in step with swipes and tab taps.
        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            public override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            public override fun onPageSelected(position: Int) {
                // The name of the tab now shown; the publish action reads the pager's position.
                mCurrentViewPagerName = mStateNames!![position]
            }

            public override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun setViewPager() {
        Logger.d(TAG, "setViewPager")
        // The adapter takes titles and fragments from the two parallel lists.
        val adapter = TabFragmentAdapter(supportFragmentManager, mStateNames, mStateFragmentList)
        mViewPager.adapter = adapter
        // The tabs take their labels from the adapter's page titles.
        mTabs.setupWithViewPager(mViewPager)
        TabLayoutUtils.setupTabs(this, mTabs!!)
        setPageChangeListener()
        // the opening tab: the one named by "viewpager_title", else the first
        mViewPager!!.setCurrentItem(mStateNames.indexOf(mCurrentViewPagerName).coerceAtLeast(0), false)
    }

    fun hideWaitDialog() {
        // The field is cleared before dismissing, so an exception from dismiss cannot leave a
        // stale reference; the exception is only printed.
        val dialog = mDialog
        if (dialog != null) {
            mDialog = null
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showWaitDialog(message: String): ProgressDialog {
        // One dialog is created lazily and then reused; later calls only change its message and
        // show it again.
        if (mDialog == null) {
            mDialog = DialogUtils.createProgressDialog(this, message)
        }
        mDialog!!.setMessage(message)
        mDialog!!.show()
        return mDialog!!
    }

}
