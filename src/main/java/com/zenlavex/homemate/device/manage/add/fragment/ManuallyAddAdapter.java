/*
 * Shows product types as a grid of icon-and-name items and passes taps to a listener. setData
 * replaces the item list, builds one icon URL per product type id from the language setting found
 * for the current language (English if none), and refreshes the view. onBindViewHolder shows a
 * cached drawable when there is one. Otherwise it shows a placeholder and starts an image load
 * whose callbacks write into drawableCache. Because a recycled holder may be bound to a different
 * product before the load ends, the callbacks check the holder's current productType.
 * ItemDividerDecoration sets the spacing for a two-column staggered grid.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceAddHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 适配器类
 * <p>
 * 这个类用于显示手动添加设备的列表项。
 */
public class ManuallyAddAdapter extends RecyclerView.Adapter<ManuallyAddAdapter.ItemViewHolder> {

    // 一个Map用于存储每个产品类型的图标URL
    private Map<String, String> iconUrls = new HashMap<>();

    // 一个Map用于存储每个产品类型的Drawable对象
    private Map<String, Drawable> drawableCache = new HashMap<>();

    // 一个OnItemClickListener接口，用于监听列表项的点击事件
    private OnItemClickListener listener;

    // 获取自定义名称的方法
    public static String getCustomName(AppProductType product) {
        return product.getCustomName();
    }

    @Override
    public int getItemCount() {
        // setData clears and refills this list rather than replacing it, so the count always
        // follows the latest setData call.
        return productTypes.size();
    }


    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // 获取当前item的产品类型
        AppProductType product = productTypes.get(position);

        // 解析添加设备的URL
        DeviceAddHelper.parseAddDeviceUrl(product.getViewUrl());

        // 获取产品类型ID和自定义名称
        String productTypeId = product.getProductTypeId();
        // holder.productType is set before any load starts, so the callbacks below can compare it
        // against the product this load was for.
        String customName = product.getCustomName();

        // 从drawableCache中获取当前产品类型的Drawable对象
        Drawable drawable = drawableCache.get(productTypeId);

        // 将当前产品类型设置为holder的productType
        holder.productType = product;

