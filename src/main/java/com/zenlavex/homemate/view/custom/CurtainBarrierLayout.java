/*
 * Hosts one inflated layout that contains a CurtainBarrierView and an optional background image,
 * and forwards progress and stop calls to that inner view. setIsBig must run first: until then the
 * inner view reference is null, so setProgress and stopProgress do nothing.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenlavex.homemate.R;

public class CurtainBarrierLayout extends LinearLayout {
    private Context mContext;
    private CurtainBarrierView curtainRevolveView;


    public CurtainBarrierLayout(Context context) {
        super(context);
        init(context);
    }


    public CurtainBarrierLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CurtainBarrierLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setIsBig(boolean isBig, boolean showBgImgView) {
        // Clearing first means repeated calls replace the inflated content rather than stacking
        // copies, and the forwarded reference always points to the newest inner view.
        removeAllViews();
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent, so the layout params are set by hand to fill this layout,
        // centered.
        View view = inflater.inflate(R.layout.view_rf_barrier_door_big, null);
        view.setLayoutParams(layoutParams);
        this.curtainRevolveView = (CurtainBarrierView) view.findViewById(R.id.curtainRevolveView);
        ImageView ivCurtainBg = (ImageView) view.findViewById(R.id.ivCurtainBg);
        // GONE rather than INVISIBLE, so the hidden image takes up no space.
        if (!showBgImgView) {
            ivCurtainBg.setVisibility(GONE);
        }
        addView(view);
    }

    public void setProgress(int progress, boolean needAnim) {
        // Null until setIsBig has inflated the layout, so earlier calls are dropped.
        if (curtainRevolveView != null) {
            curtainRevolveView.setProgress(progress, needAnim);
        }
    }

    public void stopProgress() {
        if (curtainRevolveView != null) {
            curtainRevolveView.stopProgress();
        }
    }


}
