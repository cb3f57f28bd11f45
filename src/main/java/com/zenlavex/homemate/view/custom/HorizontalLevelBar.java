/*
 * Draws a pill-shaped selector of three equal segments and lets the user pick one by tapping or,
 * when enabled, by dragging a highlight. Segment numbers are 1-based in currentSelectTab,
 * downSelectTab and moveSelectTab. onDraw strokes the rounded outline, then fills the selected
 * segment or the dragged rectangle and draws the labels, splitting their color at the highlight
 * edges. onTouchEvent finds the segment under the finger on down, moves rectF_move during a drag,
 * and on up reports the chosen segment through LevelTabListener without changing the selection
 * itself. The caller then confirms with setSelectTab or reverts with recover. While isProgress is
 * set, colors are faded and new touches are refused.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DisplayUtil;

/**
 * 三栏档位选择控件
 */
public class HorizontalLevelBar extends View{
    private Paint mPaint;
    /**
     * Selection saved by setSelectTab, so recover can return to it after a drag that was reported
     * but not confirmed.
     */
    private int oldTab;
    /**
     * Taken from getWidth/getHeight by the first onDraw that finds them zero and kept after that;
     * onTouchEvent uses the same values.
     */
    private int width, height;//边框的宽高,从0点开始
    private float levelTextSize;
    private int topicColor;//主题色 比如绿色
    private int currentSelectTab = -1;//当前选择的栏目
    private int tabNum = 3;//栏目数量
    private int moveSelectTab, downSelectTab;//滑动选择的tab
    private String[] tabName = new String[]{"", "", ""};
    /**
     * isDown is set only when ACTION_DOWN lands inside a segment, and it gates the report on
     * ACTION_UP.
     */
    private boolean isCanMove, isDown;//是否能够滑动选择tab
    private boolean isProgress;//是否处于正在进度中
    /**
     * Highlight rectangle during a drag; null means the highlight sits on currentSelectTab's
     * segment. Both setSelectTab and recover clear it.
     */
    private RectF rectF_move;
    /**
     * x of the ACTION_DOWN; the drag offset is measured from it.
     */
    private float x_down;

    public HorizontalLevelBar(Context context) {
        super(context);
        init(context);
    }

    public HorizontalLevelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalLevelBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化参数
     */
    private void init(Context context) {
        topicColor = getResources().getColor(R.color.green);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(topicColor);
        levelTextSize = DisplayUtil.spToPx(context, 16f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
        }
        drawRectBackground(canvas);
        drawTab(canvas, currentSelectTab, rectF_move);
    }

    /**
     * 绘制圆角背景
     *
     * @param canvas
     */
    private void drawRectBackground(Canvas canvas) {
        int color = topicColor;
        if (isProgress) {
            // While in progress, the outline and the highlight both use the theme color passed
            // through getColorWithAlpha with 77.
            color = DisplayUtil.getColorWithAlpha(color, 77);
        }
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        // The outline is inset by the padding, and its corner radius is half its height, which
        // gives fully round ends.
        RectF rectF_out = new RectF(getPaddingStart(), getPaddingTop(), (width - getPaddingEnd()), height - getPaddingBottom());
        float radius = (rectF_out.height()) / 2;
        canvas.drawRoundRect(rectF_out, radius, radius, mPaint);
    }

