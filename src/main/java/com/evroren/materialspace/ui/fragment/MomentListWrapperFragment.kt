/*
 * Hosts a moment list in R.id.fl_frame under a search box and a header with a banner and invite
 * progress, and switches that list between the plain feed and search results. onCreate reads the
 * "search_word" argument, and the first onCreateView inflates and binds the layout and runs
 * initWidget. initWidget builds the feed source and adds one MomentListFragment on either the feed
 * or the search. onSearch then swaps the source on that same child and reloads it, so
 * currentFragment must be set before any search. The header helpers share the disposables, which
 * onDestroy clears.
 */
package com.evroren.materialspace.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.framework.base.BackAlterFragmentActivity
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.ListWrapperMoment
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.loader.MomentSource
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.uiutils.UIUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function

class MomentListWrapperFragment : Fragment(), View.OnClickListener {


    internal val TAG: String = MomentListWrapperFragment::class.java.simpleName

    /**
     * The four views are set by ButterKnife.bind in the first onCreateView; they are lateinit, so
     * reading them before that throws.
     */
    @BindView(R.id.btn_search)
    lateinit var btnSearch: Button
    @BindView(R.id.et_search)
    lateinit var etSearch: EditText
    @BindView(R.id.view_top)
    lateinit var viewTop: LinearLayout
    @BindView(R.id.view_home_invite)
    lateinit var viewHomeInvite: View

    private var rxPermissions: RxPermissions? = null

    /**
     * Cached across onCreateView calls so inflation, binding and initWidget run once per fragment
     * instance.
     */
    private var contentView: View? = null

    /**
     * Set by addFragment; onSearch casts it to MomentListFragment, which holds because initWidget
     * only ever adds that type.
     */
    private var currentFragment: Fragment? = null

    /**
     * Built in initWidget and null until then; onSearch puts it back on the list for a blank
     * query.
     */
    var originGalleryListRequest: MomentSource? = null

    /**
     * Passed to the banner and invite-progress helpers and cleared in onDestroy.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Null when the fragment has no arguments, which leads initWidget to the feed.
     */
    private var searchWord: String? = null

    companion object {
        /**
         * Stores the word under "search_word", the key onCreate reads; a blank word still starts
         * on the feed.
         */
        @JvmStatic
        fun newInstance(searchWord: String): MomentListWrapperFragment {

            val fragment = MomentListWrapperFragment()
            val bundle = Bundle()
            bundle.putString("search_word", searchWord)
            fragment.setArguments(bundle)

            return fragment
        }
    }

    /**
     * Creates a fresh list whose source searches for the box's current text, and shows it in
     * fl_frame through addFragment.
     */
    private fun addSearchFragment() {
        val fragment = MomentListFragment()
        // The query is the box's text when the search starts, so every page comes from it.
        val word = etSearch.text.toString()
        fragment.setMomentSource(object : MomentSource{
            private var firstLoad = true

            // Page index and size are read from the list fragment on each call, so one source
            // serves every page; the other search parameters are passed as null.
            override fun loadMoments(rvFragment: RecyclerFragment<MomentItem>, firstLoad: Boolean): Observable<ListWrapper<MomentItem>> {
                return AppContext.repository!!
                        .searchGallery(null, null, word, null, rvFragment.pageIndex, rvFragment.pageSize, firstLoad)
                        .map(SearchMomentMapper.instance)
            }
        })
        addFragment(R.id.fl_frame, fragment)

    }

