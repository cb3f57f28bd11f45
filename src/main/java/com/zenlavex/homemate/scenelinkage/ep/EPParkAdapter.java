/*
 * Binds a list of Car records to list rows, showing each car's plate number as the left-hand text
 * of a custom item view.
 */
package com.zenlavex.homemate.scenelinkage.ep;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.ep.Car;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.List;

public class EPParkAdapter extends CommonAdapter<Car> {
    public EPParkAdapter(Context context, List<Car> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Car item) {
        // The layout id given to the constructor must contain a CustomItemView with id
        // civ_car_info, because only that view is filled here.
        CustomItemView customItemView = helper.getView(R.id.civ_car_info);
        customItemView.setLeftText(item.getPlate());
    }

}
