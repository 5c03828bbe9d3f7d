// ButterKnife's binding of CatalogEditActivity, in the form its compiler writes (the build runs no annotation processor: see README).
package com.evroren.materialspace.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.evroren.materialspace.tg.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Wires CatalogEditActivity's five view fields and three click handlers in the constructor, and
 * undoes all of them in unbind.
 */
public final class CatalogEditActivity_ViewBinding implements Unbinder {
  private CatalogEditActivity target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View view7f0905d0;

  private View view7f0905d1;

  private View view7f0905d2;

  @UiThread
  public CatalogEditActivity_ViewBinding(final CatalogEditActivity target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view throws at once, with the quoted field name in the message.
    target.etCatalogName = Utils.findRequiredViewAsType(source, R.id.et_catalog_name, "field 'etCatalogName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_bat_add, "field 'btnBatAdd' and method 'onClick'");
    target.btnBatAdd = Utils.castView(view, R.id.btn_bat_add, "field 'btnBatAdd'", Button.class);
    view7f0905d0 = view;
    // Debouncing ignores further clicks until the main thread has run a posted reset, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three buttons share one onClick, which must tell them apart by the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bat_delete, "field 'btnBatDelete' and method 'onClick'");
    target.btnBatDelete = Utils.castView(view, R.id.btn_bat_delete, "field 'btnBatDelete'", Button.class);
    view7f0905d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", Button.class);
    view7f0905d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvCount has no click handler, so no view is saved for it.
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    CatalogEditActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCatalogName = null;
    target.btnBatAdd = null;
    target.btnBatDelete = null;
    target.btnDelete = null;
    target.tvCount = null;

    // The listeners hold the activity, so they are removed to keep the views from retaining it
    // after unbind.
    view7f0905d0.setOnClickListener(null);
    view7f0905d0 = null;
    view7f0905d1.setOnClickListener(null);
    view7f0905d1 = null;
    view7f0905d2.setOnClickListener(null);
    view7f0905d2 = null;
  }
}
