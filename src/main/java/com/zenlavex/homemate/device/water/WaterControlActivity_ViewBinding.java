/*
 * Connects a WaterControlActivity to its inflated layout. The constructor looks up 32 views under
 * the given root and stores each one in the activity's field. It gives 21 of those views a
 * debounced click listener that passes the clicked view to the activity's single onViewClicked
 * method. The clickable views are also kept in this object's own fields, so unbind can later
 * detach their listeners. Binding must run on the UI thread once the layout exists. unbind may be
 * called only once: it clears the activity's view fields and every listener, and the object cannot
 * be used after that.
 */
package com.zenlavex.homemate.device.water;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Binds WaterControlActivity's views and routes clicks on tv_water_power, tv_water_power_q7, tv_water_add, tv_water_tmp_add, tv_water_tmp_add_continue, tv_water_tmp_custom, tv_water_boiling, tv_water_add_q7, tv_water_tmp_add_q7, tv_water_tmp_add_continue_q7, tv_water_tmp_custom_q7, tv_water_boiling_q7, tv_water_honey, tv_water_baby, tv_water_baby_q7, tv_water_cold, tv_water_lock, tv_water_desssert, tv_water_soup, tv_water_prooidge, tv_water_cooking to onViewClicked.
 */
public class WaterControlActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private WaterControlActivity target;

  /**
   * Held only so unbind can remove this view's click listener. The activity's own field for the
   * same view is cleared separately. Each view field below serves the same purpose.
   */
  private View viewTvWaterPower;

  private View viewTvWaterPowerQ7;

  private View viewTvWaterAdd;

  private View viewTvWaterTmpAdd;

  private View viewTvWaterTmpAddContinue;

  private View viewTvWaterTmpCustom;

  private View viewTvWaterBoiling;

  private View viewTvWaterAddQ7;

  private View viewTvWaterTmpAddQ7;

  private View viewTvWaterTmpAddContinueQ7;

  private View viewTvWaterTmpCustomQ7;

  private View viewTvWaterBoilingQ7;

  private View viewTvWaterHoney;

  private View viewTvWaterBaby;

  private View viewTvWaterBabyQ7;

  private View viewTvWaterCold;

  private View viewTvWaterLock;

  private View viewTvWaterDesssert;

  private View viewTvWaterSoup;

  private View viewTvWaterProoidge;

  private View viewTvWaterCooking;

  /**
   * Every lookup here is required. If the layout lacks any of the 32 ids, or holds one with an
   * unexpected class, construction throws. Fields assigned before that point stay set on the
   * activity.
   */
  @UiThread
  public WaterControlActivity_ViewBinding(final WaterControlActivity target, View source) {
    // The click listeners below capture the final target parameter, not this field. Nulling this
    // field alone therefore does not stop them, so unbind removes each listener explicitly.
    this.target = target;

    // Reused for each clickable view. It holds the untyped lookup result, which is then cast into
    // the activity field, kept in a holder field, and given the listener.
    View view;
    // findRequiredViewAsType looks the id up under source and casts the result. The quoted text is
    // used only in the exception message when the view is absent or has another class.
    target.ivWaterIconShowOne = Utils.findRequiredViewAsType(source, R.id.iv_water_icon_show_one, "field 'ivWaterIconShowOne'", ImageView.class);
    target.ivIconShowTwo = Utils.findRequiredViewAsType(source, R.id.iv_icon_show_two, "field 'ivIconShowTwo'", ImageView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    target.tmpUnit = Utils.findRequiredViewAsType(source, R.id.tmp_unit, "field 'tmpUnit'", TextView.class);
    target.rlPanelTopInfo = Utils.findRequiredViewAsType(source, R.id.rl_panel_top_info, "field 'rlPanelTopInfo'", RelativeLayout.class);
    target.tvInfoRemind = Utils.findRequiredViewAsType(source, R.id.tv_info_remind, "field 'tvInfoRemind'", TextView.class);
    // viewWaterQ7 and viewWaterP3 are both bound unconditionally, so the layout has to contain
    // both containers at once.
    target.viewWaterQ7 = Utils.findRequiredViewAsType(source, R.id.view_water_q7, "field 'viewWaterQ7'", LinearLayout.class);
    target.tvWaterInfo = Utils.findRequiredViewAsType(source, R.id.tv_water_info, "field 'tvWaterInfo'", TextView.class);
    target.viewWaterP3 = Utils.findRequiredViewAsType(source, R.id.view_water_p3, "field 'viewWaterP3'", LinearLayout.class);
    // NavigationBar is the app's own view class. A plain View with this id would fail the cast.
    target.nbTitle = Utils.findRequiredViewAsType(source, R.id.nbTitle, "field 'nbTitle'", NavigationBar.class);
    target.rlPanelBottomInfo = Utils.findRequiredViewAsType(source, R.id.rl_panel_bottom_info, "field 'rlPanelBottomInfo'", LinearLayout.class);
    // Clickable views are found untyped first because the same View object is needed three times:
    // cast into the activity field, kept in viewTvWaterPower, and given the listener. The
    // description names both the field and the method, so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.tv_water_power, "field 'tvWaterPower' and method 'onViewClicked'");
    // castView reuses the id and the field text only for its error message if the view is not a
    // TextView.
    target.tvWaterPower = Utils.castView(view, R.id.tv_water_power, "field 'tvWaterPower'", TextView.class);
    viewTvWaterPower = view;
    // Butter Knife's DebouncingOnClickListener shares one enabled flag across all its instances
    // and re-enables it by posting to the view. A click on any of these 21 views that arrives
    // before that post runs is dropped. For example, a very fast second tap on lock right after
    // power triggers only power.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All 21 listeners call this same handler with the clicked view, so the activity has to
        // tell the buttons apart from that argument.
        target.onViewClicked(p0);
      }
    });
    // The blocks that follow repeat the pattern above for the remaining 20 clickable views. Only
    // the id, the activity field and the holder field change, and each one must be matched by
    // clearing lines in unbind.
    view = Utils.findRequiredView(source, R.id.tv_water_power_q7, "field 'tvWaterPowerQ7' and method 'onViewClicked'");
    target.tvWaterPowerQ7 = Utils.castView(view, R.id.tv_water_power_q7, "field 'tvWaterPowerQ7'", TextView.class);
    viewTvWaterPowerQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_add, "field 'tvWaterAdd' and method 'onViewClicked'");
    target.tvWaterAdd = Utils.castView(view, R.id.tv_water_add, "field 'tvWaterAdd'", TextView.class);
    viewTvWaterAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_add, "field 'tvWaterTmpAdd' and method 'onViewClicked'");
    target.tvWaterTmpAdd = Utils.castView(view, R.id.tv_water_tmp_add, "field 'tvWaterTmpAdd'", TextView.class);
    viewTvWaterTmpAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_add_continue, "field 'tvWaterTmpAddContinue' and method 'onViewClicked'");
    target.tvWaterTmpAddContinue = Utils.castView(view, R.id.tv_water_tmp_add_continue, "field 'tvWaterTmpAddContinue'", TextView.class);
    viewTvWaterTmpAddContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_custom, "field 'tvWaterTmpCustom' and method 'onViewClicked'");
    target.tvWaterTmpCustom = Utils.castView(view, R.id.tv_water_tmp_custom, "field 'tvWaterTmpCustom'", TextView.class);
    viewTvWaterTmpCustom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_boiling, "field 'tvWaterBoiling' and method 'onViewClicked'");
    target.tvWaterBoiling = Utils.castView(view, R.id.tv_water_boiling, "field 'tvWaterBoiling'", TextView.class);
    viewTvWaterBoiling = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The _Q7 views from here through boiling are bound and wired exactly like their plain
    // counterparts. Both sets exist at the same time and report to the same handler.
    view = Utils.findRequiredView(source, R.id.tv_water_add_q7, "field 'tvWaterAddQ7' and method 'onViewClicked'");
    target.tvWaterAddQ7 = Utils.castView(view, R.id.tv_water_add_q7, "field 'tvWaterAddQ7'", TextView.class);
    viewTvWaterAddQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_add_q7, "field 'tvWaterTmpAddQ7' and method 'onViewClicked'");
    target.tvWaterTmpAddQ7 = Utils.castView(view, R.id.tv_water_tmp_add_q7, "field 'tvWaterTmpAddQ7'", TextView.class);
    viewTvWaterTmpAddQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_add_continue_q7, "field 'tvWaterTmpAddContinueQ7' and method 'onViewClicked'");
    target.tvWaterTmpAddContinueQ7 = Utils.castView(view, R.id.tv_water_tmp_add_continue_q7, "field 'tvWaterTmpAddContinueQ7'", TextView.class);
    viewTvWaterTmpAddContinueQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_tmp_custom_q7, "field 'tvWaterTmpCustomQ7' and method 'onViewClicked'");
    target.tvWaterTmpCustomQ7 = Utils.castView(view, R.id.tv_water_tmp_custom_q7, "field 'tvWaterTmpCustomQ7'", TextView.class);
    viewTvWaterTmpCustomQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_boiling_q7, "field 'tvWaterBoilingQ7' and method 'onViewClicked'");
    target.tvWaterBoilingQ7 = Utils.castView(view, R.id.tv_water_boiling_q7, "field 'tvWaterBoilingQ7'", TextView.class);
    viewTvWaterBoilingQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_honey, "field 'tvWaterHoney' and method 'onViewClicked'");
    target.tvWaterHoney = Utils.castView(view, R.id.tv_water_honey, "field 'tvWaterHoney'", TextView.class);
    viewTvWaterHoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_baby, "field 'tvWaterBaby' and method 'onViewClicked'");
    target.tvWaterBaby = Utils.castView(view, R.id.tv_water_baby, "field 'tvWaterBaby'", TextView.class);
    viewTvWaterBaby = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_baby_q7, "field 'tvWaterBabyQ7' and method 'onViewClicked'");
    target.tvWaterBabyQ7 = Utils.castView(view, R.id.tv_water_baby_q7, "field 'tvWaterBabyQ7'", TextView.class);
    viewTvWaterBabyQ7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_cold, "field 'tvWaterCold' and method 'onViewClicked'");
    target.tvWaterCold = Utils.castView(view, R.id.tv_water_cold, "field 'tvWaterCold'", TextView.class);
    viewTvWaterCold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_lock, "field 'tvWaterLock' and method 'onViewClicked'");
    target.tvWaterLock = Utils.castView(view, R.id.tv_water_lock, "field 'tvWaterLock'", TextView.class);
    viewTvWaterLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_desssert, "field 'tvWaterDesssert' and method 'onViewClicked'");
    target.tvWaterDesssert = Utils.castView(view, R.id.tv_water_desssert, "field 'tvWaterDesssert'", TextView.class);
    viewTvWaterDesssert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_soup, "field 'tvWaterSoup' and method 'onViewClicked'");
    target.tvWaterSoup = Utils.castView(view, R.id.tv_water_soup, "field 'tvWaterSoup'", TextView.class);
    viewTvWaterSoup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_water_prooidge, "field 'tvWaterProoidge' and method 'onViewClicked'");
    target.tvWaterProoidge = Utils.castView(view, R.id.tv_water_prooidge, "field 'tvWaterProoidge'", TextView.class);
    viewTvWaterProoidge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is the last binding. A view added after it also needs a holder field above and the two
    // clearing lines in unbind.
    view = Utils.findRequiredView(source, R.id.tv_water_cooking, "field 'tvWaterCooking' and method 'onViewClicked'");
    target.tvWaterCooking = Utils.castView(view, R.id.tv_water_cooking, "field 'tvWaterCooking'", TextView.class);
    viewTvWaterCooking = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local variable so the field can be nulled before the clearing work starts.
    WaterControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the clearing steps below. If any later step threw, a repeated unbind would
    // fail at the check above instead of running those steps again.
    this.target = null;

    // Clears all 32 view fields set in the constructor. The order differs from the binding order
    // and has no effect.
    target.ivWaterIconShowOne = null;
    target.ivIconShowTwo = null;
    target.tvTemp = null;
    target.tmpUnit = null;
    target.rlPanelTopInfo = null;
    target.tvInfoRemind = null;
    target.tvWaterTmpAddQ7 = null;
    target.viewWaterQ7 = null;
    target.tvWaterInfo = null;
    target.tvWaterPower = null;
    target.tvWaterBaby = null;
    target.tvWaterPowerQ7 = null;
    target.tvWaterTmpAddContinueQ7 = null;
    target.tvWaterBoilingQ7 = null;
    target.tvWaterTmpCustomQ7 = null;
    target.tvWaterBoiling = null;
    target.tvWaterAddQ7 = null;
    target.viewWaterP3 = null;
    target.tvWaterBabyQ7 = null;
    target.tvWaterHoney = null;
    target.nbTitle = null;
    target.tvWaterTmpAdd = null;
    target.tvWaterAdd = null;
    target.tvWaterCooking = null;
    target.tvWaterDesssert = null;
    target.tvWaterSoup = null;
    target.tvWaterProoidge = null;
    target.tvWaterLock = null;
    target.tvWaterTmpAddContinue = null;
    target.tvWaterTmpCustom = null;
    target.tvWaterCold = null;
    target.rlPanelBottomInfo = null;

    // Each anonymous listener captures the activity. Removing it stops a view that outlives the
    // activity from keeping the activity reachable or still calling onViewClicked. These holder
    // fields are non-null here because construction only finishes after all 21 are set.
    viewTvWaterPower.setOnClickListener(null);
    viewTvWaterPower = null;
    viewTvWaterPowerQ7.setOnClickListener(null);
    viewTvWaterPowerQ7 = null;
    viewTvWaterAdd.setOnClickListener(null);
    viewTvWaterAdd = null;
    viewTvWaterTmpAdd.setOnClickListener(null);
    viewTvWaterTmpAdd = null;
    viewTvWaterTmpAddContinue.setOnClickListener(null);
    viewTvWaterTmpAddContinue = null;
    viewTvWaterTmpCustom.setOnClickListener(null);
    viewTvWaterTmpCustom = null;
    viewTvWaterBoiling.setOnClickListener(null);
    viewTvWaterBoiling = null;
    viewTvWaterAddQ7.setOnClickListener(null);
    viewTvWaterAddQ7 = null;
    viewTvWaterTmpAddQ7.setOnClickListener(null);
    viewTvWaterTmpAddQ7 = null;
    viewTvWaterTmpAddContinueQ7.setOnClickListener(null);
    viewTvWaterTmpAddContinueQ7 = null;
    viewTvWaterTmpCustomQ7.setOnClickListener(null);
    viewTvWaterTmpCustomQ7 = null;
    viewTvWaterBoilingQ7.setOnClickListener(null);
    viewTvWaterBoilingQ7 = null;
    viewTvWaterHoney.setOnClickListener(null);
    viewTvWaterHoney = null;
    viewTvWaterBaby.setOnClickListener(null);
    viewTvWaterBaby = null;
    viewTvWaterBabyQ7.setOnClickListener(null);
    viewTvWaterBabyQ7 = null;
    viewTvWaterCold.setOnClickListener(null);
    viewTvWaterCold = null;
    viewTvWaterLock.setOnClickListener(null);
    viewTvWaterLock = null;
    viewTvWaterDesssert.setOnClickListener(null);
    viewTvWaterDesssert = null;
    viewTvWaterSoup.setOnClickListener(null);
    viewTvWaterSoup = null;
    viewTvWaterProoidge.setOnClickListener(null);
    viewTvWaterProoidge = null;
    // Last of the 21 listener removals. It must stay in step with the final binding block in the
    // constructor.
    viewTvWaterCooking.setOnClickListener(null);
    viewTvWaterCooking = null;
  }
}