    private fun initWidget() {

        // activity!! needs the fragment attached, which it is while onCreateView runs.
        rxPermissions = RxPermissions(activity!!)
        // The feed's source exists also when the fragment starts on a search word, so a blank search
        // can bring the feed back.
        originGalleryListRequest = object : MomentSource {

            override fun loadMoments(rvFragment: RecyclerFragment<MomentItem>, firstLoad: Boolean): Observable<ListWrapper<MomentItem>> {
                return  AppContext.repository!!
                        .getMomentList(rvFragment.pageIndex, rvFragment.pageSize, firstLoad)
                        .map {
                            // The feed gives no next flag, so it comes from page fullness: with
                            // pageSize 20, 20 items set hasMore true and 13 set it false; a full
                            // last page still reports more.
                            it.hasMore = it.list.size >= rvFragment.pageSize
                            it
                        }

            }
        }

        // Both null and whitespace-only words, such as "  ", start on the feed.
        if(!searchWord.isNullOrBlank()) {
            etSearch.setText(searchWord)
            addSearchFragment()
        } else {
            val fragment = MomentListFragment()
            fragment.setMomentSource(originGalleryListRequest)
            addFragment(R.id.fl_frame, fragment)
        }

        // Only the keyboard's search action runs onSearch and returns true to consume it; other
        // actions return false and keep their default handling.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if ( actionId == IME_ACTION_SEARCH) {
                onSearch()
                true
            } else {
                false
            }
        }

        // the header: the banner and the invite progress
        UIUtils.initBanner(activity!!, viewTop.findViewById(R.id.banner), disposables)
        // Both helpers receive disposables, which onDestroy clears.
        UIUtils.bindInviteProgress(activity!!, viewHomeInvite, disposables)

        // The search button shows only while the box has focus.
        etSearch.setOnFocusChangeListener { _, hasFocus ->
            if ( hasFocus ) {
                btnSearch.visibility = View.VISIBLE
            } else {
                btnSearch.visibility = View.GONE
            }
        }
    }

    private fun onSearch() {
        // A blank query brings back the feed, whether or not the fragment started on a search word.
        if (etSearch.text.isNullOrBlank()) {
            (currentFragment as MomentListFragment).setMomentSource(originGalleryListRequest)
        } else {
            // As in addSearchFragment, every page comes from the text searched for now.
            val word = etSearch.text.toString()
            (currentFragment as MomentListFragment).setMomentSource(object : MomentSource {
                private var firstLoad = true

                override fun loadMoments(rvFragment: RecyclerFragment<MomentItem>, firstLoad: Boolean): Observable<ListWrapper<MomentItem>> {
                    return AppContext.repository!!
                            .searchGallery(null, null, word, null, rvFragment.pageIndex, rvFragment.pageSize, firstLoad)
                            .map(SearchMomentMapper.instance)
                }
            })
        }
        // The keyboard is hidden before the list reloads with the new source.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etSearch.windowToken, 0)
        (currentFragment as MomentListFragment).reload()

    }

    /**
     * Turns a search page into the ListWrapper the list expects, carrying over total, index, size
     * and items.
     */
    private class SearchMomentMapper : Function<ListWrapperMoment<MomentItem>, ListWrapper<MomentItem>> {
        @Throws(Exception::class)
        override fun apply(listWrapperMoment: ListWrapperMoment<MomentItem>): ListWrapper<MomentItem> {
            // A missing has_next counts as no next page, so a null flag stops paging.
            return ListWrapper(listWrapperMoment.total, listWrapperMoment.index, listWrapperMoment.size, listWrapperMoment.has_next ?: false, listWrapperMoment.list)
        }

        companion object {

            /**
             * The mapper holds no fields, so every search source shares this one instance.
             */
            val instance = SearchMomentMapper()
        }
    }

    /**
     * 置换Fragment，如果fragment已经加载，则显示此Fragment，否则添加此Fragment，同时隐藏当前的Fragment
     */
    protected fun addFragment(frameLayoutId: Int, fragment: Fragment?) {
        // A null fragment leaves the frame and currentFragment as they are.
        if (fragment != null) {

            val ft = childFragmentManager.beginTransaction()
            val current = currentFragment

            // 判断是否加载过Fragment
            if (fragment.isAdded) {
                // An already added fragment is only shown, so its loaded list and state stay as
                // they were.
                if (current != null) {
                    ft.hide(current).show(fragment)
                } else {
                    ft.show(fragment)
                }
            } else {
                // A new fragment goes into frameLayoutId on top of the hidden current one, which
                // stays added.
                if (current != null) {
                    ft.hide(current).add(frameLayoutId, fragment)
                } else {
                    ft.add(frameLayoutId, fragment)
                }
            }
            // currentFragment changes before the commit, which runs later, so a search right after
            // sees the new child.
            currentFragment = fragment
            ft.commit()
        }
    }


    /**
     * ButterKnife wires these clicks during bind; btn_search takes the same path as the keyboard
     * search action.
     */
    @OnClick(R.id.btn_search, R.id.btn_share_my_material)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_search -> onSearch()
            R.id.btn_share_my_material -> {
                // Opens a host activity that is told by extras which fragment class to show, with
                // its title bar visible.
                val intent = Intent(activity, BackAlterFragmentActivity::class.java)
                val bundle = Bundle()
                bundle.putString("fragmentClassName", MyShareCodeFragment::class.java.name)
                bundle.putBoolean("hideTitle", false)
                bundle.putString("title", "我的素材码")
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        // Without arguments, searchWord stays null.
        if (arguments != null) {
            searchWord = arguments.getString("search_word")
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // A view can have only one parent, so the cached view is detached from its old one before
        // being returned again; initWidget is not rerun, so listeners and children are kept.
        if (contentView != null) {
            val mParent = contentView!!.parent as ViewGroup?
            mParent?.removeView(contentView)
        } else {
            contentView = inflater.inflate(R.layout.fragment_main_moment, container, false)
            ButterKnife.bind(this, contentView!!)
            initWidget()
        }
        return contentView
    }

    /**
     * Clearing here rather than in onDestroyView matches the cached view, whose header lives until
     * the fragment itself ends.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint goes on to the visible child; before initWidget there is none and it is
        // dropped.
        if (currentFragment != null) {
            currentFragment!!.setUserVisibleHint(isVisibleToUser)
        }
    }

}
