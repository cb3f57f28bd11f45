/*
 * Connects the activity's two views to its fields and handlers. It finds ed_user_name and
 * tv_next_step under the source view and casts them into the activity. Text changes go to
 * afterTextChanged and clicks go through a debouncing listener to nextStep. The views and watcher
 * are kept so that unbind can detach exactly what was attached.
 */
package com.zenlavex.homemate.device.smartlock;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class OLockAddAdminSetupNameActivity_ViewBinding implements Unbinder {
  private OLockAddAdminSetupNameActivity target;

  /**
   * The view and its watcher are stored together so that unbind can pass the same watcher instance
   * to removeTextChangedListener.
   */
  private View nameInputView;

  private TextWatcher nameTextWatcher;

  private View nextStepView;

  @UiThread
  public OLockAddAdminSetupNameActivity_ViewBinding(OLockAddAdminSetupNameActivity target) {
    // Searching from the decor view covers the whole window, so this must run after
    // setContentView, or findRequiredView fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OLockAddAdminSetupNameActivity_ViewBinding(final OLockAddAdminSetupNameActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ed_user_name, "field 'ed_user_name' and method 'afterTextChanged'");
    target.ed_user_name = Utils.castView(view, R.id.ed_user_name, "field 'ed_user_name'", EditText.class);
    nameInputView = view;
    nameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged is forwarded. The activity's method, despite its name, runs during
        // this callback, and the CharSequence is cast to Editable for it.
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tv_next_step' and method 'nextStep'");
    target.tv_next_step = Utils.castView(view, R.id.tv_next_step, "field 'tv_next_step'", Button.class);
    nextStepView = view;
    // The debouncing listener drops a click that arrives before it has re-enabled itself, which
    // stops a double tap from sending two modify requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OLockAddAdminSetupNameActivity target = this.target;
    // Clearing target first means a second unbind call throws instead of touching views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.ed_user_name = null;
    target.tv_next_step = null;

    ((TextView) nameInputView).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    nameInputView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
