/*
 * Shows a square image of the user's code, centered in a frame. onViewCreated asks the repository
 * for it with a page path and the user id, and Glide loads the returned "url" into ivCode. The
 * Disposable is kept from onSubscribe so that onDestroyView can cancel a request still running.
 */
package com.evroren.materialspace.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import io.reactivex.disposables.Disposable

/** "我的素材码": the user's code image, which opens the user's materials in the mini program. */
class MyShareCodeFragment : Fragment() {
    private var request: Disposable? = null
    lateinit var ivCode: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        ivCode = ImageView(inflater.context)
        val frame = FrameLayout(inflater.context)
        // 260 dp converted to pixels: at density 2.0 the image is 520 px square.
        val size = (260 * resources.displayMetrics.density).toInt()
        frame.addView(ivCode, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no signed-in user no request is made, and the image stays empty.
        val userId = UserInfoManager.userInfo?.user_id ?: return
        AppContext.repository!!.getWxaCode("pages/space/index", userId).subscribe(object : ErrorObserver<Map<String, String>>() {
            override fun onSubscribe(d: Disposable) {
                request = d
            }

            override fun onNext(t: Map<String, String>) {
                // A map without "url" passes null to load. Glide.with on this fragment ties the
                // load to the fragment's lifecycle.
                Glide.with(this@MyShareCodeFragment).load(t["url"]).placeholder(R.drawable.loading).into(ivCode)
            }

            override fun onError(e: ApiException) {
                // A failed request only shows the message, so the image keeps whatever it had.
                ErrorHandler.showMessage(context, ErrorHandler.TYPE_ERROR, e.errorMessage)
            }
        })
    }

    override fun onDestroyView() {
        request?.dispose()
        super.onDestroyView()
    }
}
