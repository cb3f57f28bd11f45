/*
 * Fills a list with security-mode rows, each showing an icon, a name, an optional tip line and a
 * check mark. getView builds each row and reuses inflated views through a holder stored as the
 * view's tag. The check mark follows one selected item held by the adapter. That item is matched
 * by security order, not by object identity. setSelectSecurityItem does not redraw rows itself, so
 * the mark moves only when the list is next refreshed.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.SecurityModelItem;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.ArrayList;
import java.util.List;

public class MixPadSecurityBindAdapter extends BaseAdapter{

    private LayoutInflater mInflater;

    /**
     * The constructor replaces this default with the caller's own list reference, so later changes
     * the caller makes to that list show up in the count and the rows.
     */
    private List<SecurityModelItem> mSecurityModelItemList = new ArrayList<>();

    /**
     * When null, no row shows the check mark.
     */
    private SecurityModelItem selectSecurityItem;

    public MixPadSecurityBindAdapter(Context context, List<SecurityModelItem> securityModelItemList, SecurityModelItem selectSecurityItem) {
        this.mInflater = LayoutInflater.from(context);
        this.mSecurityModelItemList = securityModelItemList;
        this.selectSecurityItem = selectSecurityItem;
    }

    /**
     * Only stores the new selection; rows keep their old check marks until getView runs for them
     * again.
     */
    public void setSelectSecurityItem(SecurityModelItem selectSecurityItem) {
        this.selectSecurityItem = selectSecurityItem;
    }

    @Override
    public int getCount() {
        return mSecurityModelItemList.size();
    }

    @Override
    public Object getItem(int i) {
        return mSecurityModelItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mixpad_security_action_list_item, null);
            holder = new ViewHolder();
            holder.ivSecurityIcon = (ImageView) convertView.findViewById(R.id.iv_security_icon);
            holder.tvSecurityType = (TextView) convertView.findViewById(R.id.tv_security_type);
            holder.tvSecurityTypeTips = (TextView) convertView.findViewById(R.id.tv_security_type_tips);
            holder.securityCheck = (ImageView) convertView.findViewById(R.id.img_select_scene);
            holder.lineView = (LineView) convertView.findViewById(R.id.lineview);
            // Keeping the holder as the view's tag lets a recycled row skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SecurityModelItem securityModelItem = mSecurityModelItemList.get(position);
        holder.ivSecurityIcon.setImageResource(securityModelItem.getSecurityModelIconRes());
        holder.tvSecurityType.setText(securityModelItem.getSecurityName());

        // Null or empty tips hide the tip line with GONE so the row closes the gap. A recycled row
        // must be set back to VISIBLE because an earlier item may have hidden it.
        if(TextUtils.isEmpty(securityModelItem.getSecurityTips())){
            holder.tvSecurityTypeTips.setVisibility(View.GONE);
        }else{
            holder.tvSecurityTypeTips.setVisibility(View.VISIBLE);
            holder.tvSecurityTypeTips.setText(securityModelItem.getSecurityTips());
        }

        // An item counts as selected when its security order equals the selection's, even if it is
        // a different object. INVISIBLE keeps the mark's space so the row text does not shift.
        if (null != selectSecurityItem && selectSecurityItem.getSecurityOrder().equals(securityModelItem.getSecurityOrder())) {
            holder.securityCheck.setVisibility(View.VISIBLE);
        } else {
            holder.securityCheck.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the child views of one inflated row, so each row view has exactly one holder.
     */
    class ViewHolder {
        ImageView ivSecurityIcon;
        TextView tvSecurityType;
        TextView tvSecurityTypeTips;
        ImageView securityCheck;
        LineView lineView;
    }
}
