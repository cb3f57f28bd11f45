/*
 * Draws a circular security-status panel that shows one of four looks: disarmed, protected, armed
 * with blinking icon and expanding rings, or a 60 second delay countdown with a progress arc. A
 * single drag fraction, percent, runs from 0 (full panel) to 1 (collapsed). It linearly blends
 * radius, centre, line widths, alpha, icon scale and text offsets, and changeHeight shifts the
 * view up by the same fraction. setCurrentStatus maps a status code to the flags isArmed, isDisarm
 * and isReading, then starts or stops a Handler loop that redraws every 50 ms. The countdown start
 * time is saved to SharedPreferences when the window hides and restored when it shows again.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.ColorUtils;

/**
 * 手指拖动下拉安全页面
 */
public class DragOrClickItemView extends View {

    private static final String TAG = DragOrClickItemView.class.getSimpleName();

    private boolean isDisarm = false;// 是否撤防状态
    private boolean isArmed = false;// 是否布防状态
    private boolean isReading = false;//是否延时探测读取中
    private boolean isChines;//标记系统是否为中文
    /**
     * Read by the handler before it reposts; once true, the redraw loop ends after the message in
     * flight.
     */
    private boolean isStop;//标记动画是否停止

    private Paint paint;
    private Context mContext;

    /**
     * The only message code the handler acts on; every redraw request is queued under it.
     */
    private static final int DRAW_WHAT = 1;

    private float width;// 整个图形的宽度
    /**
     * Recomputed on every draw by reGetLoacation; it adds the upward translation back, so it is
     * not the laid-out height.
     */
    private int height;// 整个图形的高度
    private int circle_width;
    private int normal_back_color;
    private int normal_deep_gray_color;
    private int grayDeepLineColor;
    private int progressLineColor;
    private int thumbCircleColor;
    private int armed_red_color;
    private int startGradentColor;//进度条开始渐变色
    private int endGradentColor;//进度条结束渐变色

    /**
     * Kept in [0, 1] by both setters: 0 is fully expanded, 1 fully collapsed.
     */
    private float percent;// 下拉缩放百分比

    private float cenetr_x;// 圆心的x坐标

    private float center_y;// 圆心的y坐标

    private float radius; // 外圆半径
    private float radius_max;
    /**
     * Zero means not measured yet; reGetLoacation fills it once and reuses it afterwards.
     */
    private float init_radius;
    private float outline_width;//外边粗线宽度
    private float inline_width;//内边细线露出宽度
    private float finalOutLineWidth;//完成缩放后外边框压暗宽度
    private float finalInLineWidth;//完成缩放后内边框布防高亮宽度
    private float finalCircleWidth;//完成缩放后外边框渐亮宽度
    private float angle=0;// 角度
    /**
     * Degrees added to angle per frame; startArmLast animates it, and it falls back to 1 when that
     * animator ends.
     */
    private float angleindex = 3;
    private float finalRadius; //缩放完毕后icon居中圆半径
    private float finalCenter;
    private float totalHeight;//总高度
    private int minHeight;//最小高度
    private float statusTextSize;//文字尺寸
    private int progress_bar_radius;//进度条小圆半径
    private String securitySuccessTip;//延时完成报警提示，图标下方
    private String countDowndTip;//延时提示，进度条显示"2s",，在进度条中间的文字
    private String statusSafe;//状态文字：已经进入防护，图标下方
    private String statusDisarm;//状态文字：已经撤防，图标下方
    private String statusArm;//状态文字：已经布防，图标下方

    private Bitmap center_bitmap;
    private Bitmap disarm_bitmap;
    private Bitmap arm_bitmap;
    private Bitmap arm_bitmap_light;
    private Bitmap old_arm_bitmap;
    private ValueAnimator animator;
    private int count;
    /**
     * count1 and count2 are the second and third ripple counters; -1 means that ripple has not
     * started yet.
     */
    private int count1 = -1;
    private int count2 = -1;
    private OnCountDownListener onCountDownListener;
    /**
     * Wall-clock millis at which the 60 s countdown began; drawProgressBar resets it to 0 when the
     * countdown completes.
     */
    private long startReadTime = 0;//读取时间改变的时间点
    /**
     * Stays -1 until the first setCurrentStatus call; onWindowVisibilityChanged restores saved
     * state only after that.
     */
    private int mCurrentStatus = -1;//当前安防控件状态：未布防=0，布防中=1，布防进行中=2，已布防=3，已布防发生报警=4，延时进行中=5