    /**
     * 绘制这三栏tab
     *
     * @param canvas
     */
    private void drawTab(Canvas canvas, int tab, RectF rectF_move) {
        int color = topicColor;
        if (isProgress) {
            color = DisplayUtil.getColorWithAlpha(color, 77);
        }
        mPaint.setTextSize(levelTextSize);
        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
        RectF rectF = null;
        // Computed with int division, e.g. width 301 with three tabs gives 100.
        float tab_width = width / tabNum;
        // A drag highlight, while set, is drawn in place of the selected tab's slot.
        if (rectF_move == null) {
            for (int i = 1; i <= tabNum; i++) {
                if (currentSelectTab == i) {
                    // The fill spans the full view height, not the padded area used by the
                    // outline.
                    rectF = new RectF((i - 1) * tab_width, 0, i * tab_width, height);
                    break;
                }
            }
        } else {
            rectF = rectF_move;
        }

        if (rectF != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);
            RectF rectF_inner = rectF;
            float radius_inner = rectF_inner.height() / 2;
            canvas.drawRoundRect(rectF_inner, radius_inner, radius_inner, mPaint);
        }
        for (int i = 0; i < tabNum; i++) {
            tab_width = width / tabNum;
            RectF rect_text = new RectF(i * tab_width, 0, (i + 1) * tab_width, height);
            // Centers the text vertically, then shifts it by half of paddingTop minus
            // paddingBottom. E.g. height 100, font top -30, bottom 8 and no padding give (100 - 8
            // + 30) / 2 = 61.
            float baseline = (rect_text.bottom + rect_text.top - fontMetricsInt.bottom - fontMetricsInt.top - getPaddingBottom() + getPaddingTop()) / 2;
            if (i == tab) {
                mPaint.setColor(getResources().getColor(R.color.white));
            } else {
                mPaint.setColor(topicColor);
            }
            Paint paint_text = new Paint();
            paint_text.setAntiAlias(true);
            paint_text.setStyle(Paint.Style.STROKE);
            paint_text.setTextSize(levelTextSize);
            // mPaint's color only seeds paint_text; when a highlight exists, the shader set below
            // replaces it.
            paint_text.setColor(mPaint.getColor());
            float text_width = mPaint.measureText(tabName[i]);
            if (rectF != null) {
                paint_text.setShader(null);
                // Each gradient spans one pixel at a highlight edge with CLAMP, so it acts as a
                // hard color split. For the left label, text left of the highlight's left edge is
                // the theme color and text right of it is white, so a label the highlight only
                // partly covers is drawn in two colors.
                if (i == 0) {
                    float left = rectF.left;
                    paint_text.setShader(new LinearGradient(left, 0, left + 1, 0, color,
                            getResources().getColor(R.color.white), Shader.TileMode.CLAMP));
                } else if (i == 1) {
                    // The middle label splits at whichever highlight edge is nearer its center.
                    // E.g. with tabs 100 wide (center 150) and a highlight from 120 to 220, the
                    // distances are 30 and 70, so the left edge at 120 is used.
                    if (Math.abs(rectF.left - rect_text.centerX()) >= Math.abs(rectF.right - rect_text.centerX())) {
                        float right = rectF.right;
                        paint_text.setShader(new LinearGradient(right, 0, right + 1, 0,
                                getResources().getColor(R.color.white), color, Shader.TileMode.CLAMP));
                    } else {
                        float left = rectF.left;
                        paint_text.setShader(new LinearGradient(left, 0, left + 1, 0, color,
                                getResources().getColor(R.color.white), Shader.TileMode.CLAMP));
                    }
                } else if (i == 2) {
                    // Right label: white up to the highlight's right edge, theme color beyond it.
                    float right = rectF.right;
                    paint_text.setShader(new LinearGradient(right, 0, right + 1, 0,
                            getResources().getColor(R.color.white), color, Shader.TileMode.CLAMP));
                }
            }
            canvas.drawText(tabName[i], rect_text.centerX() - text_width / 2, baseline, paint_text);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float tab_width = width / tabNum;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false refuses the gesture, so its later events do not arrive here
                // while in progress.
                if (isProgress) {
                    return false;
                }
                float x = event.getX();
                float y = event.getY();
                x_down = x;
                for (int i = 1; i <= tabNum; i++) {
                    RectF rectF = new RectF((i - 1) * tab_width, 0, i * tab_width, height);
                    if (rectF.contains(x, y)) {
                        moveSelectTab = downSelectTab = i;
                        isDown = true;
                        // Returning true claims the gesture so MOVE and UP are delivered; a down
                        // outside every segment falls through to super.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isCanMove) {
                    float move_x = event.getX();
                    // The highlight follows the finger from the pressed segment and is clamped to
                    // the view. E.g. tab_width 100, down on segment 2, finger moved 70 px left:
                    // left = -70 + 100 = 30 and right = 130.
                    float move_x_dest = move_x - x_down;
                    // downSelectTab从1开始计数
                    float left = move_x_dest + tab_width * (downSelectTab - 1);
                    float right = move_x_dest + tab_width * downSelectTab;
                    if (left < 0) {
                        left = 0;
                        right = left + tab_width;
                    }
                    if (right > width) {
                        right = width;
                        left = right - tab_width;
                    }
                    // The thresholds at half and one and a half tab widths pick the segment the
                    // highlight overlaps most, for three segments; in the example, left 30 < 50
                    // picks segment 1.
                    if (left >= 0 && left < tab_width / 2) {
                        moveSelectTab = 1;
                    } else if (left >= tab_width / 2 && left < tab_width * 1.5) {
                        moveSelectTab = 2;
                    } else {
                        moveSelectTab = 3;
                    }
                    rectF_move = new RectF(left, 0, right, height);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                for (int i = 1; i <= tabNum; i++) {
                    // A tap without a drag reports downSelectTab, since moveSelectTab was set to
                    // it on down. Nothing is reported when it equals the current selection, and
                    // currentSelectTab is not changed here.
                    if (isDown && moveSelectTab == i) {
                        if (moveSelectTab != currentSelectTab) {
                            if (levelTabListener != null) {
                                levelTabListener.tableSelected(moveSelectTab);
                            }
                        }
                        break;
                    }
                }
                isDown = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置当前选择的tab
     *
     * @param currentSelectTab
     */
    public void setSelectTab(int currentSelectTab) {
        // Confirms a selection: saves it for recover, drops any drag highlight and ends the
        // progress state.
        this.currentSelectTab = currentSelectTab;
        rectF_move = null;
        oldTab = currentSelectTab;
        isProgress = false;
        invalidate();
    }

    /**
     * 设置tab名称
     *
     * @param tabName 长度必须为三
     */
    public void setTabName(String[] tabName) {
        // Any other length is ignored; the names are copied into this view's own array.
        if (tabName != null && tabName.length == 3) {
            System.arraycopy(tabName, 0, this.tabName, 0, 3);
            invalidate();
        }
    }

    /**
     * 主题色
     *
     * @param topicColor
     */
    public void setTopicColor(int topicColor) {
        this.topicColor = topicColor;
        invalidate();
    }

    /**
     * 是否能够手动滑动来选择tab
     *
     * @param can true:允许
     */
    public void setIsCanMove(boolean can) {
        this.isCanMove = can;
    }

    /**
     * 设置进度状态
     *
     * @param isProgress
     */
    public void setIsProgress(boolean isProgress) {
        this.isProgress = isProgress;
        invalidate();
    }

    /**
     * 恢复上次选择的状态
     */
    public void recover() {
        // Restores the tab saved by setSelectTab and drops the drag highlight; isProgress is left
        // as it is.
        currentSelectTab = oldTab;
        rectF_move = null;
        invalidate();
    }

    private LevelTabListener levelTabListener;

    /**
     * 设置选择tab的监听器
     *
     * @param levelTabListener
     */
    public void setLevelTabListener(LevelTabListener levelTabListener) {
        this.levelTabListener = levelTabListener;
    }

    public interface LevelTabListener {
        void tableSelected(int selectedTab);
    }
}
