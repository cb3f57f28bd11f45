/*
 * Turns rows of text values into LineBean drawing settings for the chart cells.
 * getLineBeanArrayList parses each row's previous, current and next value into a DataBean and
 * picks a style per row. It then passes the bean to setBeanColorAndPosition, which sets the line
 * colours, gradient stops, fill-layer colours and whether a centre circle is drawn. Styles 1 and 2
 * choose a colour band from a value, while the other styles use fixed colours. The returned list
 * is a single field that every call clears and refills.
 */
package com.zenlavex.homemate.view.custom.charview;

import android.content.Context;
import android.graphics.Color;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

public class ChartViewHelper {

    //颜色
    private int green;
    private int yellow;
    private int greenLineColor;
    private int yellowLineColor;
    private int level1Color;
    private int level2Color;
    private int level3Color;
    private int level4Color;
    private int level5Color;
    //折线渐变层 颜色
    private int startGreenColor;
    private int endGreenColor;
    private int startYellowColor;
    private int endYelloeColor;

    private static final String TOPIC_COLOR = "#F18F00";
    private static final String START_TOPIC_COLOR = "#80F18F00";
    private static final String END_TOPIC_COLOR = "#00F18F00";

    private int topic;
    private int startTopicColor;
    private int endTopicColor;

    /**
     * gradientStartY divides by this, so it must be non-zero.
     */
    private float max;
    private int mStyle;

    /**
     * Reused across calls: a list returned earlier is cleared and refilled by the next call.
     */
    private List<LineBean> lineBeanArrayList = new ArrayList<>();

    public ChartViewHelper(Context context, int style, float max) {
        mStyle = style;
        this.max = max;

        level1Color = Color.parseColor("#d22a04");
        level2Color = Color.parseColor("#f55e49");
        level3Color = Color.parseColor("#fea83a");
        level4Color = Color.parseColor("#7ec241");
        level5Color = Color.parseColor("#48bb44");

        greenLineColor = Color.parseColor("#40c786");
        yellowLineColor = Color.parseColor("#fec835");
        startGreenColor = Color.parseColor("#8040c786");
        endGreenColor = Color.parseColor("#0040c786");
        startYellowColor = Color.parseColor("#80fec835");
        endYelloeColor = Color.parseColor("#00fec835");

        green = context.getResources().getColor(R.color.green);
        yellow = context.getResources().getColor(R.color.yellow);

        topic = Color.parseColor(TOPIC_COLOR);
        startTopicColor = Color.parseColor(START_TOPIC_COLOR);
        endTopicColor = Color.parseColor(END_TOPIC_COLOR);
    }

    //计算梯度颜色从 1 过度到 3的开始点位置Y轴坐标
    private float gradientStartY(float vertexY) {
        if (mStyle == 2) {
            // Style 2 uses 0.12 as the level-1 boundary, matching its top band; other styles use
            // 100. With max 500 and vertexY 400, this returns 400 / 500 * 400 = 320.
            return (max - 0.12f) / max * vertexY;
        }
        return (max - 100) / max * vertexY;
    }

