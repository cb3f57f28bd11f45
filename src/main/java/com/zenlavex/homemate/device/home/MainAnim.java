/*
 * Plays press-feedback animations on device item views and tracks which devices are still inside
 * their animation window. startItemAnim registers the device by posting a delayed Handler message
 * keyed to its device id, and then starts the inflated property animators on the view. When that
 * message arrives, the device's entry is cleared and every registered listener is told the
 * animation finished. mMessageWhats is the state shared by addAnimDevice, removeAnimDevice,
 * isDoingAnim and handleMessage. The Handler uses the looper of the thread that first calls
 * getInstance.
 */
package com.zenlavex.homemate.device.home;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MainAnim implements Handler.Callback {
    private final static String ANIM_ALPHA = "alpha";
    private final static String ANIM_SCALE = "scale";
    public final static String TAG_MAIN_ANIM = "MainAnim";

    /**
     * Guards the check-and-increment of mMsgWhat in getWhat.
     */
    private Object lock = new Object();

    private final static int TIME_DOWN_ANIMATION = 200;//按下来的动画时间
    private final static int TIME_UP_ANIMATION = 150;//放上去的动画时间

    private final static float ANIM_DOWN_SCALE_FROM_POSITION = 1.0f;
    private final static float ANIM_DOWN_SCALE_TO_POSITION = 0.5f;

    private final static float ANIM_DOWN_ALPHA_START = 1.0f;
    private final static float ANIM_DOWN_ALPHA_END = 0.8f;

    private AlphaAnimation mItemDownAlphaAnimation;
    private Animation mItemDownScaleAnimation;
    private AlphaAnimation mItemUpAlphaAnimation;
    private Animation mItemUpScaleAnimation;
    private AnimationSet mAnimationSet = new AnimationSet(true);
    private AnimatorSet mAnimatorSet;
    private Set<OnItemAnimFinishListener> mOnItemAnimFinishListeners = new HashSet<>();
    /**
     * Maps a device id to the Message what code of its pending finish message. A device is counted
     * as animating exactly while it has an entry here.
     */
    private Map<String, Integer> mMessageWhats = new ConcurrentHashMap<>();//记录Message的what值
    /**
     * Counter that gives each new device id its own what code, starting at 1.
     */
    private int mMsgWhat;//Message的what值
    private Handler mHandler;

    private MainAnim() {
        // Builds the view-animation set once, and creates the Handler with this object as its
        // callback so that handleMessage receives the delayed messages.
        initAnim();
        mHandler = new Handler(this);
    }

    private static MainAnim sMainAnim;

    /**
     * Created lazily without synchronization. The Handler is created here, so the first caller's
     * thread must have a Looper.
     */
    public static MainAnim getInstance() {
        if (sMainAnim == null) {
            sMainAnim = new MainAnim();
        }
        return sMainAnim;
    }

    /**
     * 对view执行动画
     */
    public void startItemAnim(View view, Device device) {
        // Registering first means isDoingAnim reports true before any animator starts.
        addAnimDevice(device);
        startObjectAnim(view);
    }

    private void doAnim(View view) {
        mAnimationSet.cancel();
        view.clearAnimation();
        view.startAnimation(mAnimationSet);
    }


    /**
     * Builds a down phase of 200 ms that scales from 1.0 to 0.5 about the view centre and fades
     * alpha from 1.0 to 0.8. Then comes an up phase that starts at a 200 ms offset and reverses
     * both changes over 150 ms, so the whole set lasts 350 ms.
     */
    private void initAnim() {
        LinearInterpolator lin = new LinearInterpolator();
        mItemDownScaleAnimation = new ScaleAnimation(ANIM_DOWN_SCALE_FROM_POSITION, ANIM_DOWN_SCALE_TO_POSITION,
                ANIM_DOWN_SCALE_FROM_POSITION, ANIM_DOWN_SCALE_TO_POSITION, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);//向中心点位置缩小
        mItemDownScaleAnimation.setDuration(TIME_DOWN_ANIMATION);

        mItemDownAlphaAnimation = new AlphaAnimation(ANIM_DOWN_ALPHA_START, ANIM_DOWN_ALPHA_END);
        mItemDownAlphaAnimation.setDuration(TIME_DOWN_ANIMATION);
        mItemDownAlphaAnimation.setInterpolator(lin);

        mItemUpAlphaAnimation = new AlphaAnimation(ANIM_DOWN_ALPHA_END, ANIM_DOWN_ALPHA_START);
        mItemUpAlphaAnimation.setDuration(TIME_UP_ANIMATION);
        mItemUpAlphaAnimation.setStartOffset(TIME_DOWN_ANIMATION);

        mItemUpScaleAnimation = new ScaleAnimation(ANIM_DOWN_SCALE_TO_POSITION, ANIM_DOWN_SCALE_FROM_POSITION,
                ANIM_DOWN_SCALE_TO_POSITION, ANIM_DOWN_SCALE_FROM_POSITION, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);//恢复最初的大小
        mItemUpScaleAnimation.setDuration(TIME_UP_ANIMATION);
        mItemUpScaleAnimation.setStartOffset(TIME_DOWN_ANIMATION);


        mAnimationSet.addAnimation(mItemDownAlphaAnimation);
        mAnimationSet.addAnimation(mItemDownScaleAnimation);
        mAnimationSet.addAnimation(mItemUpScaleAnimation);
        mAnimationSet.addAnimation(mItemUpAlphaAnimation);
        mAnimationSet.setInterpolator(lin);
    }

    /**
     * 动画实现
     */
    private void startObjectAnim(View itemView) {
        LinearLayout llItemRootView = (LinearLayout) itemView.findViewById(R.id.llItemRootView);
        if (llItemRootView != null) {
            // A fresh AnimatorSet is inflated on every call, so taps on different items animate
            // independently. The colour animator runs only when the item contains llItemRootView.
            AnimatorSet animatorSet2 = (AnimatorSet) AnimatorInflater.loadAnimator
                    (ViHomeApplication.getContext(), R.animator.main_item_color_anim);
            animatorSet2.setTarget(llItemRootView);
            animatorSet2.start();
        }

        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator
                (ViHomeApplication.getContext(), R.animator.main_item_anim);
        animatorSet.setTarget(itemView);
        animatorSet.start();
    }

    /**
     * 添加动画设备
     */
    public void addAnimDevice(Device device) {
        if (device != null) {
            // A device that is already pending keeps its existing what code. Removing the old
            // message first means a repeated tap restarts the timer instead of queuing a second
            // finish message.
            int what = getWhat(device.getDeviceId());
            mMessageWhats.put(device.getDeviceId(), what);
            mHandler.removeMessages(what);
            Message message = mHandler.obtainMessage(what);
            message.obj = device;
            // The delay is 200 + 150 + 100 = 450 ms, which is the 350 ms animation plus a 100 ms
            // margin.
            mHandler.sendMessageDelayed(message, TIME_DOWN_ANIMATION + TIME_UP_ANIMATION + 100);
        }
    }

    /**
     * 移除动画设备
     */
    public void removeAnimDevice(Device device) {
        if (device != null) {
            // Cancelling the pending message means no listener gets a finish callback for this
            // device.
            Integer what = mMessageWhats.remove(device.getDeviceId());
            if (what != null) {
                mHandler.removeMessages(what);
            }
        }
        MyLogger.kLog().d(mMessageWhats);
    }

    /**
     * 判断该设备是否在执行动画
     *
     * @param device 设备
     */
    public boolean isDoingAnim(Device device) {
        if (device != null) {
            if (mMessageWhats.containsKey(device.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取对应Message的what值
     *
     * @param deviceId 设备id
     */
    private int getWhat(String deviceId) {
        synchronized (lock) {
            // The same device id always maps back to its stored code. Only unseen ids advance the
            // counter.
            if (mMessageWhats.containsKey(deviceId)) {
                return mMessageWhats.get(deviceId);
            }
            mMsgWhat++;
        }
        return mMsgWhat;
    }


    @Override
    public boolean handleMessage(Message msg) {
        Device device = (Device) msg.obj;
        // The entry is cleared before the listeners run, so isDoingAnim already reports false for
        // this device inside onItemAnimFinish.
        if (isDoingAnim(device)) {
            removeAnimDevice(device);
        }
        for (OnItemAnimFinishListener listener : mOnItemAnimFinishListeners) {
            if (listener != null) {
                listener.onItemAnimFinish(device);
            }
        }
        // Returning false marks the message as not handled by this callback.
        return false;
    }


    public void setOnItemAnimFinishListener(OnItemAnimFinishListener onItemAnimFinishListener) {
        if (onItemAnimFinishListener != null) {
            // The listeners sit in a HashSet, so adding the same listener twice registers it only
            // once, and null is ignored.
            mOnItemAnimFinishListeners.add(onItemAnimFinishListener);
        }
    }


    public interface OnItemAnimFinishListener {
        /**
         * 单个Item动画执行完毕时回调
         *
         * @param device 执行的Device
         */
        void onItemAnimFinish(Device device);
    }

}
