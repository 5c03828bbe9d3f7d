/*
 * Lets the user create a material category, or edit one, depending on whether the launching intent
 * carries a cate_id extra. onCreate binds the views, then initWidget reads the user and the
 * category. It either builds the GalleryListFragment straight from a passed CatalogItem or fetches
 * that item first; with no cate_id, no list is built and the delete buttons are hidden. The two
 * batch buttons open a picker screen, and onActivityResult keeps each returned selection until
 * Save sends it to editCatalog with the name. The delete button confirms first and then sends a
 * del request; every subscription is collected in disposables, which onDestroy clears.
 */
package com.evroren.materialspace.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.framework.base.BackFragmentActivity
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.framework.utils.ErrorHandler
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.CatalogItem
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.loader.MomentSource
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.fragment.GalleryListFragment
import com.evroren.materialspace.ui.fragment.GalleryListWrapperFragment

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.io.Serializable

/**
 *     描述 : 新建或编辑自定义分类
 */
class CatalogEditActivity : BaseActivity() {
    /**
     * Fragment last shown by addFragment; the next call hides it before showing or adding another.
     */
    private var currentFragment: Fragment? = null

    /**
     * Assigned only in initGalleryListFragment, which runs only when a cate_id is present.
     */
    lateinit var galleryListFragment: GalleryListFragment

    /**
     * Null when UserInfoManager has no user info; the fetch in initWidget is skipped then, but
     * later calls use userId!!.
     */
    private var userId: String? = null

    /**
     * Null means a new category is being created; the value "default" marks a category that cannot
     * be edited.
     */
    private var cateId: String? = null

    /**
     * Taken from the "catalog_item" extra, or filled in by getCatalogDetailInfo when that extra is
     * absent.
     */
    private var catalogItem: CatalogItem? = null

    /**
     * Items chosen on the batch add screen; null until that screen returns RESULT_OK. It is sent
     * back as "selected" when the screen is reopened.
     */
    private var addSelectedList: List<MomentItem>? = null

    /**
     * Same as addSelectedList, but for the batch remove screen; Save turns it into
     * del_material_ids.
     */
    private var delSelectedList: List<MomentItem>? = null

    @BindView(R.id.et_catalog_name)
    lateinit var etCatalogName: EditText

    @BindView(R.id.btn_bat_add)
    lateinit var btnBatAdd: Button

    @BindView(R.id.btn_bat_delete)
    lateinit var btnBatDelete: Button

    @BindView(R.id.btn_delete)
    lateinit var btnDelete: Button

    @BindView(R.id.tv_count)
    lateinit var tvCount: TextView

    private lateinit var rxPermissions: RxPermissions


