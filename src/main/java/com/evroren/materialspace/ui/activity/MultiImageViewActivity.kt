/*
 * Builds a scrolling column at runtime with one ImageView per non-null string in the "urls" extra.
 * Glide loads each one, with a loading placeholder shown until it arrives.
 */
package com.evroren.materialspace.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.bumptech.glide.Glide
import com.evroren.framework.base.BaseActivity
import com.evroren.materialspace.tg.R

/** Shows the pictures of the extra "urls", one below the other. */
class MultiImageViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "查看图片"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        // Null entries are dropped. A missing extra skips the loop and leaves an empty page.
        intent.getStringArrayListExtra("urls")?.filterNotNull()?.forEach { url ->
            val image = ImageView(this)
            // adjustViewBounds, together with full width and wrapped height, lets each picture
            // keep its aspect ratio at the screen's width.
            image.adjustViewBounds = true
            column.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            Glide.with(this).load(url).placeholder(R.drawable.loading).into(image)
        }
        val scroll = ScrollView(this)
        scroll.addView(column)
        setContentView(scroll)
    }
}