    //计算并设置上下线的颜色
    private void setBeanColorAndPosition(float vertexY, int style, LineBean bean, float maxY) {
        //计算梯度 1 ~ 3 颜色点结束的Y轴坐标
        if (style == 1) {
            bean.setLayerColors(new int[]{startGreenColor, endGreenColor});//渐变层
            bean.setLayerPosition(null);
            // Below 30 only the two lowest level colours are used. Each higher band adds one more
            // colour, and from 100 all five are used with explicit stops.
            if (vertexY < 30) {//小于30：4、5级颜色渐变
                bean.setColors(new int[]{level4Color, level5Color});
                bean.setPosition(null);
            } else if (vertexY >= 30 && vertexY < 50) {//30~50：3~5级颜色渐变
                bean.setColors(new int[]{level3Color, level4Color, level5Color});
                bean.setPosition(null);
            } else if (vertexY >= 50 && vertexY < 100) {//50~100：2~5级颜色渐变
                bean.setColors(new int[]{level2Color, level3Color, level4Color, level5Color});
                bean.setPosition(null);
            } else {//100及以上：1~5级颜色按位置渐变
                float one_olo = gradientStartY(maxY);//1级结束点Y轴坐标
                float two_olo = (maxY - one_olo) * 0.5f + one_olo;//2级结束点Y轴坐标
                float three_olo = (maxY - one_olo) * 0.7f + one_olo;//3级结束点Y轴坐标
                float four_olo = maxY;
                bean.setColors(new int[]{level1Color, level2Color, level3Color, level4Color, level5Color});
                // maxY cancels out of these stops. With max 500 they are 0, 0.8, 0.9, 0.94 and 1
                // whatever maxY is (for maxY 400: 320/400, 360/400, 376/400). Null stops elsewhere
                // spread the colours evenly.
                bean.setPosition(new float[]{0.0f, one_olo / four_olo, two_olo / four_olo, three_olo / four_olo, 1.0f});
            }
        } else if (style == 2) {
            // Same scheme as style 1, on a scale with band edges at 0.04, 0.08 and 0.12.
            bean.setLayerColors(new int[]{startGreenColor, endGreenColor});//渐变层
            bean.setLayerPosition(null);
            if (vertexY < 0.04f) {//小于0.04：4、5级颜色渐变
                bean.setColors(new int[]{level4Color, level5Color});
                bean.setPosition(null);
            } else if (vertexY >= 0.04f && vertexY < 0.08f) {//0.04~0.08：3~5级颜色渐变
                bean.setColors(new int[]{level3Color, level4Color, level5Color});
                bean.setPosition(null);
            } else if (vertexY >= 0.08f && vertexY < 0.12f) {//0.08~0.12：2~5级颜色渐变
                bean.setColors(new int[]{level2Color, level3Color, level4Color, level5Color});
                bean.setPosition(null);
            } else {//0.12及以上：1~5级颜色按位置渐变
                float one_olo = gradientStartY(maxY);//1级结束点Y轴坐标
                float two_olo = (maxY - one_olo) * 0.5f + one_olo;//2级结束点Y轴坐标
                float three_olo = (maxY - one_olo) * 0.7f + one_olo;//3级结束点Y轴坐标
                float four_olo = maxY;
                bean.setColors(new int[]{level1Color, level2Color, level3Color, level4Color, level5Color});
                bean.setPosition(new float[]{0.0f, one_olo / four_olo, two_olo / four_olo, three_olo / four_olo, 1.0f});
            }
        } else if (style == 3 || style == 5 || style == 6) {
            // Single-chart style 3 and styles 5 and 6 (the right chart of a pair) share the yellow
            // line and fill and always draw the centre circle. Styles 1 and 2 leave drawCircle as
            // the caller set it.
            bean.setColors(new int[]{yellow, yellow});
            bean.setPosition(null);
            bean.setDrawCircle(true);
            bean.setLayerColors(new int[]{startYellowColor, endYelloeColor});//渐变层
            bean.setLayerPosition(null);
        } else if (style == 4 || style == 7 || style == 8) {
            // Single-chart style 4 and styles 7 and 8 (the left chart of a pair) share the green
            // scheme with a circle.
            bean.setColors(new int[]{green, green});
            bean.setPosition(null);
            bean.setDrawCircle(true);
            bean.setLayerColors(new int[]{startGreenColor, endGreenColor});//渐变层
            bean.setLayerPosition(null);
        } else if (style == 9) {
            bean.setColors(new int[]{topic, topic});
            bean.setPosition(null);
            bean.setDrawCircle(false);
            bean.setLayerColors(new int[]{startTopicColor, endTopicColor});//渐变层
            bean.setLayerPosition(null);
        } else {
            // Any style not handled above gets the green scheme without a circle.
            bean.setColors(new int[]{green, green});
            bean.setPosition(null);
            bean.setDrawCircle(false);
            bean.setLayerColors(new int[]{startGreenColor, endGreenColor});//渐变层
            bean.setLayerPosition(null);
        }
    }

    /**
     * 根据历史数据生成绘图对象 中间有一条线 分左右两个图表
     */
    public List<LineBean> getLineBeanArrayList(String[][] values, float scrollWidth, float maxYDouble) {
        if (values != null) {
            lineBeanArrayList.clear();
            int size = values.length;
            for (int i = 0; i < size; i++) {
                LineBean lineBean = new LineBean();
                lineBean.setDrawCircle(true);
                DataBean dataBean = new DataBean();
                // Each row needs at least three entries. A null entry stays null, so the item view
                // treats that neighbour as missing, and non-numeric text makes Float.parseFloat
                // throw.
                dataBean.setPreData(values[i][0] == null ? null : Float.parseFloat(values[i][0]));
                dataBean.setCurrentData(values[i][1] == null ? null : Float.parseFloat(values[i][1]));
                dataBean.setNextData(values[i][2] == null ? null : Float.parseFloat(values[i][2]));
                lineBean.setDataBean(dataBean);
                //单图表
                int style = mStyle;
                //双图表时左右使用不同风格
                if (size != 1 && i == 0 && mStyle == 3) {
                    style = 7;
                } else if (size != 1 && i == 1 && mStyle == 3) {
                    style = 5;
                } else if (size != 1 && i == 0 && mStyle == 4) {
                    style = 8;
                } else if (size != 1 && i == 1 && mStyle == 4) {
                    style = 6;
                } else if (mStyle == 9) {
                    lineBean.setDrawCircle(false);
                }
                // scrollWidth is the value compared with the band thresholds in styles 1 and 2;
                // the other styles ignore it.
                setBeanColorAndPosition(scrollWidth, style, lineBean, maxYDouble);
                lineBeanArrayList.add(lineBean);
            }
            return lineBeanArrayList;
        }
        // A null array returns null and leaves the previous list untouched.
        return null;
    }

}
