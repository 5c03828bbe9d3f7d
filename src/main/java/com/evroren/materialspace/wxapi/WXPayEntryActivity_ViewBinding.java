/*
 * ButterKnife binding for WXPayEntryActivity. The constructor finds the result views, the complete
 * button and the state layout in a source view and writes them into the activity's fields, sending
 * button clicks to the activity's onClick. unbind may run only once per binding; it nulls those
 * fields and removes the click listener.
 */
package com.evroren.materialspace.wxapi;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evroren.framework.EmptyLayout;
import com.evroren.materialspace.tg.R;

public final class WXPayEntryActivity_ViewBinding implements Unbinder {
  private WXPayEntryActivity target;

  private View viewBtnComplete;

  @UiThread
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
    // With no source given, lookups search the window's decor view, so any view in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, so a layout
    // mismatch surfaces at bind time.
    target.viewResultOK = Utils.findRequiredViewAsType(source, R.id.view_wxpay_result_ok, "field 'viewResultOK'", RelativeLayout.class);
    target.viewResultFail = Utils.findRequiredViewAsType(source, R.id.view_wxpay_result_fail, "field 'viewResultFail'", RelativeLayout.class);
    target.viewResult = Utils.findRequiredViewAsType(source, R.id.view_result, "field 'viewResult'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_wxpay_complete, "field 'btnComplete' and method 'onClick'");
    target.btnComplete = Utils.castView(view, R.id.btn_wxpay_complete, "field 'btnComplete'", Button.class);
    // Kept so that unbind can detach the listener, whose anonymous class holds the activity.
    viewBtnComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'stateLayout'", EmptyLayout.class);
  }

  @Override
  public void unbind() {
    WXPayEntryActivity target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewResultOK = null;
    target.viewResultFail = null;
    target.viewResult = null;
    target.btnComplete = null;
    target.stateLayout = null;

    viewBtnComplete.setOnClickListener(null);
    viewBtnComplete = null;
  }
}
