package com.evroren.materialspace.loader

import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.materialspace.bean.MomentItem
import io.reactivex.Observable

interface MomentSource {
    /**
     * The return is nullable; loadMore asks for the following page rather than a fresh load.
     */
    fun loadMoments(fragment: RecyclerFragment<MomentItem>, loadMore: Boolean): Observable<ListWrapper<MomentItem>>?

}
