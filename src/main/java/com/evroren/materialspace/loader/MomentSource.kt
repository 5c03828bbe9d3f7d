package com.evroren.materialspace.loader

import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.materialspace.bean.MomentItem
import io.reactivex.Observable

interface MomentSource {
    /**
     * The return is nullable; firstLoad is true for the first page (the first load and a refresh),
     * false when the following page is asked for.
     */
    fun loadMoments(fragment: RecyclerFragment<MomentItem>, firstLoad: Boolean): Observable<ListWrapper<MomentItem>>?

}
