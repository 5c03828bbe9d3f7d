package com.evroren.materialspace.application

import android.app.Application
import android.content.Context
import com.evroren.framework.utils.DensityUtils
import com.evroren.materialspace.api.MaterialRepository
import com.evroren.materialspace.api2.CachedUiRepository
import com.evroren.materialspace.common.CachePaths
import com.evroren.materialspace.manager.AppManager
import com.evroren.materialspace.manager.UserInfoManager
import java.io.File

/** The app: makes its repositories at start and signs the saved user in again. */
open class AppContext : Application() {

    companion object {
        lateinit var _context: Context

        /** The one repository of the screens. */
        var repository: MaterialRepository? = null

        /** The assistant tools' repository (UIRepo), with its cache. */
        lateinit var uiRepo: CachedUiRepository
    }

    override fun onCreate() {
        super.onCreate()
        _context = this
        DensityUtils.appContext = this
        AppManager.init(this)
        uiRepo = CachedUiRepository(File(CachePaths.getCacheDir()))
        repository = MaterialRepository()
        UserInfoManager.autoLogin()
    }
}
