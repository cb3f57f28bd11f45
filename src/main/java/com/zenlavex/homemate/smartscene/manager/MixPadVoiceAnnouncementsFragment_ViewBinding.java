/*
 * Binds the fragment's annotated view fields and click handler to views in the inflated layout,
 * and clears them again. The constructor looks up each required view by id and assigns it. It
 * sends clicks on both the operate and delete views to the same fragment method. unbind reverses
 * this once and keeps nothing afterwards.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class MixPadVoiceAnnouncementsFragment_ViewBinding implements Unbinder {
   private MixPadVoiceAnnouncementsFragment fragment;
   private View         tvOperateView;
   private View         tvDeleteView;
   /**
    * Must run on the UI thread; each lookup is required, so a layout missing one of these ids
    * fails here instead of leaving a null field.
    */
   @UiThread
   public MixPadVoiceAnnouncementsFragment_ViewBinding(final MixPadVoiceAnnouncementsFragment target, View source) {
      this.fragment = target;
      target.navigationBar = Utils.findRequiredViewAsType(source, R.id.nar, "field 'navigationBar'", NavigationBar.class);
      target.rllContentParent = Utils.findRequiredViewAsType(source, R.id.rl_content_parent, "field 'rllContentParent'", RelativeLayout.class);
      target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
      target.tvTextCount = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tvTextCount'", TextView.class);
      target.tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tips'", TextView.class);
      View view = Utils.findRequiredView(source, R.id.tv_operate, "field 'tvOperate' and method 'onTvOperateClick'");
      target.tvOperate = Utils.castView(view, R.id.tv_operate, "field 'tvOperate'", TextView.class);
      this.tvOperateView = view;
      // The debouncing listener drops rapid repeat clicks, so one tap does not confirm and finish
      // twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onTvOperateClick(v);
         }
      });
      // The delete view shares onTvOperateClick with the operate view, so both go through the same
      // confirm path.
      view = Utils.findRequiredView(source, R.id.tv_delete_condition, "field 'tvDelete' and method 'onTvOperateClick'");
      target.tvDelete = Utils.castView(view, R.id.tv_delete_condition, "field 'tvDelete'", AppCompatTextView.class);
      this.tvDeleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onTvOperateClick(v);
         }
      });
   }
   @Override
   @CallSuper
   public void unbind() {
      MixPadVoiceAnnouncementsFragment target = this.fragment;
      // A second call throws, because the fragment reference is cleared on the first call.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.fragment = null;
         target.navigationBar = null;
         target.rllContentParent = null;
         target.etContent = null;
         target.tvTextCount = null;
         target.tips = null;
         target.tvOperate = null;
         target.tvDelete = null;
         // Listeners are removed so the views no longer hold a reference back to the fragment.
         this.tvOperateView.setOnClickListener(null);
         this.tvOperateView = null;
         this.tvDeleteView.setOnClickListener(null);
         this.tvDeleteView = null;
      }
   }
}
