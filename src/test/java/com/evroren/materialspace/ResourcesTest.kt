package com.evroren.materialspace

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The R classes and the build hold together: each R package resolves to the resources in app.ap_. */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
  private val context = RuntimeEnvironment.getApplication() as Context

  @Test
  fun everyRPackageReachesTheAppResources() {
    val name = context.getString(com.evroren.materialspace.tg.R.string.app_name)
    assertEquals(name, context.getString(com.evroren.framework.R.string.app_name))
    assertEquals(name, context.getString(app.coupon.core.R.string.app_name))
    assertEquals(name, context.getString(ext.assist.res.R.string.app_name))
    assertEquals(ext.assist.res.R.string.app_name, ext.assist.res.R2.string.app_name)
    // MyFragment's two raw ids keep their values
    assertEquals(2131297650, com.evroren.materialspace.tg.R.id.ll_my_row_a)
    assertEquals("ll_my_row_b", context.resources.getResourceEntryName(2131297684))
  }
}
