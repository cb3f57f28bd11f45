/*
 * Binds each car to a list row by showing its plate as the left text of the row's item view, with
 * the parent adapter supplying rows from the given car list.
 */
package com.zenlavex.homemate.scenelinkage.ep;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.ep.Car;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.List;

public class EPCarAdapter  extends CommonAdapter<Car>{
    public EPCarAdapter(Context context, List<Car> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Car car) {
        // The row layout passed to the constructor must contain a CustomItemView with this id.
        CustomItemView itemView = helper.getView(R.id.civ_car_info);
        itemView.setLeftText(car.getPlate());
    }
}
