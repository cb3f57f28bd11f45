/*
 * Hosts one curtain, blind, window or gate animation inside ll_root, chosen by an int type code,
 * and routes calls and drag events between that child and the outer screen. setCurtainStyle builds
 * the child for the code, clears ll_root, adds the child and records the code in mCurtainType.
 * initAnimView, setProgress, setAngle, setAngleDown, setAngleUp, setTouchAnim and stopProgress
 * then branch on mCurtainType to reach that child. Progress and angle callbacks from the child
 * come back through the implemented child listener methods and are forwarded to one outer
 * OnProgressChangedListener. setCurtainStyle must run before the other calls, because most of them
 * dereference the child field for the current type without a null check.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;

/**
 * 通用页面，幔帘动画界面包括百叶窗
 *
 */
public class CurtainAnimView extends LinearLayout implements View.OnClickListener, Curtain2HalvesDragView.OnProgressChangedListener, CurtainRollerDragView.OnProgressChangedListener, CurtainWindProtectionView.OnProgressChangedListener, CurtainRollerShutterView.OnProgressChangedListener, CurtainAwningDragView.OnProgressChangedListener, CurtainBladeRotaView.OnProgressChangedListener, SlidingShutterView.OnProgressChangedListener {

    /**
     * Each child field is assigned only by setCurtainStyle; after a style change, fields for
     * earlier types still point at views that have already been removed from ll_root.
     */
    private Curtain2HalvesDragView curtain2HalvesAnimView;
    private CurtainRollerDragView curtainRollerAnimView;
    private CurtainWindProtectionView curtainWindProtectionView;
    private CurtainRollerShutterView curtainRollerShutterView;
    private CurtainAwningDragView curtainAwningDragView;
    private CurtainBladeRotaView curtainBladeRotaView;
    private CurtainSlidingLayout curtainSlidingView;
    private CurtainRevolveLayout curtainRevolveView;
    private CurtainBarrierLayout curtainBarrierLayout;
    private CurtainRollerLayout curtainRollerLayout;
    /**
     * Starts as HALVES_TYPE while curtain2HalvesAnimView is still null, so a dispatch before
     * setCurtainStyle reaches a null field; assigning this public field directly, without
     * setCurtainStyle, leaves it out of step with the child actually shown.
     */
    public int mCurtainType = HALVES_TYPE;
    /**
     * OTHER_TYPE and any other code without a branch in setCurtainStyle only empty ll_root, and
     * every dispatch method then finds no matching branch and does nothing.
     */
    public static final int OTHER_TYPE = 10;
    public static final int HALVES_TYPE = 0;    // 两开幔帘
    public static final int ROLLER_TYPE = 1;    //卷轴，卷帘
    public static final int SCREEN_TYPE = 2;    //卷轴，纱窗，纱帘
    public static final int AWNING_TYPE = 3;    //卷轴，幔帘,拉篷
    public static final int WIND_TYPE = 4;      //卷轴，风阻百叶旋转，百叶窗
    public static final int SHUTTER_TYPE = 5;   //卷轴， 百叶窗卷轴
    /**
     * The codes are not contiguous: 6 has no constant, and 10 belongs to OTHER_TYPE.
     */
    public static final int WINDOW_SHADES_TYPE = 7; //百叶窗
    public static final int SLIDING_TYPE = 8;       //推拉窗
    public static final int REVOLVE_TYPE = 9;       //平旋窗
    public static final int BARRIER_TYPE = 11;      //屏障卷帘
    public static final int GARAGE_TYPE = 12;    //道闸
    /**
     * Kept so that setCurtainStyle can construct new child views after the constructor has
     * returned.
     */
    private Context mContext;
    /**
     * The single container for the active child; every branch of setCurtainStyle empties it before
     * adding, so it holds at most one animation view.
     */
    private LinearLayout ll_root;
    private boolean mIsBig = false;

