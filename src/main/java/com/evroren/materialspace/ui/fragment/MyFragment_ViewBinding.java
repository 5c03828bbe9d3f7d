// ButterKnife's binding of MyFragment, in the form its compiler writes (the build runs no annotation processor: see README).
package com.evroren.materialspace.ui.fragment;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.evroren.materialspace.tg.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds MyFragment's views from source. Five text views and the profile view are stored on the
 * target. Every clickable view, including the profile view, forwards its click to target.onClick.
 * unbind reverses all of this once.
 */
public final class MyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to tell a second call from the first.
   */
  private MyFragment target;

  /**
   * This field and the view fields after it keep each clickable view so unbind can detach its
   * listener. Apart from the profile view, none of them are stored on the target.
   */
  private View view7f0905f8;

  private View view7f090612;

  private View view7f090617;

  private View view7f090607;

  private View view7f090609;

  private View view7f09060a;

  private View view7f09060d;

  private View view7f090603;

  private View view7f09060e;

  private View view7f09060b;

  private View view7f09060f;

  private View view7f090608;

  private View view7f0905fb;

  private View view7f0905fc;

  private View view7f0905fa;

  private View view7f0905ff;

  private View view7f0905fd;

  private View view7f09060c;

  private View view7f090605;

  private View view7f090601;

  private View view7f0905f9;

  private View view7f090611;

  private View view7f090604;

  private View view7f090572;

  private View view7f090594;

  /**
   * Views are read and listeners are set, so the constructor must run on the UI thread. Any
   * missing id throws IllegalStateException.
   */
  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    // view is reused for each clickable lookup, so each result is copied into its own field before
    // the next lookup overwrites it.
    View view;
    // findRequiredViewAsType looks up the id and casts it to TextView. It throws
    // IllegalStateException with the quoted description when the id is missing or the view has
    // another type.
    target.tvPriceDesc = Utils.findRequiredViewAsType(source, R.id.tv_price_desc, "field 'tvPriceDesc'", TextView.class);
    target.tvHomeInviteDesc = Utils.findRequiredViewAsType(source, R.id.tv_home_invite_desc, "field 'tvHomeInviteDesc'", TextView.class);
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tvCurrentVersion'", TextView.class);
    target.tvMemberDesc = Utils.findRequiredViewAsType(source, R.id.tv_member_desc, "field 'tvMemberDesc'", TextView.class);
    // Like the text views above it, tvBalance gets a reference only and no listener.
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    // This view is both a target field and a click source, so its description names both.
    view = Utils.findRequiredView(source, R.id.view_widget_profile, "field 'viewWidgetProfile' and method 'onClick'");
    target.viewWidgetProfile = view;
    view7f0905f8 = view;
    // Every listener calls the same target.onClick with the clicked view p0, so the tapped control
    // can be identified only from that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here to the end of the constructor, each view is bound only for its click. The target
    // has no field for it.
    view = Utils.findRequiredView(source, R.id.view_menu_setting, "method 'onClick'");
    view7f090612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_portrait, "method 'onClick'");
    view7f090617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_my_order, "method 'onClick'");
    view7f090607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each block repeats the same three steps: find the required view, keep it in its own field,
    // and attach a debounced listener.
    view = Utils.findRequiredView(source, R.id.view_my_activation_code, "method 'onClick'");
    view7f090609 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_activate, "method 'onClick'");
    view7f09060a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_personal_service, "method 'onClick'");
    view7f09060d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_invite_friends, "method 'onClick'");
    view7f090603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_online_service, "method 'onClick'");
    view7f09060e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_recruit, "method 'onClick'");
    view7f09060b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_update, "method 'onClick'");
    view7f09060f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_order, "method 'onClick'");
    view7f090608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A quick second tap, on this view or any other debounced view, is dropped until the first
    // click's re-enable post runs.
    view = Utils.findRequiredView(source, R.id.btn_vip_invite, "method 'onClick'");
    view7f0905fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vip_cooperation, "method 'onClick'");
    view7f0905fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vip_buy, "method 'onClick'");
    view7f0905fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_member, "method 'onClick'");
    view7f0905ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_vip, "method 'onClick'");
    view7f0905fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_cooperation, "method 'onClick'");
    view7f09060c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_balance, "method 'onClick'");
    view7f090605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_invite, "method 'onClick'");
    view7f090601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qr, "method 'onClick'");
    view7f0905f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // view_test is required like the rest, so a layout without it makes the constructor throw.
    view = Utils.findRequiredView(source, R.id.view_test, "method 'onClick'");
    view7f090611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_menu_income, "method 'onClick'");
    view7f090604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_my_row_a and ll_my_row_b are found as plain Views, so no cast is done and any view type
    // fits.
    view = Utils.findRequiredView(source, R.id.ll_my_row_a, "method 'onClick'");
    view7f090572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_row_b, "method 'onClick'");
    view7f090594 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Mirrors the constructor: the target's fields are nulled first, then each stored view loses its
   * listener.
   */
  @Override
  public void unbind() {
    MyFragment target = this.target;
    // A second call throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field the constructor set, so the fragment holds no views from this binding once
    // it is unbound.
    target.tvPriceDesc = null;
    target.tvHomeInviteDesc = null;
    target.tvCurrentVersion = null;
    target.tvMemberDesc = null;
    target.tvBalance = null;
    // viewWidgetProfile's listener is removed below through view7f0905f8, which holds the same
    // view.
    target.viewWidgetProfile = null;

    // Each anonymous listener captures target. Removing it stops the view from keeping the
    // fragment reachable, and the reference is then dropped.
    view7f0905f8.setOnClickListener(null);
    view7f0905f8 = null;
    view7f090612.setOnClickListener(null);
    view7f090612 = null;
    view7f090617.setOnClickListener(null);
    view7f090617 = null;
    view7f090607.setOnClickListener(null);
    view7f090607 = null;
    view7f090609.setOnClickListener(null);
    view7f090609 = null;
    view7f09060a.setOnClickListener(null);
    view7f09060a = null;
    view7f09060d.setOnClickListener(null);
    view7f09060d = null;
    view7f090603.setOnClickListener(null);
    view7f090603 = null;
    view7f09060e.setOnClickListener(null);
    view7f09060e = null;
    view7f09060b.setOnClickListener(null);
    view7f09060b = null;
    view7f09060f.setOnClickListener(null);
    view7f09060f = null;
    view7f090608.setOnClickListener(null);
    view7f090608 = null;
    view7f0905fb.setOnClickListener(null);
    view7f0905fb = null;
    view7f0905fc.setOnClickListener(null);
    view7f0905fc = null;
    view7f0905fa.setOnClickListener(null);
    view7f0905fa = null;
    view7f0905ff.setOnClickListener(null);
    view7f0905ff = null;
    view7f0905fd.setOnClickListener(null);
    view7f0905fd = null;
    view7f09060c.setOnClickListener(null);
    view7f09060c = null;
    view7f090605.setOnClickListener(null);
    view7f090605 = null;
    view7f090601.setOnClickListener(null);
    view7f090601 = null;
    view7f0905f9.setOnClickListener(null);
    view7f0905f9 = null;
    view7f090611.setOnClickListener(null);
    view7f090611 = null;
    view7f090604.setOnClickListener(null);
    view7f090604 = null;
    view7f090572.setOnClickListener(null);
    view7f090572 = null;
    // After this line, the binding holds no views and no target.
    view7f090594.setOnClickListener(null);
    view7f090594 = null;
  }
}
