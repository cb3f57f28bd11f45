/*
 * ButterKnife binding for the SD card settings fragment. The constructor looks up each view by id,
 * casts it into the fragment's field, and attaches debounced click listeners to the record-mode
 * row and the format button. unbind nulls those fields and detaches the listeners. It may run only
 * once.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class FenrofenSDCardSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FenrofenSDCardSettingFragment target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View recordModeView;

  private View formatView;

  @UiThread
  public FenrofenSDCardSettingFragment_ViewBinding(final FenrofenSDCardSettingFragment fragment,
      View source) {
    this.target = fragment;

    View view;
    // findRequiredView throws when the id is missing from the layout, with a message naming the
    // field and method bound to it.
    view = Utils.findRequiredView(source, R.id.navigationBar, "field 'navigationBar'");
    fragment.navigationBar = Utils.castView(view, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    view = Utils.findRequiredView(source, R.id.record_mode, "field 'record_mode' and method 'changeRecordMode'");
    fragment.record_mode = Utils.castView(view, R.id.record_mode, "field 'record_mode'", CustomItemView.class);
    recordModeView = view;
    // The debouncing listener drops clicks that follow too closely after the last one, so a double
    // tap does not open the popup twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.changeRecordMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.sdcard_total, "field 'sdcard_total'");
    fragment.sdcard_total = Utils.castView(view, R.id.sdcard_total, "field 'sdcard_total'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.sdcard_used, "field 'sdcard_used'");
    fragment.sdcard_used = Utils.castView(view, R.id.sdcard_used, "field 'sdcard_used'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.sdcard_surplus, "field 'sdcard_surplus'");
    fragment.sdcard_surplus = Utils.castView(view, R.id.sdcard_surplus, "field 'sdcard_surplus'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.tv_format_sdcard, "field 'tv_format_sdcard' and method 'formatSdCard'");
    fragment.tv_format_sdcard = Utils.castView(view, R.id.tv_format_sdcard, "field 'tv_format_sdcard'", TextView.class);
    formatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.formatSdCard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FenrofenSDCardSettingFragment target = this.target;
    // Calling unbind a second time is an error, not a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.record_mode = null;
    target.sdcard_total = null;
    target.sdcard_used = null;
    target.sdcard_surplus = null;
    target.tv_format_sdcard = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    recordModeView.setOnClickListener(null);
    recordModeView = null;
    formatView.setOnClickListener(null);
    formatView = null;
  }
}
