/*
 * Binds a list of RegionCodeBean rows into a RecyclerView for the region picker. Each row shows a
 * check mark for selected entries, a "+"-prefixed code, a locale-dependent name and, when enabled,
 * a group letter header. setRegions swaps the backing list and the header mode together and
 * redraws every row. A tap on a row is forwarded with its position to the registered listener.
 * Each bound row also gets a tag saying whether it starts a group and a content description
 * holding its group key, which a scroll listener reads to drive a sticky header.
 */
package com.zenlavex.homemate.user.selectregion;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.List;

/**
 * 国家区域选择列表适配器
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    /**
     * 显示大写字母的条目
     */
    public final static int TAG_LETTER_FIRST = 1;
    /**
     * 显示大写字母的条目列表中的起始
     */
    public final static int TAG_LETTER_START = 2;
    /**
     * 不显示大写字母的条目
     */
    public final static int TAG_NO_LETTER = 3;

    private Context context;
    private List<RegionCodeBean> regions;
    private OnRegionClickListener listener;
    /**
     * 是否隐藏国家的区号首字母
     */
    private boolean hideLetters = false;
    /**
     * 是否隐藏国家区号
     */
    private boolean hideCountryCode = false;

    public CountryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Taps that arrive before setOnRegionClickListener is called are ignored.
     */
    private void dispatchClick(int position, RegionCodeBean region, View v) {
        if (listener != null) {
            listener.onRegionClick(position, region);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setRegions call, shows zero rows instead of failing.
        if (regions == null) {
            return 0;
        }
        return regions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        RegionCodeBean regionCodeBean = regions.get(position);
        if (regionCodeBean.getSelected()) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        // When hideCountryCode is true this block is skipped, so codeView keeps whatever
        // visibility and text it already had.
        if (!hideCountryCode) {
            holder.codeView.setVisibility(View.VISIBLE);
            holder.codeView.setText("+" + regionCodeBean.getChinesePinYin());
        }
        if (CommonUtil2.isChineseOrTaiwan()) {
            holder.nameView.setText(regionCodeBean.getSortLetter());
        } else {
            holder.nameView.setText(regionCodeBean.getCountry());
        }
        if (hideLetters) {
            holder.letterView.setVisibility(View.GONE);
            holder.itemView.setTag(TAG_NO_LETTER);
        } else {
            // A group header shows on the first row and wherever getCountryCode differs from the
            // previous row's, so equal keys must sit next to each other for a group to get a
            // single header. For keys A, A, B the tags come out FIRST, NO_LETTER, START.
            if (position == 0) {
                holder.letterView.setVisibility(View.VISIBLE);
                holder.letterView.setText(regionCodeBean.getCountryCode());
                holder.itemView.setTag(TAG_LETTER_FIRST);
            } else {
                if (!TextUtils.equals(regionCodeBean.getCountryCode(), regions.get(position - 1).getCountryCode())) {
                    holder.letterView.setVisibility(View.VISIBLE);
                    holder.letterView.setText(regionCodeBean.getCountryCode());
                    holder.itemView.setTag(TAG_LETTER_START);
                } else {
                    holder.letterView.setVisibility(View.GONE);
                    holder.itemView.setTag(TAG_NO_LETTER);
                }
            }
        }
        // The group key is exposed as content description so the activity's scroll listener can
        // read which group sits at the top of the list.
        holder.itemView.setContentDescription(regionCodeBean.getCountryCode());
        // The lambda captures the position this row was bound at, and that is the position passed
        // to the listener.
        holder.itemView.setOnClickListener(v -> dispatchClick(position, regionCodeBean, v));
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_country_region, parent, false);
        return new CountryViewHolder(itemView);
    }

    public void setHideCountryCode(boolean hideCountryCode) {
        this.hideCountryCode = hideCountryCode;
    }

    public void setOnRegionClickListener(OnRegionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list by reference, so later changes to it appear after the next notify;
     * hideLetters applies to every row on the redraw.
     */
    public void setRegions(List<RegionCodeBean> regions, boolean hideLetters) {
        this.regions = regions;
        this.hideLetters = hideLetters;
        notifyDataSetChanged();
    }

    /**
     * 国家区号列表条目viewholder
     */
    static class CountryViewHolder extends RecyclerView.ViewHolder {
        /**
         * 显示区号首字母
         */
        TextView letterView;
        /**
         * 显示国家名字
         */
        TextView nameView;
        /**
         * 显示国家区号
         */
        TextView codeView;
        /**
         * 当前条目是否被选中
         */
        ImageView checkView;

        private CountryViewHolder(View itemView) {
            super(itemView);
            letterView = (TextView) itemView.findViewById(R.id.tv_area);
            nameView = (TextView) itemView.findViewById(R.id.tv_country_name);
            codeView = (TextView) itemView.findViewById(R.id.tv_country_code);
            checkView = (ImageView) itemView.findViewById(R.id.iv_select_country);
        }
    }

    /**
     * 条目点击
     */
    public interface OnRegionClickListener {
        void onRegionClick(int position, RegionCodeBean region);
    }
}
