/*
 * Builds a column with a catalog grid, filled by loadCatalogs, above a frame. showMaterials puts a
 * new GalleryListFragment in that frame each time it runs. Each list gets a MomentSource that asks
 * the repository for one catalog or for all materials. The picker flag is read from the arguments
 * on every access. In picker mode the grid is hidden, catalogs are not loaded, and the menu action
 * returns the selection instead of opening ShareChooseFromCatalogActivity. A RESULT_OK from the
 * catalog editor reloads both the grid and the list.
 */
package com.evroren.materialspace.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.showingErrors
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.materialspace.adapter.ShareTitleRVAdapter
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.CatalogItem
import com.evroren.materialspace.bean.ListWrapperMoment
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.bean.ShareCatalogItem
import com.evroren.materialspace.loader.MomentSource
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.CatalogEditActivity
import com.evroren.materialspace.ui.activity.ShareChooseFromCatalogActivity
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * My gallery: my catalogs as a grid above my materials (a tap shows a catalog's, a long press edits it).
 * Started with "type" 2 it is the batch picker of CatalogEditActivity: "bat_select_type" 1 picks from all my
 * materials, 2 from the catalog "cate_id"; its subtitle counts the ticked ones, and "完成" returns RESULT_OK
 * with the extra "selected".
 */
class GalleryListWrapperFragment : Fragment() {
    private val disposables = CompositeDisposable()
    private var catalogs: List<CatalogItem> = emptyList()
    lateinit var grid: RecyclerView
    lateinit var titles: ShareTitleRVAdapter
    var gallery: GalleryListFragment? = null
    private val picker get() = arguments?.getInt("type", 0) == 2
    /**
     * Uses the argument first, then the signed-in user, and an empty string when neither exists.
     */
    private val userId get() = arguments?.getString("user_id") ?: UserInfoManager.userInfo?.user_id ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val column = LinearLayout(inflater.context)
        column.orientation = LinearLayout.VERTICAL
        grid = RecyclerView(inflater.context)
        titles = ShareTitleRVAdapter(inflater.context, grid, 4, this)
        grid.adapter = titles
        // A position with no item passes a null id, and a null id shows all materials.
        titles.setOnItemClickListener { _, position -> showMaterials(titles.getItem(position)?.cate_id) }
        titles.setOnItemLongClickListener { _, position ->
            val catalog = catalogs.firstOrNull { it.cate_id == titles.getItem(position)?.cate_id } ?: return@setOnItemLongClickListener false
            startActivityForResult(Intent(context, CatalogEditActivity::class.java)
                .putExtra("cate_id", catalog.cate_id).putExtra("user_id", userId).putExtra("catalog_item", catalog), 1)
            true
        }
        column.addView(grid)
        // Width -1 is MATCH_PARENT. Height 0 with weight 1 gives the list frame all the height the
        // grid leaves.
        column.addView(FrameLayout(inflater.context).apply { id = R.id.fl_frame }, LinearLayout.LayoutParams(-1, 0, 1f))
        if (picker) grid.visibility = View.GONE
        return column
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only bat_select_type 2 narrows the picker to cate_id. For example, type 2 with
        // bat_select_type 1 lists all materials, but cate_id still reaches the list through the
        // copied arguments.
        if (picker) showMaterials(if (arguments?.getInt("bat_select_type") == 2) arguments?.getString("cate_id") else null)
        else {
            loadCatalogs()
            showMaterials(null)
        }
    }

    private fun loadCatalogs() {
        AppContext.repository!!.getCatalogList(userId, 0, 100, true).subscribe(showingErrors<ListWrapper<CatalogItem>>(context, disposables) {
            // The full items are kept for the long-press lookup, while the grid gets only id and
            // name pairs.
            catalogs = it.list
            titles.setDataList(catalogs.map { c -> ShareCatalogItem(c.cate_id, c.cate_name) })
        })
    }

    /** The materials of the catalog (all mine for null), in the list below the grid. */
    private fun showMaterials(cateId: String?) {
        val list = GalleryListFragment()
        // The list gets a copy of these arguments, so type, bat_select_type, cate_id and selected
        // reach its adapter unchanged.
        list.arguments = Bundle(arguments ?: Bundle())
        // the picker's count of ticked materials, as the screen's subtitle
        if (picker) list.countHandler = Handler(Looper.getMainLooper()) {
            (activity as? AppCompatActivity)?.supportActionBar?.subtitle = "已选${it.arg1}个"
            // Returning true tells the Handler the message is handled. The count arrives in arg1.
            true
        }
        val repository = AppContext.repository!!
        // Each page uses the asking fragment's pageIndex and pageSize. It comes from the whole
        // gallery when cateId is null, otherwise from that catalog. A null has_next is read as
        // false.
        list.setMomentSource(object : MomentSource {
            override fun loadMoments(fragment: RecyclerFragment<MomentItem>, firstLoad: Boolean): Observable<ListWrapper<MomentItem>> =
                (if (cateId == null) repository.getGalleryList(userId, fragment.pageIndex, fragment.pageSize, null, firstLoad)
                else repository.getCatalogDetailList(cateId, userId, fragment.pageIndex, fragment.pageSize, firstLoad))
                    .map { page: ListWrapperMoment<MomentItem> -> ListWrapper(page.total, page.index, page.size, page.has_next ?: false, page.list) }
        })
        // Kept so the menu action reads the selection of the list now shown. replace removes the
        // previous list.
        gallery = list
        childFragmentManager.beginTransaction().replace(R.id.fl_frame, list).commit()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Item id 1 is the only id that onOptionsItemSelected handles.
        menu.add(0, 1, 0, if (picker) "完成" else "发布到素材库").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != 1) return super.onOptionsItemSelected(item)
        if (picker) {
            // Before any list exists, gallery is null and the "selected" extra is null.
            requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("selected", gallery?.getSelectedMoments()))
            requireActivity().finish()
        } else {
            startActivity(Intent(context, ShareChooseFromCatalogActivity::class.java))
        }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code is not checked, so any RESULT_OK rebuilds both the grid and the list.
        if (resultCode == Activity.RESULT_OK) {
            loadCatalogs()
            showMaterials(null)
        }
    }

    override fun onDestroy() {
        // Disposes everything added to disposables, such as catalog loads still running.
        disposables.clear()
        super.onDestroy()
    }
}
