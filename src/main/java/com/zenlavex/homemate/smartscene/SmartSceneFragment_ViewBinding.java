/*
 * Fills SmartSceneFragment's four bound view fields from the inflated layout and nulls them again
 * on unbind. Each lookup throws if the id is missing or has the wrong view type. A binding can be
 * unbound once.
 */
package com.zenlavex.homemate.smartscene;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip2;

public class SmartSceneFragment_ViewBinding implements Unbinder {
  private SmartSceneFragment target;

  @UiThread
  public SmartSceneFragment_ViewBinding(SmartSceneFragment target, View source) {
    this.target = target;

    target.ll_defaultBar = Utils.findRequiredViewAsType(source, R.id.ll_defaultBar, "field 'll_defaultBar'", LinearLayout.class);
    target.addSceneIv = Utils.findRequiredViewAsType(source, R.id.add_iv, "field 'addSceneIv'", ImageView.class);
    target.sceneViewPager = Utils.findRequiredViewAsType(source, R.id.sceneViewPager, "field 'sceneViewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", PagerSlidingTabStrip2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartSceneFragment target = this.target;
    // target is nulled by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_defaultBar = null;
    target.addSceneIv = null;
    target.sceneViewPager = null;
    target.tabLayout = null;
  }
}