        // A cache hit shows the icon at once with no network load. A miss first shows the
        // placeholder, so a recycled holder never keeps the previous item's icon while the load
        // runs.
        if (drawable != null) {
            // 如果drawable不为空，则直接使用该drawable设置ImageView的图标
            holder.icon.setImageDrawable(drawable);

        } else {
            // 如果drawable为空，则设置ImageView的图标为默认图标
            holder.icon.setImageResource(R.drawable.device_120_load);

            // 从iconUrls中获取当前产品类型的图标URL
            String url = iconUrls.get(productTypeId);

            // 如果图标URL不为空，则使用ImageManager加载图标并设置给ImageView
            if (!TextUtils.isEmpty(url)) {
                // The listener captures holder, product and productTypeId from this bind. By the
                // time a callback runs, the holder may be showing another item.
                ImageManager.getInstance().displayWithListener(url, holder.icon, new SimpleImageLoaderListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
                        // 如果图标加载失败，则设置ImageView的图标为默认图标
                        showCurrentIcon(holder);
                    }

                    // Completion fills drawableCache, so later binds of the same product type
                    // id skip the URL load. Failure stores nothing, so the next bind tries again.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // 将加载完成的图标缓存到drawableCache中
                        drawableCache.put(productTypeId, new BitmapDrawable(loadedImage));
                        // Example: a holder is bound to A and A's load starts; the holder is then
                        // rebound to B before A finishes. A's bitmap is cached under A's id, and
                        // showCurrentIcon puts back B's cached icon or the placeholder in place of
                        // whatever the loader set. When the holder still shows A, nothing more is
                        // done here.
                        if (holder.productType != product) {
                            showCurrentIcon(holder);
                        }
                    }
                });
            }
        }

        // 设置当前产品类型的名称
        holder.name.setText(customName);
    }

    /**
     * Picks the icon for the product the holder shows now, not for the product whose load just
     * ended. It falls back to the placeholder when productType is null or that id has no cached
     * drawable.
     */
    private void showCurrentIcon(ItemViewHolder holder) {
        Drawable current = holder.productType == null ? null : drawableCache.get(holder.productType.getProductTypeId());
        if (current != null) {
            holder.icon.setImageDrawable(current);
        } else {
            holder.icon.setImageResource(R.drawable.device_120_load);
        }
    }

    /**
     * There is only one view type. The row is inflated without attaching, because RecyclerView
     * adds it to the parent itself.
     */
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建ItemViewHolder对象
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_manually_item, parent, false));
    }

    // 定义ItemDividerDecoration类，用于绘制列表分割线
    public static class ItemDividerDecoration extends RecyclerView.ItemDecoration {
        /**
         * Its colour is set to transparent in every onDraw pass, so nothing drawn with it shows.
         */
        Paint dividerPaint = new Paint();

        /**
         * For each attached child, draws a rect along the bottom edge plus the bottom margin. Top
         * equals bottom, so the rect has zero height.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                final int right = child.getRight() + params.rightMargin;
                float y = child.getBottom() + params.bottomMargin;
                c.drawRect(left, y, right, y, dividerPaint);
            }
        }

        /**
         * i is the index among the currently attached children, not the adapter position. Example:
         * i = 1 draws from the child's right edge to right + dpToPx(11); i = 0 gives zero width.
         */
        public void drawVertical(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop() - params.topMargin;
                final int bottom = child.getBottom() + params.bottomMargin;
                final int right = child.getRight() + params.rightMargin;
                c.drawRect(right, top, right + DensityUtil2.dpToPx( (i % 2) == 0 ? 0 : 11), bottom, dividerPaint);
            }
        }

        /**
         * The cast requires a StaggeredGridLayoutManager; with any other layout manager it throws
         * ClassCastException.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            StaggeredGridLayoutManager.LayoutParams layoutParameters =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // 左列与右列的间距不同
            if (layoutParameters.getSpanIndex() == 0) {
                // Span 0 puts its SizeUtils.dp2px(5.5f) gap on the right and every other span puts it on the
                // left, so with two columns the two gaps meet in the middle.
                outRect.left = DensityUtil2.dpToPx(0);
                outRect.right = SizeUtils.dp2px(5.5f);
            } else {
                outRect.left = SizeUtils.dp2px(5.5f);
                outRect.right = DensityUtil2.dpToPx(0);
            }
            // Every item gets an 11 dp top gap, so rows are separated by the top gap of the row
            // below.
            outRect.top = DensityUtil2.dpToPx(11);
            int adapterPosition = parent.getChildAdapterPosition(view);
            if (parent.getAdapter() != null) {
                int dataSize = parent.getAdapter().getItemCount();
                // Only the last two adapter positions get a bottom gap, which covers the last row
                // of two columns. Example: with 5 items, dataSize - 2 = 3, so positions 3 and 4
                // get it. With 1 item the bound is -1, so position 0 gets it.
                if (adapterPosition >= (dataSize - 2)) {
                    outRect.bottom = DensityUtil2.dpToPx(11);
                }
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // The colour is reset before both passes, so the visible spacing comes only from
            // getItemOffsets.
            dividerPaint.setColor(Color.TRANSPARENT);
            drawHorizontal(c, parent);
            drawVertical(c, parent);
        }
    }

    // item的列表数据集
    protected List<AppProductType> productTypes = new ArrayList<>();

    // 更新适配器数据的方法
    public void setData(List<AppProductType> productTypes) {
        // 清空当前的数据集
        this.productTypes.clear();

        // A null or empty list leaves the adapter empty but still notifies, so old rows are
        // cleared.
        if (!CollectionUtils.isEmptyCollection(productTypes)) {
            // 将新的数据集添加到当前的数据集中
            this.productTypes.addAll(productTypes);

            // 获取图标的URL
            AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
            // The setting is looked up by brand name and the device's current language code. The
            // second lookup tries English.
            AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(ViHomeProApp.getStaticContext()));
            //本地没有当前语言，用英文
            if (appSettingLanguage == null) {
                appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
            }
            if (appSettingLanguage != null) {
                for (AppProductType type : productTypes) {
                    // URL = source URL + brand name + "/list/" + level + "/" + small icon name.
                    // The whole string is lower-cased, including the source URL part.
                    String iconUrl = appSettingLanguage.getSourceUrl() + AppConstants.brandNameMutable + "/list/" + type.getLevel() + "/" + type.getSmallIconUrl();
                    iconUrls.put(type.getProductTypeId(), iconUrl.toLowerCase());
                }
            } else {
                // With no setting, no URLs are added. Items then show the placeholder unless their
                // id is already cached.
                MyLogger.kLog().w("appSettingLanguage is null.source:" + AppConstants.brandNameMutable);
            }
        }

        // 通知RecyclerView数据集已经改变，需要重新绘制
        notifyDataSetChanged();
    }

    /**
     * The holder reads this field when the click happens, so a listener set after binding still
     * receives clicks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // 定义OnItemClickListener接口
    public interface OnItemClickListener {
        void onItemClick(int position, AppProductType product);
    }

    // 定义ItemViewHolder类
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView name;
        /**
         * The product last bound to this holder. Both the click handler and the image callbacks
         * read it.
         */
        AppProductType productType;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // 初始化ImageView和TextView
            this.icon = itemView.findViewById(R.id.ivManually);
            this.name = itemView.findViewById(R.id.tvManually);
            // 设置item的点击事件
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // 检查productType和listener是否为空，并将点击事件传递给监听器
            if (productType != null && listener != null) {
                // getBindingAdapterPosition can be RecyclerView.NO_POSITION (-1) when the item is
                // being removed; that value is passed on unchanged.
                listener.onItemClick(getBindingAdapterPosition(), productType);
            }
        }
    }


}
