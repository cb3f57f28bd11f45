/*
 * Plays a highlight on a device list item and, 450 ms later, hands the device to registered
 * listeners. playDeviceEffect starts two animator resources on the item view and schedules the
 * event. Each device id maps to a message code in pendingDevices, so repeated calls for the same
 * device within the delay restart one timer instead of queuing several. When the message arrives,
 * the device's pending entry is removed and each listener receives onDeviceEvent. The instance is
 * created lazily, and its Handler uses the Looper of the thread that first calls getInstance.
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

/**
 * Description: 首页收到设备提醒后，设备Item动画效果类
 */
public class MainAnimationHelper implements Handler.Callback {

    public static final String TAG = "MainAnim";

    /**
     * 动画效果类单例
     */
    private static MainAnimationHelper instance;

    private Handler handler;

    /**
     * Counter that gives each newly scheduled device a distinct message code, starting at 1.
     */
    private int sequence;

    /**
     * Guards the counter increment and the pending lookup together.
     */
    private Object lock = new Object();

    /**
     * Maps a device id to the message code of its scheduled event.
     */
    private Map<String, Integer> pendingDevices;

    private AnimationSet animationSet;

    private Set<DeviceAnimationListener> listeners;

    private MainAnimationHelper() {
        animationSet = new AnimationSet(true);
        listeners = new HashSet<>();
        pendingDevices = new ConcurrentHashMap<>();
        initAnimations();
        handler = new Handler(this);
    }

    /**
     * 返回动画效果类对象
     */
    public static MainAnimationHelper getInstance() {
        if (instance == null) {
            // The Handler created in the constructor binds to this calling thread's Looper.
            instance = new MainAnimationHelper();
        }
        return instance;
    }

    /**
     * Reuses the code of a device that is already pending, otherwise takes the next number.
     * Example: A gets 1, then B gets 2, then A while still pending gets 1 again. The mapping
     * itself is stored by the caller.
     */
    private int nextSequence(String deviceId) {
        int seq;
        synchronized (lock) {
            if (!pendingDevices.containsKey(deviceId)) {
                return ++sequence;
            }
            seq = pendingDevices.get(deviceId);
        }
        return seq;
    }

    private AlphaAnimation alphaOut, alphaIn;
    private Animation scaleOut, scaleIn;
    private static final String SCALE_ANIM = "scale";
    private static final String ALPHA_ANIM = "alpha";

    /**
     * 缩放比例变化范围
     */
    private static final float SCALE_FROM_LARGE = 1f;

    private static final float SCALE_TO_SMALL = 0.5f;

    /**
     * 半透明的alpha值
     */
    private static final float ALPHA_DIM = 0.8f;

    private static final float SCALE_FULL = 1;

    private static final int DURATION_FIRST_MS = 200;

    private static final int DURATION_SECOND_MS = 150;

    private AnimatorSet animatorSet;

    private void playAnimation(View view) {
        // Cancelling and clearing first makes a replay start from the beginning instead of
        // continuing.
        animationSet.cancel();
        view.clearAnimation();
        view.startAnimation(animationSet);
    }

    /**
     * Over the first 200 ms the item shrinks to half size around its centre and dims to alpha 0.8.
     * After a 200 ms offset it grows back and returns to full alpha over 150 ms, 350 ms in total.
     */
    private void initAnimations() {
        LinearInterpolator interpolator = new LinearInterpolator();
        scaleOut = new ScaleAnimation(SCALE_FULL, SCALE_TO_SMALL, SCALE_FULL, SCALE_TO_SMALL, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOut.setDuration(DURATION_FIRST_MS);

        alphaOut = new AlphaAnimation(1f, ALPHA_DIM);
        alphaOut.setDuration(DURATION_FIRST_MS);
        alphaOut.setInterpolator(interpolator);

        alphaIn = new AlphaAnimation(ALPHA_DIM, 1f);
        alphaIn.setDuration(DURATION_SECOND_MS);
        alphaIn.setStartOffset(DURATION_FIRST_MS);

        scaleIn = new ScaleAnimation(SCALE_TO_SMALL, SCALE_FULL, SCALE_TO_SMALL, SCALE_FULL, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(DURATION_SECOND_MS);
        scaleIn.setStartOffset(DURATION_FIRST_MS);

        animationSet.addAnimation(alphaOut);
        animationSet.addAnimation(scaleOut);
        animationSet.addAnimation(scaleIn);
        animationSet.addAnimation(alphaIn);
        // The set shares its interpolator, so linear timing applies to all four children.
        animationSet.setInterpolator(interpolator);
    }

    public interface DeviceAnimationListener {
        void onDeviceEvent(Device device);
    }

    private void playItemAnimators(View itemView) {
        // The colour animator runs only when the item has this root layout; the second animator
        // always runs on the whole item.
        LinearLayout itemRoot = (LinearLayout) itemView.findViewById(R.id.llItemRootView);

        if (itemRoot != null) {
            // Animators are inflated fresh on each call, so several items can animate at the same
            // time.
            AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(ViHomeApplication.getContext(), R.animator.main_item_color_anim);
            animator.setTarget(itemRoot);
            animator.start();
        }

        AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(ViHomeApplication.getContext(), R.animator.main_item_anim);
        animator.setTarget(itemView);
        animator.start();
    }

    /**
     * 延迟发送设备事件
     *
     * @param device 用于值传递（消息携带）
     */
    public void scheduleDeviceEvent(Device device) {
        if (device != null) {
            int seq = nextSequence(device.getDeviceId());
            // The code is recorded before sending, so isPending is true throughout the delay.
            pendingDevices.put(device.getDeviceId(), seq);
            // Removing any queued message with the same code restarts the 450 ms wait for this
            // device.
            handler.removeMessages(seq);
            Message message = handler.obtainMessage(seq);
            message.obj = device;
            handler.sendMessageDelayed(message, 450);
        }
    }

    /**
     * 检测设备是否在待处理中
     *
     * @param device 设备对象
     * @return false 不存在，其他存在
     */
    public boolean isPending(Device device) {
        return device != null && pendingDevices.containsKey(device.getDeviceId());
    }

    /**
     * 删除“待处理”的设备
     *
     * @param device 待删除的设备
     */
    public void cancelPending(Device device) {
        if (device != null) {
            // Removing the entry and its message means a pending event for this device is never
            // delivered.
            Integer seq = pendingDevices.remove(device.getDeviceId());
            if (seq != null) {
                handler.removeMessages(seq);
            }
        }
        MyLogger.kLog().d(pendingDevices);
    }

    /**
     * 添加设备事件监听
     *
     * @param listener 传null不添加
     */
    public void addListener(DeviceAnimationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The pending entry is cleared before the listeners run, so during the callbacks the
        // device is no longer pending and a new schedule starts a fresh timer.
        Device device = (Device) msg.obj;
        if (isPending(device)) {
            cancelPending(device);
        }

        // Listeners are held in a HashSet, so the order of callbacks is not defined.
        for (DeviceAnimationListener deviceMotionListener : listeners) {
            if (deviceMotionListener != null) {
                deviceMotionListener.onDeviceEvent(device);
            }
        }
        return false;
    }

    public void playDeviceEffect(View itemView, Device device) {
        // The event is scheduled before the animators start, and it fires 450 ms later whether or
        // not they are still running.
        scheduleDeviceEvent(device);
        playItemAnimators(itemView);
    }
}
