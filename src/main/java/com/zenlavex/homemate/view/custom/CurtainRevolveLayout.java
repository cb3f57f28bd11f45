/*
 * Hosts one CurtainRevolveView, inflated from one of two layouts, and forwards progress and stop
 * calls to it. setIsBig must run first, because until then the inner view is null and setProgress
 * and stopProgress do nothing. Each later call to setIsBig discards the old children and points
 * the reference at the newly inflated view.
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

/**
 * RF伸缩门
 */

public class CurtainRevolveLayout extends LinearLayout {

    private Context mContext;
    private CurtainRevolveView curtainRevolveView;

    public CurtainRevolveLayout(Context context) {
        super(context);
        init(context);
    }

    public CurtainRevolveLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CurtainRevolveLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setIsBig(boolean isBig, boolean isOpen){

        removeAllViews();
        // Inflating with no parent ignores the layout's root params, so fill-parent, centred
        // params are set here by hand.
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutParams.gravity=Gravity.CENTER;
        View view=null;
        if (isBig){
            view= LayoutInflater.from(mContext).inflate(R.layout.view_rf_revolve_door_big,null);
        }else {
            view= LayoutInflater.from(mContext).inflate(R.layout.view_rf_revolve_door,null);
        }
        view.setLayoutParams(layoutParams);
        curtainRevolveView= (CurtainRevolveView) view.findViewById(R.id.curtainRevolveView);
        ImageView imageView= (ImageView) view.findViewById(R.id.ivCurtainBg);
        // The background image is hidden when isOpen is false and left visible otherwise.
        if (!isOpen){
            imageView.setVisibility(GONE);
        }

        addView(view);
    }

    public void setProgress(int Progress, boolean isSwingAnimation) {
        // Ignored until setIsBig has inflated the inner view.
        if (curtainRevolveView != null) {
            curtainRevolveView.setProgress(Progress, isSwingAnimation);
        }
    }


    /**
     * 暂停进度
     */
    public void stopProgress() {
        if (curtainRevolveView != null) {
            curtainRevolveView.stopProgress();
        }
    }

}
