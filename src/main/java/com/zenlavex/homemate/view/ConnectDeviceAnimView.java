/*
 * Shows a device-connecting animation: a pulsing wave from HmWaveView plus two arrows that slide
 * up and down along a dotted line. Each constructor stores the context and inflates the layout,
 * and ButterKnife binds its child views into the annotated fields. startAnim starts the wave at
 * once. It also uses a 300 ms RxJava timer, delivered on the main thread, to build and start the
 * two endlessly repeating arrow animators. stopAnim cancels that timer if it is still pending,
 * stops the wave and ends both arrows.
 */
package com.zenlavex.homemate.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.DensityUtil2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConnectDeviceAnimView extends LinearLayout {

    private final String TAG = "ConnectDeviceAnimView, ";

    //箭头动画
    private ObjectAnimator arrowAnim1;
    private ObjectAnimator arrowAnim2;
    /**
     * Pending 300 ms timer from startAnim. stopAnim unsubscribes it, so the arrows do not start
     * when the stop comes within the delay.
     */
    private Subscription arrowStartSubscription;
    /**
     * Every constructor sets this before calling initView, which inflates the layout with it.
     */
    private Context ctx;

    public ConnectDeviceAnimView(Context context) {
        super(context, null);
        this.ctx = context;
        initView();
    }


    public ConnectDeviceAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        initView();
    }

    public ConnectDeviceAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ctx = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ConnectDeviceAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.ctx = context;
        initView();
    }

    @BindView(R.id.waveView)
    HmWaveView waveView;
    @BindView(R.id.iv_upward)
    ImageView iv_upward;
    @BindView(R.id.iv_down)
    ImageView iv_down;
    @BindView(R.id.iv_dotted_line1)
    ImageView iv_dotted_line1;

    private void initView() {
        // Inflated without a parent, so the root's own layout params are not generated. The view
        // is therefore added below with match-parent size.
        View anim = LayoutInflater.from(ctx).inflate(R.layout.layout_connect_quick_device_anim, null);
        // Fills the @BindView fields from views inside the inflated tree. The binding throws if
        // any of the four ids is missing.
        ButterKnife.bind(this, anim);
        this.setGravity(Gravity.CENTER);
        addView(anim, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startAnim() {
        // The timer emits once after 300 ms. It waits on the io scheduler, and observeOn hands the
        // result to the main thread, where the arrow views are read and their animators started.
        arrowStartSubscription = Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    // An error from the timer also starts the arrows, so they begin on either
                    // path.
                    @Override
                    public void onError(Throwable e) {
                        //300ms之后再启动上下箭头动画
                        MyLogger.hzqLog().d(TAG + "onError-> 首次启动箭头动画");
                        startArrowAnim(ConnectDeviceAnimView.this);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        //300ms之后再启动上下箭头动画
                        MyLogger.hzqLog().d(TAG + "onNext-> 首次启动箭头动画");
                        startArrowAnim(ConnectDeviceAnimView.this);

                    }
                });


        // Resets the wave list to one wave with alpha 153 of 255 and red 251, green 161, blue 31,
        // then starts its growth without waiting for the timer.
        waveView.setWaveColor(153, 251, 161, 31);
        waveView.start();
    }


    //停止动画
    public void stopAnim() {
        MyLogger.hzqLog().d(TAG + ", 停止动画播放");
        // Null until startAnim runs. Unsubscribing stops the timer if it has not fired yet.
        if (arrowStartSubscription != null) {
            arrowStartSubscription.unsubscribe();
        }
        // The view fields become null once the bindings are cleared by unbind.
        if (waveView != null) {
            waveView.stop();
        }

        // The arrow animators exist only after the delayed start has run.
        if (arrowAnim1 != null) {
            arrowAnim1.end();
        }
        if (arrowAnim2 != null) {
            arrowAnim2.end();
        }
    }


    /**
     * Reads sizes and positions, so the views must already be laid out. Before layout the heights
     * are 0, and each arrow would only move across the 20 dp offset. y1 to y4 are only logged.
     */
    private void firstStartArrowAnim() {
        float y1 = iv_upward.getX();
        float y2 = iv_upward.getY();

        float y3 = iv_down.getX();
        float y4 = iv_down.getY();

        int dottedLineHeight = iv_dotted_line1.getHeight();
        MyLogger.hzqLog().d(TAG + "虚线其实坐标, x1: " + y1 + ", y1: " + y2 + ", x2: " + y3 + ", y2: " + y4);
        MyLogger.hzqLog().d(TAG + "虚线控件高度, dottedLineHeight: " + dottedLineHeight);

        // Moves up from 20 dp below the current translation to one line height plus two arrow
        // heights above it. For example, with translation 0, 20 dp giving 60 px, a line height of
        // 200 and an arrow height of 30, it goes from 60 to -260.
        arrowAnim1 = ObjectAnimator.ofFloat(iv_upward, "translationY", iv_upward.getTranslationY() + DensityUtil2.dpToPx(20), iv_upward.getTranslationY() - dottedLineHeight - iv_upward.getHeight() * 2);
        // The animation repeats until stopAnim calls end().
        arrowAnim1.setRepeatCount(ValueAnimator.INFINITE);
        // Each 2 s pass starts slow and speeds up. With the default restart mode, each repeat
        // jumps back to the start value.
        arrowAnim1.setInterpolator(new AccelerateInterpolator());
        arrowAnim1.setDuration(2 * 1000);
        arrowAnim1.start();

        // Mirror of arrowAnim1, moving downward from 20 dp above the current translation.
        arrowAnim2 = ObjectAnimator.ofFloat(iv_down, "translationY", iv_down.getTranslationY() - DensityUtil2.dpToPx(20), iv_down.getTranslationY() + dottedLineHeight + iv_down.getHeight() * 2);
        arrowAnim2.setRepeatCount(ValueAnimator.INFINITE);
        arrowAnim2.setInterpolator(new AccelerateInterpolator());
        arrowAnim2.setDuration(2 * 1000);
        arrowAnim2.start();

    }


    /**
     * Lets the anonymous subscriber reach the instance method.
     */
    static void startArrowAnim(ConnectDeviceAnimView connectDeviceAnimView) {
        connectDeviceAnimView.firstStartArrowAnim();
    }


}
