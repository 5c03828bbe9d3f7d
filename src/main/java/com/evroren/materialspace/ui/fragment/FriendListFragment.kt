/*
 * Shows a plain ListView of the user's fans. The public source calls getFansList with index 0,
 * size 200 and the inverse of loadMore as its third flag. onViewCreated does one load with
 * loadMore false and lists each fan through a one-line ArrayAdapter.
 */
package com.evroren.materialspace.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.showingErrors
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.loader.FriendSource
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/** My fans, fed through a FriendSource. */
class FriendListFragment : Fragment() {
    private val disposables = CompositeDisposable()
    lateinit var listView: ListView

    /**
     * Public, so other code can read it. Every call asks for the same first 200 fans. loadMore =
     * false sends true as the flag, and true sends false.
     */
    val source = object : FriendSource {
        override fun loadFriends(loadMore: Boolean): Observable<ListWrapper<FriendItem>> =
            AppContext.repository!!.getFansList(0, 200, !loadMore)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        listView = ListView(inflater.context)
        return listView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each row shows the remark unless it is blank, otherwise the nickname. For example,
        // remark "" with nickname "nick" shows "nick", and if both are missing the row is empty.
        source.loadFriends(false)?.subscribe(showingErrors<ListWrapper<FriendItem>>(context, disposables) { wrapper ->
            listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
                wrapper.list.map { it.remark.takeUnless { r -> r.isNullOrBlank() } ?: it.nickname ?: "" })
        })
    }

    /**
     * Drops the list request if the fragment goes away before the fans arrive.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
