// ButterKnife's binding of ShareChooseFromCatalogActivity, in the form its compiler writes (the build runs no annotation processor: see README).
package com.evroren.materialspace.ui.activity;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evroren.materialspace.tg.R;
import com.google.android.material.tabs.TabLayout;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Sets the activity's view pager and tab layout fields from the layout and nulls them again in
 * unbind. One instance serves a single bind and unbind cycle.
 */
public class ShareChooseFromCatalogActivity_ViewBinding implements Unbinder {
  private ShareChooseFromCatalogActivity target;

  @UiThread
  public ShareChooseFromCatalogActivity_ViewBinding(ShareChooseFromCatalogActivity target) {
    // Without an explicit root, the window's decor view is searched. This only finds the views
    // once the activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareChooseFromCatalogActivity_ViewBinding(ShareChooseFromCatalogActivity target, View source) {
    this.target = target;

    // Throws if the id is not under source or names a view of another type. The quoted text names
    // the field in that error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareChooseFromCatalogActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views, so the activity must not
    // use them after unbind.
    target.mViewPager = null;
    target.mTabs = null;
  }
}
