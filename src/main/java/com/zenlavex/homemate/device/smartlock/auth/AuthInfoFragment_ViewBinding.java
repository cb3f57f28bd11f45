/*
 * Binds the views of AuthInfoFragment's layout to the fragment's fields and wires three of them to
 * its handlers. tv_code1 forwards long clicks to onViewLongClicked, while tv_copy_code and
 * tv_delete_code forward debounced clicks to onViewClicked. The constructor must run once with the
 * inflated root before the fragment reads any bound field. unbind reverses it exactly once,
 * nulling every field it set and detaching the three listeners it attached.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

/**
 * AuthInfoFragment的ViewBinding
 */
public class AuthInfoFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private AuthInfoFragment target;

    /**
     * Views that received listeners, kept here so unbind can detach them after the fragment's own
     * fields have already been nulled.
     */
    private View viewDeleteCode;
    private View viewCode1;
    private View viewCopyCode;

    /**
     * Must be called on the main thread with the root view inflated from the fragment's layout.
     */
    @UiThread
    public AuthInfoFragment_ViewBinding(final AuthInfoFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, with the quoted field description in the message, if the id is
        // missing from source or the view is not of the requested class. A layout change that
        // drops or retypes any of these ids therefore fails here rather than leaving a null field.
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.ll_content_parent, "field 'mContentLayout'", LinearLayout.class);
        target.tv_code_star = Utils.findRequiredViewAsType(source, R.id.tv_code_star, "field 'tv_code_star'", TextView.class);
        target.view_code_star = Utils.findRequiredView(source, R.id.view_code_star, "field 'view_code_star'");
        // The view is fetched once and then cast, because it serves both as a field and as a
        // listener target; the description names both so an error points to either use.
        view = Utils.findRequiredView(source, R.id.tv_code1, "field 'mAuthCode1TextView' and method 'onViewLongClicked'");
        target.mAuthCode1TextView = Utils.castView(view, R.id.tv_code1, "field 'mAuthCode1TextView'", TextView.class);
        viewCode1 = view;
        // The fragment's boolean is returned unchanged; under Android's View contract, true
        // consumes the long press so no ordinary click follows it.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onViewLongClicked(v);
            }
        });
        // Code views 2 to 6 are display-only bindings; only the first code view takes a long
        // click.
        target.mAuthCode2TextView = Utils.findRequiredViewAsType(source, R.id.tv_code2, "field 'mAuthCode2TextView'", TextView.class);
        target.mAuthCode3TextView = Utils.findRequiredViewAsType(source, R.id.tv_code3, "field 'mAuthCode3TextView'", TextView.class);
        target.mAuthCode4TextView = Utils.findRequiredViewAsType(source, R.id.tv_code4, "field 'mAuthCode4TextView'", TextView.class);
        target.mAuthCode5TextView = Utils.findRequiredViewAsType(source, R.id.tv_code5, "field 'mAuthCode5TextView'", TextView.class);
        target.mAuthCode6TextView = Utils.findRequiredViewAsType(source, R.id.tv_code6, "field 'mAuthCode6TextView'", TextView.class);
        target.mAuthTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_auth_tip, "field 'mAuthTipTextView'", TextView.class);
        target.mAuthTimeTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_auth_time_tip, "field 'mAuthTimeTipTextView'", TextView.class);
        target.mAuthCountTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_auth_count_tip, "field 'mAuthCountTipTextView'", TextView.class);
        target.mAuthVisitorTextView = Utils.findRequiredViewAsType(source, R.id.tv_visitor, "field 'mAuthVisitorTextView'", TextView.class);
        target.mAuthPhoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mAuthPhoneTextView'", TextView.class);
        target.mAuthorTextView = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mAuthorTextView'", TextView.class);
        target.mAuthTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_auth_time, "field 'mAuthTimeTextView'", TextView.class);
        target.mAuthCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mAuthCountdown'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_copy_code, "field 'mCopyCodeTextView' and method 'onViewClicked'");
        target.mCopyCodeTextView = Utils.castView(view, R.id.tv_copy_code, "field 'mCopyCodeTextView'", TextView.class);
        viewCopyCode = view;
        // Debounced so rapid repeat taps do not each reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mMiddleView = Utils.findRequiredView(source, R.id.view, "field 'mMiddleView'");
        target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mPhoneLayout'", LinearLayout.class);
        target.mAuthorizerLayout = Utils.findRequiredViewAsType(source, R.id.ll_authorizer, "field 'mAuthorizerLayout'", LinearLayout.class);
        target.mPhoneLine = Utils.findRequiredViewAsType(source, R.id.line_phone, "field 'mPhoneLine'", LineView.class);
        target.mAuthorLine = Utils.findRequiredViewAsType(source, R.id.line_author, "field 'mAuthorLine'", LineView.class);
        target.mPaddingBottomView = Utils.findRequiredView(source, R.id.view_padding_bottom, "field 'mPaddingBottomView'");
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        // Copy and delete both call the same onViewClicked, so the fragment has to branch on the
        // id of the view it receives.
        view = Utils.findRequiredView(source, R.id.tv_delete_code, "field 'tvDeleteCode' and method 'onViewClicked'");
        target.tvDeleteCode = Utils.castView(view, R.id.tv_delete_code, "field 'tvDeleteCode'", TextView.class);
        viewDeleteCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.lineAuthTime = Utils.findRequiredViewAsType(source, R.id.line_auth_time, "field 'lineAuthTime'", LineView.class);
        target.btn_unlock_notice = Utils.findRequiredViewAsType(source, R.id.btn_unlock_notice, "field 'btn_unlock_notice'", SwitchButton.class);
        target.tv_code_end = Utils.findRequiredViewAsType(source, R.id.tv_code_end, "field 'tv_code_end'", TextView.class);
        target.view_code_end = Utils.findRequiredView(source, R.id.view_code_end, "field 'view_code_end'");
    }

    /**
     * An override must call this implementation, or the fields and listeners below are never
     * cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        AuthInfoFragment target = this.target;
        // A second call throws IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every bound field releases the view hierarchy from the fragment; after this the
        // fragment must not read any of them until a new binding is made.
        target.mContentLayout = null;
        target.tv_code_star = null;
        target.view_code_star = null;
        target.mAuthCode1TextView = null;
        target.mAuthCode2TextView = null;
        target.mAuthCode3TextView = null;
        target.mAuthCode4TextView = null;
        target.mAuthCode5TextView = null;
        target.mAuthCode6TextView = null;
        target.mAuthTipTextView = null;
        target.mAuthTimeTipTextView = null;
        target.mAuthCountTipTextView = null;
        target.mAuthVisitorTextView = null;
        target.mAuthPhoneTextView = null;
        target.mAuthorTextView = null;
        target.mAuthTimeTextView = null;
        target.mAuthCountdown = null;
        target.mCopyCodeTextView = null;
        target.mMiddleView = null;
        target.mPhoneLayout = null;
        target.mAuthorizerLayout = null;
        target.mPhoneLine = null;
        target.mAuthorLine = null;
        target.mPaddingBottomView = null;
        target.navigationBar = null;
        target.tvDeleteCode = null;
        target.lineAuthTime = null;
        target.btn_unlock_notice = null;
        target.tv_code_end = null;
        target.view_code_end = null;

        // Each anonymous listener captures target, so removing it from its view breaks the view's
        // reference back to the fragment.
        viewCode1.setOnLongClickListener(null);
        viewCode1 = null;
        viewCopyCode.setOnClickListener(null);
        viewCopyCode = null;
        viewDeleteCode.setOnClickListener(null);
        viewDeleteCode = null;
    }
}
