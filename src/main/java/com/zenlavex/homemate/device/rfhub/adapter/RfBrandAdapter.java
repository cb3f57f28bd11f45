/*
 * Backs a RecyclerView list of DeviceBrand entries, one text row per brand, and reports taps to an
 * optional OnBrandClickListener. The adapter keeps its own list and copies entries into it from
 * the constructor or setBrands, so later changes to the caller's list do not show until setBrands
 * runs again. When binding, the shown name may be replaced depending on
 * AppConstants.brandNameMutable: two OEM settings rename one matching curtain brand to a generic
 * RF curtain label, and a third picks the label from the device type code alone. The last row
 * hides its bottom divider.
 */
package com.zenlavex.homemate.device.rfhub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌列表适配器
 */
public class RfBrandAdapter extends RecyclerView.Adapter<RfBrandAdapter.BrandViewHolder> {
    private Context context ;
    /**
     * Assigned only here, then cleared and refilled, so it is never null.
     */
    private List<DeviceBrand>  brands = new ArrayList<>();

    private OnBrandClickListener listener;

    public RfBrandAdapter(Context context, List<DeviceBrand> brands) {
        this.context = context;
        // A null list leaves the adapter with zero rows instead of failing.
        if (brands != null) {
            this.brands.clear();
            this.brands.addAll(brands);
        }
    }

    @Override
    public int getItemCount() {
        if (brands != null) {
            return brands.size();
        }
        return 0;
    }

    /**
     * Null input is ignored: the old rows stay and no refresh is posted. Otherwise the whole list
     * is replaced, and notifyDataSetChanged redraws every row.
     */
    public void setBrands(List<DeviceBrand> brands) {
        if (brands != null) {
            this.brands.clear();
            this.brands.addAll(brands);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, final int position) {
        DeviceBrand brand = brands.get(position);
        String brandName = brand.getBrandName();
        // Substitution changes only the displayed text. The DeviceBrand handed to the listener
        // keeps its original name.
        if(AppConstants.brandNameMutable.equals("OEM_AoKe")){//OEM特殊处理
            // The empty check comes first, so a null name is never dereferenced by equals.
            if (!StringUtil2.isEmpty(brandName)&& brandName.equals(context.getResources().getString(R.string.curtain_aoke))) {
                brandName =  context.getResources().getString(R.string.rf_curtain);
            }
        }else if(AppConstants.brandNameMutable.equals("OEM_ChuangMing")){//OEM特殊处理
            if (!StringUtil2.isEmpty(brandName)&& brandName.equals(context.getResources().getString(R.string.curtain_ruixiang))) {
                brandName =  context.getResources().getString(R.string.rf_curtain);
            }
        }else if(AppConstants.brandNameMutable.equals("OEM_Vti")){//OEM特殊处理
            // For this OEM, the label depends only on the type code, so every brand of type 34
            // shows the same curtain label. Types other than 34, 42, 105 and 106 keep their brand
            // name.
            int deviceType = brand.getDeviceType();
            if(deviceType == 34){//窗帘
                brandName=context.getResources().getString(R.string.oem_vti_rf_curtain);
            }else if(deviceType == 42){//卷帘
                brandName=context.getResources().getString(R.string.oem_vti_rf_roller);
            }else if(deviceType == 105){//百叶帘-垂直百叶帘
                brandName=context.getResources().getString(R.string.oem_vti_rf_vertical_blinds);
            }else if(deviceType == 106){//滑动隔帘
                brandName=context.getResources().getString(R.string.oem_vti_rf_sliding);
            }

        }
        holder.nameView.setText(brandName);
        // Hides the divider under the final row. For example, with 3 brands only position 2 has no
        // line.
        holder.bottomLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        // A new listener is made on each bind. It reads the entry from the list at tap time, using
        // the position captured when the row was bound.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBrandClick(v, brands.get(position));
                }
            }
        });
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_brand, parent, false));
    }

    /**
     * Caches the name view and divider of one row, so binding does no view lookups.
     */
    protected static class BrandViewHolder extends RecyclerView.ViewHolder {

        public BrandViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.deviceBrandTextView);
            bottomLine = (LineView) itemView.findViewById(R.id.bottom_line);
        }

        TextView nameView;
        LineView bottomLine;
    }

    /**
     * Can be set after rows are bound, because the click handler reads this field when tapped. A
     * null listener makes taps do nothing.
     */
    public void setListener(OnBrandClickListener listener) {
        this.listener = listener;
    }

    public interface OnBrandClickListener {
        void onBrandClick(View v, DeviceBrand brand);
    }

}
