package app.media.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads pictures into views for one screen. */
class ImageLoader(private val context: Context) {
    fun load(url: String?, view: ImageView) {
        Glide.with(context).load(url).into(view)
    }
}
