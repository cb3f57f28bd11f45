/*
 * Shows product types as items with an icon and a name, and sends taps to a
 * ManuallyAddAdapter.OnItemClickListener. setData replaces the item list and maps each product
 * type id to a lower-cased icon URL, built from the language setting for the current language or,
 * if that is missing, English. Binding uses drawableCache when it can; otherwise it shows a
 * placeholder and starts a load whose callbacks cache the bitmap. The callbacks compare the
 * holder's current productType so that a recycled holder ends up with the right icon.
 * SecondItemDividerDecoration gives every item the same side and top spacing and draws only
 * transparent, zero-size rects.
 */
package com.zenlavex.homemate.device.manage.add.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.image.SimpleImageLoaderListener;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceAddHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManuallySecondAdapter extends RecyclerView.Adapter<ManuallySecondAdapter.SecondItemViewHolder> {

    private List<AppProductType> productTypes;
    /**
     * Keyed by product type id. Entries are added or overwritten by setData and never removed.
     */
    private Map<String, String> iconUrls = new HashMap<>();
    /**
     * Fills as loads finish. A failed load stores nothing, so the next bind of that id tries the
     * URL again.
     */
    private Map<String, Drawable> drawableCache = new HashMap<>();
    private ManuallyAddAdapter.OnItemClickListener listener;

    public ManuallySecondAdapter() {
        // The list is created once here. setData only clears and refills it, so getItemCount never
        // sees null.
        this.productTypes = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return productTypes.size();
    }

    public String getCustomName(AppProductType product) {
        return product.getCustomName();
    }

    @Override
    public void onBindViewHolder(@NonNull ManuallySecondAdapter.SecondItemViewHolder holder, int position) {
        AppProductType product = productTypes.get(position);
        DeviceAddHelper.parseAddDeviceUrl(product.getViewUrl());
        String productTypeId = product.getProductTypeId();
        String customName = product.getCustomName();
        Drawable drawable = drawableCache.get(productTypeId);
        // Set before the load starts, so the callbacks can tell whether this holder still shows
        // this product.
        holder.productType = product;
        if (drawable != null) {
            holder.icon.setImageDrawable(drawable);
        } else {
            // The placeholder is shown first so a recycled holder does not keep the previous
            // item's icon while the load runs.
            holder.icon.setImageResource(R.drawable.device_120_load);
            String url = iconUrls.get(productTypeId);
            // An empty or missing URL, for example when setData found no language setting, leaves
            // the placeholder in place.
            if (!TextUtils.isEmpty(url)) {
                ImageManager.getInstance().displayWithListener(url, holder.icon, new SimpleImageLoaderListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
                        // On failure, shows whatever icon the holder's current product has cached,
                        // or the placeholder.
                        showCurrentIcon(holder);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        drawableCache.put(productTypeId, new BitmapDrawable(loadedImage));
                        // Example: the holder was bound to A, started A's load, then was rebound
                        // to B. A's bitmap is cached under A's id, and B's cached icon or the
                        // placeholder is put back on the view. If the holder still shows A,
                        // nothing more is done here.
                        if (holder.productType != product) {
                            showCurrentIcon(holder);
                        }
                    }

                });
            }
        }
        holder.name.setText(customName);
    }

    /**
     * Resolves the icon from holder.productType at call time rather than from the product whose
     * load ended. It uses the placeholder when productType is null or has no cache entry.
     */
    private void showCurrentIcon(ManuallySecondAdapter.SecondItemViewHolder holder) {
        Drawable current = holder.productType == null ? null : drawableCache.get(holder.productType.getProductTypeId());
        if (current != null) {
            holder.icon.setImageDrawable(current);
        } else {
            holder.icon.setImageResource(R.drawable.device_120_load);
        }
    }

    @NonNull
    @Override
    public ManuallySecondAdapter.SecondItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, using the second-level item layout.
        return new SecondItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_manually_second_item, parent, false));
    }

    public void setData(List<AppProductType> productTypes) {
        this.productTypes.clear();
        // A null or empty list leaves the adapter empty, but notifyDataSetChanged still runs so
        // old rows disappear.
        if (!CollectionUtils.isEmptyCollection(productTypes)) {
            this.productTypes.addAll(productTypes);
            AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
            // Looks up the setting by brand name and current language code; the second lookup uses
            // the English code.
            AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(ViHomeProApp.getStaticContext()));
            //本地没有当前语言，用英文
            if (appSettingLanguage == null) {
                appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
            }
            if (appSettingLanguage != null) {
                for (AppProductType type : productTypes) {
                    // URL = source URL + brand name + "/list/" + level + "/" + small icon name.
                    // The whole result, including the source URL, is lower-cased before it is
                    // stored.
                    String iconUrl = appSettingLanguage.getSourceUrl() + AppConstants.brandNameMutable + "/list/" + type.getLevel() + "/" + type.getSmallIconUrl();
                    iconUrls.put(type.getProductTypeId(), iconUrl.toLowerCase());
                }
            } else {
                // No URLs are added in this case, so uncached items keep the placeholder.
                MyLogger.kLog().w("appSettingLanguage is null.source:" + AppConstants.brandNameMutable);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ManuallyAddAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    class SecondItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView name;
        AppProductType productType;

        public SecondItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.ivManually);
            this.name = itemView.findViewById(R.id.tvManually);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks before the first bind or while no listener is set.
            if (productType == null || listener == null) return;
            // getBindingAdapterPosition may be NO_POSITION (-1) while the item is being removed;
            // the listener receives it as is.
            listener.onItemClick(getBindingAdapterPosition(), productType);
        }
    }

    /**
     * Paint colour is forced to transparent in onDraw, so the drawn rects never show; the spacing
     * comes from getItemOffsets alone.
     */
    public static class SecondItemDividerDecoration extends RecyclerView.ItemDecoration {
        Paint dividerPaint = new Paint();

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin;
                // Top and bottom are both y, so this rect has zero height.
                float y = child.getBottom() + params.bottomMargin;
                c.drawRect(left, y, right, y, dividerPaint);
            }
        }

        public void drawVertical(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop() - params.topMargin;
                final int bottom = child.getBottom() + params.bottomMargin;
                // Left and right are both this value, so the rect has zero width.
                final float right = child.getRight() + params.rightMargin;
                c.drawRect(right, top, right, bottom, dividerPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // There is no cast to staggered-grid params here, so this decoration works with any
            // layout manager. Each side gets SizeUtils.dp2px(5f), which adds up to SizeUtils.dp2px(10f) between
            // side-by-side neighbours.
            outRect.left = SizeUtils.dp2px(5f);
            outRect.right = SizeUtils.dp2px(5f);
            // Every item gets this top gap, so consecutive rows are separated by the top gap of
            // the lower row.
            outRect.top = SizeUtils.dp2px(10f);
            int adapterPosition = parent.getChildAdapterPosition(view);
            if (parent.getAdapter() != null) {
                int dataSize = parent.getAdapter().getItemCount();
                // Only the last two adapter positions get a bottom gap. Example: with 4 items the
                // bound is 2, so positions 2 and 3 get it. With 1 item the bound is -1 and
                // position 0 gets it.
                if (adapterPosition >= (dataSize - 2)) {
                    outRect.bottom = SizeUtils.dp2px(10f);
                }
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // Set on every draw pass, before both draw methods run.
            dividerPaint.setColor(Color.TRANSPARENT);
            drawHorizontal(c, parent);
            drawVertical(c, parent);
        }
    }
}
