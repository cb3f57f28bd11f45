/*
 * Draws a sliding door as a fixed bar bitmap on the right edge and a door-piece bitmap shifted
 * horizontally by meshRatio, where a larger ratio draws the piece further left. Without animation,
 * progress maps to meshRatio as 1 - progress/100. With animation, meshRatio runs from its current
 * value toward one end of the range, and each animator frame sets it again and redraws. Both paths
 * clamp the ratio to 0.20–0.89.
 */
package com.zenlavex.homemate.view.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.BitmapUtil;

/**
 * @Desc 推拉门窗帘：按meshRatio平移滑动门片
 */
public class CurtainSlidingView extends CurtainBaseView implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Full-travel time in ms: an animation lasts DURATION times the ratio distance it covers, e.g.
     * from 0.5 to 0.89 takes about 10000*0.39 = 3900 ms.
     */
    private static final long DURATION = 10000;
    private static final float HALF_MESH_RATIO=0.5f;
    /**
     * meshRatio is held between MIN and MAX by mathMeshRatio, and animations also stop at these
     * two ends.
     */
    private static final float MAX_MESH_RATIO=0.89f;
    private static final float MIN_MESH_RATIO=0.20f;
    private int meshWidth=20;
    private int meshHeight=1;
    private int width;
    private int height;

    private Bitmap leftRightBarMap;
    private Bitmap slidingPartMap;
    private float[] verts;
    private Paint mPaint;
    private  float meshRatio=HALF_MESH_RATIO;
    private Bitmap resizeBarBitmap;
    private Bitmap resizePartBitmap;
    private ValueAnimator valueAnimator;

    public CurtainSlidingView(Context context) {
        this(context,null);
    }

    public CurtainSlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        leftRightBarMap = BitmapFactory.decodeResource(getResources(), R.drawable.slidingdoor_piece_right);
        slidingPartMap=BitmapFactory.decodeResource(getResources(),R.drawable.slidingdoor_piece_left);

        verts=new float[(meshWidth+1)*(meshHeight+1)*2];
    }
    /**
     * Clamps to [0.20, 0.89]; e.g. progress 0 gives 1.0, which clamps to 0.89, and progress 100
     * gives 0.0, which clamps to 0.20.
     */
    private void mathMeshRatio(float mRatio){
        if (mRatio<MIN_MESH_RATIO){
            meshRatio=MIN_MESH_RATIO;
        }else if (mRatio>MAX_MESH_RATIO){
            meshRatio=MAX_MESH_RATIO;
        }else{
           meshRatio=mRatio;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The local value shadows the field and is clamped before it is stored.
        float meshRatio= (float) animation.getAnimatedValue();
        mathMeshRatio(meshRatio);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width=getWidth();
        height=getHeight();
        if(width==0||height==0)
            return;
        // The scaled copies are made once, on the first draw with a non-zero size, and are
        // requested at the source bitmaps' own width and height rather than the view's size.
        if(width>0&&height>0&&(resizeBarBitmap==null||resizePartBitmap==null)){
            resizeBarBitmap= BitmapUtil.resizeBitmap(leftRightBarMap,leftRightBarMap.getWidth(),leftRightBarMap.getHeight());
            resizePartBitmap=BitmapUtil.resizeBitmap(slidingPartMap,slidingPartMap.getWidth(),slidingPartMap.getHeight());
        }
        if(resizePartBitmap!=null&&!resizePartBitmap.isRecycled()){
            canvas.save();
            // The offset uses the unscaled piece width: with a 200 px piece, ratio 0.5 shifts it
            // 100 px right and ratio 0.89 only 22 px.
            canvas.translate(slidingPartMap.getWidth()*(1-meshRatio),0);
            canvas.drawBitmap(resizePartBitmap, 0,0,mPaint);
            canvas.restore();
        }
        if(resizeBarBitmap!=null&&!resizeBarBitmap.isRecycled()){
            // The bar is right-aligned and drawn after the piece, so it covers the piece where
            // they overlap.
            canvas.drawBitmap(resizeBarBitmap,width-resizeBarBitmap.getWidth(),0,mPaint);
        }
    }

    public void setProgress(int progress, boolean isTouchAnim) {
        // Passes the raw progress to the base class before choosing a direction.
        super.setProgress(progress);
        if (isTouchAnim){
            // With animation only the side of 50 matters: above 50 opens toward MIN, below 50
            // closes toward MAX, and exactly 50 stops; the exact value does not set the target.
            if (progress > 50){
                startOpen(meshRatio);
            }else if (progress < 50){
                startClose(meshRatio);
            }else{
                stopProgress();
            }
        }else {
            // e.g. progress 30 gives 0.7, which is within range, so the piece jumps straight
            // there.
            float mMeshRatio = 1- progress *1.0f/100;
            mathMeshRatio(mMeshRatio);
            invalidate();
        }
    }

    public void startClose(float startRatio) {
        // Cancelling first leaves only one animator driving meshRatio.
        if (this.valueAnimator != null) {
            this.valueAnimator.cancel();
        }
        this.valueAnimator = ValueAnimator.ofFloat(startRatio, MAX_MESH_RATIO);
        // Duration scales with the remaining distance so the speed stays constant; starting
        // already at MAX gives 0 ms.
        long cTime = (long) (DURATION * Math.abs(MAX_MESH_RATIO-startRatio));
        this.valueAnimator.setDuration(cTime);
        this.valueAnimator.addUpdateListener(this);
        this.valueAnimator.start();
    }

    public void startOpen(float startRatio) {
        if (this.valueAnimator != null) {
            this.valueAnimator.cancel();
        }
        this.valueAnimator = ValueAnimator.ofFloat(startRatio, MIN_MESH_RATIO);

        long oTime = (long) (DURATION * Math.abs(startRatio - MIN_MESH_RATIO));
        this.valueAnimator.setDuration(oTime);
        this.valueAnimator.addUpdateListener(this);
        this.valueAnimator.start();
    }

    public void stopProgress() {
        if (this.valueAnimator != null) {
            this.valueAnimator.cancel();
        }
    }
}
