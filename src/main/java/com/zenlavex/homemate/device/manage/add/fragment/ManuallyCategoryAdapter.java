/*
 * Shows a vertical list of categories. Each category that has child product types gets a title and
 * its own inner ManuallyAddAdapter grid; a category with no children gets an empty spacer view.
 * loadProducts stores the categories, queries the children of each one (current language first,
 * then English), and files them in categoryProducts by category id. getItemViewType and
 * onBindViewHolder both read that map. Clicks from every inner grid pass through this adapter's
 * onItemClick to its own listener.
 */
package com.zenlavex.homemate.device.manage.add.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManuallyCategoryAdapter extends RecyclerView.Adapter<ManuallyCategoryAdapter.SpacerViewHolder>
        implements ManuallyAddAdapter.OnItemClickListener {

    /**
     * Starts as null. setProductTypes or loadProducts must run before getItemCount is called.
     */
    private List<AppProductType> productTypes;
    private ManuallyAddAdapter.OnItemClickListener listener;

    /**
     * Maps a category id to its child product types. Entries are created on demand by
     * getProductsByCategory.
     */
    private HashMap<String, List<AppProductType>> categoryProducts = new HashMap<>();

    @Override
    public int getItemCount() {
        return productTypes.size();
    }

    /**
     * position is the item's position in the inner grid, not the category's position in this list.
     */
    @Override
    public void onItemClick(int position, AppProductType productType) {
        if (listener != null) {
            listener.onItemClick(position, productType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a category whose id maps to two children gets type 1 (title plus grid); an id
        // with none gets type 0 (spacer). The lookup stores an empty list for ids not seen before.
        List<AppProductType> children = getProductsByCategory(productTypes.get(position).getProductTypeId());
        if (children != null && children.size() > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Never returns null: on the first miss for an id it stores a new empty list and returns that
     * same instance, so callers can add to it.
     */
    public List<AppProductType> getProductsByCategory(String id) {
        if (!categoryProducts.containsKey(id)) {
            categoryProducts.put(id, new ArrayList<>());
        }
        return categoryProducts.get(id);
    }

    @Override
    public void onBindViewHolder(@NonNull SpacerViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            AppProductType category = productTypes.get(position);
            List<AppProductType> children = getProductsByCategory(category.getProductTypeId());
            categoryHolder.title.setText(category.getCustomName());
            // The inner adapter copies the children into its own list and rebuilds their icon URLs
            // on every bind.
            categoryHolder.productAdapter.setData(children);
        }
    }

    @NonNull
    @Override
    public SpacerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The spacer is a bare View with no layout params and no content.
            return new SpacerViewHolder(new View(parent.getContext()));
        } else {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_manually_title, parent, false));
        }
    }


    /**
     * A null argument still sets an empty category list, but the map is then neither cleared nor
     * refreshed and no notify is sent.
     */
    public void loadProducts(List<AppProductType> categories) {
        setProductTypes(categories);
        if (categories != null) {
            categoryProducts.clear();
            for (AppProductType category : categories) {
                AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
                // Arguments: brand name, current language code, category id, app version code and
                // the constant 2. If this returns nothing, the same query is repeated with the
                // English code.
                List<AppProductType> children = appProductTypeDao.listByPreProductType(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(ViHomeProApp.getStaticContext()), category.getProductTypeId(), AppUtils.getVersionCode(ViHomeProApp.getStaticContext()), 2);
                if (CollectionUtils.isEmptyCollection(children)){
                    children = appProductTypeDao.listByPreProductType(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode(), category.getProductTypeId(), AppUtils.getVersionCode(ViHomeProApp.getStaticContext()), 2);
                }
                // Children are added to a fresh list for this category id; the map is cleared
                // before the loop.
                getProductsByCategory(category.getProductTypeId()).addAll(children);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list by reference, so later changes made by the caller show up here
     * without a notify.
     */
    public void setProductTypes(List<AppProductType> productTypes) {
        if (productTypes == null) {
            this.productTypes = new ArrayList<>();
        } else {
            this.productTypes = productTypes;
        }
    }

    public void setOnItemClickListener(ManuallyAddAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Each holder creates its own inner adapter and decoration once, in the constructor. Rebinding
     * only swaps data, so decorations do not stack up.
     */
    class CategoryViewHolder extends SpacerViewHolder {
        ManuallyAddAdapter productAdapter;
        TextView title;
        RecyclerView itemList;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.productAdapter = new ManuallyAddAdapter();
            this.title = itemView.findViewById(R.id.tvManuallyTitle);
            this.itemList = itemView.findViewById(R.id.rvManuallyItems);

            // The outer adapter is the listener, which routes clicks from every inner grid to the
            // single listener set on this adapter.
            productAdapter.setOnItemClickListener(ManuallyCategoryAdapter.this);
            itemList.setAdapter(productAdapter);
            itemList.addItemDecoration(new ManuallyAddAdapter.ItemDividerDecoration());
        }
    }
}
