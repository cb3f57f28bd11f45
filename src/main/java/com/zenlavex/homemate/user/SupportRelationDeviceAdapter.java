/*
 * Shows one ListView row per SupportRelationDeviceBean: an icon resource, a type name and an
 * explanation. Rows are recycled through a holder kept in the view tag. setBeans swaps the backing
 * list but does not notify the view, so a caller replacing data must call notifyDataSetChanged
 * itself.
 */
package com.zenlavex.homemate.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

public class SupportRelationDeviceAdapter extends BaseAdapter {

    private List<SupportRelationDeviceBean> beans;

    public SupportRelationDeviceAdapter(List<SupportRelationDeviceBean> beans) {
        setBeans(beans);
    }

    /**
     * null becomes an empty list, so getCount and getView never see a null list. A non-null list
     * is kept by reference.
     */
    public void setBeans(List<SupportRelationDeviceBean> beans) {
        if (null == beans) {
            this.beans = new ArrayList<>();
        } else {
            this.beans = beans;
        }
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SupportRelationDeviceViewHolder holder;
        View view;
        // Only a new row inflates the layout and looks up its views; a recycled row reuses the
        // holder from its tag.
        if (null == convertView) {
            holder = new SupportRelationDeviceViewHolder();
            view = View.inflate(parent.getContext(), R.layout.item_support_relation_device, null);
            holder.iconImage = view.findViewById(R.id.iv_device_icon);
            holder.typeNameText = view.findViewById(R.id.tv_device_type_name);
            holder.explainText = view.findViewById(R.id.tv_device_explain);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SupportRelationDeviceViewHolder) view.getTag();
        }

        SupportRelationDeviceBean bean = beans.get(position);
        // The bean supplies a drawable resource id, not a URL, so no image loading is involved.
        holder.iconImage.setImageResource(bean.getDeviceTypeIconResId());
        holder.typeNameText.setText(bean.getDeviceTypeName());
        holder.explainText.setText(bean.getDeviceTypeExplain());
        return view;
    }

    class SupportRelationDeviceViewHolder {
        ImageView iconImage;
        TextView typeNameText;
        TextView explainText;
    }
}
