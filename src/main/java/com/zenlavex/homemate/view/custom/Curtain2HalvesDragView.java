/*
 * Draws a two-panel curtain over a rod image, warping each panel bitmap with a 30 by 10 mesh so
 * its inner edge bends toward a lagging position, and maps that edge to a 0–100 progress. Touch
 * events write touchX, and setProgress writes the target disX. Both then post messages to one
 * Handler whose callback moves touchX and the trailing delayOffsetX in 20 ms ticks and calls
 * invalidate, after which onDraw rebuilds both meshes from those fields. onMeasure supplies width,
 * height and minX, so a setProgress call made before measuring is held and replayed there.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;

public class Curtain2HalvesDragView extends LinearLayout {
    /**
     * 延时刷新
     */
    private final int WHAT_DELAY_REFRESH = 1;
    /**
     * 动画刷新
     */
    private final int WHAT__ANIM_REFRESH = 2;
    /**
     * 即时刷新
     */
    private final int WHAT_IMMEDIATELY_REFRESH = 3;
    /**
     * Milliseconds for travel across the whole span from minX to the centre; setProgress scales it
     * by the distance to cover.
     */
    private final int MAX_TIME = 6000;

    private OnProgressChangedListener onProgressChangedListener;
    private Context mContext;
    private Paint paint;
    private Bitmap bitmap;
    private Bitmap bitmapRight;
    private Bitmap bitmapDrawable;
    /**
     * Mesh divisions for drawBitmapMesh: 30 columns by 10 rows, so 31 by 11 vertices per panel.
     */
    private int bitmapWidth = 30;
    private int bitmapHeight = 10;
    /**
     * Position of the left panel's inner edge in left-half coordinates; a drag on the right half
     * is mirrored into this range by onTouchEvent.
     */
    private float touchX;
    /**
     * Trailing copy of touchX that the handler eases toward it; the gap between the two bends the
     * mesh in onDraw.
     */
    private float delayOffsetX;
    private float touchY;
    private float spaceX;
    private float height;
    /**
     * Target edge position set by setProgress, reached stepwise by the anim message or at once by
     * the immediate message.
     */
    private float disX;
    /**
     * Smallest allowed edge position, a tenth of the width, set in onMeasure.
     */
    private float minX;
    private float currentX = 0;
    private float downTouchX;
    private float width;
    /**
     * Pixels touchX moves on each anim tick.
     */
    private float intervalX;
    private int progress;
    private AccelerateInterpolator interpolator;
    /**
     * 动画时用的变量
     **/
    private float animTime = 0;
    /**
     * Delay in milliseconds between self-posted handler messages.
     */
    private float intervalTime = 20;
    private boolean isTouchFinish = true;
    private boolean isTouchAnim = false;
    /**
     * Set when setProgress runs before the view has a width; onMeasure then reapplies the stored
     * progress without animation.
     */
    private boolean pendingProgress = false;
    private Handler handler = new Handler(new Handler.Callback() {


        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DELAY_REFRESH:
                    // Each tick halves the gap, e.g. touchX 200 and delayOffsetX 100 give 150,
                    // 175, 187.5, and the chain ends once the gap is 1 px or less.
                    delayOffsetX += (touchX - delayOffsetX) * 0.5f;
                    if (Math.abs(delayOffsetX - touchX) > 1) {
                        Message message = Message.obtain();
                        message.what = WHAT_DELAY_REFRESH;
                        handler.sendMessageDelayed(message, (long) intervalTime);
                        invalidate();
                    }
                    break;
                case WHAT__ANIM_REFRESH:
                    // Steps touchX toward disX by intervalX, clamping so it never overshoots,
                    // while easing delayOffsetX too; the chain ends on the tick that finds touchX
                    // equal to disX.
                    if (Math.abs(disX - touchX) > 0) {
                        if (disX > touchX) {
                            touchX += intervalX;
                            if (touchX > disX) {
                                touchX = disX;
                            }
                        }
                        if (disX < touchX) {
                            touchX -= intervalX;
                            if (touchX < disX) {
                                touchX = disX;
                            }
                        }
                        delayOffsetX += (touchX - delayOffsetX) * 0.5f;
                        Message message = Message.obtain();
                        message.what = WHAT__ANIM_REFRESH;
                        handler.sendMessageDelayed(message, (long) intervalTime);
                        invalidate();
                    }
                    break;
                case WHAT_IMMEDIATELY_REFRESH:
                    // Both positions jump to the target, so onDraw draws no lag bend.
                    touchX = disX;
                    delayOffsetX = touchX;
                    invalidate();
                    break;
            }
            return false;
        }
    });

    public Curtain2HalvesDragView(Context context) {
        this(context, null);
    }

    public Curtain2HalvesDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Curtain2HalvesDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Removing a queued message of the same kind before sending keeps one self-rescheduling chain
     * per kind, so repeated calls don't speed up the ticks.
     */
    private void delayRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_DELAY_REFRESH;
        if (handler != null) {
            if (handler.hasMessages(WHAT_DELAY_REFRESH)) {
                handler.removeMessages(WHAT_DELAY_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    private void animRefresh() {
        Message message = Message.obtain();
        message.what = WHAT__ANIM_REFRESH;
        if (handler != null) {
            if (handler.hasMessages(WHAT__ANIM_REFRESH)) {
                handler.removeMessages(WHAT__ANIM_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    private void immediatelyRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_IMMEDIATELY_REFRESH;
        if (handler != null) {
            if (handler.hasMessages(WHAT_IMMEDIATELY_REFRESH)) {
                handler.removeMessages(WHAT_IMMEDIATELY_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    /**
     * Cancels only the animation chain; a running delay chain continues.
     */
    private void stopAnimRefresh() {
        if (handler != null) {
            if (handler.hasMessages(WHAT__ANIM_REFRESH)) {
                handler.removeMessages(WHAT__ANIM_REFRESH);
            }
        }
    }

    /**
     * Loads the left panel, right panel and rod bitmaps; setIsBig can later swap them for other
     * variants.
     */
    private void init(Context context) {
        mContext = context;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_left_new);
        bitmapRight = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_right_new);
        bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_rod_new);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        interpolator = new AccelerateInterpolator();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmapDrawable, 0, 0, paint);

        float[] src = new float[(bitmapWidth + 1) * (bitmapHeight + 1) * 2];
        float[] dst = new float[(bitmapWidth + 1) * (bitmapHeight + 1) * 2];
        // Each panel's outer edge sits a fortieth of the width in from its side.
        spaceX = width / (float) 40;
        // Clamps all three positions to at least minX before they feed the mesh.
        if (touchX < minX) {
            touchX = minX;
        }
        if (disX < minX) {
            disX = minX;
        }
        if (delayOffsetX < minX) {
            delayOffsetX = minX;
        }
        currentX = touchX;
        // percent is touchX / width, so width * percent below equals touchX.
        float percent = currentX / width;
        int index = 0;
        for (int i = 0; i <= bitmapHeight; i++) {
            float py = height / (float) bitmapHeight * i;
            // pw is the distance from the touch row to the farther edge, keeping the interpolator
            // input between 0 and 1.
            float pw = touchY > height - touchY ? touchY : height - touchY;
            // The default AccelerateInterpolator returns t squared, so a row halfway to the far
            // edge gets a quarter of the lag and the farthest row gets all of it.
            float intValue = interpolator.getInterpolation(Math.abs(py - touchY) / pw);

            // rows farther from the touch point lag further behind the finger
            float ofs = intValue * (touchX - delayOffsetX);
            for (int j = 0; j <= bitmapWidth; j++) {
                // Columns spread evenly from spaceX + 1 at j = 0 to touchX - ofs + 1 at the last
                // column, stretching the panel over that span.
                src[index * 2 + 0] = (width * percent - ofs - spaceX) / bitmapWidth * j + spaceX + 1;
                src[index * 2 + 1] = py;

                // right half mirrors the left half
                dst[index * 2 + 0] = width - src[index * 2 + 0] - 1;
                dst[index * 2 + 1] = py;
                index++;
            }
        }
        // Each array holds x,y pairs for the 31 by 11 vertices of the 30 by 10 mesh.
        canvas.drawBitmapMesh(bitmap, bitmapWidth, bitmapHeight, src, 0, null, 0, null);
        canvas.drawBitmapMesh(bitmapRight, bitmapWidth, bitmapHeight, dst, 0, null, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        minX = width / 10;
        // Replays a progress that arrived while width was 0, now that disX can be computed.
        if (pendingProgress && width > 0) {
            pendingProgress = false;
            setProgress(progress, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are always consumed but only move the curtain once setTouchAnim(true) has been
        // called.
        if (isTouchAnim) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch cancels a running progress animation so the finger takes over,
                    // and downTouchX records which half was grabbed.
                    stopAnimRefresh();
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    downTouchX = (int) event.getX();
                    isTouchFinish = false;
                    break;
                case MotionEvent.ACTION_UP:
                    isTouchFinish = true;
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;
                    break;
                // Falls through to default, which only breaks.
                case MotionEvent.ACTION_CANCEL:
                    isTouchFinish = true;
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                default:
                    break;
            }
            // Folds the drag into left-half coordinates: starting left and crossing the centre
            // clamps at the centre, starting and staying right mirrors (width 1000, x 800 gives
            // 200), and crossing from right to left holds at the centre; a start exactly on the
            // centre line leaves touchX as is.
            if (downTouchX < width / 2 && touchX > width / 2) {
                touchX = width / 2;
            } else if (downTouchX > width / 2 && touchX > width / 2) {
                touchX = width - touchX;
            } else if (downTouchX > width / 2 && touchX < width / 2) {
                touchX = width / 2;
            }
            if (touchX < minX) {
                touchX = minX;
            }
            currentX = touchX;
            if (isTouchFinish) {
                if (onProgressChangedListener != null) {
                    // Inverts the setProgress mapping: width 1000, minX 100, currentX 400 gives
                    // 100 - 300 * 100 / 400 = 25; minX maps to 100 and the centre to 0.
                    progress = (int) (100 - (currentX - minX) * 100 / (width / 2 - minX));
                    onProgressChangedListener.onHalvesProgressFinish(progress);
                }
            }
            // Starts the easing chain that lets the trailing rows catch up with the finger.
            delayRefresh();
        }
        return true;
    }

    /**
     * Reloads the three bitmaps and the background for the small or large variant; mesh geometry
     * still follows the view width.
     */
    public void setIsBig(boolean isBig) {
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_left_new_small);
            bitmapRight = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_right_new_small);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_rod_new_small);
            this.setBackgroundResource(R.drawable.curtain_background_small);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_left_new);
            bitmapRight = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_right_new);
            bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_rod_new);
            this.setBackgroundResource(R.drawable.curtain_background);
        }
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }


    public void setProgress(int progress, boolean isNeedAnim) {
        // Stored before the width check so onMeasure can replay it.
        this.progress = progress;
        if (width == 0) {
            pendingProgress = true;
            return;
        }
        // 100 gives minX and 0 gives the centre; e.g. width 1000, progress 25: 100 + (int)(0.75 *
        // 400) = 400.
        disX = (minX + (int) (0.01 * (100 - progress) * (width / 2 - minX)));
        if (isNeedAnim) {
            // Duration grows with distance, so intervalX works out to span / 300 per tick whatever
            // the distance, e.g. about 1.33 px per 20 ms for a 400 px span; an animTime of 0 means
            // the target is already reached and nothing is posted.
            animTime = (Math.abs(disX - currentX) * MAX_TIME / (width / 2 - minX));
            if (animTime != 0) {
                intervalX = Math.abs(disX - currentX) * 0.1f * 10 / (animTime / intervalTime);
                animRefresh();
            }
        } else {
            immediatelyRefresh();
        }
    }


    public void setTouchAnim(boolean touchAnim) {
        this.isTouchAnim = touchAnim;
    }

    /**
     * onHalvesProgressFinish receives the progress computed when a drag ends with UP or CANCEL.
     */
    public interface OnProgressChangedListener {
        void onHalvesProgressFinish(int newProgress);

        void onHalvesProgressChanged(int newProgress);
    }

    /**
     * Halts the animation chain, leaving touchX wherever it had reached.
     */
    public void stopProgress() {
        if (handler != null) {
            if (handler.hasMessages(WHAT__ANIM_REFRESH)) {
                handler.removeMessages(WHAT__ANIM_REFRESH);
            }
        }
    }

}
