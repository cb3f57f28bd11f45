/*
 * Binds the record fragment's layout views into its fields and wires their events to the fragment.
 * The constructor first lets the parent binding handle the shared views, then finds each view here
 * and attaches one of two listener kinds: touch listeners that return `target.layoutTouch()`, and
 * debounced click listeners for the date and event-filter controls. Every view that gets a
 * listener is also kept in a private field so `unbind` can detach it later. `unbind` nulls the
 * fragment's fields, removes the listeners and then calls the parent's `unbind`; a second call
 * throws `IllegalStateException`.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.fenrofen.BaseFenrofenVideoFragment_ViewBinding;
import com.zenlavex.homemate.device.fenrofen.timeruler.PureVerticalSeekBar;
import com.zenlavex.homemate.device.fenrofen.timeruler.TimeRulerView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

public class BaseFenrofenVideoRecordFragment_ViewBinding extends BaseFenrofenVideoFragment_ViewBinding {
  /**
   * The bound fragment, kept until `unbind`; setting it to null is what lets `unbind` detect a
   * repeated call.
   */
  private BaseFenrofenVideoRecordFragment target;

  /**
   * This and the other fields ending in `View` hold views that have listeners attached, so
   * `unbind` can remove those listeners without looking the views up again.
   */
  private View layoutParentView;

  private View layoutDateSelectView;

  private View tvDateView;

  private View ivShowCalendarView;

  private View ivPreDayView;

  private View ivNextDayView;

  private View layoutEventFilterView;

  private View tvAllEventView;

  private View tvDetectionMoveView;

  private View tvHumanMotionView;

  private View tvBabyCryView;

  private View rcvEventListView;

  private View layoutRulerViewView;

  private View llVideoView;

  private View layoutVideoView;

  private View viewVideoStateView;

  /**
   * `ClickableViewAccessibility` is suppressed because the touch listeners below only forward to
   * `layoutTouch` and never call `performClick`.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public BaseFenrofenVideoRecordFragment_ViewBinding(final BaseFenrofenVideoRecordFragment target,
      View source) {
    // The parent binding runs first and binds its views to the same fragment, so the views of both
    // classes are set before any listener here can fire.
    super(target, source);

    this.target = target;

    View view;
    // `findRequiredView` throws if the id is not in `source`, and the description string names the
    // field and method in that error; `castView` then checks the view's class against
    // `RelativeLayout`.
    view = Utils.findRequiredView(source, R.id.layout_parent, "field 'layout_parent' and method 'layoutTouch'");
    target.layout_parent = Utils.castView(view, R.id.layout_parent, "field 'layout_parent'", RelativeLayout.class);
    layoutParentView = view;
    // The listener returns whatever `layoutTouch` returns; returning true consumes the event, so
    // the view's own `onTouchEvent` is not called for it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.layoutTouch();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_date_select, "field 'layout_date_select' and method 'layoutTouch'");
    target.layout_date_select = Utils.castView(view, R.id.layout_date_select, "field 'layout_date_select'", ConstraintLayout.class);
    layoutDateSelectView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.layoutTouch();
      }
    });
    // Both `tv_date` and `iv_show_Calendar` call `dateClick`, so tapping the date text and tapping
    // the calendar icon do the same thing.
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tv_date' and method 'dateClick'");
    target.tv_date = Utils.castView(view, R.id.tv_date, "field 'tv_date'", TextView.class);
    tvDateView = view;
    // `DebouncingOnClickListener` ignores a click that arrives before the previous one has been
    // handled and its shared flag re-enabled, so a rapid double tap calls `dateClick` only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_Calendar, "field 'iv_show_Calendar' and method 'dateClick'");
    target.iv_show_Calendar = Utils.castView(view, R.id.iv_show_Calendar, "field 'iv_show_Calendar'", ImageView.class);
    ivShowCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dateClick();
      }
    });
    // The previous-day and next-day arrows call separate methods, `preDayClick` and
    // `nextDayClick`.
    view = Utils.findRequiredView(source, R.id.iv_pre_day, "field 'iv_pre_day' and method 'preDayClick'");
    target.iv_pre_day = Utils.castView(view, R.id.iv_pre_day, "field 'iv_pre_day'", ImageView.class);
    ivPreDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.preDayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_day, "field 'iv_next_day' and method 'nextDayClick'");
    target.iv_next_day = Utils.castView(view, R.id.iv_next_day, "field 'iv_next_day'", ImageView.class);
    ivNextDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextDayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_event_filter, "field 'layout_event_filter' and method 'layoutTouch'");
    target.layout_event_filter = Utils.castView(view, R.id.layout_event_filter, "field 'layout_event_filter'", LinearLayout.class);
    layoutEventFilterView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.layoutTouch();
      }
    });
    // Each of the four filter labels (all events, motion detection, human motion, baby cry) calls
    // its own `eventFilter...` method, each behind the same debounce.
    view = Utils.findRequiredView(source, R.id.tv_all_event, "field 'tv_all_event' and method 'eventFilterAllEvent'");
    target.tv_all_event = Utils.castView(view, R.id.tv_all_event, "field 'tv_all_event'", TextView.class);
    tvAllEventView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eventFilterAllEvent();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detection_move, "field 'tv_detection_move' and method 'eventFilterDetectionMove'");
    target.tv_detection_move = Utils.castView(view, R.id.tv_detection_move, "field 'tv_detection_move'", TextView.class);
    tvDetectionMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eventFilterDetectionMove();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_human_motion, "field 'tv_human_motion' and method 'eventFilterHumanMotion'");
    target.tv_human_motion = Utils.castView(view, R.id.tv_human_motion, "field 'tv_human_motion'", TextView.class);
    tvHumanMotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eventFilterHumanMotion();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_cry, "field 'tv_baby_cry' and method 'eventFilterBabyCry'");
    target.tv_baby_cry = Utils.castView(view, R.id.tv_baby_cry, "field 'tv_baby_cry'", TextView.class);
    tvBabyCryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.eventFilterBabyCry();
      }
    });
    view = Utils.findRequiredView(source, R.id.rcv_event_list, "field 'rcv_event_list' and method 'layoutTouch'");
    target.rcv_event_list = Utils.castView(view, R.id.rcv_event_list, "field 'rcv_event_list'", PullRefreshView.class);
    rcvEventListView = view;
    // This event list also routes touches to `layoutTouch`. If that call returns true, the list's
    // own touch handling, such as scrolling and pull-to-refresh, does not receive the event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.layoutTouch();
      }
    });
    // These two views get no listener, so only the fragment fields hold them and `unbind` just
    // nulls those fields.
    target.layout_no_movement = Utils.findRequiredViewAsType(source, R.id.layout_no_movement, "field 'layout_no_movement'", LinearLayout.class);
    target.iv_no_movement_icon = Utils.findRequiredViewAsType(source, R.id.iv_no_movement_icon, "field 'iv_no_movement_icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_ruler_view, "field 'layout_ruler_view' and method 'layoutTouch'");
    target.layout_ruler_view = Utils.castView(view, R.id.layout_ruler_view, "field 'layout_ruler_view'", ConstraintLayout.class);
    layoutRulerViewView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.layoutTouch();
      }
    });
    // The time ruler and the vertical seek bar are only assigned to fields; their interaction is
    // handled inside their own classes, not wired here.
    target.timeRulerView = Utils.findRequiredViewAsType(source, R.id.time_ruler_view, "field 'timeRulerView'", TimeRulerView.class);
    target.pureVerticalSeekBar = Utils.findRequiredViewAsType(source, R.id.pureVerticalSeekBar, "field 'pureVerticalSeekBar'", PureVerticalSeekBar.class);
    // These last three views are looked up only to attach the touch listener. The fragment has no
    // field for them, which is why the description names only the method.
    view = Utils.findRequiredView(source, R.id.ll_video, "method 'layoutTouch'");
    llVideoView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.layoutTouch();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_video, "method 'layoutTouch'");
    layoutVideoView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.layoutTouch();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_video_state, "method 'layoutTouch'");
    viewVideoStateView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.layoutTouch();
      }
    });
  }

  @Override
  public void unbind() {
    BaseFenrofenVideoRecordFragment target = this.target;
    // A null target means `unbind` already ran on this binding, so the second call fails here
    // before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call hits the guard above even if a step below
    // throws.
    this.target = null;

    // Nulling the fragment's fields drops its references to views from the destroyed layout.
    target.layout_parent = null;
    target.layout_date_select = null;
    target.tv_date = null;
    target.iv_show_Calendar = null;
    target.iv_pre_day = null;
    target.iv_next_day = null;
    target.layout_event_filter = null;
    target.tv_all_event = null;
    target.tv_detection_move = null;
    target.tv_human_motion = null;
    target.tv_baby_cry = null;
    target.rcv_event_list = null;
    target.layout_no_movement = null;
    target.iv_no_movement_icon = null;
    target.layout_ruler_view = null;
    target.timeRulerView = null;
    target.pureVerticalSeekBar = null;

    // The anonymous listeners capture `target`, so removing them stops the views from keeping the
    // fragment reachable.
    layoutParentView.setOnTouchListener(null);
    layoutParentView = null;
    layoutDateSelectView.setOnTouchListener(null);
    layoutDateSelectView = null;
    tvDateView.setOnClickListener(null);
    tvDateView = null;
    ivShowCalendarView.setOnClickListener(null);
    ivShowCalendarView = null;
    ivPreDayView.setOnClickListener(null);
    ivPreDayView = null;
    ivNextDayView.setOnClickListener(null);
    ivNextDayView = null;
    layoutEventFilterView.setOnTouchListener(null);
    layoutEventFilterView = null;
    tvAllEventView.setOnClickListener(null);
    tvAllEventView = null;
    tvDetectionMoveView.setOnClickListener(null);
    tvDetectionMoveView = null;
    tvHumanMotionView.setOnClickListener(null);
    tvHumanMotionView = null;
    tvBabyCryView.setOnClickListener(null);
    tvBabyCryView = null;
    rcvEventListView.setOnTouchListener(null);
    rcvEventListView = null;
    layoutRulerViewView.setOnTouchListener(null);
    layoutRulerViewView = null;
    llVideoView.setOnTouchListener(null);
    llVideoView = null;
    layoutVideoView.setOnTouchListener(null);
    layoutVideoView = null;
    viewVideoStateView.setOnTouchListener(null);
    viewVideoStateView = null;

    // The parent's `unbind` runs last, the reverse of the constructor order, and clears the views
    // the parent bound.
    super.unbind();
  }
}
