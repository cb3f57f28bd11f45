/*
 * Binds SelectVoiceCallActionFragment's two option labels and its list to views under a source
 * view. Each label's click is wired through a DebouncingOnClickListener to the matching fragment
 * method. The binding keeps the label views so unbind can detach their listeners, then clears the
 * fragment fields.
 */
package com.zenlavex.homemate.device.bind;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class SelectVoiceCallActionFragment_ViewBinding implements Unbinder {
  private SelectVoiceCallActionFragment target;

  private View voiceCallView;

  private View callMixpadView;

  @UiThread
  public SelectVoiceCallActionFragment_ViewBinding(final SelectVoiceCallActionFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing, so layout changes
    // must keep these ids.
    view = Utils.findRequiredView(source, R.id.tv_voice_call, "field 'tvVoiceCall' and method 'onClickVoiceCall'");
    target.tvVoiceCall = Utils.castView(view, R.id.tv_voice_call, "field 'tvVoiceCall'", TextView.class);
    voiceCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVoiceCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_call_mixpad, "field 'tvCallTheMixPad' and method 'onClickCallTheMixPad'");
    target.tvCallTheMixPad = Utils.castView(view, R.id.tv_call_mixpad, "field 'tvCallTheMixPad'", TextView.class);
    callMixpadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCallTheMixPad();
      }
    });
    target.rcvMixPadList = Utils.findRequiredViewAsType(source, R.id.rcv_mixpad_list, "field 'rcvMixPadList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectVoiceCallActionFragment target = this.target;
    // A second unbind throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVoiceCall = null;
    target.tvCallTheMixPad = null;
    target.rcvMixPadList = null;

    // Detaching the listeners stops clicks from reaching the fragment after unbind.
    voiceCallView.setOnClickListener(null);
    voiceCallView = null;
    callMixpadView.setOnClickListener(null);
    callMixpadView = null;
  }
}
