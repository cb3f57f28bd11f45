/*
 * Views are looked up under one root and assigned straight into the activity's fields. For each
 * clickable view, the same lookup also attaches a debounced listener that calls an activity
 * method, and the view is kept in a view* field. The constructor must run on the UI thread before
 * the activity uses those fields. unbind then nulls them, removes the listeners and drops target,
 * and a second unbind throws.
 */
package com.zenlavex.homemate.device.fenrofen.cloud;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

/**
 * Binds FenrofenCloudServerActivity's fields to views by id and attaches eight click handlers. unbind
 * undoes both.
 */
public class FenrofenCloudServerActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the binding as already cleared.
   */
  private FenrofenCloudServerActivity target;

  /**
   * Each view* field keeps a clickable view only so unbind can remove its listener after the
   * activity's own field is nulled.
   */
  private View viewLayout30Yuan;

  private View viewServiceAgreement;

  private View viewLayout9Yuan;

  private View viewUserAgreement;

  private View viewLayout128Yuan;

  private View viewLayout288Yuan;

  private View viewReceiveCloudServer;

  private View viewBuy;

  @UiThread
  public FenrofenCloudServerActivity_ViewBinding(FenrofenCloudServerActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the whole window; the
    // activity's content view has to be in place already, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FenrofenCloudServerActivity_ViewBinding(final FenrofenCloudServerActivity target,
      View source) {
    this.target = target;

    // view is reused for each clickable id: found once, cast into the activity's field, kept for
    // unbind, then given its listener.
    View view;
    // findRequiredViewAsType throws when the id is absent or the view is of another class; the
    // quoted text names the field in that exception's message.
    target.layout_cloud_state_top = Utils.findRequiredViewAsType(source, R.id.layout_cloud_state_top, "field 'layout_cloud_state_top'", LinearLayout.class);
    target.tv_set_meal_title = Utils.findRequiredViewAsType(source, R.id.tv_set_meal_title, "field 'tv_set_meal_title'", TextView.class);
    target.tv_due_date = Utils.findRequiredViewAsType(source, R.id.tv_due_date, "field 'tv_due_date'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_receive_cloud_server, "field 'tv_receive_cloud_server' and method 'receiveCloudServer'");
    target.tv_receive_cloud_server = Utils.castView(view, R.id.tv_receive_cloud_server, "field 'tv_receive_cloud_server'", TextView.class);
    viewReceiveCloudServer = view;
    // Butterknife's DebouncingOnClickListener shares one enabled flag across all its instances and
    // re-enables it only after a posted runnable runs, so a quick double tap calls
    // receiveCloudServer once and a tap on another bound view in that window is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.receiveCloudServer();
      }
    });
    // The 9, 30, 128 and 288 layouts follow the same pattern; only the id, the field and the
    // activity method differ.
    view = Utils.findRequiredView(source, R.id.layout_9_yuan, "field 'layout_9_yuan' and method 'selectSevenDayLoopAMonth'");
    target.layout_9_yuan = Utils.castView(view, R.id.layout_9_yuan, "field 'layout_9_yuan'", ConstraintLayout.class);
    viewLayout9Yuan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectSevenDayLoopAMonth();
      }
    });
    // findRequiredView without a type leaves the field as a plain View.
    target.v_9_yuan_set_due_bg = Utils.findRequiredView(source, R.id.v_9_yuan_set_due_bg, "field 'v_9_yuan_set_due_bg'");
    target.tv_currency_icon = Utils.findRequiredViewAsType(source, R.id.tv_currency_icon, "field 'tv_currency_icon'", TextView.class);
    target.tv_seven_day_m = Utils.findRequiredViewAsType(source, R.id.tv_seven_day_m, "field 'tv_seven_day_m'", TextView.class);
    target.tv_company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_30_yuan, "field 'layout_30_yuan' and method 'selectThirtyDayLoopAMonth'");
    target.layout_30_yuan = Utils.castView(view, R.id.layout_30_yuan, "field 'layout_30_yuan'", ConstraintLayout.class);
    viewLayout30Yuan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectThirtyDayLoopAMonth();
      }
    });
    // The id here is v_30_yuan_bg while the field is v_30_yuan_set_due_bg; the binding goes by the
    // id, as with the 128 and 288 backgrounds.
    target.v_30_yuan_set_due_bg = Utils.findRequiredView(source, R.id.v_30_yuan_bg, "field 'v_30_yuan_set_due_bg'");
    target.tv_currency_icon_2 = Utils.findRequiredViewAsType(source, R.id.tv_currency_icon_2, "field 'tv_currency_icon_2'", TextView.class);
    target.tv_third_day_m = Utils.findRequiredViewAsType(source, R.id.tv_third_day_m, "field 'tv_third_day_m'", TextView.class);
    target.tv_company_2 = Utils.findRequiredViewAsType(source, R.id.tv_company_2, "field 'tv_company_2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_128_yuan, "field 'layout_128_yuan' and method 'selectSevenDayLoopAYear'");
    target.layout_128_yuan = Utils.castView(view, R.id.layout_128_yuan, "field 'layout_128_yuan'", ConstraintLayout.class);
    viewLayout128Yuan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectSevenDayLoopAYear();
      }
    });
    target.v_128_yuan_set_due_bg = Utils.findRequiredView(source, R.id.v_128_yuan_bg, "field 'v_128_yuan_set_due_bg'");
    target.tv_currency_icon_3 = Utils.findRequiredViewAsType(source, R.id.tv_currency_icon_3, "field 'tv_currency_icon_3'", TextView.class);
    target.tv_seven_day_y = Utils.findRequiredViewAsType(source, R.id.tv_seven_day_y, "field 'tv_seven_day_y'", TextView.class);
    target.tv_company_3 = Utils.findRequiredViewAsType(source, R.id.tv_company_3, "field 'tv_company_3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_288_yuan, "field 'layout_288_yuan' and method 'selectThirtyDayLoopAYear'");
    target.layout_288_yuan = Utils.castView(view, R.id.layout_288_yuan, "field 'layout_288_yuan'", ConstraintLayout.class);
    viewLayout288Yuan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectThirtyDayLoopAYear();
      }
    });
    target.v_288_yuan_set_due_bg = Utils.findRequiredView(source, R.id.v_288_yuan_bg, "field 'v_288_yuan_set_due_bg'");
    target.tv_currency_icon_4 = Utils.findRequiredViewAsType(source, R.id.tv_currency_icon_4, "field 'tv_currency_icon_4'", TextView.class);
    target.tv_third_day_y = Utils.findRequiredViewAsType(source, R.id.tv_third_day_y, "field 'tv_third_day_y'", TextView.class);
    target.tv_company_4 = Utils.findRequiredViewAsType(source, R.id.tv_company_4, "field 'tv_company_4'", TextView.class);
    // tv_buy and the two agreement TextViews are wired like the layouts, each click calling its
    // own activity method with no arguments.
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'tv_buy' and method 'buyClick'");
    target.tv_buy = Utils.castView(view, R.id.tv_buy, "field 'tv_buy'", TextView.class);
    viewBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service_agreement, "field 'tv_service_agreement' and method 'showServiceAgreement'");
    target.tv_service_agreement = Utils.castView(view, R.id.tv_service_agreement, "field 'tv_service_agreement'", TextView.class);
    viewServiceAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showServiceAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "field 'tv_user_agreement' and method 'showUserAgreement'");
    target.tv_user_agreement = Utils.castView(view, R.id.tv_user_agreement, "field 'tv_user_agreement'", TextView.class);
    viewUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showUserAgreement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind fail at the
    // check instead of clearing twice.
    FenrofenCloudServerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields read null, so activity code must not use them once
    // unbind has run.
    target.layout_cloud_state_top = null;
    target.tv_set_meal_title = null;
    target.tv_due_date = null;
    target.tv_receive_cloud_server = null;
    target.layout_9_yuan = null;
    target.v_9_yuan_set_due_bg = null;
    target.tv_currency_icon = null;
    target.tv_seven_day_m = null;
    target.tv_company = null;
    target.layout_30_yuan = null;
    target.v_30_yuan_set_due_bg = null;
    target.tv_currency_icon_2 = null;
    target.tv_third_day_m = null;
    target.tv_company_2 = null;
    target.layout_128_yuan = null;
    target.v_128_yuan_set_due_bg = null;
    target.tv_currency_icon_3 = null;
    target.tv_seven_day_y = null;
    target.tv_company_3 = null;
    target.layout_288_yuan = null;
    target.v_288_yuan_set_due_bg = null;
    target.tv_currency_icon_4 = null;
    target.tv_third_day_y = null;
    target.tv_company_4 = null;
    target.tv_buy = null;
    target.tv_service_agreement = null;
    target.tv_user_agreement = null;

    // Removing each listener breaks the link from the view to the activity held through target;
    // all eight view* fields were set in the constructor, so none is null here.
    viewReceiveCloudServer.setOnClickListener(null);
    viewReceiveCloudServer = null;
    viewLayout9Yuan.setOnClickListener(null);
    viewLayout9Yuan = null;
    viewLayout30Yuan.setOnClickListener(null);
    viewLayout30Yuan = null;
    viewLayout128Yuan.setOnClickListener(null);
    viewLayout128Yuan = null;
    viewLayout288Yuan.setOnClickListener(null);
    viewLayout288Yuan = null;
    viewBuy.setOnClickListener(null);
    viewBuy = null;
    viewServiceAgreement.setOnClickListener(null);
    viewServiceAgreement = null;
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
  }
}