    /**
     * cateId!! holds because btnDelete is hidden when cateId is null. On error the screen still
     * closes without setting a result; on success RESULT_OK is set before finishing.
     */
    private fun deleteCatalog() {
        val params = mutableMapOf<String, Any>(
            "type" to "del",
            "cate_id" to cateId!!
        )
        AppContext.repository!!.editCatalog(params)
            .subscribe(object : ErrorObserver<Any>() {
                override fun onError(e: ApiException?) {
                    Logger.e(TAG, "onError -- ${e?.errorMessage}")
                    ErrorHandler.showMessage(this@CatalogEditActivity, ErrorHandler.TYPE_ERROR, e?.errorMessage)
                    e?.printStackTrace()
                    finish()
                }

                override fun onNext(params: Any) {
                    ErrorHandler.showMessage(this@CatalogEditActivity, ErrorHandler.TYPE_SUCCESS, "删除成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })


    }

    /**
     * Builds the list only for an existing category. Its MomentSource pages through
     * getCatalogDetailList using the fragment's own pageIndex and pageSize. Then it shows the
     * fragment and fills in the name and count.
     */
    private fun initGalleryListFragment() {
        galleryListFragment = GalleryListFragment()
        galleryListFragment.arguments = intent.extras
        if (cateId != null) {
            galleryListFragment.setMomentSource(object : MomentSource {
                override fun loadMoments(
                    rvFragment: RecyclerFragment<MomentItem>,
                    refresh: Boolean
                ): Observable<ListWrapper<MomentItem>> {
                    return AppContext.repository!!.getCatalogDetailList(
                        cateId!!,
                        userId!!,
                        rvFragment.pageIndex,
                        rvFragment.pageSize,
                        refresh
                    ).map {
                        // The first two fields are set to -1, and a null has_next becomes false.
                        ListWrapper(-1, -1, it.size, it.has_next?:false, it.list)
                    }
                }
            })
        } else {
            galleryListFragment.setMomentSource(null)
        }

        addFragment(R.id.fl_frame, galleryListFragment)
        // 显示分类信息
        catalogItem?.let {
            etCatalogName.setText(it.cate_name)
            // Full-width parentheses around the count, e.g. count 12 shows "（12）".
            tvCount.setText("（" + it.count + "）")
        }

        // Locks the default category: the name field is disabled and all three buttons are hidden.
        // onCreateOptionsMenu also leaves out Save for this id.
        if (cateId == "default") {
            etCatalogName.isEnabled = false
            btnBatAdd.visibility = View.GONE
            btnBatDelete.visibility = View.GONE
            btnDelete.visibility = View.GONE
            Toast.makeText(this, "本分类不可编辑", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Must run after ButterKnife.bind, because both this method and initGalleryListFragment touch
     * bound views.
     */
    private fun initWidget() {
        rxPermissions = RxPermissions(this)
        userId = UserInfoManager.userInfo?.user_id
        cateId = intent.extras?.getString("cate_id")
        catalogItem =
            intent.extras?.getSerializable("catalog_item") as CatalogItem?
        if (cateId != null) {
            catalogItem?.let {
                // 获取到目录信息，直接初始化Fragment
                initGalleryListFragment()
            } ?: run {
                // 未获取到目录信息，先请求一次
                if (userId != null) {
                    // Runs only when no CatalogItem was passed and a user is known; without a
                    // user, nothing is fetched and no list appears.
                    AppContext.repository!!
                        .getCatalogDetailInfo(cateId!!, userId!!, true)
                        .subscribe(object : ErrorObserver<CatalogItem>() {
                            override fun onError(e: ApiException?) {
                                Logger.e(TAG, "onError: getCatalogDetailInfo -- ${e?.errorMessage}")
                                ErrorHandler.showMessage(
                                    this@CatalogEditActivity,
                                    3,
                                    e?.errorMessage
                                )
                                e?.printStackTrace()
                            }

                            // Fragment setup waits for this reply, so the list and name appear
                            // only after the fetch succeeds.
                            override fun onNext(params: CatalogItem) {
                                catalogItem = params
                                initGalleryListFragment()
                            }

                            override fun onSubscribe(d: Disposable) {
                                disposables.add(d)
                            }
                        })
                }
            }
        } else {
            // New-category mode has nothing to delete or remove from, so only batch add stays
            // visible.
            btnDelete.visibility = View.GONE
            btnBatDelete.visibility = View.GONE
        }
    }


    /**
     * A null fragment is ignored. Otherwise the current fragment is hidden, and the given one is
     * shown if already added or added into frameLayoutId. currentFragment is updated before the
     * commit.
     */
    private fun addFragment(frameLayoutId: Int, fragment: Fragment?) {
        fragment ?: return
        val transaction = supportFragmentManager.beginTransaction()
        // 先隐藏当前显示的Fragment，再显示已添加的或添加新的Fragment
        if (fragment.isAdded) {
            if (currentFragment != null) {
                transaction.hide(currentFragment!!).show(fragment)
            } else {
                transaction.show(fragment)
            }
        } else {
            if (currentFragment != null) {
                transaction.hide(currentFragment!!).add(frameLayoutId, fragment)
            } else {
                transaction.add(frameLayoutId, fragment)
            }

        }
        currentFragment = fragment
        transaction.commit()
    }


    /**
     * Acts only on RESULT_OK, so a cancelled picker keeps the earlier selection. The button label
     * shows the count, e.g. 3 items gives "批量添加（已选3个）"; an empty list restores the plain label but
     * is still stored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_BAT_ADD) {
            if (resultCode == Activity.RESULT_OK) {
                // If the "selected" extra is missing, the list becomes null, dropping an earlier
                // selection, and the button text stays as it was.
                addSelectedList = data?.getSerializableExtra("selected") as List<MomentItem>?
                addSelectedList?.let {
                    if (it.isNotEmpty()) {
                        btnBatAdd.text = "批量添加（已选" + it.size + "个）"
                    } else {
                        btnBatAdd.text = "批量添加"
                    }
                }
            }
        } else if (requestCode == RC_BAT_DELETE) {
            if (resultCode == Activity.RESULT_OK) {
                delSelectedList = data?.getSerializableExtra("selected") as List<MomentItem>?
                delSelectedList?.let {
                    if (it.isNotEmpty()) {
                        btnBatDelete.text = "批量移除（已选" + it.size + "个）"
                    } else {
                        btnBatDelete.text = "批量移除"
                    }
                }
            }
        }
    }

    // 分别对应"批量添加"、"批量移除"和"删除分类"三个按钮的点击事件
    @OnClick(R.id.btn_delete, R.id.btn_bat_add, R.id.btn_bat_delete)
    fun onClick(v: View) {
        val intent: Intent
        val bundle: Bundle
        when (v.id) {
            R.id.btn_bat_add -> {
                // 跳转到素材详情列表，传入当前分类信息
                intent = Intent(this, BackFragmentActivity::class.java)
                bundle = Bundle()
                bundle.putString(
                    "fragmentClassName",
                    GalleryListWrapperFragment::class.java.name
                )
                bundle.putBoolean("hideTitle", false)
                bundle.putString("title", "添加素材")
                bundle.putString("cate_id", cateId)
                bundle.putString("user_id", userId)
                bundle.putInt("type", 2)
                bundle.putInt(
                    "bat_select_type",
                    1
                )
                addSelectedList?.let {
                    bundle.putSerializable("selected", it as Serializable)
                }
                intent.putExtras(bundle)
                startActivityForResult(intent, RC_BAT_ADD)
            }
            R.id.btn_bat_delete -> {
                // 跳转到素材详情列表，传入当前分类信息
                intent = Intent(this, BackFragmentActivity::class.java)
                bundle = Bundle()
                bundle.putString(
                    "fragmentClassName",
                    GalleryListWrapperFragment::class.java.name
                )
                bundle.putBoolean("hideTitle", false)
                bundle.putString("title", "移除素材")
                bundle.putString("cate_id", cateId)
                bundle.putString("user_id", userId)
                bundle.putInt("type", 2)
                bundle.putInt(
                    "bat_select_type",
                    2
                )
                delSelectedList?.let {
                    bundle.putSerializable("selected", it as Serializable)
                }
                intent.putExtras(bundle)
                startActivityForResult(intent, RC_BAT_DELETE)
            }
            R.id.btn_delete -> {
                // 删除分类前先确认
                val builder = AlertDialog.Builder(this)
                builder.setMessage("删除分类后将不可恢复，确定删除？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", DialogInterface.OnClickListener { dialogInterface, i ->
                        deleteCatalog()
                    })

                val dialog = builder.create()
                dialog.show()

                // getButton is called after show(), because AlertDialog returns its buttons only
                // once the dialog is created.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.mainColor))
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY)
            }
        }
    }


    /**
     * Binding has to come before initWidget, which reads and hides the bound buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_catalog_edit)
        supportActionBar?.setTitle("编辑素材分类")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ButterKnife.bind(this)
        initWidget()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (cateId != "default") {
            // The item is matched by its title "保存" in onOptionsItemSelected, not by id 0.
            menu.add(Menu.NONE, 0, Menu.NONE, "保存")
            menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return true
    }

    override fun onDestroy() {
        // Disposing pending requests stops their callbacks from calling finish or touching views
        // after destruction.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * A blank name is rejected before anything is sent. The request type is "add" when cateId is
     * null, and "mod" plus cate_id otherwise. Other items, such as home, fall through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.title == "保存") {
            // 点击保存按钮
            if (etCatalogName.text.isNullOrBlank()) {
                ErrorHandler.showMessage(this, ErrorHandler.TYPE_ERROR, "请输入分类名")
                return true
            }

            // 提交分类事件
            val params = mutableMapOf<String, Any>(
                "cate_name" to etCatalogName.text.toString()
            )

            if (cateId == null) {
                params["type"] = "add"
            } else {
                params["cate_id"] = cateId!!
                params["type"] = "mod"
            }

            // Each selection is sent as its material_id values, e.g. two picked items give a
            // two-element add_material_ids. A key is included only when its list is non-null, so
            // an empty list still sends an empty id list.
            addSelectedList?.let {
                val addList = ArrayList<String>()
                for (item in it) {
                    addList.add(item.material_id)
                }
                params["add_material_ids"] = addList
            }

            delSelectedList?.let {
                val delList = ArrayList<String>()
                for (item in it) {
                    delList.add(item.material_id)
                }
                params["del_material_ids"] = delList
            }
            AppContext.repository!!.editCatalog(params)
                .subscribe(object : ErrorObserver<Any>() {
                    // A failed save still closes the screen without setting a result, so the
                    // entered changes are not kept.
                    override fun onError(e: ApiException?) {
                        Logger.e(TAG, "onError -- ${e?.errorMessage}")
                        ErrorHandler.showMessage(this@CatalogEditActivity, ErrorHandler.TYPE_ERROR, e?.errorMessage)
                        e?.printStackTrace()
                        finish()
                    }

                    override fun onNext(params: Any) {
                        ErrorHandler.showMessage(this@CatalogEditActivity, ErrorHandler.TYPE_SUCCESS, "保存成功")
                        setResult(Activity.RESULT_OK)
                        // 更新详情列表
                        if (cateId != null) {
                            // Requests page 0 with size 1 and refresh true, ignoring the reply.
                            // finish() runs right away without waiting for it.
                            AppContext.repository!!.getCatalogDetailList(cateId!!, userId!!, 0, 1, true)
                                .subscribe({ }, { Logger.e(TAG, "refresh -- ${it.message}") })
                        }
                        finish()

                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
        }
        return super.onOptionsItemSelected(item)
    }

    private val TAG = CatalogEditActivity::class.java.simpleName
    /**
     * Request codes that let onActivityResult tell the add picker from the remove picker.
     */
    private val RC_BAT_ADD = 1
    private val RC_BAT_DELETE = 2
    /**
     * Collects every subscription made here so onDestroy can dispose them together.
     */
    private var disposables = CompositeDisposable()
}
