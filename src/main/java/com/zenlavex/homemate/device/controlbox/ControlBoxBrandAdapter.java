/*
 * Backs a two-level expandable list in which each group row is a brand and its children are the
 * models found in a map under that brand's id. Null inputs are swapped for empty collections, so a
 * brand with no map entry simply shows no children. updateData swaps both sources and triggers a
 * redraw. The selected model is stored apart from the data and matched by model id each time a
 * child row is bound. Row ids are parsed from the brand and model id strings, with positions as
 * fallback.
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
import com.zenlavex.homemate.bo.controlbox.bean.BrandModel;
import com.zenlavex.homemate.bo.controlbox.bean.ModBusDeviceBrand;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlBoxBrandAdapter extends BaseExpandableListAdapter {

    /**
     * Group rows in display order; a group position is an index into this list, which is stored as
     * given rather than copied.
     */
    private List<ModBusDeviceBrand> brands;
    /**
     * Keyed by the value each brand returns from getBrandId; a brand missing from the map yields a
     * null list, which the accessors below turn into zero children.
     */
    private Map<String, List<BrandModel>> brandModelMap;

    /**
     * Compared by model id rather than by reference when rows are bound; null means no row is
     * marked.
     */
    private BrandModel selectedModel;

    public ControlBoxBrandAdapter(List<ModBusDeviceBrand> brands, Map<String, List<BrandModel>> brandModelMap) {
        setBrands(brands);
        setBrandModelMap(brandModelMap);
    }

    /**
     * Unlike the constructor, this also calls notifyDataSetChanged so an attached list rebinds its
     * rows with the new data.
     */
    public void updateData(List<ModBusDeviceBrand> brands, Map<String, List<BrandModel>> brandModelMap) {
        setBrands(brands);
        setBrandModelMap(brandModelMap);
        notifyDataSetChanged();
    }

    /**
     * An empty map keeps get() returning null instead of throwing, so getChildrenCount reports 0
     * for every brand.
     */
    public void setBrandModelMap(Map<String, List<BrandModel>> brandModelMap) {
        if (brandModelMap == null) {
            this.brandModelMap = new HashMap<>();
        } else {
            this.brandModelMap = brandModelMap;
        }
    }

    public void setBrands(List<ModBusDeviceBrand> brands) {
        if (brands == null) {
            this.brands = new ArrayList<>();
        } else {
            this.brands = brands;
        }
    }

    /**
     * Does not notify the list; callers must refresh afterwards (for example through
     * notifyDataSetChanged) for the check mark to move.
     */
    public void setSelectedModel(BrandModel brandModel) {
        this.selectedModel = brandModel;
    }

    @Override
    public int getGroupCount() {
        return brands.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ModBusDeviceBrand brand = brands.get(groupPosition);
        List<BrandModel> models = brandModelMap.get(brand.getBrandId());
        if (models == null) {
            return 0;
        } else {
            return models.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return brands.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ModBusDeviceBrand brand = brands.get(groupPosition);
        List<BrandModel> models = brandModelMap.get(brand.getBrandId());
        if (models == null) {
            return null;
        } else {
            return models.get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // A numeric brand id becomes the group id; a non-numeric one such as "abc" at position 2
        // prints a stack trace and yields 2.
        String brandId = brands.get(groupPosition).getBrandId();
        long id = groupPosition;
        try {
            id = Long.parseLong(brandId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        ModBusDeviceBrand brand = brands.get(groupPosition);
        List<BrandModel> models = brandModelMap.get(brand.getBrandId());
        // Same fallback as groups: a model id of "305" gives 305, while an unparsable id at child
        // position 1 gives 1.
        long id = childPosition;
        if (models != null) {
            String modelId = models.get(childPosition).getModelId();
            try {
                id = Long.parseLong(modelId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that the ids above identify the same rows across data changes.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ModBusDeviceBrand brand = brands.get(groupPosition);
        final GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_list_parent, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_brand_name);
            viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(brand.getBrandName());
        // Both branches set the arrow because a recycled convertView still holds the drawable from
        // its previous group.
        if (isExpanded) {
            viewHolder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(ViHomeProApp.getAppContext(), R.drawable.btn_up));
        } else {
            viewHolder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(ViHomeProApp.getAppContext(), R.drawable.btn_down));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ModBusDeviceBrand brand = brands.get(groupPosition);
        List<BrandModel> models = brandModelMap.get(brand.getBrandId());
        // Unlike getChildrenCount, this does not check for a null list; it relies on the list
        // asking only for child positions below getChildrenCount, which is 0 when the brand has no
        // entry.
        BrandModel model = models.get(childPosition);
        final ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand_list_child, parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_brand_child);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        viewHolder.label.setText(model.getModelName());
        // Both branches set state because a recycled row may still show the mark from a previously
        // selected model.
        if (selectedModel != null && StringUtil2.isEqual(selectedModel.getModelId(), model.getModelId())) {
            viewHolder.label.setSelected(true);
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.label.setSelected(false);
            viewHolder.selectIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the host's child-click listener receive taps on model rows.
        return true;
    }

    /**
     * Stored in the row's tag so rebinding a recycled row skips findViewById.
     */
    class GroupViewHolder {
        ImageView arrowIcon;
        TextView nameText;
    }

    class ChildViewHolder {
        TextView label;
        ImageView selectIcon;
    }
}
