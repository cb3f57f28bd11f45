/*
 * Shows the service packages as cards of equal width, up to three per row, each with a price, a
 * crossed-out original price and a device count, and reports a tapped card to a listener.
 * setPackages replaces the list and, when the count changes, works out the card width from the
 * screen width. onBindViewHolder applies that width and the selected state, then
 * PackageHolder.bind fills in the text. A tap moves selectedPosition, rebinds the old and new rows
 * so their selected state is redrawn, and then passes the position and item to the listener.
 */
package com.zenlavex.homemate.user.mixpadmanager.qqmuisic;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.music.bo.Item;
import com.zenlavex.homemate.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * QQ音乐 - 服务套餐列表适配器
 */
public class ServicePackagesAdapter extends RecyclerView.Adapter<ServicePackagesAdapter.PackageHolder> {

    /**
     * -1 means no card is selected; only a tap changes it.
     */
    int selectedPosition = -1;
    List<Item> packages = new ArrayList<>();
    OnPackageSelectedListener listener;
    int itemWidth;
    int screenWidth;

    /**
     * 列宽适配屏幕
     *
     * @param count 套餐数量
     */
    private void updateItemWidth(int count) {
        // The column count is clamped to between 1 and 3. Example: with a screen 1080 px wide at a
        // density where 20 dp is 60 px and 11 dp is 33 px, three cards give (1080 - 120 - 66) / 3
        // = 298 px each.
        int span = Math.min(count, 3);
        span = Math.max(span, 1);
        int padding = DensityUtil2.dip2px(20) * 2;
        int spacing = DensityUtil2.dip2px(11) * (span - 1);
        itemWidth = (screenWidth - padding - spacing) / span;
    }

    public ServicePackagesAdapter(OnPackageSelectedListener listener) {
        this.listener = listener;
        screenWidth = ViHomeApplication.getContext().getResources().getDisplayMetrics().widthPixels;
        // Starts with the width for three columns until setPackages supplies the real count.
        updateItemWidth(3);
    }

    public static String formatPrice(int price) {
        // Prices are in hundredths. For example, 1500 becomes "15", and 1290 becomes "12.90 " with
        // a trailing space taken from the format string.
        return price % 100 == 0 ? price / 100 + "" : String.format(Locale.ENGLISH, "%.2f ", price / 100F);
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PackageHolder holder, int position) {
        // 调整列宽
        ViewGroup.LayoutParams params = holder.rootSize.getLayoutParams();
        // Layout params are only touched when the width differs, so a recycled card that already
        // has the right width is not laid out again.
        if (params.width != itemWidth) {
            params.width = itemWidth;
            holder.rootSize.setLayoutParams(params);
        }
        holder.itemView.setSelected(position == selectedPosition);
        holder.bind(packages.get(position));
    }

    @NonNull
    @Override
    public PackageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PackageHolder(
                LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_qq_music_package, null, false)
        );
    }

    public void setPackages(List<Item> packages) {
        // A null or empty list is ignored, and the packages already shown stay.
        if (packages == null || packages.isEmpty()) {
            return;
        }
        // The new size is compared before the old list is cleared, because getItemCount reads the
        // current list.
        if (packages.size() != getItemCount()) {
            updateItemWidth(packages.size());
        }
        this.packages.clear();
        this.packages.addAll(packages);
        notifyDataSetChanged();
    }

    class PackageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rootSize)
        View rootSize;
        @BindView(R.id.tvDuration)
        TextView tvDuration;
        @BindView(R.id.tvPrice)
        TextView tvPrice;
        @BindView(R.id.tvPreferential)
        TextView tvPreferential;
        @BindView(R.id.tvDeviceCount)
        TextView tvDeviceCount;

        private Item item;

        public PackageHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Sets the strike-through once per holder, because every bind reuses the same paint.
            tvPreferential.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);    // 加中划线
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old position is saved first so its row can be rebound and lose its
                    // selected state.
                    int record = selectedPosition;
                    selectedPosition = getBindingAdapterPosition();
                    notifyItemChanged(record);
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        listener.onPackageSelected(selectedPosition, item);
                    }
                }
            });
        }

        void bind(Item item) {
            // Skips rebuilding the spans when the holder already shows an item equal to this one.
            if (item.equals(this.item)) {
                return;
            }
            this.item = item;
            tvDuration.setText(item.getName());
            SpanUtils.with(tvPrice)
                    .append("¥ ").setFontSize(14, true)
                    .append(formatPrice(item.getPrice())+ "").setFontSize(30, true)
                    .create();
            tvPreferential.setText("  ¥" + formatPrice(item.getOriginPrice()) + "  ");
            // When the package covers fewer devices than the family has, the family count is shown
            // followed by a small grey subscript with the package's count; otherwise only the
            // package's count is shown.
            if (item.getDeviceCount() < item.getFamilyDeviceCount()) {
                SpanUtils.with(tvDeviceCount)
                        .append(StringUtils.getString(R.string.qq_music_service_pay_for_device, item.getFamilyDeviceCount()))
                        .append(" " + StringUtils.getString(R.string.qq_music_service_pay_for_devices, item.getDeviceCount())).setSubscript().setFontSize(8, true).setForegroundColor(Color.parseColor("#9D9D9D"))
                        .create();
            } else {
                tvDeviceCount.setText(StringUtils.getString(R.string.qq_music_service_pay_for_device, item.getDeviceCount()));
            }
        }
    }

    interface OnPackageSelectedListener {
        void onPackageSelected(int position, Item item);
    }
}
