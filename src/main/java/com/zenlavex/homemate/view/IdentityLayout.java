package com.zenlavex.homemate.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.sharedPreferences.UserCache;

/**
 * Head of the primary-account transfer screen: shows the identity (user name) of the account
 * that is logged in, the one whose primary rights are being handed over.
 */
public class IdentityLayout extends LinearLayout {

    private final TextView userNameView;

    public IdentityLayout(Context context) {
        this(context, null);
    }

    public IdentityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        userNameView = new TextView(context);
        addView(userNameView);
    }

    /**
     * Fills the layout with the logged-in account of the given screen.
     */
    public void init(Activity activity) {
        userNameView.setText(UserCache.getCurrentUserName(activity));
    }
}
