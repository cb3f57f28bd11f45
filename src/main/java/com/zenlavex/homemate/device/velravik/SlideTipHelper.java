/*
 * Shows a tap-to-dismiss hint on a TextView, with arrow icons on all four sides, and remembers per
 * user whether it was dismissed. The constructor loads the icons, reads the stored flag and
 * applies it, and one tap stores true and hides the hint. The flag lives in the "ishide"
 * SharedPreferences file under a key built from the current user id and the userKey given at
 * construction.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;

/**
 * 滑动提示状态辅助类
 */
public class SlideTipHelper implements View.OnClickListener {


    private TextView tipView;
    private Context context;
    /**
     * Mirrors the stored flag, so taps after the hint is hidden do nothing.
     */
    private boolean clicked;
    private Drawable upIcon;
    private String userKey;
    private Drawable leftIcon, rightIcon, downIcon;
    private static final String PREF_NAME = "ishide";

    public SlideTipHelper(Context context, String userKey, TextView tipView) {
        this.context = context;
        this.userKey = userKey;
        this.tipView = tipView;
        loadIcons();
        clicked = readHidden(context);
        applyState(clicked);
    }

    /**
     * Null parts become empty strings, so user id "42" with a null userKey gives the key "42:".
     */
    private String buildKey(String userId, String userKey) {
        if (userId == null) {
            userId = "";
        }
        if (userKey == null) {
            userKey = "";
        }
        return userId + ":" + userKey;
    }

    /**
     * Bounds are set to each drawable's minimum size because setCompoundDrawablesRelative draws
     * with the bounds the drawables already carry.
     */
    private void loadIcons() {
        leftIcon = context.getResources().getDrawable(R.drawable.icon_left);
        upIcon = context.getResources().getDrawable(R.drawable.icon_up);
        rightIcon = context.getResources().getDrawable(R.drawable.icon_righe);
        downIcon = context.getResources().getDrawable(R.drawable.icon_down);
        leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
        upIcon.setBounds(0, 0, upIcon.getMinimumWidth(), upIcon.getMinimumHeight());
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        downIcon.setBounds(0, 0, downIcon.getMinimumWidth(), downIcon.getMinimumHeight());
    }

    private boolean readHidden(Context context) {
        String userId = VelravikSharedPrefs.getCurrentUserId(context);
        // With nothing stored, the default is false, so a new user or key sees the hint.
        boolean localBoolean = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(buildKey(userId, userKey), false);

        return localBoolean;
    }

    private void applyState(boolean ishide) {
        // Without a view there is nothing to update, though the flag is still read and written.
        if (tipView == null) {
            return;
        }
        if (!ishide) {
            tipView.setOnClickListener(this);
            tipView.setVisibility(View.VISIBLE);
            tipView.setCompoundDrawablesRelative(leftIcon, upIcon, rightIcon, downIcon);
            tipView.setText(context.getResources().getText(R.string.slide_tip));
        } else {
            tipView.setOnClickListener(null);
            tipView.setVisibility(View.GONE);
            tipView.setCompoundDrawablesRelative(null, null, null, null);
            tipView.setText("");
        }
    }

    /**
     * commit writes synchronously, so the flag is stored when this returns. The key uses the user
     * signed in at the time of the call.
     */
    public void saveHidden(Context context, boolean isHidden) {
        String userId = VelravikSharedPrefs.getCurrentUserId(context);
        SharedPreferences.Editor localEditor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        localEditor.putBoolean(buildKey(userId, userKey), isHidden);
        localEditor.commit();
    }


    @Override
    public void onClick(View v) {
        // Only the first tap while the hint is shown writes the flag and hides it.
        if (!clicked) {
            this.clicked = true;
            saveHidden(context, true);
            applyState(true);
        }
    }
}
