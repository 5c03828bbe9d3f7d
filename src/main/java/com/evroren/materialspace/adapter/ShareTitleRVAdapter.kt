/*
 * Lays out share catalogs as a grid with spanCount columns. Each tile shows the catalog name and
 * is highlighted when the base adapter reports it as selected. A header, bound separately, shows
 * the button that opens CatalogEditActivity through the fragment, so the result for the new
 * catalog returns to the fragment under request code 1.
 */
package com.evroren.materialspace.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.adapter.BaseGridRecyclerAdapter
import com.evroren.framework.adapter.BaseViewHolder
import com.evroren.materialspace.bean.ShareCatalogItem
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.activity.CatalogEditActivity

class ShareTitleRVAdapter(
    mContext: Context,
    recyclerView: RecyclerView,
    val spanCount: Int,
    val fragment: Fragment
) : BaseGridRecyclerAdapter<ShareCatalogItem>(mContext, recyclerView, spanCount) {

    private val tag = ShareTitleRVAdapter::class.java.simpleName

    override fun onBindItemView(mContext: Context, holder: RecyclerView.ViewHolder, item: ShareCatalogItem, viewType: Int, position: Int) {
        val vh = holder as BaseViewHolder
        val layout = vh.getView(R.id.view_root) as RelativeLayout
        val tvTitle = vh.getView(R.id.tv_name) as TextView
        tvTitle.setText(item.cate_name)
        // a tile shows its name and takes the taps: only the header makes a new catalog
        vh.getView<View>(R.id.btn_new).visibility = View.GONE
        // Selected tiles get the main colour on a translucent white background and all others dark
        // grey on white; both branches set text and background, so a reused tile never keeps the
        // other look.
        if (isSelected(item)) {
            tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.ms_main_color))
            layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_alpha_192))
        } else {
            tvTitle.setTextColor(Color.DKGRAY)
            layout.setBackgroundColor(Color.WHITE)
        }
    }

    override fun onBindHeaderView(mContext: Context, holder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        val vh = holder as BaseViewHolder
        val btnNew = vh.getView(R.id.btn_new) as Button
        // The header inflates the same layout in which tiles hide this button, so it is made
        // visible explicitly here.
        btnNew.visibility = View.VISIBLE
        btnNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                fragment.startActivityForResult(Intent(mContext, CatalogEditActivity::class.java), 1)
            }

        })
    }

    // view type -> layout; both types use the title layout
    override fun getLayoutIdMap(): MutableMap<Int, Int> {
        return hashMapOf(
            104 to R.layout.item_share_title,
            101 to R.layout.item_share_title
        )
    }

    /**
     * The footer row uses the empty progress layout.
     */
    override fun getFooterLayoutId(): Int {
        return R.layout.progress_item_empty
    }
}