    public CurtainAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so the findViewById on the next line can find ll_root; swapping these two lines would
        // leave ll_root null.
        LayoutInflater.from(context).inflate(R.layout.curtain_anim_view, this, true);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);

        initView();
    }


    /**
     * 初始化界面
     */
    private void initView() {

    }

    /**
     * isBig and isDoors are passed to the active child only; ROLLER, SCREEN, SHUTTER, SLIDING,
     * REVOLVE, BARRIER and GARAGE take both flags, while HALVES, AWNING, WIND and WINDOW_SHADES
     * take only isBig, so isDoors is dropped for those types.
     */
    public void initAnimView(boolean isBig, boolean isDoors) {
        if (mCurtainType == HALVES_TYPE) {
            curtain2HalvesAnimView.setIsBig(isBig);
        } else if (mCurtainType == ROLLER_TYPE) {
            // ROLLER_TYPE and SCREEN_TYPE share curtainRollerAnimView, so both branches call the
            // same setter.
            curtainRollerAnimView.setIsBig(isBig, isDoors);
        } else if (mCurtainType == SCREEN_TYPE) {
            curtainRollerAnimView.setIsBig(isBig, isDoors);
        } else if (mCurtainType == AWNING_TYPE) {
            curtainAwningDragView.setIsBig(isBig);
        } else if (mCurtainType == WIND_TYPE) {
            curtainWindProtectionView.setIsBig(isBig);
        } else if (mCurtainType == SHUTTER_TYPE) {
            curtainRollerShutterView.setIsBig(isBig, isDoors);
        } else if (mCurtainType == WINDOW_SHADES_TYPE) {
            curtainBladeRotaView.setIsBig(isBig);
        } else if (mCurtainType == SLIDING_TYPE) {
            curtainSlidingView.setIsBig(isBig, isDoors);
        } else if (mCurtainType == REVOLVE_TYPE) {
            curtainRevolveView.setIsBig(isBig, isDoors);
        } else if (mCurtainType == BARRIER_TYPE) {
            curtainBarrierLayout.setIsBig(isBig, isDoors);
        } else if (mCurtainType == GARAGE_TYPE) {
            curtainRollerLayout.setIsBig(isBig, isDoors);
        }
    }

    /**
     * mCurtainType is written before the branch, so an unknown code is still recorded and later
     * dispatches match nothing. Each call creates a fresh child even when the style is unchanged,
     * so earlier progress, angle or touch settings on the old child are lost.
     */
    public void setCurtainStyle(int style) {
        mCurtainType = style;
        if (style == HALVES_TYPE) {
            curtain2HalvesAnimView = new Curtain2HalvesDragView(mContext);
            // Registering this class is what routes the child's drag callbacks into the forwarding
            // methods below and on to the outer listener.
            curtain2HalvesAnimView.setOnProgressChangedListener(this);
            // LayoutParams here is the LinearLayout variant inherited by this class; gravity
            // CENTER centres the child on ll_root's cross axis and lets it size itself.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            curtain2HalvesAnimView.setLayoutParams(layoutParams);
            // Clearing first keeps only one animation view in ll_root; without it a second
            // setCurtainStyle call would stack the new child beside the old one.
            ll_root.removeAllViews();
            ll_root.addView(curtain2HalvesAnimView);
        } else if (style == ROLLER_TYPE) {
            curtainRollerAnimView = new CurtainRollerDragView(mContext);
            curtainRollerAnimView.setOnProgressChangedListener(this);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            curtainRollerAnimView.setLayoutParams(layoutParams);
            ll_root.removeAllViews();
            ll_root.addView(curtainRollerAnimView);
        } else if (style == SCREEN_TYPE) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            curtainRollerAnimView = new CurtainRollerDragView(mContext);
            curtainRollerAnimView.setOnProgressChangedListener(this);
            curtainRollerAnimView.setLayoutParams(layoutParams);
            ll_root.removeAllViews();
            ll_root.addView(curtainRollerAnimView);
        } else if (style == AWNING_TYPE) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            curtainAwningDragView = new CurtainAwningDragView(mContext);
            curtainAwningDragView.setOnProgressChangedListener(this);
            curtainAwningDragView.setLayoutParams(layoutParams);
            ll_root.removeAllViews();
            ll_root.addView(curtainAwningDragView);
        } else if (style == WIND_TYPE) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            curtainWindProtectionView = new CurtainWindProtectionView(mContext);
            curtainWindProtectionView.setOnProgressChangedListener(this);
            curtainWindProtectionView.setLayoutParams(layoutParams);
            ll_root.removeAllViews();
            ll_root.addView(curtainWindProtectionView);
        } else if (style == SHUTTER_TYPE) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            curtainRollerShutterView = new CurtainRollerShutterView(mContext);
            curtainRollerShutterView.setOnProgressChangedListener(this);
            curtainRollerShutterView.setLayoutParams(layoutParams);
            ll_root.removeAllViews();
            ll_root.addView(curtainRollerShutterView);
        } else if (style == WINDOW_SHADES_TYPE) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            curtainBladeRotaView = new CurtainBladeRotaView(mContext);
            curtainBladeRotaView.setOnProgressChangedListener(this);
            curtainBladeRotaView.setLayoutParams(layoutParams);
            ll_root.removeAllViews();
            ll_root.addView(curtainBladeRotaView);
        } else if (style == SLIDING_TYPE) {   // 推拉窗
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            curtainSlidingView = new CurtainSlidingLayout(mContext);
            curtainSlidingView.setLayoutParams(layoutParams);
            ll_root.removeAllViews();
            ll_root.addView(curtainSlidingView);
        } else if (style == REVOLVE_TYPE) {   // 平旋窗
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            curtainRevolveView = new CurtainRevolveLayout(mContext);
            curtainRevolveView.setLayoutParams(layoutParams);
            ll_root.removeAllViews();
            ll_root.addView(curtainRevolveView);
        } else if (style == BARRIER_TYPE) {   // 屏障卷帘
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            curtainBarrierLayout = new CurtainBarrierLayout(mContext);
            curtainBarrierLayout.setLayoutParams(layoutParams);
            ll_root.removeAllViews();
            ll_root.addView(curtainBarrierLayout);
        } else if (style == GARAGE_TYPE) {   // 道闸
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            curtainRollerLayout = new CurtainRollerLayout(mContext);
            curtainRollerLayout.setLayoutParams(layoutParams);
            ll_root.removeAllViews();
            ll_root.addView(curtainRollerLayout);
        } else {
            ll_root.removeAllViews();
        }
    }

    /**
     * 设置发送控制指令监听
     *
     * @param onProgressChangedListener 监听
     */
    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        // Only one outer listener is held; a second call replaces the first, and passing null
        // stops forwarding, since each forwarder checks for null.
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * Every forwarding method below tests this for null, so child events that arrive before a
     * listener is set are dropped.
     */
    private OnProgressChangedListener onProgressChangedListener;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onHalvesProgressChanged(int progress) {
        if (onProgressChangedListener != null)
            onProgressChangedListener.onProgressChanged(progress);
    }

    @Override
    public void onHalvesProgressFinish(int progress) {
        if (onProgressChangedListener != null)
            onProgressChangedListener.onProgressFinish(progress);
    }

    @Override
    public void onRollerProgressChanged(int progress) {
        if (onProgressChangedListener != null)
            onProgressChangedListener.onProgressChanged(progress);
    }

    @Override
    public void onRollerProgressFinish(int progress) {
        if (onProgressChangedListener != null)
            onProgressChangedListener.onProgressFinish(progress);
    }

    @Override
    public void onAnglePageUp() {
        if (onProgressChangedListener != null)
            onProgressChangedListener.onAnglePageUp();
    }

    @Override
    public void onAnglePageDown() {
        if (onProgressChangedListener != null)
            onProgressChangedListener.onAnglePageDown();
    }

    @Override
    public void onBlindProgressChanged(int progress) {
        if (onProgressChangedListener != null)
            onProgressChangedListener.onProgressChanged(progress);
    }

    @Override
    public void onBlindProgressFinish(int progress) {
        if (onProgressChangedListener != null)
            onProgressChangedListener.onProgressFinish(progress);
    }

    /**
     * 设置角度
     *
     * @param angle
     */
    public void setAngle(final int angle, final boolean isAnim) {
        if (mCurtainType == CurtainAnimView.WINDOW_SHADES_TYPE) {
            curtainBladeRotaView.post(new Runnable() {
                @Override
                public void run() {
                    // The anonymous class reads the curtainBladeRotaView field when it runs, not
                    // when it is posted, so a style change in between sends the angle to whichever
                    // view the field then holds.
                    curtainBladeRotaView.setAngle(angle, isAnim);
                }
            });
        }
    }

    /**
     * 向下旋转扇叶一格
     */
    public void setAngleDown(final boolean isAnim) {
        // Like setAngle, this has an effect only for WINDOW_SHADES_TYPE and is queued through post
        // rather than run at once.
        if (mCurtainType == CurtainAnimView.WINDOW_SHADES_TYPE) {
            curtainBladeRotaView.post(new Runnable() {
                @Override
                public void run() {
                    curtainBladeRotaView.setAngleDown(isAnim);
                }
            });
        }
    }

    /**
     * 向上旋转扇叶一格
     */
    public void setAngleUp(final boolean isAnim) {
        // Mirrors setAngleDown in the other direction, with the same type check and deferred
        // execution.
        if (mCurtainType == CurtainAnimView.WINDOW_SHADES_TYPE) {
            curtainBladeRotaView.post(new Runnable() {
                @Override
                public void run() {
                    curtainBladeRotaView.setAngleUp(isAnim);
                }
            });
        }
    }

    /**
     * 根据开合程度
     *
     * @param progress 进度
     */
    public void setProgress(final int progress, final boolean anim) {
        if (mCurtainType == CurtainAnimView.HALVES_TYPE) {
            curtain2HalvesAnimView.post(new Runnable() {
                @Override
                public void run() {
                    // The 97 test comes first, so no value can match both ends.
                    if (progress >= 97) {
                        curtain2HalvesAnimView.setProgress(100, anim);
                    } else if (progress <= 3) {
                        curtain2HalvesAnimView.setProgress(0, anim);
                    } else {
                        curtain2HalvesAnimView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == CurtainAnimView.AWNING_TYPE) {
            // AWNING_TYPE uses the same 97 and 3 snapping thresholds as every other branch.
            curtainAwningDragView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 97) {
                        curtainAwningDragView.setProgress(100, anim);
                    } else if (progress <= 3) {
                        curtainAwningDragView.setProgress(0, anim);
                    } else {
                        curtainAwningDragView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == CurtainAnimView.WIND_TYPE) {
            curtainWindProtectionView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 97) {
                        curtainWindProtectionView.setProgress(100, anim);
                    } else if (progress <= 3) {
                        curtainWindProtectionView.setProgress(0, anim);
                    } else {
                        curtainWindProtectionView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == CurtainAnimView.SHUTTER_TYPE) {
            curtainRollerShutterView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 97) {
                        curtainRollerShutterView.setProgress(100, anim);
                    } else if (progress <= 3) {
                        curtainRollerShutterView.setProgress(0, anim);
                    } else {
                        curtainRollerShutterView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == CurtainAnimView.ROLLER_TYPE || mCurtainType == CurtainAnimView.SCREEN_TYPE) {
            // ROLLER_TYPE and SCREEN_TYPE share one branch because both use curtainRollerAnimView.
            curtainRollerAnimView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 97) {
                        curtainRollerAnimView.setProgress(100, anim);
                    } else if (progress <= 3) {
                        curtainRollerAnimView.setProgress(0, anim);
                    } else {
                        curtainRollerAnimView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == CurtainAnimView.WINDOW_SHADES_TYPE) {
            // For WINDOW_SHADES_TYPE this sets the blind position; the blade angle is set
            // separately through setAngle.
            curtainBladeRotaView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 97) {
                        curtainBladeRotaView.setProgress(100, anim);
                    } else if (progress <= 3) {
                        curtainBladeRotaView.setProgress(0, anim);
                    } else {
                        curtainBladeRotaView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == CurtainAnimView.SLIDING_TYPE) {
            // The four layout-based types also accept progress here, even though setCurtainStyle
            // registers no drag listener on them.
            curtainSlidingView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 97) {
                        curtainSlidingView.setProgress(100, anim);
                    } else if (progress <= 3) {
                        curtainSlidingView.setProgress(0, anim);
                    } else {
                        curtainSlidingView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == CurtainAnimView.REVOLVE_TYPE) {
            curtainRevolveView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 97) {
                        curtainRevolveView.setProgress(100, anim);
                    } else if (progress <= 3) {
                        curtainRevolveView.setProgress(0, anim);
                    } else {
                        curtainRevolveView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == CurtainAnimView.BARRIER_TYPE) {
            curtainBarrierLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 97) {
                        curtainBarrierLayout.setProgress(100, anim);
                    } else if (progress <= 3) {
                        curtainBarrierLayout.setProgress(0, anim);
                    } else {
                        curtainBarrierLayout.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == CurtainAnimView.GARAGE_TYPE) {
            // GARAGE_TYPE drives curtainRollerLayout, a different class from the
            // curtainRollerAnimView used by ROLLER_TYPE and SCREEN_TYPE.
            curtainRollerLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 97) {
                        curtainRollerLayout.setProgress(100, anim);
                    } else if (progress <= 3) {
                        curtainRollerLayout.setProgress(0, anim);
                    } else {
                        curtainRollerLayout.setProgress(progress, anim);
                    }
                }
            });
        }
    }

    /**
     * Unlike the other dispatchers, this method null-checks each child, so calling it before
     * setCurtainStyle does nothing. It covers only the seven drag-view types; SLIDING, REVOLVE,
     * BARRIER and GARAGE fall through without effect.
     */
    public void setTouchAnim(boolean touchAnim) {
        if (mCurtainType == CurtainAnimView.HALVES_TYPE) {
            if (curtain2HalvesAnimView != null)
                curtain2HalvesAnimView.setTouchAnim(touchAnim);
        } else if (mCurtainType == CurtainAnimView.ROLLER_TYPE) {
            if (curtainRollerAnimView != null)
                curtainRollerAnimView.setTouchAnim(touchAnim);
        } else if (mCurtainType == SCREEN_TYPE) {
            if (curtainRollerAnimView != null)
                curtainRollerAnimView.setTouchAnim(touchAnim);
        } else if (mCurtainType == AWNING_TYPE) {
            if (curtainAwningDragView != null)
                curtainAwningDragView.setTouchAnim(touchAnim);
        } else if (mCurtainType == WIND_TYPE) {
            if (curtainWindProtectionView != null)
                curtainWindProtectionView.setTouchAnim(touchAnim);
        } else if (mCurtainType == SHUTTER_TYPE) {
            if (curtainRollerShutterView != null)
                curtainRollerShutterView.setTouchAnim(touchAnim);
        } else if (mCurtainType == WINDOW_SHADES_TYPE) {
            if (curtainBladeRotaView != null)
                curtainBladeRotaView.setTouchAnim(touchAnim);
        }
    }

    /**
     * 动画结束
     */
    public void stopProgress() {
        // Runs at once on the calling thread instead of being posted, so a stop can take effect
        // before a setProgress that was posted earlier but has not yet run.
        if (mCurtainType == CurtainAnimView.HALVES_TYPE) {
            curtain2HalvesAnimView.stopProgress();
        } else if (mCurtainType == CurtainAnimView.ROLLER_TYPE) {
            curtainRollerAnimView.stopProgress();
        } else if (mCurtainType == CurtainAnimView.SCREEN_TYPE) {
            curtainRollerAnimView.stopProgress();
        } else if (mCurtainType == CurtainAnimView.AWNING_TYPE) {
            curtainAwningDragView.stopProgress();
        } else if (mCurtainType == CurtainAnimView.WIND_TYPE) {
            curtainWindProtectionView.stopProgress();
        } else if (mCurtainType == CurtainAnimView.SHUTTER_TYPE) {
            curtainRollerShutterView.stopProgress();
        } else if (mCurtainType == CurtainAnimView.WINDOW_SHADES_TYPE) {
            curtainBladeRotaView.stopProgress();
        } else if (mCurtainType == CurtainAnimView.SLIDING_TYPE) {
            curtainSlidingView.stopProgress();
        } else if (mCurtainType == CurtainAnimView.REVOLVE_TYPE) {
            curtainRevolveView.stopProgress();
        } else if (mCurtainType == CurtainAnimView.BARRIER_TYPE) {
            curtainBarrierLayout.stopProgress();
        } else if (mCurtainType == CurtainAnimView.GARAGE_TYPE) {
            curtainRollerLayout.stopProgress();
        }
    }

    /**
     * 监听
     */
    public interface OnProgressChangedListener {
        /**
         * 滑动监听
         *
         * @param progress 当前滑动到的进度
         *                 滑窗
         */
        void onProgressChanged(int progress);

        /**
         * Receives the value from any child progress-finish callback, unchanged.
         */
        void onProgressFinish(int progress);

        /**
         * Relays a paged-up angle event from the active child; no angle value is passed.
         */
        void onAnglePageUp();

        /**
         * Counterpart of onAnglePageUp for the downward direction, also without a value.
         */
        void onAnglePageDown();

    }
}
