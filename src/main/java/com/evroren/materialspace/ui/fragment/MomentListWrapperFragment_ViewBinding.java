// ButterKnife's binding of MomentListWrapperFragment, in the form its compiler writes (the build runs no annotation processor: see README).
package com.evroren.materialspace.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.evroren.materialspace.tg.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds MomentListWrapperFragment's views from source and wires two views to the target's onClick.
 * unbind undoes both and may run only once.
 */
public final class MomentListWrapperFragment_ViewBinding implements Unbinder {
  private MomentListWrapperFragment target;

  /**
   * Held only so unbind can detach the listener from the btn_search view. The next field does the
   * same for btn_share_my_material.
   */
  private View view7f0905d4;

  private View view7f0905f5;

  /**
   * Views are read and listeners are set here, so this must run on the UI thread.
   */
  @UiThread
  public MomentListWrapperFragment_ViewBinding(final MomentListWrapperFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming this description, when the layout
    // lacks the id.
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onClick'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", Button.class);
    view7f0905d4 = view;
    // DebouncingOnClickListener drops a click that comes before the previous click's re-enable
    // post has run. Its enabled state is shared by all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.viewTop = Utils.findRequiredViewAsType(source, R.id.view_top, "field 'viewTop'", LinearLayout.class);
    target.viewHomeInvite = Utils.findRequiredView(source, R.id.view_home_invite, "field 'viewHomeInvite'");
    // This view gets only the click; no field on the target holds it.
    view = Utils.findRequiredView(source, R.id.btn_share_my_material, "method 'onClick'");
    view7f0905f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MomentListWrapperFragment target = this.target;
    // target is nulled on the first call, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSearch = null;
    target.etSearch = null;
    target.viewTop = null;
    target.viewHomeInvite = null;

    // The anonymous listeners capture target, so they are removed to stop the views from keeping
    // the fragment reachable.
    view7f0905d4.setOnClickListener(null);
    view7f0905d4 = null;
    view7f0905f5.setOnClickListener(null);
    view7f0905f5 = null;
  }
}
