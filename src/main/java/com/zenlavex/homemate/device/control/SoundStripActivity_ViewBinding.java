/*
 * Connects SoundStripActivity's annotated fields to views in a layout and wires each @OnClick
 * button to its handler through a debouncing listener. The constructor looks up every required
 * view, casts it into the activity's field and, for clickable ones, keeps the view in its own
 * field. unbind reverses this: it nulls the activity's fields and detaches the saved listeners. It
 * can run once only per binding, since the second call finds the activity reference cleared.
 */
package com.zenlavex.homemate.device.control;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class SoundStripActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a repeated call.
   */
  private SoundStripActivity activity;

  /**
   * These view fields exist only so unbind can remove the click listeners set in the constructor;
   * views without handlers are not kept here.
   */
  private View openView;

  private View closeView;

  private View brightnessConfirmView;

  private View colorConfirmView;

  private View leftView;

  private View rightView;

  private View lowModeView;

  private View normalModeView;

  private View highModeView;

  private View spectrumModeView;

  private View electronicMusicView;

  private View listenSongView;

  @UiThread
  public SoundStripActivity_ViewBinding(SoundStripActivity target) {
    // Uses the window's decor view as the search root, so every id must be in the activity's
    // content view by the time of construction.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoundStripActivity_ViewBinding(final SoundStripActivity target, View source) {
    this.activity = target;

    View view;
    // findRequiredView fails with an error naming the field and method in this string if the
    // layout lacks the id.
    view = Utils.findRequiredView(source, R.id.tv_open, "field 'tv_open' and method 'open'");
    // castView checks the found view is a TextView before it is stored into the activity's field.
    target.tv_open = Utils.castView(view, R.id.tv_open, "field 'tv_open'", TextView.class);
    openView = view;
    // The debouncing listener drops clicks that come too soon after the last one, so fast repeated
    // taps do not queue repeat commands.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tv_close' and method 'close'");
    target.tv_close = Utils.castView(view, R.id.tv_close, "field 'tv_close'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // Input fields get no listener; the activity reads their text only when the matching confirm
    // button runs.
    target.ed_brightness = Utils.findRequiredViewAsType(source, R.id.ed_brightness, "field 'ed_brightness'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_brightness_confirm, "field 'tv_brightness_confirm' and method 'confirmAdjustBrightness'");
    target.tv_brightness_confirm = Utils.castView(view, R.id.tv_brightness_confirm, "field 'tv_brightness_confirm'", TextView.class);
    brightnessConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmAdjustBrightness();
      }
    });
    // The H, S and L inputs are bound in the same order confirmAdjustColor reads them, and each is
    // required.
    target.ed_h = Utils.findRequiredViewAsType(source, R.id.ed_h, "field 'ed_h'", EditText.class);
    target.ed_s = Utils.findRequiredViewAsType(source, R.id.ed_s, "field 'ed_s'", EditText.class);
    target.ed_l = Utils.findRequiredViewAsType(source, R.id.ed_l, "field 'ed_l'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_color_confirm, "field 'tv_color_confirm' and method 'confirmAdjustColor'");
    target.tv_color_confirm = Utils.castView(view, R.id.tv_color_confirm, "field 'tv_color_confirm'", TextView.class);
    colorConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmAdjustColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'tv_left' and method 'left'");
    target.tv_left = Utils.castView(view, R.id.tv_left, "field 'tv_left'", TextView.class);
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.left();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'right'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.right();
      }
    });
    // The mode buttons follow the same pattern: find, cast into the field, keep for unbind, then
    // attach a handler that calls one method.
    view = Utils.findRequiredView(source, R.id.tv_video_mode_low, "field 'tv_video_mode_low' and method 'videoModeLow'");
    target.tv_video_mode_low = Utils.castView(view, R.id.tv_video_mode_low, "field 'tv_video_mode_low'", TextView.class);
    lowModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoModeLow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_mode_normal, "field 'tv_video_mode_normal' and method 'videoModeNormal'");
    target.tv_video_mode_normal = Utils.castView(view, R.id.tv_video_mode_normal, "field 'tv_video_mode_normal'", TextView.class);
    normalModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoModeNormal();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_mode_high, "field 'tv_video_mode_high' and method 'videoModeHigh'");
    target.tv_video_mode_high = Utils.castView(view, R.id.tv_video_mode_high, "field 'tv_video_mode_high'", TextView.class);
    highModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoModeHigh();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_mode_spectrum, "field 'tv_video_mode_spectrum' and method 'videoModeSpectrum'");
    target.tv_video_mode_spectrum = Utils.castView(view, R.id.tv_video_mode_spectrum, "field 'tv_video_mode_spectrum'", TextView.class);
    spectrumModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoModeSpectrum();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_mode_electronic_music, "field 'tv_video_mode_electronic_music' and method 'videoModeElectronicMusic'");
    target.tv_video_mode_electronic_music = Utils.castView(view, R.id.tv_video_mode_electronic_music, "field 'tv_video_mode_electronic_music'", TextView.class);
    electronicMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoModeElectronicMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_mode_listen_song, "field 'tv_video_mode_listen_song' and method 'videoModeListenSong'");
    target.tv_video_mode_listen_song = Utils.castView(view, R.id.tv_video_mode_listen_song, "field 'tv_video_mode_listen_song'", TextView.class);
    listenSongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoModeListenSong();
      }
    });
    // The taste-mode views are bound as fields only; their clicks rely on the activity's initView
    // setting the listener later.
    target.tv_taste_mode1 = Utils.findRequiredViewAsType(source, R.id.tv_taste_mode1, "field 'tv_taste_mode1'", TextView.class);
    target.tv_taste_mode2 = Utils.findRequiredViewAsType(source, R.id.tv_taste_mode2, "field 'tv_taste_mode2'", TextView.class);
    target.tv_taste_mode3 = Utils.findRequiredViewAsType(source, R.id.tv_taste_mode3, "field 'tv_taste_mode3'", TextView.class);
    target.tv_taste_mode4 = Utils.findRequiredViewAsType(source, R.id.tv_taste_mode4, "field 'tv_taste_mode4'", TextView.class);
    target.tv_taste_mode5 = Utils.findRequiredViewAsType(source, R.id.tv_taste_mode5, "field 'tv_taste_mode5'", TextView.class);
    target.tv_taste_mode6 = Utils.findRequiredViewAsType(source, R.id.tv_taste_mode6, "field 'tv_taste_mode6'", TextView.class);
    target.tv_taste_mode7 = Utils.findRequiredViewAsType(source, R.id.tv_taste_mode7, "field 'tv_taste_mode7'", TextView.class);
    target.tv_taste_mode8 = Utils.findRequiredViewAsType(source, R.id.tv_taste_mode8, "field 'tv_taste_mode8'", TextView.class);
    target.tv_taste_mode9 = Utils.findRequiredViewAsType(source, R.id.tv_taste_mode9, "field 'tv_taste_mode9'", TextView.class);
    target.tv_taste_mode10 = Utils.findRequiredViewAsType(source, R.id.tv_taste_mode10, "field 'tv_taste_mode10'", TextView.class);
    target.tv_taste_mode11 = Utils.findRequiredViewAsType(source, R.id.tv_taste_mode11, "field 'tv_taste_mode11'", TextView.class);
    target.tv_taste_mode12 = Utils.findRequiredViewAsType(source, R.id.tv_taste_mode12, "field 'tv_taste_mode12'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoundStripActivity target = this.activity;
    // A second unbind call throws here instead of clearing the already-null references again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so the activity is no longer held by this binding even if a
    // later step fails.
    this.activity = null;

    // Nulling the activity's fields releases the views; using a field after this point gives a
    // NullPointerException.
    target.tv_open = null;
    target.tv_close = null;
    target.ed_brightness = null;
    target.tv_brightness_confirm = null;
    target.ed_h = null;
    target.ed_s = null;
    target.ed_l = null;
    target.tv_color_confirm = null;
    target.tv_left = null;
    target.tv_right = null;
    target.tv_video_mode_low = null;
    target.tv_video_mode_normal = null;
    target.tv_video_mode_high = null;
    target.tv_video_mode_spectrum = null;
    target.tv_video_mode_electronic_music = null;
    target.tv_video_mode_listen_song = null;
    target.tv_taste_mode1 = null;
    target.tv_taste_mode2 = null;
    target.tv_taste_mode3 = null;
    target.tv_taste_mode4 = null;
    target.tv_taste_mode5 = null;
    target.tv_taste_mode6 = null;
    target.tv_taste_mode7 = null;
    target.tv_taste_mode8 = null;
    target.tv_taste_mode9 = null;
    target.tv_taste_mode10 = null;
    target.tv_taste_mode11 = null;
    target.tv_taste_mode12 = null;

    // Removing each listener drops the anonymous handler, which holds the target activity, so the
    // views no longer refer to it.
    openView.setOnClickListener(null);
    openView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    brightnessConfirmView.setOnClickListener(null);
    brightnessConfirmView = null;
    colorConfirmView.setOnClickListener(null);
    colorConfirmView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    lowModeView.setOnClickListener(null);
    lowModeView = null;
    normalModeView.setOnClickListener(null);
    normalModeView = null;
    highModeView.setOnClickListener(null);
    highModeView = null;
    spectrumModeView.setOnClickListener(null);
    spectrumModeView = null;
    electronicMusicView.setOnClickListener(null);
    electronicMusicView = null;
    listenSongView.setOnClickListener(null);
    listenSongView = null;
  }
}
