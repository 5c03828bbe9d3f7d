package com.evroren.framework.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.utils.ErrorHandler
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A paged list. Its source is asked for page [pageIndex] (the first is 0) of [pageSize] items: with
 * firstLoad true for the first page (the first load and every [reload]), false for the next one, which
 * is asked for when the list is scrolled to its end while the last page said there are more.
 */
abstract class RecyclerFragment<T> : Fragment() {
    var pageIndex = 0
        private set
    var pageSize = 20

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: BaseRecyclerAdapter<T>
    private var hasMore = true
    private var loading = false
    protected val disposables = CompositeDisposable()

    abstract fun createAdapter(recyclerView: RecyclerView): BaseRecyclerAdapter<T>

    abstract fun loadData(firstLoad: Boolean): Observable<ListWrapper<T>>?

    /** Called with each page once it is in the list. */
    open fun onPageLoaded(page: ListWrapper<T>) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        adapter = createAdapter(recyclerView)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                if (!rv.canScrollVertically(1)) loadMore()
            }
        })
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        reload()
    }

    /** Loads the first page again, in place of the list. */
    fun reload() {
        pageIndex = 0
        hasMore = true
        disposables.clear()
        loading = false
        load(true)
    }

    fun loadMore() {
        if (hasMore && !loading && pageIndex > 0) load(false)
    }

    private fun load(firstLoad: Boolean) {
        val source = loadData(firstLoad) ?: return
        loading = true
        source.subscribe(object : ErrorObserver<ListWrapper<T>>() {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(page: ListWrapper<T>) {
                if (firstLoad) adapter.setDataList(page.list) else adapter.addDataList(page.list)
                hasMore = page.hasMore
                pageIndex++
                adapter.setState(if (hasMore) BaseRecyclerAdapter.STATE_NORMAL else BaseRecyclerAdapter.STATE_NO_MORE)
                loading = false
                onPageLoaded(page)
            }

            override fun onError(e: ApiException) {
                loading = false
                ErrorHandler.showMessage(context, ErrorHandler.TYPE_ERROR, e.errorMessage)
            }
        })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
