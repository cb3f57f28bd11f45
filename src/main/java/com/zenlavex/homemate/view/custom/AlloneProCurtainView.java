/*
 * Plays a curtain animation as a Drawable from a list of bitmaps decoded from resource ids,
 * drawing one frame at a time centred on the given screen width. setStatusFlag maps OPEN, STOP and
 * CLOSE to the last, middle and first frame. It picks a start frame, a target frame and a
 * direction, then restarts a Handler loop. Each message stores the frame in targetBitmap and calls
 * invalidateSelf so draw paints it. It then moves mCurrentIndex one step toward targetIndex and
 * reschedules itself after 100 ms.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AlloneProCurtainView extends Drawable {

    /**
     * STOP is 0, and mCurrentFlag defaults to 0, so a new instance counts as stopped.
     */
    public static final int OPEN = -1;

    public static final int STOP = 0;

    public static final int CLOSE = 1;

    /**
     * 目标index
     */
    private int targetIndex;

    /**
     * 当前显示动画的索引
     */
    private int mCurrentIndex;

    /**
     * 当前的导航状态，open、close、stop
     */
    private int mCurrentFlag;

    /**
     * stateBitmap 集合
     */
    private List<Bitmap> stateBitmap = new ArrayList<>();

    /**
     * 当前绘制的背景图
     */
    private Bitmap targetBitmap;

    /**
     * Width used only to centre each frame horizontally in draw.
     */
    private float mScreenWidth;

    /**
     * Direction of the frame walk: true steps the index up toward the last frame, false steps it
     * down.
     */
    private boolean isIncrease;

    private Paint mPaint;

    public AlloneProCurtainView(Context context, int screenWidth, List<Integer> id) {
        init(context);
        mScreenWidth = screenWidth;
        if (id != null) {
            int size = id.size();
            stateBitmap.clear();
            for (int i = 0; i < size; i++) {
                // Ids that fail to decode are skipped, so frame indices follow the decoded
                // bitmaps, not positions in id.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id.get(i));
                if (null != bitmap) {
                    stateBitmap.add(bitmap);
                }
            }
            // Starts on the middle, STOP frame. With 5 bitmaps that is index 2. Current equals
            // target and the walk goes down, so the first message shows frame 2, drops the index
            // to 1 and schedules nothing more.
            mCurrentIndex = stateBitmap.size() / 2;
            targetIndex = stateBitmap.size() / 2;
            isIncrease = false;
            // The handler field initialiser runs before this constructor body, so the handler
            // already exists here.
            handler.sendEmptyMessage(1);
        }
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (targetBitmap != null) {
            // The frame is centred on mScreenWidth with its top 50 pixels down; the drawable's
            // bounds are not consulted.
            canvas.drawBitmap(targetBitmap, mScreenWidth / 2 - targetBitmap.getWidth() / 2, 50, mPaint);
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void setStatusFlag(int flag) {
        // Repeating the current state does nothing; since mCurrentFlag starts at 0, a first call
        // with STOP is ignored.
        if (flag == mCurrentFlag) {
            return;
        }
        // Each transition restarts from the old state's frame and aims at the new state's frame.
        // Example with 7 frames, STOP to OPEN: start 3, target 6, increasing, so frames 3, 4, 5
        // and 6 are shown in turn.
        switch (flag) {
            case OPEN:
                if (mCurrentFlag == STOP) {
                    mCurrentIndex = stateBitmap.size() / 2;
                    targetIndex = stateBitmap.size() - 1;
                } else if (mCurrentFlag == CLOSE) {
                    mCurrentIndex = 0;
                    targetIndex = stateBitmap.size() - 1;
                }
                isIncrease = true;
                break;
            case STOP:
                if (mCurrentFlag == OPEN) {
                    mCurrentIndex = stateBitmap.size() - 1;
                    targetIndex = stateBitmap.size() / 2;
                    isIncrease = false;
                } else if (mCurrentFlag == CLOSE) {
                    mCurrentIndex = 0;
                    targetIndex = stateBitmap.size() / 2;
                    isIncrease = true;
                }
                break;
            case CLOSE:
                if (mCurrentFlag == OPEN) {
                    mCurrentIndex = stateBitmap.size() - 1;
                    targetIndex = 0;
                    isIncrease = false;
                } else if (mCurrentFlag == STOP) {
                    mCurrentIndex = stateBitmap.size() / 2;
                    targetIndex = 0;
                    isIncrease = false;
                }
                break;
        }
        // A value other than the three constants matches no case, but it is still stored and
        // restarts the loop with the previous indices.
        mCurrentFlag = flag;
        // Pending step messages are removed first so only one loop runs and a new state is not
        // stepped twice per 100 ms.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    // Shows the current frame and steps toward targetIndex every 100 ms.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                targetBitmap = stateBitmap.get(mCurrentIndex);
                invalidateSelf();
                // The index is clamped to the list ends, and another step is scheduled while it
                // has not passed targetIndex. Example: going down from 6 to target 3 shows 6, 5, 4
                // and 3, then the index becomes 2 and no further step is sent.
                if (isIncrease) {
                    mCurrentIndex++;
                    if (mCurrentIndex > stateBitmap.size() - 1) {
                        mCurrentIndex = stateBitmap.size() - 1;
                    }
                    if (mCurrentIndex <= targetIndex) {
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                } else {
                    mCurrentIndex--;
                    if (mCurrentIndex < 0) {
                        mCurrentIndex = 0;
                    }
                    if (mCurrentIndex >= targetIndex) {
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                }
            }
        }
    };
}
