package com.evroren.framework.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.evroren.framework.R

/**
 * Hosts the fragment named by the extra "fragmentClassName"; all extras become its arguments. The title
 * comes from "title"; "hideTitle" hides the title bar; "immersiveMode" draws under the status bar.
 */
open class BackFragmentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_back_fragment)
        val extras = intent.extras ?: Bundle()
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = extras.getString("title") ?: title
            if (extras.getBoolean("hideTitle", false)) hide()
        }
        if (extras.getBoolean("immersiveMode", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
        if (savedInstanceState == null) {
            val className = extras.getString("fragmentClassName") ?: return
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
            fragment.arguments = Bundle(extras)
            supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit()
        }
    }

    /** The hosted fragment. */
    val fragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fl_fragment)
}
