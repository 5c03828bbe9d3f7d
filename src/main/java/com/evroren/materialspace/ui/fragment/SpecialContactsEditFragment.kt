package com.evroren.materialspace.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.showingErrors
import com.evroren.materialspace.adapter.FriendAddDelAdapter
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.FriendItem
import io.reactivex.disposables.CompositeDisposable

/** Editing my special contacts: delete one, add one from the friends I follow, save them all. */
class SpecialContactsEditFragment : Fragment() {
    private val disposables = CompositeDisposable()
    val chosen = mutableListOf<FriendItem>()
    private var followed: List<FriendItem> = emptyList()
    lateinit var grid: GridView
    lateinit var adapter: FriendAddDelAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        grid = GridView(inflater.context)
        grid.numColumns = 4
        adapter = FriendAddDelAdapter(chosen, inflater.context)
        grid.adapter = adapter
        grid.setOnItemClickListener { _, _, position, _ -> if (position == chosen.size) pick() }
        return grid
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val repository = AppContext.repository!!
        repository.getSpecialContacts(0, 200, true).subscribe(showingErrors<ListWrapper<FriendItem>>(context, disposables) {
            chosen.clear()
            chosen.addAll(it.list)
            adapter.notifyDataSetChanged()
        })
        repository.getFocusContacts(0, 200, true).subscribe(showingErrors<ListWrapper<FriendItem>>(context, disposables) { followed = it.list })
    }

    /** The add cell: one of the friends I follow who is not chosen yet. */
    private fun pick() {
        val left = followed.filter { f -> chosen.none { it.user_id == f.user_id } }
        AlertDialog.Builder(requireContext()).setTitle("添加特别关注")
            .setItems(left.map { it.remark.takeUnless { r -> r.isNullOrBlank() } ?: it.nickname ?: "" }.toTypedArray()) { _, which ->
                chosen.add(left[which])
                adapter.notifyDataSetChanged()
            }.show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(0, 1, 0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != 1) return super.onOptionsItemSelected(item)
        AppContext.repository!!.batchSpecialContacts(chosen.mapNotNull { it.user_id }).subscribe(showingErrors<Any>(context, disposables) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        })
        return true
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