    /**
     * Self-reposting redraw loop at about 20 frames per second. Each DRAW_WHAT message invalidates
     * and queues the next one until isStop is set, so callers clear old messages first to avoid
     * running two loops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DRAW_WHAT) {
                if (!isStop) {
                    postInvalidate();
                    handler.sendEmptyMessageDelayed(DRAW_WHAT, 50);
                }
            }
        }
    };

    /**
     * Called once the 60 s delay elapses, either from drawProgressBar during drawing or from
     * getStartReadTime when restored state has already expired.
     */
    public interface OnCountDownListener {
        void onCoundDownFinshed();
    }

    /**
     * 通过极坐标计算点坐标
     * r 半径
     * degrees 角度
     */
    private float[] calcuteXY(float r, float degrees) {
        float x0 = cenetr_x;
        float y0 = center_y;
        float x = 0, y = 0;
        x = x0 + (float) Math.cos(degrees / 180 * Math.PI) * r;
        y = y0 + r * (float) Math.sin(degrees / 180 * Math.PI);
        return new float[]{x, y};
    }

    /**
     * Posted so it can be called off the UI thread. Example: totalHeight 300dp, minHeight 50dp,
     * percent 0.5 lifts the view by 125dp.
     */
    private void changeHeight() {
        post(new Runnable() {
            @Override
            public void run() {
                setTranslationY((int) (-percent * (totalHeight - minHeight)));
                invalidate();
            }
        });
    }

    /**
     * Two 150 degree wedges spin in opposite directions, one starting at angle and one at 180 -
     * angle, so they sweep past each other. Their alpha factor 51 matches the 0x33 alpha of the
     * colour, faded further by percent.
     */
    private void drawAnimaFat(Canvas canvas) {
        float r = radius - getInLineWidthByPercent(inline_width) ;
        RectF rect = new RectF(cenetr_x - r, center_y - r, cenetr_x + r, center_y + r);
        //绘制扇形
        paint.setColor(Color.parseColor("#33ffffff"));
        paint.setStyle(Paint.Style.FILL);
        angle += angleindex;
        if (angle > 360) {
            angle = 0;
        }
        paint.setAlpha((int) (51 * getAlphaByPercent()));
        canvas.drawArc(rect, angle + 0, 150, true, paint); //第一象限
        canvas.drawArc(rect, 180 - angle, 150, true, paint);//第二象限
    }

    /**
     * Up to three rings expand from half the radius toward half the view height in 60 equal steps.
     * The main ring restarts past the edge, and each pass through count 20 and 40 restarts count1
     * and count2, keeping the rings a third of a cycle apart.
     */
    private void drawArmAnima(Canvas canvas) {
        count++;
        paint.setColor(Color.parseColor("#19ffffff"));//0.25
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(20);
        paint.setAlpha((int) (25 * getAlphaByPercent()));
        int circleCount = 60;//最初的圆圈个数
        float r = radius / 2;
        // Example: height 1000 and radius 200 give r 100 and max_r 400, so each frame a ring grows
        // by 400 / 60, about 6.7 px.
        float max_r = (height / 2f) - r;
        float jg_R = max_r / (float) circleCount;
        float current_r = r + count * jg_R;
        if (count1 >= 0) {
            count1++;
            canvas.drawCircle(cenetr_x, center_y, r + count1 * jg_R, paint);
        }
        if (count2 >= 0) {
            count2++;
            canvas.drawCircle(cenetr_x, center_y, r + count2 * jg_R, paint);
        }
        canvas.drawCircle(cenetr_x, center_y, current_r, paint);
        if (current_r > (((float) height) / 2)) {
            count = 0;
        }
        if (count == (circleCount / 3)) {
            count1 = 0;
        } else if (count == (circleCount / 3 * 2)) {
            count2 = 0;
        }
    }

