/*
 * Hosts a single MomentListFragment in a frame and gives it a source that searches by word and,
 * for a picture search, by media id. For a picture search nothing loads until onActivityResult
 * runs. That method copies the picked image to a temp file, uploads it with a token from
 * getQiniuToken, and stores the returned id. It then reloads the list. The pending upload is
 * disposed in onDestroyView.
 */
package com.evroren.materialspace.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.evroren.framework.beans.ListWrapper
import com.evroren.framework.network.ApiException
import com.evroren.framework.ui.fragment.RecyclerFragment
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.MomentItem
import com.evroren.materialspace.common.CachePaths
import com.evroren.materialspace.loader.MomentSource
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.utils.upload
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * The materials found for the argument "search_word"; with "ifImgSearch" the user first picks a picture,
 * which is uploaded, and the materials are found by its media id.
 */
class MomentListSearchFragment : Fragment() {
    private var mediaId: String? = null
    private var upload: Disposable? = null
    /**
     * Created once per fragment, so a recreated view attaches the same list instance again.
     */
    private val results = MomentListFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.fl_frame }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val word = arguments?.getString("search_word") ?: ""
        val byImage = arguments?.getBoolean("ifImgSearch", false) == true
        results.setMomentSource(object : MomentSource {
            override fun loadMoments(fragment: RecyclerFragment<MomentItem>, firstLoad: Boolean): Observable<ListWrapper<MomentItem>>? {
                // Returning null means no request is made, so a picture search fetches nothing
                // until mediaId is set.
                if (byImage && mediaId == null) return null
                return AppContext.repository!!
                    .searchGallery(null, null, word, mediaId, fragment.pageIndex, fragment.pageSize, firstLoad)
                    .map { ListWrapper(it.total, it.index, it.size, it.has_next ?: false, it.list) }
            }
        })
        childFragmentManager.beginTransaction().replace(R.id.fl_frame, results).commit()
        // Runs only on first creation, so a restored fragment does not open the picker again.
        if (byImage && savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // A different request code, a cancelled pick or a result without a Uri is ignored.
        if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK || uri == null) return
        // The file name is "search_" followed by the current time in milliseconds.
        val file = File(CachePaths.getTempDir(), "search_" + System.currentTimeMillis() + ".jpg")
        requireContext().contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        // The token's first id, or null when ids is empty, goes to upload. A missing token becomes
        // an empty string. Results arrive on the main thread, where mediaId is set before reload,
        // so the next loadMoments includes it.
        upload = AppContext.repository!!.getQiniuToken()
            .flatMap { token -> upload(file.absolutePath, null, token.data.ids.firstOrNull(), token.data.token ?: "") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ uploaded ->
                mediaId = uploaded.id
                results.reload()
            }, { ErrorHandler.showMessage(context, ErrorHandler.TYPE_ERROR, ApiException.from(it).errorMessage) })
    }

    override fun onDestroyView() {
        // Disposes a pending upload, so its callback no longer reloads the list after the view is
        // gone.
        upload?.dispose()
        super.onDestroyView()
    }

    companion object {
        private const val REQUEST_IMAGE = 7
    }
}
