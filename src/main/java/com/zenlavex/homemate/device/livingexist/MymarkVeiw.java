/*
 * Draws an MPAndroidChart marker that shows the highlighted x as an hours:minutes time.
 * refreshContent stores the entry and formats the label, and draw then checks valueMap, which is
 * set through setValueT. When the map holds a y for that x that differs from the entry's y, draw
 * re-highlights the same x on the dataset index found through lineIndexList and paints nothing.
 * Otherwise it paints a dot at the point, then a rounded box pinned to the chart's bottom edge and
 * centred on x, with the label inside.
 */
package com.zenlavex.homemate.device.livingexist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.zenlavex.homemate.R;

import java.util.List;
import java.util.Map;

public class MymarkVeiw extends MarkerView {
    private TextView contentView;
    /**
     * Expected y for each x. A highlighted entry whose y differs from its mapped value is
     * redirected instead of drawn.
     */
    private Map<Float, Float> valueMap;
    private final int markerColor = 0xFFFD9138;
    /**
     * 10 dp converted to pixels once at construction, and dpToPx truncates the result to an int.
     */
    private final float cornerRadius = dpToPx(10);
    private Entry highlightEntry;
    private List<LineIndex> lineIndexList;


    public MymarkVeiw(Context context) {
        super(context, R.layout.layout_my_markview);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        System.out.println("--------------------mark draw " + posX + " posY " + posY);

        if (getChartView() == null) {
            super.draw(canvas, posX, posY);
            return;
        }

        Paint bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(markerColor);


        Paint bgPaint1 = new Paint();
        bgPaint1.setStyle(Paint.Style.FILL);
        bgPaint1.setAntiAlias(true);
        bgPaint1.setColor(markerColor);


        float width = getWidth();
        float height = getHeight();

        int saveId = canvas.save();

        canvas.translate(posX, posY);//原点移到选中点的位置

        if (valueMap!=null&&highlightEntry != null&&valueMap.get(highlightEntry.getX())!=null) {
            if (valueMap.get(highlightEntry.getX()) != highlightEntry.getY()) {
                // Defaults to dataset 0, and the first range with start <= x <= end supplies its
                // value. For example, x 75 against ranges 0–59 → 1 and 60–120 → 0 picks 0.
                int ca = 0;
                if (lineIndexList != null && !lineIndexList.isEmpty()) {
                    for (int i = 0; i < lineIndexList.size(); i++) {
                        LineIndex li = lineIndexList.get(i);
                        if (highlightEntry.getX() >= li.start && highlightEntry.getX() <= li.end) {
                            //在同一个点值之内
                            ca = li.value;
                            break;
                        }
                    }
                }
                getChartView().highlightValue(highlightEntry.getX(), ca);
                canvas.restoreToCount(saveId);
                return;
            } else {
                //正常布局
                canvas.drawCircle(0, 0, dpToPx(5), bgPaint);

            }
        }

        // The canvas is next shifted by chartHeight - posY - height so the box ends at the chart's
        // bottom. For example, chart 600, posY 200 and height 40 give a shift of 360, placing the
        // box from y 560 to 600.
        Path bgPath = new Path();

        //将mark偏移到图表底部
        canvas.translate(0, getChartView().getHeight() - posY - height);

        bgPath.moveTo(0, height);
        bgPath.lineTo(0, height - cornerRadius);
        bgPath.lineTo(0, height - cornerRadius);
        bgPath.lineTo(0, height);
        canvas.drawRoundRect(new RectF(-(width / 2f), 0, (width / 2f), height), cornerRadius, cornerRadius, bgPaint);

        //底侧偏移到点的中心，mark的原点会变成Y轴正好穿过mark中心线，底层和顶侧偏移的X都是一样的偏移，
        canvas.translate(-(width / 2f), 0);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        System.out.println("--------------------mark refreshContent " + e.getX() + "   " + e.getX());
        highlightEntry = e;
        // x counts minutes, so 120 gives 2:00, 65 gives 1:05 and 75 gives 1:15.
        if(e.getX()%60==0){
            contentView.setText(String.valueOf((int)(e.getX()/60)) + ":00");
        }else{
            contentView.setText(String.valueOf((int)(e.getX()/60)) + ((int)(e.getX()%60) < 10 ? ":0" : ":") + (int)(e.getX()%60));
        }

        super.refreshContent(e, highlight);
    }

    public void setLineIndexList(List<LineIndex> lineIndexList) {
        this.lineIndexList = lineIndexList;
    }

    public void setValueT(Map<Float, Float> valueT) {
        this.valueMap = valueT;
    }
}
