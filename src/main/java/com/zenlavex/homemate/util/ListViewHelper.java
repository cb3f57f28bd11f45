/*
 * Helpers for list views: building an empty-state view, turning a 0 to 1 alpha into a 0 to 255
 * value, and three ways of sizing a ListView to the summed height of its items. The sizing methods
 * call adapter.getView with no recycled view, so each item view is created and measured once per
 * call, then write the total into the list's layout params, which must already be set.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * 主要用于处理 ListView 中的空视图和透明度的一些请求
 */
public class ListViewHelper {
    /**
     * 创建一个空的布局视图
     *
     * @param imgRes 图片ID
     * @param txtRes 提示文字ID
     */
    public static View createEmptyView(Context context, int imgRes, int txtRes) {
        // Inflated with no parent, so layout params from the layout's root are not applied; the
        // caller attaches the view.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_message_view, null);
        ((TextView) emptyView.findViewById(R.id.tv_empty_view_tip)).setText(txtRes);
        ((ImageView) emptyView.findViewById(R.id.iv_empty_view_img)).setImageResource(imgRes);
        return emptyView;
    }

    /**
     * 将透明度转换成使用的透明值
     *
     * @param alpha 透明度（0.f-1.f）
     * @return alpha值（0-255）
     */
    public static int toAlphaValue(float alpha) {
        // Truncates rather than rounds: 0.5 gives 127 and 1.0 gives 255.
        return (int) (alpha * 0xFF);
    }

    /**
     * 测定List 布局高度
     *
     * @param listView ListView
     * @return 指定结果集中列表项高度结果和
     */
    public static int measureListHeight(ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        //遍历算出列表项总的高度（不包括ListView  的分割线）
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Measured with no width or height limit, so items with wrapping text report their
            // single-line height.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int itemH = item.getMeasuredHeight();
            MyLogger.kLog().d("itemH:" + itemH);
            totalHeight += itemH;
        }
        //根据算出的实际的列表项总高度重新设定List 的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items, count minus one: three items of 40 px with a 2 px
        // divider give 124. The return value leaves the dividers out, giving 120.
        int lvH = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        params.height = lvH;
        MyLogger.kLog().d("lvH:" + lvH);
        listView.setLayoutParams(params);
        listView.requestLayout();
        return totalHeight;
    }

    /**
     * 根据具体设备调整ListView 的高度
     */
    public static void adjustListHeightToScreen(Activity activity, ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 获取本屏幕的宽度（单位是像素）
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        /**
         * widthMeasureSpec和heightMeasureSpec:
         * View.MeasureSpec.makeMeasureSpec(int size, int mode) 根据提供的
         * 大小值和模式创建一个测量值（封装后的）
         */
        int widthSpace = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);// 以屏幕宽度作为参考的宽度
        // Height is unconstrained while width is capped at the screen width, so items with
        // wrapping text report their wrapped height.
        int heightSpace = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // 通知列表项测量自己，并传入参考宽高
            item.measure(widthSpace, heightSpace);
            // 获取测量后的高度
            totalHeight += item.getMeasuredHeight();
        }
        // Counts one divider more than the item count: three items of 40 px with 2 px dividers
        // give 128, against 124 from measureListHeight.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() + 1);
        listView.setLayoutParams(params);
    }

    /**
     * 调整ListView 高度以适应列表内容。
     *
     * @param lv ListView
     */
    public static void fitListHeightToContent(ListView lv) {
        Adapter adapter = lv.getAdapter();
        if (null == adapter) { // pre-condition
            return;
        }
        // 遍历算出列表项总的高度（不包括ListView 的分割线）
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, lv);
            // Zero for both specs is size 0 in UNSPECIFIED mode, the same measure as in
            // measureListHeight.
            item.measure(0, 0);
            MyLogger.sLog().d(i + " item height:" + item.getMeasuredHeight());
            totalHeight += item.getMeasuredHeight();
        }
        // 根据算出的实际的列表项总高度重新设定ListView 的高度
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Same formula as measureListHeight, with no explicit requestLayout; setLayoutParams
        // itself requests a new layout.
        params.height = totalHeight + (lv.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        lv.setLayoutParams(params);
    }

}
