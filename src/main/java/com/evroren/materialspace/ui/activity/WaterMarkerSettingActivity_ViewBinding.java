// ButterKnife's binding of WaterMarkerSettingActivity, in the form its compiler writes (the build runs no annotation processor: see README).
package com.evroren.materialspace.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evroren.materialspace.tg.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Sets eight fields of the activity from the given root: the colour group, five position labels,
 * the text field and the code checkbox. unbind clears them again. The only constructor takes the
 * root explicitly, so the caller decides where the lookups start.
 */
public final class WaterMarkerSettingActivity_ViewBinding implements Unbinder {
  private WaterMarkerSettingActivity target;

  /**
   * Every lookup is required. A layout without any one of the eight ids, or with the wrong view
   * type under one, throws here with the field's name in the message.
   */
  @UiThread
  public WaterMarkerSettingActivity_ViewBinding(WaterMarkerSettingActivity target, View source) {
    this.target = target;

    target.rgColors = Utils.findRequiredViewAsType(source, R.id.rg_colors, "field 'rgColors'", RadioGroup.class);
    // The five labels are bound by their own ids, top left through bottom right. Each must be a
    // TextView or a subclass of it.
    target.tvTopLeft = Utils.findRequiredViewAsType(source, R.id.tv_top_left, "field 'tvTopLeft'", TextView.class);
    target.tvTopRight = Utils.findRequiredViewAsType(source, R.id.tv_top_right, "field 'tvTopRight'", TextView.class);
    target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvBottomLeft = Utils.findRequiredViewAsType(source, R.id.tv_bottom_left, "field 'tvBottomLeft'", TextView.class);
    target.tvBottomRight = Utils.findRequiredViewAsType(source, R.id.tv_bottom_right, "field 'tvBottomRight'", TextView.class);
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    // The checkbox id must point at a CheckBox or a subclass of it.
    target.cbCode = Utils.findRequiredViewAsType(source, R.id.cb_code, "field 'cbCode'", CheckBox.class);
  }

  @Override
  public void unbind() {
    WaterMarkerSettingActivity target = this.target;
    // unbind works once. A second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the activity's code must not touch them until it binds again.
    target.rgColors = null;
    target.tvTopLeft = null;
    target.tvTopRight = null;
    target.tvCenter = null;
    target.tvBottomLeft = null;
    target.tvBottomRight = null;
    target.etText = null;
    target.cbCode = null;
  }
}
