/*
 * Lists friend requests in pages and drives a two-step menu action. The first press puts the
 * adapter in select mode. The second press collects the selected requests' quester values, leaves
 * select mode and verifies them in one batch. A change from the batch or from an activity result
 * goes through changed, which posts the update event and reloads.
 */
package com.evroren.materialspace.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.showingErrors
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.materialspace.adapter.NewFriendRVAdapter
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.NewFriendItem
import com.evroren.materialspace.common.event.DbUpdateNotifier
import io.reactivex.Observable

/**
 * New friend requests, page by page: verify one (NewFriendVerifyActivity), or in select mode accept
 * several at once. A change is told as "new_friend_count_update".
 */
class NewFriendListFragment : RecyclerFragment<NewFriendItem>() {
    lateinit var requests: NewFriendRVAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Kept in requests so the menu can read and change selectMode. requests is lateinit, so
     * building the menu before this runs throws.
     */
    override fun createAdapter(recyclerView: RecyclerView): BaseRecyclerAdapter<NewFriendItem> =
        NewFriendRVAdapter(this, recyclerView).also { requests = it }

    override fun loadData(firstLoad: Boolean): Observable<ListWrapper<NewFriendItem>> =
        AppContext.repository!!.getNewFriends(pageIndex, pageSize).map { it }

    private fun changed() {
        DbUpdateNotifier.post("new_friend_count_update")
        reload()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // selectMode 0 shows the batch action; any other value shows the title for accepting the
        // selection.
        menu.add(0, 1, 0, if (requests.selectMode == 0) "批量通过" else "通过所选").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != 1) return super.onOptionsItemSelected(item)
        if (requests.selectMode == 0) {
            requests.selectMode = 1
        } else {
            // Selected items without a quester are skipped. If none are left, no request is sent,
            // but select mode still ends.
            val questers = requests.selectedItems.mapNotNull { it.quester }
            requests.selectMode = 0
            if (questers.isNotEmpty()) AppContext.repository!!.batchVerifyContacts(questers, 1).subscribe(showingErrors<Any>(context, disposables) { changed() })
        }
        // Redraws the rows for the new mode, and the next line rebuilds the menu so its title
        // matches.
        requests.notifyDataSetChanged()
        activity?.invalidateOptionsMenu()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 0 with RESULT_OK refreshes the list and posts the update event.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) changed()
    }
}
