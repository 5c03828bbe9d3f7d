package com.evroren.framework.base

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/** The framework's activity: Up in the action bar closes the screen. */
open class BaseActivity : AppCompatActivity() {
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
