/*
 * Shows a list of goods for sale in a RecyclerView, one row per item with its name, price, picture
 * and a buy button. The adapter keeps its own list. The constructor fills it by copying from its
 * argument, and refreshGoods replaces its contents and tells the view to redraw. When a row is
 * bound, the stored price is turned into display text through formatPrice and the picture is
 * loaded with Glide. The buy button is wired so the listener receives the item at that row.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.smartscene.bean.GoodsInfoBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsBuyAdapter extends RecyclerView.Adapter<GoodsBuyAdapter.GoodsViewHolder> {

    private OnGoodsClickListener clickListener;
    /**
     * The adapter owns this list, and callers' items are copied in with addAll. Later changes to a
     * caller's list therefore don't reach the rows until refreshGoods is called.
     */
    private List<GoodsInfoBean.DataBean> goodsList = new ArrayList<GoodsInfoBean.DataBean>();
    private Context context;

    public GoodsBuyAdapter(Context context, List<GoodsInfoBean.DataBean> goods, OnGoodsClickListener clickListener) {
        this.context = context;
        if (goods != null){
            goodsList.clear();
            goodsList.addAll(goods);
        }
        this.clickListener = clickListener;
    }

    /**
     * 去掉价格末尾的".0"或".00"
     */
    private String formatPrice(String price) {
        // Only a fraction of exactly one or two zeros is removed, so "12.0" and "12.00" become
        // "12", while "12.5", "12.50" and "12" come back unchanged. Empty or null input is
        // returned as it is.
        if (!TextUtils.isEmpty(price)) {
            int i = price.indexOf('.');
            if (i >= 0 && i < price.length()) {
                String decimalPart = price.substring(i + 1, price.length());
                if (!TextUtils.isEmpty(decimalPart)) {
                    if (decimalPart.length() == 1) {
                        if ("0".equals(decimalPart)) {
                            return price.substring(0, i);
                        }
                    } else if (decimalPart.length() == 2) {
                        if ("00".equals(decimalPart)) {
                            return price.substring(0, i);
                        }
                    }
                }
            }
        }
        return price;
    }

    @Override
    public int getItemCount() {
        if (goodsList != null) {
            return goodsList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        if (goodsList.size() == 0) {
            return;
        }
        if (position < 0 || position >= goodsList.size()) {
            return;
        }
        holder.name.setText(goodsList.get(position).getName());
        // The stored price is divided by 100 and held as a float, so its string form carries a
        // decimal point. For example, a result of 12 prints as "12.0", which formatPrice then
        // trims to "12".
        float price = goodsList.get(position).getPrice()/100;
        holder.price.setText(formatPrice(price + ""));
        // Glide is called only when a picture URL is present. Memory and disk caching are both
        // turned off, so each bind fetches the picture again and shows the default icon until it
        // arrives.
        if (!TextUtils.isEmpty(goodsList.get(position).getPicUrl())) {
            Glide.with(context).load(goodsList.get(position).getPicUrl())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.icon_default)
                    .into(holder.icon);
        }
        // The bound position is captured, but the item is read from the list when the button is
        // clicked. The listener gets whatever the list holds at that index at click time.
        holder.buyButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, goodsList.get(position));
                }
            }
        });
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_goods_buy, parent, false);
        return new GoodsViewHolder(v);
    }

    public void refreshGoods(List<GoodsInfoBean.DataBean> goodsInfoBeanList) {
        // A null list is ignored and keeps the current rows, while an empty list clears them.
        if (goodsInfoBeanList != null) {
            goodsList.clear();
            goodsList.addAll(goodsInfoBeanList);
            notifyDataSetChanged();
        }
    }

    public void setClickListener(OnGoodsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnGoodsClickListener {
        void onItemClick(View view, GoodsInfoBean.DataBean data);
    }

    protected static class GoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView name;

        TextView price;

        TextView buyButton;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.commodity_iv);
            name = (TextView) itemView.findViewById(R.id.commodity_name_tv);
            price = (TextView) itemView.findViewById(R.id.commodity_price_tv);
            buyButton = (TextView) itemView.findViewById(R.id.buy_tv);
        }
    }
}