    /**
     * Faint filled disc behind everything, fading out as percent rises.
     */
    private void drawBackgroundColor(Canvas canvas) {
        paint.setColor(Color.parseColor("#19ffffff"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(20);
        paint.setAlpha((int) (25 * getAlphaByPercent()));
        canvas.drawCircle(cenetr_x, center_y, radius, paint);
    }

    /**
     * While armed, each call swaps between arm_bitmap and arm_bitmap_light, so the 50 ms loop
     * makes the icon blink. Otherwise it draws disarm_bitmap when disarmed and the shield icon
     * when not.
     */
    private void drawCenterBitmap(Canvas canvas, boolean isArmed) {
        Bitmap disDrawBitmap = center_bitmap;
        if (isArmed) {
            if (old_arm_bitmap == arm_bitmap) {
                disDrawBitmap = arm_bitmap_light;
            } else {
                disDrawBitmap = arm_bitmap;
            }
            old_arm_bitmap = disDrawBitmap;
        } else {
            if (isDisarm) {
                disDrawBitmap = disarm_bitmap;
            }
        }

        if (disDrawBitmap != null) {
            disDrawBitmap = getScaleByPercent(disDrawBitmap);
            float width = disDrawBitmap.getWidth();
            float height = disDrawBitmap.getHeight();
            paint.setAlpha(255);
            // Local width and height shadow the fields here, so this.height is needed to centre
            // against the view.
            canvas.drawBitmap(disDrawBitmap, cenetr_x - width / 2, (this.height - height) / 2 + getPaddingTop() - getPaddingBottom(), paint);
        }

    }

    /**
     * 更新缩放过程中外边框宽度
     */
    private float getOutLineWidthByPercent(float backCircleRadius) {
        float firstW = backCircleRadius;
        float finalW = finalOutLineWidth;
        return firstW - (firstW - finalW) * percent;
    }

    private float getInLineWidthByPercent(float innerLineRadius) {
        float firstW = innerLineRadius;
        float finalW = finalInLineWidth;
        return firstW - (firstW - finalW) * percent;
    }

    private float getCircleWidthByPercent() {
        float firstW = circle_width;
        float finalW = finalCircleWidth;
        return firstW - (firstW - finalW) * percent;
    }

    /**
     * 重绘整体View的x方向偏移位置
     */
    private float getLeftDeviationByPercent(float left) {
        float firstX = left;
        float finalX = finalCenter;
        return (firstX - finalX) * percent;
    }

    /**
     * 重绘整体View的半径
     */
    private float getRadiusByPercent(float radius) {
        float firstX = radius;
        float finalRadius = this.finalRadius;
        return (firstX - finalRadius) * percent;
    }

    /**
     * 更新缩放过程中底部高度
     */
    private float getBottomDevByPercent() {
        float firstX = center_bitmap.getHeight() / 2f + finalRadius * 2 / 3;
        float finalX = 0;
        return firstX - (firstX - finalX) * percent;
    }

    /**
     * Same as getBottomDevByPercent but for a second text line, starting lower at 1.8 times
     * finalRadius.
     */
    private float getBottomTextDevByPercent() {
        float firstX = center_bitmap.getHeight() / 2f + finalRadius * 1.8f;
        float finalX = 0;
        return firstX - (firstX - finalX) * percent;
    }

    /**
     * Horizontal shift of the text that grows with percent: half the text width plus 80 px, so the
     * text sits to the right of the collapsed icon.
     */
    private float getRightDevByPercent(String text) {
        float firstX = paint.measureText(text) / 2 + 80;
        return percent * firstX;
    }

    /**
     * Scale runs from 1 at percent 0 down to 0.4 at percent 1, and each call allocates a new
     * bitmap.
     */
    private Bitmap getScaleByPercent(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float scale = 1 - percent * 0.6f;
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Fades 1.2 times faster than percent and clamps at 0, so elements vanish at percent of about
     * 0.83. Example: percent 0.5 gives 0.4.
     */
    private float getAlphaByPercent() {
        float gap = 1.2f;
        float result = 1 - gap * percent;
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * 倒计时文字，中文为数字在前，其他语言为秒数在后
     */
    private String getCountDowndStatus(int seconds) {
        StringBuilder builder = new StringBuilder();
        if (isChines) {
            builder.append(seconds);
            builder.append(countDowndTip);
        } else {
            builder.append(countDowndTip);
            builder.append(" ");
            builder.append(seconds);
            builder.append("s");
        }
        return builder.toString();
    }


    /**
     * Fills the inner disc inside the shrinking outline band, then strokes its edge with a width
     * and alpha that both fade toward the collapsed values.
     */
    private void drawCircle(Canvas canvas, int backColor) {
        float out_circle_Radius = radius - getOutLineWidthByPercent(outline_width);
        paint.setColor(backColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cenetr_x, center_y, out_circle_Radius, paint);
        if (percent != 1) {
            int alpha = (int) (getAlphaByPercent());
            paint.setAlpha(alpha);
            paint.setColor(normal_deep_gray_color);
            canvas.drawCircle(cenetr_x, center_y, out_circle_Radius, paint);
        }
        paint.setColor(grayDeepLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha((int) (255 * getAlphaByPercent()));
        paint.setStrokeWidth(getCircleWidthByPercent());
        canvas.drawCircle(cenetr_x, center_y, out_circle_Radius, paint);
    }

    /**
     * Remaining seconds equal 60 minus the whole seconds elapsed. Example: 61.5 s elapsed gives
     * -1, which leaves the countdown state. A start time of 0 also gives a large negative value.
     */
    private void drawOutArmingIn60s(Canvas canvas) {
        drawProgressBar(canvas);
        drawCenterBitmap(canvas, false);
        int reliDowndTime = 60 - (int) ((System.currentTimeMillis() - startReadTime) / 1000);//剩余的延时时间，单位:秒
        if (reliDowndTime >= 0 && reliDowndTime <= 60) {
            drawSecurityStatus(canvas, securitySuccessTip, "", true);
        } else {
            // The field is set before the call so that setCurrentStatus does not take its early
            // return for status 5 and does clear isReading.
            mCurrentStatus = 2;//当前进行布防状态
            setCurrentStatus(mCurrentStatus, 0);
        }
    }

    /**
     * The arc sweeps in proportion to elapsed time. Example: 15 s of 60 s is 25 percent, or 90
     * degrees, drawn clockwise from the top because of the -90 rotation.
     */
    private void drawProgressBar(Canvas canvas) {
        float timeCount = 60 * 1000;
        float currTime = System.currentTimeMillis() - startReadTime;//布防倒计时当前时间
        // The listener fires only in the one-second window after 60 s; clearing startReadTime
        // moves later frames far outside that window.
        if (currTime > timeCount && currTime < timeCount + 1000) {
            //布防完成
            isReading = false;
            startReadTime = 0;
            if (onCountDownListener != null) {
                onCountDownListener.onCoundDownFinshed();
            }
            return;
        }

        float percentVale = (currTime / timeCount) * 100;   //倒计时当前百分比
        // 进度圆弧
        float out_circle_Radius = radius - getOutLineWidthByPercent(outline_width);
        paint.setColor(progressLineColor);  //进度条颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circle_width);
        canvas.save();
        // 逆时针旋转90度，从顶部开始
        canvas.rotate(-90, cenetr_x, center_y);
        RectF oval = new RectF(cenetr_x - out_circle_Radius, center_y - out_circle_Radius, cenetr_x + out_circle_Radius,
                center_y + out_circle_Radius);
        float degree = 0;
        // Outside 0 to 100 percent the sweep stays 0 and no thumb is drawn.
        if (percentVale >= 0 && percentVale <= 100) {
            degree = percentVale / 100 * 360;
        }
        paint.setAlpha((int) (255 * getAlphaByPercent()));
        canvas.drawArc(oval, 0, degree, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // Thumb position at the arc's end, computed in the rotated canvas so it lines up with the
        // arc.
        float[] dians = calcuteXY(out_circle_Radius, degree);
        if (degree != 0) {
            RadialGradient radialGradient = new RadialGradient(dians[0], dians[1], progress_bar_radius, new int[]{startGradentColor, endGradentColor}, null, Shader.TileMode.REPEAT);
            paint.setShader(radialGradient);
            canvas.drawCircle(dians[0], dians[1], progress_bar_radius, paint);
            paint.setShader(null);
            paint.setColor(thumbCircleColor);
            paint.setAlpha((int) (255 * getAlphaByPercent()));
            canvas.drawCircle(dians[0], dians[1], progress_bar_radius / 2f, paint);
        }
        canvas.restore();
    }

    /**
     * 绘制图标下方的撤防、布防、已撤防
     */
    private void drawSecurityStatus(Canvas canvas, String text1, String text2Value, boolean isReading) {

        paint.setTextSize(statusTextSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        final float fixHeight = 25f;
        float text1_width = paint.measureText(text1);
        float disValue = getRightDevByPercent(text1);
        float final_x = cenetr_x + disValue;
        float final_y = center_y + getBottomDevByPercent();
        Rect rect1 = new Rect((int) (final_x - text1_width / 2), (int) (final_y - fixHeight), (int) (final_x + text1_width / 2), (int) (final_y + fixHeight));
        Paint.FontMetricsInt fontMetrics1 = paint.getFontMetricsInt();
        // Baseline that centres the glyphs vertically: box mid-line minus the midpoint of the
        // font's top and bottom.
        float va = (rect1.bottom + rect1.top - fontMetrics1.bottom - fontMetrics1.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        if (!StringUtil2.isEmpty(text2Value)) {
            float text2_width = paint.measureText(text2Value);
            float disValue2 = getRightDevByPercent(text2Value);
            float final_x2 = cenetr_x + disValue2;
            float final_y2 = center_y + getBottomTextDevByPercent();
            Rect rect2 = new Rect((int) (final_x2 - text2_width / 2), (int) (final_y2 - fixHeight), (int) (final_x2 + text2_width / 2), (int) (final_y2 + fixHeight));
            float va2 = (rect2.bottom + rect2.top - fontMetrics1.bottom - fontMetrics1.top) / 2;

            if (isReading) {
                paint.setAlpha((int) (255 * (1 - percent * 2 < 0 ? 0 : 1 - percent * 2)));
            } else {
                paint.setAlpha(255);
            }
            canvas.drawText(text1, rect1.centerX(), va, paint);

            paint.setAlpha(255);
            canvas.drawText(text2Value, rect2.centerX(), va2, paint);
        } else {
            paint.setAlpha(255);
            canvas.drawText(text1, rect1.centerX(), va, paint);
        }
    }

    public boolean isArm() {
        return isArmed;
    }

    public float getPercent() {
        return percent;
    }

    /**
     * 设置位置坐标percent值
     */
    public void setPercent(float percent) {
        if (percent >= 0 && percent <= 1) {
            this.percent = percent;
            changeHeight();
        }
    }

    /**
     * 根据拖动距离计算percent值，限制在0到1之间
     */
    public void setControlHeight(float startY, float currentY, float maxHeight) {
        float value = -(startY - currentY) / (maxHeight - minHeight);
        percent = value;
        if (value > 1) {
            percent = 1;
        } else if (value < 0) {
            percent = 0;
        }
        changeHeight();
    }

    /**
     * Restores state only when the stored user id matches the current non-empty one. Inside the 60
     * s window it restores the start time and reading flag. If that window has passed while status
     * is 5 and a countdown was stored, it reports completion instead.
     */
    private void getStartReadTime(Context context) {
        SharedPreferences pre = context.getSharedPreferences("SECURITY_STATUS", context.MODE_PRIVATE);
        String strUserId = UserAccountPreferences.getCurrentUserId(context);
        final String strSPUserid = pre.getString("userId", "");
        if (!StringUtil2.isEmpty(strUserId) && !StringUtil2.isEmpty(strSPUserid)
                && strSPUserid.equals(strUserId)) {
            final long strStartReadTime = pre.getLong("startReadTime", 0);
            int reliDowndTime = 60 - (int) ((System.currentTimeMillis() - strStartReadTime) / 1000);//剩余的延时时间，单位:秒
            if (reliDowndTime >= 0 && reliDowndTime <= 60) {
                startReadTime = strStartReadTime;
                isReading = pre.getBoolean("isReading", false);
            } else if (reliDowndTime < 0 && mCurrentStatus == 5 && pre.getBoolean("isReading", false)
                    && onCountDownListener != null) {
                onCountDownListener.onCoundDownFinshed();
            }
            MyLogger.wulog().v("读取缓存的开始时间=" + startReadTime + "剩余s=" + reliDowndTime);
            MyLogger.wulog().v("读取缓存的isReading" + isReading);
        }
    }

    /**
     * Stores the start time, reading flag and user id together; commit writes synchronously, so
     * the values are on disk before the window finishes hiding.
     */
    public void saveStartReadTime(Context context) {
        String strUserId = UserAccountPreferences.getCurrentUserId(context);
        SharedPreferences pre = context.getSharedPreferences("SECURITY_STATUS", context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putLong("startReadTime", startReadTime);
        edit.putBoolean("isReading", isReading);
        edit.putString("userId", strUserId == null ? "" : strUserId);
        edit.commit();
    }

    /**
     * Ends any running animator first so two animators never drive angleindex at once.
     */
    public void setAnim(long currTime) {
        stopAnimator();
        startArmLast(currTime);
    }

    /**
     * 开启进度条动画
     *
     * @param currTime 读取方法开始到现在的时间
     */
    private void startArmLast(final long currTime) {
        final float cur = currTime / (60f * 1000) * 120;
        animator = ValueAnimator.ofFloat(1, cur, 1);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angleindex = (Float) animation.getAnimatedValue();
            }
        });
        animator.setDuration(currTime);
        animator.start();
    }

    /**
     * 设置当前安防状态
     */
    public void setCurrentStatus(int currentStatus, long readCurTime) {
        if (currentStatus == 1) {
            this.isArmed = false;
            this.isDisarm = false;
            this.isReading = false;
        } else if (currentStatus == 2) {//布防进行中
            // Returns early without recording status 2, so an active countdown keeps status 5 and
            // keeps drawing.
            if (this.mCurrentStatus == 5) {//如果是处于延时倒计时中，则继续刷新
                this.isStop = false;
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(DRAW_WHAT);
                return;
            }
            this.isArmed = false;
            this.isDisarm = false;
            this.isReading = false;
        } else if (currentStatus == 3 || currentStatus == 4) {//已布防或者布防已报警
            this.isArmed = true;
            this.isDisarm = false;
            this.isReading = false;
        } else if (currentStatus == 0) {//撤防
            this.isArmed = false;
            this.isDisarm = true;
            this.isReading = false;
        } else if (currentStatus == 5) {//延时倒计时中，60s内可主动取消延时
            // The start time is taken only on entry into status 5, so repeated status 5 calls do
            // not restart the countdown.
            if (this.mCurrentStatus != 5) {
                this.startReadTime = readCurTime;
            }
            this.isArmed = false;
            this.isDisarm = false;
            this.isReading = true;
        } else {//撤防
            this.isArmed = false;
            this.isDisarm = true;
            this.isReading = false;
        }

        this.mCurrentStatus = currentStatus;
        MyLogger.wulog().v("安防控件状态" + this.mCurrentStatus);


        if (isDisarm) {
            this.isStop = true;
            handler.removeCallbacksAndMessages(null);
            postInvalidate();
        } else {
            this.isStop = false;
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(DRAW_WHAT);
        }
    }

    /**
     * Consumes every touch so events do not reach views underneath; dragging is passed in through
     * setControlHeight.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // The collapsed widths derive from this one value: the outline shrinks to 1/8 of it and
        // the inner line to 1/16.
        outline_width = DisplayUtil.dipToPx(context, 32);
        inline_width = outline_width / 2;
        finalOutLineWidth = outline_width / 8;
        finalInLineWidth = finalOutLineWidth / 2;
        finalCircleWidth = 1;
        circle_width = DisplayUtil.dipToPx(mContext, 3);
        paint = new Paint();
        paint.setAntiAlias(true);
        radius_max = DisplayUtil.dipToPx(mContext, 200);
        totalHeight = DisplayUtil.dipToPx(mContext, 300);
        minHeight = DisplayUtil.dipToPx(mContext, 50);
        finalCenter = DisplayUtil.dipToPx(mContext, 40);
        finalRadius = DisplayUtil.dipToPx(mContext, 15);
        statusTextSize = DisplayUtil.spToPx(mContext, 14);
        progress_bar_radius = DisplayUtil.spToPx(mContext, 8);
        countDowndTip = getResources().getString(R.string.security_delay_tip);
        statusSafe = mContext.getString(R.string.in_protection);
        statusArm = mContext.getString(R.string.arming);
        statusDisarm = mContext.getString(R.string.disarmed);
        securitySuccessTip = mContext.getString(R.string.intelligent_scene_securityed);
        isChines = CommonUtil2.isChinese() || CommonUtil2.isTraditionalChinese() ? true : false;
        arm_bitmap_light = BitmapFactory.decodeResource(getResources(), R.drawable.icon_police_big_n);
        arm_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_police_big_p);
        center_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_shield_big);
        disarm_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_disarm_big);
        armed_red_color = mContext.getResources().getColor(R.color.arm_red);
        normal_back_color = mContext.getResources().getColor(R.color.gray_background);
        normal_deep_gray_color = mContext.getResources().getColor(R.color.transparent);
        grayDeepLineColor = mContext.getResources().getColor(R.color.white);
        progressLineColor = mContext.getResources().getColor(R.color.progressLineColor);
        thumbCircleColor = progressLineColor;
        startGradentColor = progressLineColor;
        endGradentColor =ColorUtils.setColorAlpha(160, progressLineColor);
    }

    public DragOrClickItemView(Context context) {
        super(context);
        init(context, null);
    }

    public DragOrClickItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public DragOrClickItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 重新获取定位，主要是整体View下滑重新定位
     */
    private void reGetLoacation() {
        width = getWidth();
        height = (int) (getHeight() - getTranslationY());
        center_y = height / 2 + getPaddingTop() - getPaddingBottom();
        cenetr_x = width / 2 - getLeftDeviationByPercent(width / 2);
        if (init_radius == 0) {
            init_radius = Math.min(width - getPaddingEnd() - getPaddingStart(), height - getPaddingTop() - getPaddingBottom()) / 2;
            if (init_radius > radius_max) {
                init_radius = radius_max;
            }
        }
        radius = init_radius - getRadiusByPercent(init_radius);
    }

    /**
     * Draws back to front: background colour, disc, then state layers. The armed branch replaces
     * the grey background with red, expanding rings and the blinking icon.
     */
    protected void drawView(Canvas canvas) {
        reGetLoacation();
        if (!isArmed) {
            canvas.drawColor(normal_back_color);//背景设置
            drawBackgroundColor(canvas);
            if (isDisarm) {
                drawCircle(canvas, normal_back_color);
                drawCenterBitmap(canvas, false);
                drawSecurityStatus(canvas, statusDisarm, null, false);
            } else {
                drawAnimaFat(canvas);
                drawCircle(canvas, normal_back_color);
                if (isReading) {
                    drawOutArmingIn60s(canvas);
                } else {
                    drawCenterBitmap(canvas, false);
                    drawSecurityStatus(canvas, statusSafe, null, false);
                }
            }
        } else {
            canvas.drawColor(armed_red_color);
            drawArmAnima(canvas);
            drawCenterBitmap(canvas, true);
            drawSecurityStatus(canvas, statusArm, null, false);
        }
    }

    public void setProcessBarStyleColor(int mReadCurrentThumbCircleColor) {
    }

    /**
     * 手动布防状态
     */
    public void startArm() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(DRAW_WHAT);
    }

    public void setNormalBackColor(int normalBackColor) {
        this.normal_back_color = normalBackColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas);
    }

    /**
     * 设置倒计时结束监听器
     */
    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    /**
     * end jumps to the final value, so angleindex returns to 1.
     */
    public void stopAnimator() {
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * On hide it saves state before clearing isReading, so the stored flag reflects the running
     * countdown. On show it restarts the loop and reloads the countdown.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            saveStartReadTime(getContext());
            handler.removeCallbacksAndMessages(null);
            isReading = false;
        } else if (visibility == View.VISIBLE) {
            handler.sendEmptyMessage(DRAW_WHAT);
            if (mCurrentStatus != -1) {//初始化完成
                getStartReadTime(getContext());
            }
        }
    }

}
