/*
 * Feeds an expandable list in which brands are the groups and their product configurations are the
 * children. Groups follow the order of the brand-name list. Each brand's children come from the
 * map entry under the same name, and a brand with no entry shows no children. One product can be
 * marked as selected, matched by pid, and its row is highlighted with a check icon. Both
 * collections are held by reference, so update is the way to swap them and redraw.
 */
package com.zenlavex.homemate.device.controlbox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.controlbox.bean.ProductCfg;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrandListAdapter extends BaseExpandableListAdapter {

    private List<String> brandNames;
    private Map<String, List<ProductCfg>> productsByBrand;
    /**
     * Only the pid is compared when matching; the other fields of this object play no part.
     */
    private ProductCfg selectedProduct;

    public BrandListAdapter(List<String> brandNames, Map<String, List<ProductCfg>> productsByBrand) {
        setBrandNames(brandNames);
        setProductsByBrand(productsByBrand);
    }

    /**
     * Sets both collections and then redraws. Calling the setters alone changes the data without
     * telling the list.
     */
    public void update(List<String> brandNames, Map<String, List<ProductCfg>> productsByBrand) {
        setBrandNames(brandNames);
        setProductsByBrand(productsByBrand);
        notifyDataSetChanged();
    }

    public void setBrandNames(List<String> brandNames) {
        if (brandNames == null) {
            this.brandNames = new ArrayList<>();
        } else {
            this.brandNames = brandNames;
        }
    }

    public void setProductsByBrand(Map<String, List<ProductCfg>> productsByBrand) {
        if (productsByBrand == null) {
            this.productsByBrand = new LinkedHashMap<>();
        } else {
            this.productsByBrand = productsByBrand;
        }
    }

    /**
     * Does not redraw. Call update or notifyDataSetChanged afterwards for the check icon to move.
     */
    public void setSelectedProduct(ProductCfg selectedProduct) {
        this.selectedProduct = selectedProduct;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String brandName = brandNames.get(groupPosition);
        List<ProductCfg> list = productsByBrand.get(brandName);
        // A brand missing from the map yields null here instead of throwing.
        return list != null ? list.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids at both levels are positions, so they change whenever the lists are reordered.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String brandName = brandNames.get(groupPosition);
        // There is no null check on the map entry here. getChildrenCount reports 0 for a missing
        // brand, so the list does not ask for that brand's children.
        ProductCfg tmModBusConfig = productsByBrand.get(brandName).get(childPosition);
        BrandChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_list_child, parent, false);
            holder = new BrandChildViewHolder();
            holder.childNameView = convertView.findViewById(R.id.tv_brand_child);
            holder.selectIcon = convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (BrandChildViewHolder) convertView.getTag();
        }
        // The label is the config's name by default. When a product is attached, its product type
        // is shown instead.
        String name = tmModBusConfig.getName();
        if (tmModBusConfig.getProduct() != null) {
            name = tmModBusConfig.getProduct().getProductType();
        }
        holder.childNameView.setText(name);
        // Both branches reset the selected state and the icon, since recycled views keep their
        // last state. INVISIBLE keeps the icon's space, so the labels stay aligned.
        if (selectedProduct != null && StringUtil2.isSameValue(selectedProduct.getPid(), tmModBusConfig.getPid())) {
            holder.childNameView.setSelected(true);
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.childNameView.setSelected(false);
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String brandName = brandNames.get(groupPosition);
        List<ProductCfg> list = productsByBrand.get(brandName);
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return brandNames.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return brandNames.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String s = brandNames.get(groupPosition);
        BrandGroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_list_parent, parent, false);
            holder = new BrandGroupViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_brand_name);
            holder.arrowIcon = convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (BrandGroupViewHolder) convertView.getTag();
        }
        holder.nameView.setText(s);
        if (isExpanded) {
            // The arrow points up when the group is expanded and down when collapsed. The
            // drawables are loaded from the application context rather than the parent's.
            holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(ViHomeProApp.getAppContext(), R.drawable.btn_up));
        } else {
            holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(ViHomeProApp.getAppContext(), R.drawable.btn_down));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class BrandGroupViewHolder {
        TextView nameView;
        ImageView arrowIcon;
    }

    class BrandChildViewHolder {
        TextView childNameView;
        ImageView selectIcon;
    }
}
