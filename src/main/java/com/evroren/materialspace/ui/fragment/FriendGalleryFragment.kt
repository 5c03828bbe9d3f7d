/*
 * Builds a column with the profile header layout on top and a frame below that fills the rest. A
 * GalleryListFragment is placed into that frame as a child. The header is filled from
 * getContactsInfo for the one user id. The list gets a MomentSource that pages getGalleryList for
 * that user, and its actions are turned off through the "enable_actions" argument. Without a
 * "user_id" argument, the header stays as inflated and no list is added.
 */
package com.evroren.materialspace.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.showingErrors
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.BaseUserInfo
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.loader.MomentSource
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.uiutils.UIUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/** A contact's materials (argument "user_id") under the contact's header. */
class FriendGalleryFragment : Fragment() {
    private val disposables = CompositeDisposable()
    lateinit var header: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val column = LinearLayout(inflater.context)
        column.orientation = LinearLayout.VERTICAL
        header = inflater.inflate(R.layout.view_profile_basic, column, false)
        column.addView(header)
        // The frame gets fl_frame as its id so the child transaction below can find it. Height 0
        // with weight 1 gives it all the space under the header.
        column.addView(FrameLayout(inflater.context).apply { id = R.id.fl_frame }, LinearLayout.LayoutParams(-1, 0, 1f))
        return column
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment has no arguments at all. A bundle without
        // "user_id" just returns.
        val userId = requireArguments().getString("user_id") ?: return
        val repository = AppContext.repository!!
        repository.getContactsInfo(listOf(userId), true).subscribe(showingErrors<List<FriendItem>>(context, disposables) { found ->
            found.firstOrNull()?.let {
                // A null user_id becomes "". The other fields pass through as they are, with
                // member_type given by name.
                UIUtils.bindProfileBasic(requireContext(), BaseUserInfo(it.user_id ?: "", it.nickname, it.remark, it.headimgurl, member_type = it.member_type), header)
            }
        })
        val list = GalleryListFragment()
        list.arguments = Bundle().apply { putBoolean("enable_actions", false) }
        list.setMomentSource(object : MomentSource {
            // Paging comes from the list fragment passed to each call, so every page uses that
            // fragment's current pageIndex and pageSize.
            override fun loadMoments(fragment: RecyclerFragment<MomentItem>, firstLoad: Boolean): Observable<ListWrapper<MomentItem>> =
                repository.getGalleryList(userId, fragment.pageIndex, fragment.pageSize, null, firstLoad)
                    .map { ListWrapper(it.total, it.index, it.size, it.has_next ?: false, it.list) }
        })
        // Replaces whatever child was in fl_frame with this new list, which already holds its
        // source.
        childFragmentManager.beginTransaction().replace(R.id.fl_frame, list).commit()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
