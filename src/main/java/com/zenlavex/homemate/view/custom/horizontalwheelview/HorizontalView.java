/*
 * Wraps a horizontal MyRecycleView as a picker wheel, with a unit label beside the centered value.
 * setData pads the caller's list with LEFT_FILL_COUNT blank entries in front and RIGHT_FILL_COUNT
 * blank entries behind, so the first and last real values can scroll to the center. The inner
 * HomeAdapter binds this padded list. Selection comes in through setIndexSelect or
 * setSelectedValue, which add the padding offset before asking the recycler to scroll, and goes
 * out through OnItemSelectListener, which subtracts it again. Style setters store values that the
 * adapter's holders copy only when they are created, so those values reach only items created
 * afterwards.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

public class HorizontalView extends RelativeLayout {
    private static final String EMPTY = "empty";
    /**
     * Static, so setDataLimit changes the padding and the minimum list size for every
     * HorizontalView in the process, not only this one.
     */
    private static int LEFT_FILL_COUNT = 2;
    private static int RIGHT_FILL_COUNT = 2;
    private static int MIN_DATA_LIMIT = 5;
    private Typeface typeface;
    private Context mContext;
    private TextView tvUint;
    private OnItemSelectListener onItemSelectListener;

    /**
     * Text sizes for the centered and outermost items. They are scaled down in
     * initMaxAndMinTextSize on screens narrower than BASE_SCREEN_WIDTH pixels and handed to each
     * ItemLayout when its holder is created.
     */
    public float maxTextSize = 140f;
    public float minTextSize = 60f;
    private int BASE_SCREEN_WIDTH = 1080;
    private boolean isInitVisiable;//初始化时的单位显示
    private boolean isEnable = true;//是否有效
    private int textColor = -1;//文本颜色，-1表示未设置
    private LinearLayout.LayoutParams textLayoutParams;
    private MyRecycleView mRecyclerView;
    private HomeAdapter homeAdapter;
    private List<String> mDatas = new ArrayList<>();
    private int marginCenter;
    private int unitMarginTop;
    /**
     * Holds a color resource id, not a color; -1 means none was set, and holders then leave their
     * text's disable color alone.
     */
    private int unEnableColor = -1;

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalView);
        // Index 0 of the HorizontalView styleable; it defaults to true, which shows the unit
        // label.
        isInitVisiable = typedArray.getBoolean(0, true);
        typedArray.recycle();
        mContext = context;
        initMaxAndMinTextSize();
        marginCenter = CommonUtil2.dpToPxRounded(context, 30);
        unitMarginTop = CommonUtil2.dpToPxRounded(context, 45);
        View view = LayoutInflater.from(context).inflate(R.layout.view_main, this, true);
        tvUint = (TextView) findViewById(R.id.tvUint);
        mRecyclerView = (MyRecycleView) view.findViewById(R.id.id_recyclerview);
        //设置对应的单位view
        if(isInitVisiable) {
            // Only a visible label is handed to the recycler, which hides it while dragging and
            // shows it again once a user scroll settles.
            mRecyclerView.setUnitView(tvUint);
        }else{
            tvUint.setVisibility(GONE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        homeAdapter = new HomeAdapter();
        mRecyclerView.setAdapter(homeAdapter);
        mRecyclerView.addScrollListener();//添加监听器
        mRecyclerView.setOnItemListener(new MyRecycleView.IOnItemListener() {
            @Override
            public void onItem(int position) {
                if(onItemSelectListener!= null) {
                    // Recycler positions include the left padding; e.g. with LEFT_FILL_COUNT 2,
                    // adapter position 2 is reported as index 0 of the caller's list.
                    onItemSelectListener.onItemSelect(position-LEFT_FILL_COUNT);
                }
            }
        });
    }

    private void initMaxAndMinTextSize() {
        // Example: on a 720 px wide screen maxTextSize becomes 140 / 1080 * 720 ≈ 93.3 and
        // minTextSize 93.3 * 3 / 7 = 40; at 1080 px or wider the defaults 140 and 60 stay, which
        // keep the same 3/7 ratio.
        int screen_width =  getResources().getDisplayMetrics().widthPixels;
        if(screen_width < BASE_SCREEN_WIDTH){
            maxTextSize = maxTextSize / BASE_SCREEN_WIDTH * screen_width;
            minTextSize = maxTextSize * 3 / 7;
        }
    }

    protected void fillData(List<String> dataList) {
        if (mDatas != null) {
            // Rebuilds the list in place; e.g. with both fill counts 2, [a, b, c, d, e] becomes
            // [empty, empty, a, b, c, d, e, empty, empty], nine positions. The adapter is notified
            // by setData, not here.
            mDatas.clear();
            for (int i = 0; i < LEFT_FILL_COUNT; i++) {
                mDatas.add(EMPTY);
            }
            mDatas.addAll(dataList);
            for (int i = 0; i < RIGHT_FILL_COUNT; i++) {
                mDatas.add(EMPTY);
            }
        }
    }





    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int padding_start = getPaddingStart();
        // Places the unit label just right of the centered item: start padding = own start padding
        // + half the width + marginCenter, e.g. 0 + 540 + 90 = 630 px on a 1080 px view. Because
        // this is recomputed on every layout, setMarginCenter and setUnitMarginTop take effect at
        // the next layout.
        tvUint.setPaddingRelative(padding_start + getWidth() / 2 + marginCenter, unitMarginTop, 0, 0); // 对应的padding值
    }

    public void setData(List<String> dataList, int selectPosition) {
        if(dataList != null){
            // Lists shorter than MIN_DATA_LIMIT throw, while a null list is ignored and keeps the
            // current data.
            if(dataList.size() >= MIN_DATA_LIMIT){
                fillData(dataList);
                homeAdapter.notifyDataSetChanged();
            }else{
                throw new IllegalArgumentException("datas size must >= "+MIN_DATA_LIMIT);
            }
        }
    }

    public void setDataLimit(int leftCount, int rightCount, int minDataLimit){
        LEFT_FILL_COUNT = leftCount;
        RIGHT_FILL_COUNT = rightCount;
        MIN_DATA_LIMIT = minDataLimit;
    }

    /**
     * 初始化是否有效
     * @param enable
     */
    public void setEnable(boolean enable) {
        // Acts only on a real change. Disabling greys the unit label and blocks touch scrolling in
        // the recycler, and the rebind passes the new state to each non-padding item.
        if(enable != this.isEnable) {
            this.isEnable = enable;
            tvUint.setTextColor(ContextCompat.getColor(mContext, enable ? R.color.black : R.color.et_hint_font));
            mRecyclerView.setNoScroll(!enable); //是否可以滑动
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置index对应的item为选中状态（一个字段，收到信息从data里判断index，然后设置进来）
     * @param index
     */
    public void setIndexSelect(int index){
        // The upper bound is the caller's list size; e.g. five values padded to nine positions
        // accept 0..4, and index 3 scrolls to adapter position 5. Out-of-range indexes are
        // ignored.
        if(index>=0 && index<mDatas.size()-LEFT_FILL_COUNT-RIGHT_FILL_COUNT){
            mRecyclerView.setSelectIndex(index+LEFT_FILL_COUNT);//加上左侧的填充数
        }
    }

    /**
     * 设置value对应的item为选中状态（一个字段，收到信息从data里判断value，然后设置进来）
     * @param value
     */
    public void setSelectedValue(String value){
        if(mDatas != null && value != null) {
            // Searches the padded list, so a found index is already an adapter position and needs
            // no offset.
            int idx = mDatas.indexOf(value);
            if (idx == -1) {
                idx = LEFT_FILL_COUNT;//选中第一个（可能传递过来的值不在列表中，要选中最小的那个）
            }
            mRecyclerView.setSelectIndex(idx);
        }
    }

    /**
     * 单位中文
     * @param str
     */
    public void setTemperatureUnit(String str){
        tvUint.setText(str);
    }

    /**
     * 设置选中字的颜色（未选中的颜色是设置的透明度的颜色）
     * @param colorResId
     */
    public void setTextColorResId(int colorResId) {

        // Kept both as a resolved color for holders created later and as a resource id for the
        // recycler, which passes it to each ItemLayout on every redraw.
        textColor = ContextCompat.getColor(getContext(), colorResId);
        mRecyclerView.setTextColorResId(colorResId);
        int color = textColor;
        // While disabled, the unit keeps the hint color so that it matches setEnable(false).
        if(!isEnable){
            color = ContextCompat.getColor(mContext, R.color.et_hint_font);
        }
        tvUint.setTextColor(color);//当设置单位的颜色和文本颜色一致
    }

    /**
     * 设置文字限制不可点击时的颜色
     * @param colorResId
     */
    public void setTextDisableColor(int colorResId){
        unEnableColor = colorResId;
    }

    /**
     * 设置文本所在的item的宽度
     * @param width
     */
    public void setTextWidth(int width) {
        // Read only in the MyViewHolder constructor, so this setter and setTypeface reach only
        // items created afterwards.
        textLayoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * 设置文本所在布局居中处与内部文本单位的文本的间距
     * @param marginCenter
     */
    public void setMarginCenter(int marginCenter) {
        this.marginCenter = marginCenter;
    }

    /**
     * 设置单位距离顶部的距离
     * @param unitMarginTop
     */
    public void setUnitMarginTop(int unitMarginTop) {
        this.unitMarginTop = unitMarginTop;
    }

    /**
     * 设置单位颜色
     * @param color
     */
    public void setUnitTextColor(int color){
        tvUint.setTextColor(color);
    }
    /**
     * 设置单位字体大小
     * @param textSize 字体大小
     */
    public void setUnitTextSize(int textSize){
        tvUint.setTextSize(textSize);
    }
    /**
     * 设置中间字体最大字大小
     * @param maxTextSize
     */
    public void setMaxTextSize(int maxTextSize) {
        // Overrides the screen-scaled value from init; like the minimum, it reaches only holders
        // created afterwards.
        this.maxTextSize = (float) maxTextSize;
    }
    /**
     * 设置两侧字最小大小
     * @param minTextSize
     */
    public void setMinTextSize(int minTextSize) {
        this.minTextSize = (float) minTextSize;
    }



    public void setVoice(boolean isVoice, int soundType) {
        if(mRecyclerView != null){
            // Forwarded to the recycler, which plays this sound type each time a user scroll
            // settles on an item.
            mRecyclerView.setVoice(isVoice, soundType);
        }
    }


    public void setWidthMatchParent(){
        // Switches the recycler's width to MATCH_PARENT; this is skipped when it has no layout
        // params yet.
        LayoutParams layoutParams = (LayoutParams) mRecyclerView.getLayoutParams();
        if(layoutParams != null){
            layoutParams.width = LayoutParams.MATCH_PARENT;
            mRecyclerView.setLayoutParams(layoutParams);
        }
    }


    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener{
        /**
         * index is a position in the list passed to setData, without padding.
         */
        void onItemSelect(int index);
    }



    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public int getItemCount() {
            return mDatas.size();
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The tag carries the adapter position; MyRecycleView.getSelectPosition reads it from
            // the child nearest the center.
            holder.itemLayout.setTag(position);
            // Padding entries show blank text and are not given the enable state.
            if(mDatas.get(position).equals(EMPTY)){
                holder.tv.setText("");
            }else{
                holder.tv.setEnable(isEnable);
                holder.tv.setText(mDatas.get(position));
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home, parent, false));
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            ItemLayout itemLayout;
            MyTextView tv;

            private MyViewHolder(View view) {
                super(view);
                tv = (MyTextView) view.findViewById(R.id.tv);
                itemLayout = (ItemLayout) view.findViewById(R.id.itemLayout);
                // Style values are copied once here, and holders reused by the recycler keep what
                // they got at creation.
                itemLayout.setMaxMinTextSize(maxTextSize, minTextSize);
                if(textLayoutParams != null){
                    tv.setLayoutParams(textLayoutParams);
                }
                if(typeface != null){
                    tv.setTypeface(typeface);
                }
                if(textColor != -1){
                    tv.setTextColor(textColor);//设置相关文本的颜色
                }
                if(unEnableColor != -1){
                    tv.setTextDisableColor(unEnableColor);//设置不可用时文本的颜色
                }

            }
        }

    }
}
