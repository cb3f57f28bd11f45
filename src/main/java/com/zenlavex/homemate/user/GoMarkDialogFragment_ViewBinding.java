/*
 * Binds the dialog's view fields to views in the inflated layout and routes tv_again clicks to
 * nextAgain, then undoes both in unbind. Each id is looked up as a required view, so a missing id
 * or a wrong type fails with an exception during binding. The tv_again view is kept so its
 * listener can be cleared later. unbind works once; a second call throws because the target has
 * already been cleared.
 */
package com.zenlavex.homemate.user;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class GoMarkDialogFragment_ViewBinding implements Unbinder {
  private GoMarkDialogFragment target;

  private View tvAgainView;

  @UiThread
  public GoMarkDialogFragment_ViewBinding(final GoMarkDialogFragment target, View source) {
    this.target = target;

    target.tv_faq = Utils.findRequiredViewAsType(source, R.id.tv_faq, "field 'tv_faq'", TextView.class);
    target.tv_mark_title = Utils.findRequiredViewAsType(source, R.id.tv_mark_title, "field 'tv_mark_title'", TextView.class);
    target.rb_rating = Utils.findRequiredViewAsType(source, R.id.rb_rating, "field 'rb_rating'", RatingBar.class);
    View view;
    // tv_again is found once and used for both the field and the click handler, which is why the
    // raw view is kept.
    view = Utils.findRequiredView(source, R.id.tv_again, "field 'tv_again' and method 'nextAgain'");
    target.tv_again = Utils.castView(view, R.id.tv_again, "field 'tv_again'", TextView.class);
    tvAgainView = view;
    // The debouncing listener ignores further clicks until it resets, so a quick double tap cannot
    // call nextAgain twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextAgain();
      }
    });
    target.tv_mark_tips = Utils.findRequiredViewAsType(source, R.id.tv_mark_tips, "field 'tv_mark_tips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    final GoMarkDialogFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_faq = null;
    target.tv_mark_title = null;
    target.rb_rating = null;
    target.tv_again = null;
    target.tv_mark_tips = null;

    // Clearing the listener drops the view's reference to the fragment through target.
    tvAgainView.setOnClickListener(null);
    tvAgainView = null;
  }
}
