/*
 * Hosts one inflated sliding-door layout and forwards progress and stop calls to the
 * CurtainSlidingView inside it. setIsBig must run first, because until then the inner view
 * reference is null and setProgress and stopProgress do nothing; each later setIsBig call replaces
 * the previous content and the view it refers to.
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

/**
 * @Desc 滑动条布局
 */
public class CurtainSlidingLayout extends LinearLayout {
    private Context mContext;
    private CurtainSlidingView curtainSlidingView;

    public CurtainSlidingLayout(Context context) {
        super(context);
        init(context);
    }


    public CurtainSlidingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CurtainSlidingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setIsBig(boolean isBig, boolean isShowBg) {
        // Clearing first keeps a single inflated door layout as the only child when setIsBig is
        // called again.
        this.removeAllViews();
        LayoutParams p1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        p1.gravity = Gravity.CENTER;
        // Inflating with a null root drops the XML root's own layout attributes, which is why p1
        // is applied explicitly next.
        View view = LayoutInflater.from(mContext).inflate(isBig?R.layout.view_rf_sliding_door_big: R.layout.view_rf_sliding_door, null);
        view.setLayoutParams(p1);
        // Both the big and the normal layout are expected to contain these two ids.
        curtainSlidingView = (CurtainSlidingView) view.findViewById(R.id.curtainSlidingView);
        ImageView ivCurtainBg = (ImageView) view.findViewById(R.id.ivCurtainBg);
        // The background image keeps its inflated visibility unless it is hidden here.
        if (!isShowBg) {
            ivCurtainBg.setVisibility(GONE);
        }
        this.addView(view);
    }

    /**
     * 传进来 以50 为对称轴，进行比较，大于50,开，小于50，关
     *
     * @param progress    进度
     * @param isTouchAnim true:启动动画向开或关的方向移动
     *                    false:直接到达progress的位置
     */
    public void setProgress(int progress, boolean isTouchAnim){
        if (curtainSlidingView!=null){
            curtainSlidingView.setProgress(progress, isTouchAnim);
        }
    }

    /**
     * 停止动画
     */
    public void stopProgress(){
        if (curtainSlidingView!=null){
            curtainSlidingView.stopProgress();
        }
    }
}
