/*
 * Binds AuthLockFragment's fields to the views in its layout and routes clicks from eighteen of
 * them to the fragment's single onViewClicked handler through debounced listeners. Several
 * settings have both a text view and a layout bound, and each gets the same listener, so a tap on
 * either reaches the handler. The constructor does every lookup and wiring step in one pass.
 * unbind, allowed once, nulls every field it assigned and detaches all eighteen listeners, whose
 * views are kept in private fields for that purpose.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

/**
 * AuthLockFragment的ViewBinding
 */
public class AuthLockFragment_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; unbind checks it to reject a repeated call.
     */
    private AuthLockFragment target;

    /**
     * One field per view that gets a click listener, eighteen in all; unbind uses them to detach
     * the listeners after the fragment's fields are gone.
     */
    private View viewContentLayout;
    private View viewPhoneImage;
    private View viewAuthModeSubLayout;
    private View viewAuthModeText;
    private View viewAuthValiditySubLayout;
    private View viewAuthValidityText;
    private View viewAuthBtn;
    private View viewRecentUser1;
    private View viewRecentUser2;
    private View viewRecentUser3;
    private View viewGenerateRandomPwd;
    private View viewAuthStartTimeText;
    private View viewAuthStartTimeLayout;
    private View viewAuthEndTimeText;
    private View viewAuthEndTimeLayout;
    private View viewAuthRepetText;
    private View viewAuthRepetLayout;
    private View viewPhoneArea;

    /**
     * Runs on the main thread. Every lookup throws, naming the quoted field, if source lacks the
     * id or the view has another class, so a layout edit that removes or retypes one of these ids
     * fails at creation instead of producing null fields later.
     */
    @UiThread
    public AuthLockFragment_ViewBinding(final AuthLockFragment target, View source) {
        // Stored so unbind can later clear the same fragment's fields.
        this.target = target;

        View view;
        // The content container itself gets a click listener, so taps on it also reach
        // onViewClicked and the fragment must handle its id alongside the controls.
        view = Utils.findRequiredView(source, R.id.ll_content, "field 'mContentLayout' and method 'onViewClicked'");
        target.mContentLayout = Utils.castView(view, R.id.ll_content, "field 'mContentLayout'", LinearLayout.class);
        viewContentLayout = view;
        // Every listener in this constructor delegates to the same onViewClicked; the debouncing
        // wrapper keeps rapid repeat taps from each reaching it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Plain lookups like this bind only the field and attach no listener.
        target.mNameLayout = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'mNameLayout'", LinearLayout.class);
        target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mNameEditText'", EditTextWithCompound.class);
        target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mPhoneLayout'", LinearLayout.class);
        target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'mPhoneEditText'", EditTextWithCompound.class);
        // The view with id iv_lock_userMember_icon is bound to mPhoneImage and is clickable,
        // unlike the phone EditText bound before it.
        view = Utils.findRequiredView(source, R.id.iv_lock_userMember_icon, "field 'mPhoneImage' and method 'onViewClicked'");
        target.mPhoneImage = Utils.castView(view, R.id.iv_lock_userMember_icon, "field 'mPhoneImage'", ImageView.class);
        viewPhoneImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The phone name and tip texts are display-only bindings with no listener.
        target.mPhoneNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone_name, "field 'mPhoneNameTextView'", TextView.class);
        target.mPhoneTipText = Utils.findRequiredViewAsType(source, R.id.textTip, "field 'mPhoneTipText'", TextView.class);
        // mAuthModeLayou is bound without a listener; the click targets for the mode setting are
        // the sub layout below and its text view.
        target.mAuthModeLayou = Utils.findRequiredViewAsType(source, R.id.ll_auth_mode, "field 'mAuthModeLayou'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_sub_auth_mode, "field 'mAuthModeSubLayou' and method 'onViewClicked'");
        target.mAuthModeSubLayou = Utils.castView(view, R.id.ll_sub_auth_mode, "field 'mAuthModeSubLayou'", LinearLayout.class);
        viewAuthModeSubLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The mode text view gets the same handler as the sub layout, so the fragment can see
        // either id for one setting.
        view = Utils.findRequiredView(source, R.id.tv_auth_mode, "field 'mAuthModeTextView' and method 'onViewClicked'");
        target.mAuthModeTextView = Utils.castView(view, R.id.tv_auth_mode, "field 'mAuthModeTextView'", TextView.class);
        viewAuthModeText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Validity follows the same pattern as mode: the outer layout is plain, while the sub
        // layout and text view both call onViewClicked.
        target.mAuthValidityLayout = Utils.findRequiredViewAsType(source, R.id.ll_auth_validity, "field 'mAuthValidityLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_sub_auth_validity, "field 'mAuthValiditySubLayout' and method 'onViewClicked'");
        target.mAuthValiditySubLayout = Utils.castView(view, R.id.ll_sub_auth_validity, "field 'mAuthValiditySubLayout'", LinearLayout.class);
        viewAuthValiditySubLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_auth_validity, "field 'mAuthValidityTextView' and method 'onViewClicked'");
        target.mAuthValidityTextView = Utils.castView(view, R.id.tv_auth_validity, "field 'mAuthValidityTextView'", TextView.class);
        viewAuthValidityText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The auth button is bound as a TextView, so the view under btnAuth must be a TextView or
        // a subclass, or castView throws.
        view = Utils.findRequiredView(source, R.id.btnAuth, "field 'mAuthBtn' and method 'onViewClicked'");
        target.mAuthBtn = Utils.castView(view, R.id.btnAuth, "field 'mAuthBtn'", TextView.class);
        viewAuthBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The view with id lockTipView is stored in mRecentUserView as a plain View, with no cast
        // and no listener.
        target.mRecentUserView = Utils.findRequiredView(source, R.id.lockTipView, "field 'mRecentUserView'");
        // The three recent-user entries share onViewClicked; the fragment tells them apart only by
        // the ids tv_recent_user1, 2 or 3.
        view = Utils.findRequiredView(source, R.id.tv_recent_user1, "field 'mRecentUser1' and method 'onViewClicked'");
        target.mRecentUser1 = Utils.castView(view, R.id.tv_recent_user1, "field 'mRecentUser1'", TextView.class);
        viewRecentUser1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_recent_user2, "field 'mRecentUser2' and method 'onViewClicked'");
        target.mRecentUser2 = Utils.castView(view, R.id.tv_recent_user2, "field 'mRecentUser2'", TextView.class);
        viewRecentUser2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_recent_user3, "field 'mRecentUser3' and method 'onViewClicked'");
        target.mRecentUser3 = Utils.castView(view, R.id.tv_recent_user3, "field 'mRecentUser3'", TextView.class);
        viewRecentUser3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The random-password trigger is clickable; its layout and EditText, bound right after,
        // are not.
        view = Utils.findRequiredView(source, R.id.tv_generate_random_pwd, "field 'tvGenerateRandomPwd' and method 'onViewClicked'");
        target.tvGenerateRandomPwd = Utils.castView(view, R.id.tv_generate_random_pwd, "field 'tvGenerateRandomPwd'", TextView.class);
        viewGenerateRandomPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The layout and input are bound with stock classes; the input is a plain EditText, unlike
        // the EditTextWithCompound used for name and phone.
        target.llGenerateRandomPwd = Utils.findRequiredViewAsType(source, R.id.ll_generate_random_pwd, "field 'llGenerateRandomPwd'", LinearLayout.class);
        target.etGenerateRandomPwd = Utils.findRequiredViewAsType(source, R.id.et_generate_random_pwd, "field 'etGenerateRandomPwd'", EditText.class);
        // navigationBar is a custom NavigationBar; the cast fails at bind time if the layout
        // declares another class under that id.
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        // Start time, end time and repeat each bind a text view and a layout, both clickable, so
        // each setting reaches the handler through two ids.
        view = Utils.findRequiredView(source, R.id.tv_auth_start_time, "field 'tvAuthStartTime' and method 'onViewClicked'");
        target.tvAuthStartTime = Utils.castView(view, R.id.tv_auth_start_time, "field 'tvAuthStartTime'", TextView.class);
        viewAuthStartTimeText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_auth_start_time, "field 'llAuthStartTime' and method 'onViewClicked'");
        target.llAuthStartTime = Utils.castView(view, R.id.ll_auth_start_time, "field 'llAuthStartTime'", LinearLayout.class);
        viewAuthStartTimeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_auth_end_time, "field 'tvAuthEndTime' and method 'onViewClicked'");
        target.tvAuthEndTime = Utils.castView(view, R.id.tv_auth_end_time, "field 'tvAuthEndTime'", TextView.class);
        viewAuthEndTimeText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_auth_end_time, "field 'llAuthEndTime' and method 'onViewClicked'");
        target.llAuthEndTime = Utils.castView(view, R.id.ll_auth_end_time, "field 'llAuthEndTime'", LinearLayout.class);
        viewAuthEndTimeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_auth_repet, "field 'tvAuthRepet' and method 'onViewClicked'");
        target.tvAuthRepet = Utils.castView(view, R.id.tv_auth_repet, "field 'tvAuthRepet'", TextView.class);
        viewAuthRepetText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // llSubAuthRepet is bound without a listener, unlike mode and validity, where the sub
        // layout is one of the clickable views.
        target.llSubAuthRepet = Utils.findRequiredViewAsType(source, R.id.ll_sub_auth_repet, "field 'llSubAuthRepet'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_auth_repet, "field 'llAuthRepet' and method 'onViewClicked'");
        target.llAuthRepet = Utils.castView(view, R.id.ll_auth_repet, "field 'llAuthRepet'", LinearLayout.class);
        viewAuthRepetLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The unlock-notice switch is bound here with no listener attached.
        target.btn_unlock_notice_switch = Utils.findRequiredViewAsType(source, R.id.btn_unlock_notice_switch, "field 'btn_unlock_notice_switch'", SwitchButton.class);
        // The phone-area text view is the last clickable view and the last listener detached in
        // unbind.
        view = Utils.findRequiredView(source, R.id.tvPhoneArea, "field 'tvPhoneArea' and method 'onViewClicked'");
        target.tvPhoneArea = Utils.castView(view, R.id.tvPhoneArea, "field 'tvPhoneArea'", TextView.class);
        viewPhoneArea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Overrides must call this implementation, otherwise fields and listeners stay set.
     */
    @Override
    @CallSuper
    public void unbind() {
        AuthLockFragment target = this.target;
        // Throws on a second call rather than ignoring it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the guard above still rejects a later call even if a step
        // below throws.
        this.target = null;

        // Nulls every field the constructor assigned, in the same order, so the fragment holds no
        // views afterward and must not use them until bound again.
        target.mContentLayout = null;
        target.mNameLayout = null;
        target.mNameEditText = null;
        target.mPhoneLayout = null;
        target.mPhoneEditText = null;
        target.mPhoneImage = null;
        target.mPhoneNameTextView = null;
        target.mPhoneTipText = null;
        target.mAuthModeLayou = null;
        target.mAuthModeSubLayou = null;
        target.mAuthModeTextView = null;
        target.mAuthValidityLayout = null;
        target.mAuthValiditySubLayout = null;
        target.mAuthValidityTextView = null;
        target.mAuthBtn = null;
        target.mRecentUserView = null;
        target.mRecentUser1 = null;
        target.mRecentUser2 = null;
        target.mRecentUser3 = null;
        target.tvGenerateRandomPwd = null;
        target.llGenerateRandomPwd = null;
        target.etGenerateRandomPwd = null;
        target.navigationBar = null;
        target.tvAuthStartTime = null;
        target.llAuthStartTime = null;
        target.tvAuthEndTime = null;
        target.llAuthEndTime = null;
        target.tvAuthRepet = null;
        target.llSubAuthRepet = null;
        target.llAuthRepet = null;
        target.btn_unlock_notice_switch = null;
        target.tvPhoneArea = null;

        // Each listener is an anonymous class holding target, so detaching it from its view drops
        // the view's reference to the fragment; the view fields are then nulled too.
        viewContentLayout.setOnClickListener(null);
        viewContentLayout = null;
        viewPhoneImage.setOnClickListener(null);
        viewPhoneImage = null;
        viewAuthModeSubLayout.setOnClickListener(null);
        viewAuthModeSubLayout = null;
        viewAuthModeText.setOnClickListener(null);
        viewAuthModeText = null;
        viewAuthValiditySubLayout.setOnClickListener(null);
        viewAuthValiditySubLayout = null;
        viewAuthValidityText.setOnClickListener(null);
        viewAuthValidityText = null;
        viewAuthBtn.setOnClickListener(null);
        viewAuthBtn = null;
        viewRecentUser1.setOnClickListener(null);
        viewRecentUser1 = null;
        viewRecentUser2.setOnClickListener(null);
        viewRecentUser2 = null;
        viewRecentUser3.setOnClickListener(null);
        viewRecentUser3 = null;
        viewGenerateRandomPwd.setOnClickListener(null);
        viewGenerateRandomPwd = null;
        viewAuthStartTimeText.setOnClickListener(null);
        viewAuthStartTimeText = null;
        viewAuthStartTimeLayout.setOnClickListener(null);
        viewAuthStartTimeLayout = null;
        viewAuthEndTimeText.setOnClickListener(null);
        viewAuthEndTimeText = null;
        viewAuthEndTimeLayout.setOnClickListener(null);
        viewAuthEndTimeLayout = null;
        viewAuthRepetText.setOnClickListener(null);
        viewAuthRepetText = null;
        viewAuthRepetLayout.setOnClickListener(null);
        viewAuthRepetLayout = null;
        // Last pair in unbind; after it all eighteen view fields are null.
        viewPhoneArea.setOnClickListener(null);
        viewPhoneArea = null;
    }
}
