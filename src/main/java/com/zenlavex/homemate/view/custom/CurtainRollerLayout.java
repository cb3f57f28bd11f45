/*
 * Hosts one inflated layout and passes progress and stop calls to the CurtainGarageView found in
 * it. setIsBig builds that content and replaces any earlier children and the held view. Until it
 * has been called, setProgress and stopProgress do nothing.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;

public class CurtainRollerLayout extends LinearLayout {
    private CurtainGarageView curtainRevolveView;
    private Context mContext;
    public CurtainRollerLayout(Context context) {
        super(context);
        init(context);
    }

    public CurtainRollerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CurtainRollerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init( context);
    }

    private void init(Context context) {
        mContext = context;

    }

    public void setIsBig(boolean isBig, boolean isEmpty) {
        removeAllViews();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Inflated with a null parent, so the layout params are set by hand to fill this view and
        // centre the content.
        View viewRoot = LayoutInflater.from(mContext).inflate(R.layout.view_rf_roller_door_big, null);
        viewRoot.setLayoutParams(layoutParams);

        curtainRevolveView = viewRoot.findViewById(R.id.curtainRevolveView);
        ImageView ivCurtainBg = viewRoot.findViewById(R.id.ivCurtainBg);
        // The background image stays visible only when isEmpty is true.
        if (!isEmpty) {
            ivCurtainBg.setVisibility(GONE);
        }
        addView(viewRoot);
    }

    public void setProgress(int progress, boolean isAnim) {
        if (curtainRevolveView != null) {
            curtainRevolveView.setProgress(progress, isAnim);
        }
    }

    public void stopProgress() {
        if (curtainRevolveView != null) {
            curtainRevolveView.stopProgress();
        }
    }
}
