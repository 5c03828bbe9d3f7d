/*
 * ButterKnife binding for MyVoiceFragment. The constructor finds the top layout, the speak button
 * and the speak view in the fragment's inflated view and stores them in its fields; unbind nulls
 * them and may run only once.
 */
package com.evroren.weassist.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ext.assist.res.R;

public class MyVoiceFragment_ViewBinding implements Unbinder {
  private MyVoiceFragment target;

  @UiThread
  public MyVoiceFragment_ViewBinding(MyVoiceFragment target, View source) {
    this.target = target;

    target.viewRootTopVoice = Utils.findRequiredViewAsType(source, R.id.view_root_top_voice, "field 'viewRootTopVoice'", LinearLayout.class);
    target.btnSpeak = Utils.findRequiredViewAsType(source, R.id.btn_speak, "field 'btnSpeak'", Button.class);
    // viewSpeak is typed as a plain View, so it is looked up without a cast.
    target.viewSpeak = Utils.findRequiredView(source, R.id.view_speak, "field 'viewSpeak'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVoiceFragment target = this.target;
    // A second call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRootTopVoice = null;
    target.btnSpeak = null;
    target.viewSpeak = null;
  }
}
