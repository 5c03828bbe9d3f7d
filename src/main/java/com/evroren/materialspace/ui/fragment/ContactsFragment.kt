/*
 * Builds the tab at runtime. A row of two buttons sits above a horizontal strip backed by
 * SpecialFriendRVAdapter, and below that is a vertical list backed by FollowAdapter that takes the
 * remaining height. Once the view exists and a user is logged in, it loads up to 50 special
 * contacts and up to 200 followed contacts. A tap is decoded by its position: a row holding a
 * friend opens that friend's gallery, and other positions map to fixed entries counted around the
 * data rows. Every screen is opened through host(), which starts BackFragmentActivity with a
 * fragment class name and title. The special-contacts editor is the only one started for a result,
 * so saving in it reloads the strip.
 */
package com.evroren.materialspace.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.base.BackFragmentActivity
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.showingErrors
import com.evroren.materialspace.adapter.FollowAdapter
import com.evroren.materialspace.adapter.SpecialFriendRVAdapter
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.FriendItem
import com.evroren.materialspace.common.CachePaths
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.ui.activity.SearchMaterialActivity
import com.evroren.materialspace.uiutils.UIUtils
import com.evroren.materialspace.utils.MiniProgramUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * The contacts tab: my special contacts and five fixed entries in a strip, above my fans, my album, the
 * friends I follow and four questions. New friend requests and the special-contacts editor open from it.
 */
class ContactsFragment : Fragment() {
    /**
     * Holds both list requests. It is cleared in onDestroy rather than when the view goes away.
     */
    private val disposables = CompositeDisposable()
    lateinit var strip: RecyclerView
    lateinit var special: SpecialFriendRVAdapter
    lateinit var follows: RecyclerView
    lateinit var followAdapter: FollowAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val actions = LinearLayout(context)
        actions.addView(Button(context).apply { text = "新的朋友"; setOnClickListener { host(NewFriendListFragment::class.java, "新的朋友") } })
        actions.addView(Button(context).apply { text = "编辑特别关注"; setOnClickListener { host(SpecialContactsEditFragment::class.java, "特别关注", forResult = true) } })
        column.addView(actions)
        strip = RecyclerView(context)
        strip.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        special = SpecialFriendRVAdapter(activity, strip)
        strip.adapter = special
        // The position counts every row in the strip, including the fixed entries after the
        // contacts. onStripTap sorts them out.
        special.setOnItemClickListener { _, position -> onStripTap(position) }
        column.addView(strip)
        follows = RecyclerView(context)
        follows.layoutManager = LinearLayoutManager(context)
        followAdapter = FollowAdapter(context, follows)
        follows.adapter = followAdapter
        followAdapter.setOnItemClickListener { _, position -> onFollowTap(position) }
        // A height of 0 with weight 1 makes the list fill whatever space the buttons and strip
        // leave.
        column.addView(follows, LinearLayout.LayoutParams(-1, 0, 1f))
        return column
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When logged out, nothing is requested and both adapters are left without data.
        if (!UserInfoManager.isLoggedIn()) return
        loadStrip()
        // One page of up to 200 followed contacts, passed to setDataList.
        AppContext.repository!!.getFocusContacts(0, 200, true).subscribe(showingErrors<ListWrapper<FriendItem>>(context, disposables) { followAdapter.setDataList(it.list) })
    }

    private fun loadStrip() {
        // Kept separate so onActivityResult can reload just the strip.
        AppContext.repository!!.getSpecialContacts(0, 50, true).subscribe(showingErrors<ListWrapper<FriendItem>>(context, disposables) { special.setDataList(it.list) })
    }

    /** The special-contacts editor's save: the strip shows the new ones. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is the one host() uses when forResult is set, which only the editor
        // button does. A cancel leaves the strip as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) loadStrip()
    }

    private fun host(fragment: Class<out Fragment>, title: String, args: Bundle = Bundle(), forResult: Boolean = false) {
        // args are added first, then the class name and title. A key of the same name in args is
        // therefore overwritten.
        val intent = Intent(context, BackFragmentActivity::class.java).putExtras(args)
            .putExtra("fragmentClassName", fragment.name).putExtra("title", title)
        // Because the fragment itself starts the activity for a result, the reply comes back to
        // this fragment's onActivityResult.
        if (forResult) startActivityForResult(intent, 1) else startActivity(intent)
    }

    private fun openGallery() = host(GalleryListWrapperFragment::class.java, "我的相册")

    /**
     * The title is the remark unless it is blank, then the nickname, then an empty string. For
     * example, remark " " with nickname "nick" gives "nick". The friend's user_id becomes the
     * "user_id" argument that FriendGalleryFragment reads.
     */
    private fun openContact(friend: FriendItem) =
        host(FriendGalleryFragment::class.java, friend.remark.takeUnless { it.isNullOrBlank() } ?: friend.nickname ?: "", Bundle().apply { putString("user_id", friend.user_id) })

    /** The strip: a special contact, or one of the fixed entries after them. */
    private fun onStripTap(position: Int) {
        // A non-null item means a contact row. The return ends the method once that contact is
        // opened.
        special.getItem(position)?.let { return openContact(it) }
        val activity = requireActivity()
        // The fixed entries are counted after the contacts. With 3 special contacts, position 3
        // opens the gallery, 4 the share code, 5 the mini program, 6 the material search and 7 the
        // moment search. Any later position does nothing.
        when (position - special.dataList.size) {
            0 -> openGallery()
            1 -> UIUtils.openShareCode(activity)
            // A missing cached id is passed as an empty string.
            2 -> MiniProgramUtils.open(activity, CachePaths.getWeixinId(activity) ?: "", CachePaths.getWxMiniId(activity) ?: "", null)
            3 -> startActivity(Intent(activity, SearchMaterialActivity::class.java))
            4 -> UIUtils.openMomentSearch(activity, true)
        }
    }

    /** The list: fans, the divider, my album, a friend, or a question below them. */
    private fun onFollowTap(position: Int) {
        // Rows that hold a friend open that friend first. Only the remaining positions reach the
        // when.
        followAdapter.getItem(position)?.let { return openContact(it) }
        // Positions 0 and 2 are fixed rows, and position 1 has no branch. The questions start
        // after 3 plus the number of friends. For example, with 5 friends and itemCount 11,
        // positions 8, 9 and 10 open question_0, question_1 and question_2.
        when (position) {
            0 -> host(FriendListFragment::class.java, "我的粉丝")
            2 -> openGallery()
            in 3 + followAdapter.dataList.size until followAdapter.itemCount -> {
                val question = position - 3 - followAdapter.dataList.size
                // The page key is built from the question's index, such as "question_1".
                UIUtils.openWebPage(requireContext(), "question_$question", "常见问题")
            }
        }
    }

    override fun onDestroy() {
        // Drops any list request still pending, so no reply reaches the adapters afterwards.
        disposables.clear()
        super.onDestroy()
    }
}
