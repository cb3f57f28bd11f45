/*
 * Builds a read-only list of key/value rows inside a container, with one rounded white card for
 * each inner list of DeviceInfoBean. The constructor inflates every card and row at once.
 * addInfoItem later appends a row to the last card already in the container, so it relies on the
 * constructor having run first. Rows whose bean has a nonzero unique key get that key as the name
 * view's ID and share one click listener, which can tell rows apart by view ID.
 */
package com.zenlavex.homemate.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoLayout {
    private Context context;
    private LinearLayout container;
    private List<List<DeviceInfoBean>> groups;

    public DeviceInfoLayout(Context context, View.OnClickListener onClickListener, LinearLayout container,
                            List<List<DeviceInfoBean>> groups) {
        this.context = context;
        this.container = container;
        setGroups(groups);
        for (List<DeviceInfoBean> group : groups) {
            // The inner group view gets a 20 dp top margin and the white rounded background and
            // holds the rows, while the inflated wrapper is what goes into the container.
            View groupView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_new_device_info_group, null);
            LinearLayout llGroup = (LinearLayout) groupView.findViewById(R.id.group);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DensityUtil2.dip2px(20), 0, 0);
            llGroup.setLayoutParams(layoutParams);
            llGroup.setBackgroundResource(R.drawable.radius12_rect_white_shape);
            for (DeviceInfoBean bean : group) {
                View itemLayout = LayoutInflater.from(context).inflate(R.layout.item_new_device_info, null);
                TextView tvDeviceInfoName = (TextView) itemLayout.findViewById(R.id.tvDeviceInfoName);
                TextView tvDeviceInfoValue = (TextView) itemLayout.findViewById(R.id.tvDeviceInfoValue);
                View lineView = itemLayout.findViewById(R.id.lineView);
                // The first row of a card hides its divider line. indexOf matches by equals, so a
                // later bean equal to the first one also hides its divider.
                if (group.indexOf(bean) == 0) {
                    lineView.setVisibility(View.GONE);
                }
                tvDeviceInfoName.setTextColor(bean.getKeyColor());
                tvDeviceInfoName.setText(bean.getKey());
                tvDeviceInfoValue.setText(bean.getValue());
                if (bean.getUniqueKey() != 0) {
                    tvDeviceInfoName.setId(bean.getUniqueKey());
                    tvDeviceInfoName.setOnClickListener(onClickListener);
                }
                llGroup.addView(itemLayout);
            }
            container.addView(groupView);
        }
    }

    /**
     * 添加一项数据到最后一个group
     */
    void addInfoItem(DeviceInfoBean bean, View.OnClickListener onClickListener) {
        // With an empty container, getChildAt(-1) returns null, the instanceof checks fail, and
        // nothing is added.
        int childCount = container.getChildCount();
        View view = container.getChildAt(childCount - 1);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The last child of the card wrapper is taken as the inner group. The appended row
            // keeps its divider visible because it is never treated as first.
            View itemView = group.getChildAt(group.getChildCount() - 1);
            if (itemView instanceof ViewGroup) {
                View itemLayout = LayoutInflater.from(context).inflate(R.layout.item_new_device_info, null);
                TextView tvDeviceInfoName = itemLayout.findViewById(R.id.tvDeviceInfoName);
                TextView tvDeviceInfoValue = itemLayout.findViewById(R.id.tvDeviceInfoValue);
                tvDeviceInfoName.setTextColor(bean.getKeyColor());
                tvDeviceInfoName.setText(bean.getKey());
                tvDeviceInfoValue.setText(bean.getValue());
                if (bean.getUniqueKey() != 0) {
                    tvDeviceInfoName.setId(bean.getUniqueKey());
                    tvDeviceInfoName.setOnClickListener(onClickListener);
                }
                ((ViewGroup) itemView).addView(itemLayout);
            }
        }
    }

    public void setGroups(List<List<DeviceInfoBean>> groups) {
        if (groups == null) {
            this.groups = new ArrayList<>();
        } else {
            this.groups = groups;
        }
    }
}
