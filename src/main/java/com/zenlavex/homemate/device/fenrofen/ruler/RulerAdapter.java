/*
 * Supplies a RecyclerView with a fixed 288 ruler rows. Each bound row gets a time index of its
 * position minus 72, the shared scale mode, the shared item list, and a width of 320 px plus the
 * current scroll offset. setScaleMode, setItems, setScrollOffset and refresh each update state and
 * then rebind every row through notifyDataSetChanged. The constructor reads the display width and
 * builds two repeating fade-and-slide animation sets, one moving 3dp left and one moving 3dp
 * right. The holder caches the ruler view and both day-tip containers, and binding hides both
 * tips.
 */
package com.zenlavex.homemate.device.fenrofen.ruler;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.device.fenrofen.timeruler.DensityUtils;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

public class RulerAdapter extends RecyclerView.Adapter<RulerAdapter.RulerViewHolder> {

    private static final String TAG = "RulerAdapter";
    /**
     * The adapter keeps this one list instance for its whole life, and getItems returns it
     * directly, so anything holding that reference sees later setItems contents.
     */
    private List<RulerItem> items = new ArrayList<>();
    private int screenWidth;
    private Context context;
    /**
     * Added to 320 to give every row's pixel width in onBindViewHolder.
     */
    private float scrollOffset;
    private final AnimationSet leftAnimSet, rightAnimSet;

    /**
     * Stays KEY_MINUTE until setScaleMode is called.
     */
    private ScaleMode scaleMode = ScaleMode.KEY_MINUTE;

    public List<RulerItem> getItems() {
        return items;
    }

    public RulerAdapter(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        //动画移动效果，渐进度和位移
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        // Every type argument is 0, which is Animation.ABSOLUTE, so the view slides on X from 0 to
        // minus 3dp (leftward) and Y stays at 0; the mirror set further down uses plus 3dp.
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, -DensityUtils.dpToPx(3), 0, 0, 0, 0);
        //设置渐进度效果
        alphaAnimation.setDuration(1000);
        // With REVERSE and 30 repeats, the fade plays forward, then backward, alternately, for 31
        // passes of 1000 ms each.
        alphaAnimation.setRepeatCount(30);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        //设置位移
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(30);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        //组合动画对象
        leftAnimSet = new AnimationSet(false);
        //把两种动画加入组合效果
        leftAnimSet.addAnimation(alphaAnimation);
        leftAnimSet.addAnimation(translateAnimation);
        //设置动画参数
        leftAnimSet.setDuration(1000);
        leftAnimSet.setRepeatCount(30);

        //动画移动效果，渐进度和位移
        Animation alphaAnimation2 = new AlphaAnimation(0, 1);
        Animation translateAnimation2 = new TranslateAnimation(0, 0, 0, DensityUtils.dpToPx(3), 0, 0, 0, 0);
        //设置渐进度效果
        alphaAnimation2.setDuration(1000);
        alphaAnimation2.setRepeatCount(30);
        alphaAnimation2.setRepeatMode(Animation.REVERSE);
        //设置位移
        translateAnimation2.setDuration(1000);
        translateAnimation2.setRepeatCount(30);
        translateAnimation2.setRepeatMode(Animation.REVERSE);
        //组合动画对象
        rightAnimSet = new AnimationSet(false);
        //把两种动画加入组合效果
        rightAnimSet.addAnimation(alphaAnimation);
        rightAnimSet.addAnimation(translateAnimation2);
        //设置动画参数
        rightAnimSet.setDuration(1000);
        rightAnimSet.setRepeatCount(30);
    }

    @Override
    public RulerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the XML root layout params, so onBindViewHolder must
        // set params itself.
        View itemLayout = View.inflate(context, R.layout.item_ruler, null);
        return new RulerViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RulerViewHolder holder, int position) {

        // 设置 Item 宽度
        int width = (int) (scrollOffset + 320.0F);
        holder.getRoot().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RulerView.ITEM_HEIGHT));
        // Shifts indices so that position 0 maps to -72, position 72 to 0 and position 287 to 215.
        holder.getRulerItemView().setCurTimeIndex(position - 72);

        holder.getRulerItemView().setScaleMode(scaleMode);
        // Every row receives the same shared list instance.
        holder.getRulerItemView().setVedioTimeSlot(items);

        // Replaces the params set above, so the row ends up width px wide and wrap-content (-2)
        // tall; the ruler view's own height is applied separately below.
        holder.getRoot().setLayoutParams(new RecyclerView.LayoutParams(width, -2));

        holder.getRulerItemView().postInvalidate();

        // A recycled view may still carry an animation from an earlier binding, so it is cleared
        // here.
        holder.getRulerItemView().clearAnimation();
        holder.getRulerItemView().setViewHeight(RulerView.ITEM_HEIGHT);

        holder.getNextDayTip().setVisibility(View.GONE);
        holder.getLastDayTip().setVisibility(View.GONE);

    }


    @Override
    public int getItemCount() {
        // The count does not depend on the items; with the offset of 72, the indices run from -72
        // to 215.
        return 288;
    }

    /**
     * Looks each child view up once at creation so that binding does no view searches.
     */
    class RulerViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private RulerItemView rulerItemView;

        private LinearLayout nextDayTip, lastDayTip;
        private ImageView leftArrow, rightArrow, tipLeft, tipRight;

        public RulerViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            itemView.clearAnimation();
            rulerItemView = itemView.findViewById(R.id.riv_ruler_item);
            nextDayTip = itemView.findViewById(R.id.ll_next_day_tip);
            lastDayTip = itemView.findViewById(R.id.ll_last_day_tip);

            leftArrow = itemView.findViewById(R.id.iv_left);
            rightArrow = itemView.findViewById(R.id.iv_right);
            tipLeft = itemView.findViewById(R.id.iv_tip_left);
            tipRight = itemView.findViewById(R.id.iv_tip_right);
        }

        public View getRoot() {
            return root;
        }

        public RulerItemView getRulerItemView() {
            return rulerItemView;
        }

        public LinearLayout getNextDayTip() {
            return nextDayTip;
        }

        public LinearLayout getLastDayTip() {
            return lastDayTip;
        }

    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        // Rebinds all 288 rows so each row picks up the new mode.
        notifyDataSetChanged();
    }

    public void setItems(List<RulerItem> newItems) {
        // Clearing and refilling keeps the list identity. A null argument throws after the list is
        // already emptied. Passing the list from getItems empties it before the copy.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void refresh(int position) {
        // The position is ignored, and every row is rebound.
        notifyDataSetChanged();
    }

    public void setScrollOffset(float offset) {
        // Every row's width depends on the offset, so all rows are rebound.
        this.scrollOffset = offset;
        notifyDataSetChanged();
    }
}
