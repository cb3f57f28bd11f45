/*
 * Shows a flat list that mixes group headers and service entries in one RecyclerView.
 * getItemViewType picks the header type for AppServiceLanguage elements and the item type for
 * everything else, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills
 * headers with a name, and fills AppService items with a name, an icon and a click handler. The
 * items list is kept by reference, so callers that change it must notify the adapter themselves.
 */
package com.zenlavex.homemate.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.List;

class ServiceGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Being final ints set to constants, these count as compile-time constants and can serve as
     * switch case labels.
     */
    private final int viewTypeGroup = 0;
    private final int viewTypeItem = 1;
    private Context context;
    private List<Object> items;
    private OnItemClickListener itemClickListener;
    private AppSettingLanguage settingLanguage;

    public ServiceGroupAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
        AppSettingLanguageDao settingLanguageDao = new AppSettingLanguageDao();
        settingLanguage = settingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(context));
        // Falls back to the English record when none matches the phone's language.
        if (null == settingLanguage) {
            settingLanguage = settingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case viewTypeGroup:
                View view = LayoutInflater.from(context).inflate(R.layout.item_service_group, viewGroup, false);
                viewHolder = new GroupHeaderViewHolder(view);
                break;
            case viewTypeItem:
                view = LayoutInflater.from(context).inflate(R.layout.item_service_group_item, viewGroup, false);
                viewHolder = new ServiceItemViewHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case viewTypeGroup:
                GroupHeaderViewHolder groupHeaderViewHolder = (GroupHeaderViewHolder) viewHolder;
                if (items.get(position) instanceof AppServiceLanguage) {
                    AppServiceLanguage appService = (AppServiceLanguage) items.get(position);
                    groupHeaderViewHolder.groupNameText.setText(appService.getName());
                }
                break;

            case viewTypeItem:
                ServiceItemViewHolder serviceItemViewHolder = (ServiceItemViewHolder) viewHolder;
                // Elements that are neither header nor AppService get the item layout but are not
                // bound here.
                if (items.get(position) instanceof AppService) {
                    AppService appService = (AppService) items.get(position);
                    serviceItemViewHolder.itemNameText.setText(appService.getName());
                    // Unlike MyCenterAdapter, the path segment here is brandNameMutable; the whole
                    // URL is lower-cased.
                    String url = settingLanguage.getSourceUrl() + AppConstants.brandNameMutable + "/my/" + appService.getIconUrl();
                    ImageManager.getInstance().displayImage(url.toLowerCase(), serviceItemViewHolder.itemIconImage);
                    // The listener is attached only when one was set before binding, so a listener
                    // set later reaches only rows bound afterward.
                    if (itemClickListener != null) {
                        serviceItemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the position at click time rather than the bound one, so
                                // the callback gets the row's current place in the layout.
                                int position = viewHolder.getLayoutPosition();
                                itemClickListener.onItemClick(serviceItemViewHolder.itemLayout, position);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof AppServiceLanguage) {
            return viewTypeGroup;
        }
        return viewTypeItem;
    }

    public void setItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * position is the index into the items list, counting header rows too.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ServiceItemViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        TextView itemNameText;
        ImageView itemIconImage;

        public ServiceItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_group_item);
            itemNameText = itemView.findViewById(R.id.tv_group_item_name);
            itemIconImage = itemView.findViewById(R.id.iv_group_item);
        }
    }

    class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView groupNameText;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);
            groupNameText = itemView.findViewById(R.id.tv_group_name);
        }
    }

}
