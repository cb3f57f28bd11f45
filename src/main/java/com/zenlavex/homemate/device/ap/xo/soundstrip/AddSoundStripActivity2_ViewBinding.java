/*
 * Wires the views of AddSoundStripActivity2's layout into that activity's fields, sends clicks on
 * eleven of them to its handler methods, and undoes all of it in unbind. The constructor looks up
 * each view by id and casts it into the matching field on the target. For each clickable view it
 * also keeps its own reference, so unbind can later remove the listener. The twelve taste-mode
 * text views and the brightness edit text are only assigned and get no listener, so they have no
 * private View field. unbind works once after construction; a second call throws because target is
 * already null.
 */
package com.zenlavex.homemate.device.ap.xo.soundstrip;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class AddSoundStripActivity2_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, and a null value there marks the
   * binding as already cleared.
   */
  private AddSoundStripActivity2 target;

  /**
   * Kept only so unbind can clear the click listener on tv_open; each of the ten View fields below
   * does the same for its own clickable view.
   */
  private View viewOpen;

  private View viewClose;

  private View viewBrightnessConfirm;

  private View viewLeft;

  private View viewRight;

  private View viewVideoModeLow;

  private View viewVideoModeNormal;

  private View viewVideoModeHigh;

  private View viewVideoModeSpectrum;

  private View viewVideoModeElectronicMusic;

  private View viewVideoModeListenSong;

  @UiThread
  public AddSoundStripActivity2_ViewBinding(AddSoundStripActivity2 target) {
    // Binds against the window's decor view, so an id anywhere in the activity's content can be
    // found; the activity's layout must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSoundStripActivity2_ViewBinding(final AddSoundStripActivity2 target, View source) {
    this.target = target;

    // Reused scratch reference: each clickable view is fetched, cast into its target field, stored
    // in its own field and given its listener before the next one is looked up.
    View view;
    // findRequiredView throws IllegalStateException naming this description if the layout lacks
    // the id, so a renamed or removed id fails at bind time rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.tv_open, "field 'tv_open' and method 'open'");
    // castView throws if the view found is not a TextView, again with the field description in the
    // message.
    target.tv_open = Utils.castView(view, R.id.tv_open, "field 'tv_open'", TextView.class);
    viewOpen = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a quick double tap calls open
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.open();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tv_close' and method 'close'");
    target.tv_close = Utils.castView(view, R.id.tv_close, "field 'tv_close'", TextView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    // The brightness input is looked up and cast in one call and gets no listener, so unbind needs
    // no View reference to it.
    target.ed_brightness = Utils.findRequiredViewAsType(source, R.id.ed_brightness, "field 'ed_brightness'", EditText.class);
    // Confirm button for the brightness input; its click runs confirmAdjustBrightness on the
    // target.
    view = Utils.findRequiredView(source, R.id.tv_brightness_confirm, "field 'tv_brightness_confirm' and method 'confirmAdjustBrightness'");
    target.tv_brightness_confirm = Utils.castView(view, R.id.tv_brightness_confirm, "field 'tv_brightness_confirm'", TextView.class);
    viewBrightnessConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmAdjustBrightness();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'tv_left' and method 'left'");
    target.tv_left = Utils.castView(view, R.id.tv_left, "field 'tv_left'", TextView.class);
    viewLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.left();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'right'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.right();
      }
    });
    // The six video-mode buttons follow the same pattern of find, cast, store and listen, each
    // routed to its own handler on the target.
    view = Utils.findRequiredView(source, R.id.tv_video_mode_low, "field 'tv_video_mode_low' and method 'videoModeLow'");
    target.tv_video_mode_low = Utils.castView(view, R.id.tv_video_mode_low, "field 'tv_video_mode_low'", TextView.class);
    viewVideoModeLow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.videoModeLow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_mode_normal, "field 'tv_video_mode_normal' and method 'videoModeNormal'");
    target.tv_video_mode_normal = Utils.castView(view, R.id.tv_video_mode_normal, "field 'tv_video_mode_normal'", TextView.class);
    viewVideoModeNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.videoModeNormal();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_mode_high, "field 'tv_video_mode_high' and method 'videoModeHigh'");
    target.tv_video_mode_high = Utils.castView(view, R.id.tv_video_mode_high, "field 'tv_video_mode_high'", TextView.class);
    viewVideoModeHigh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.videoModeHigh();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_mode_spectrum, "field 'tv_video_mode_spectrum' and method 'videoModeSpectrum'");
    target.tv_video_mode_spectrum = Utils.castView(view, R.id.tv_video_mode_spectrum, "field 'tv_video_mode_spectrum'", TextView.class);
    viewVideoModeSpectrum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.videoModeSpectrum();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_mode_electronic_music, "field 'tv_video_mode_electronic_music' and method 'videoModeElectronicMusic'");
    target.tv_video_mode_electronic_music = Utils.castView(view, R.id.tv_video_mode_electronic_music, "field 'tv_video_mode_electronic_music'", TextView.class);
    viewVideoModeElectronicMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.videoModeElectronicMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_mode_listen_song, "field 'tv_video_mode_listen_song' and method 'videoModeListenSong'");
    target.tv_video_mode_listen_song = Utils.castView(view, R.id.tv_video_mode_listen_song, "field 'tv_video_mode_listen_song'", TextView.class);
    viewVideoModeListenSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.videoModeListenSong();
      }
    });
    // The twelve taste-mode text views are only assigned, with no click handling; adding a
    // listener to one would also need a View field here and a matching cleanup in unbind.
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
    // The local copy lets the method clear this.target first and still null the activity's fields
    // through it.
    AddSoundStripActivity2 target = this.target;
    // Guards against a second unbind: after the first call target is null, so calling again throws
    // instead of running the cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field on the activity, so it no longer holds the views after unbinding.
    target.tv_open = null;
    target.tv_close = null;
    target.ed_brightness = null;
    target.tv_brightness_confirm = null;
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

    // Removes each listener before dropping the reference; the anonymous listeners capture target,
    // so while attached they keep the activity reachable from the views.
    viewOpen.setOnClickListener(null);
    viewOpen = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewBrightnessConfirm.setOnClickListener(null);
    viewBrightnessConfirm = null;
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewVideoModeLow.setOnClickListener(null);
    viewVideoModeLow = null;
    viewVideoModeNormal.setOnClickListener(null);
    viewVideoModeNormal = null;
    viewVideoModeHigh.setOnClickListener(null);
    viewVideoModeHigh = null;
    viewVideoModeSpectrum.setOnClickListener(null);
    viewVideoModeSpectrum = null;
    viewVideoModeElectronicMusic.setOnClickListener(null);
    viewVideoModeElectronicMusic = null;
    viewVideoModeListenSong.setOnClickListener(null);
    viewVideoModeListenSong = null;
  }
}
