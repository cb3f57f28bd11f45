/*
 * Builds a bottom popup with three linked wheels and returns the picked names through the
 * listener. show loads the province names, then the cities of the chosen province and the
 * districts of the chosen city, preselecting each by name. After that, onItemSelected keeps the
 * lists in step. A province change replaces the cities and, through reloadCities, the districts,
 * and both reset to their first entry; a city change replaces only the districts. The list fields
 * are the same lists the adapters show, so the confirm click reads names from them at the wheels'
 * selected positions.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.StringWheelAdapter;
import com.zenlavex.homemate.model.location.LocationProvider;
import com.zenlavex.homemate.util.AddressJsonUtil;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.wheelview.TosAdapterView;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, city and district from the local address list (assets addr.json, read by
 * AddressJsonUtil) on three wheels. Moving the province wheel reloads the cities, moving the city
 * wheel reloads the districts. Confirm hands the three names to the LocationListener2.
 */
public class AreaSelectPopup extends CommonPopup implements View.OnClickListener, TosGallery.OnEndFlingListener,
        TosAdapterView.OnItemSelectedListener {

    private final LocationProvider.LocationListener2 listener;
    private View wheel_ll;
    private WheelView provinceView, cityView, areaView;
    private StringWheelAdapter provinceAdapter, cityAdapter, areaAdapter;
    private List<String> provinces = new ArrayList<>();
    private List<String> cities = new ArrayList<>();
    private List<String> areas = new ArrayList<>();

    public AreaSelectPopup(Activity activity, LocationProvider.LocationListener2 listener) {
        // mActivity and mCommonPopupContext belong to CommonPopup; show uses this context to
        // inflate the layout, load the animations and run the address lookups.
        this.mActivity = activity;
        this.mCommonPopupContext = activity;
        this.listener = listener;
    }

    /**
     * Shows the wheels preselected on the given names; a name not in the list (or null) selects
     * the first entry.
     */
    public void show(String province, String city, String area) {
        View view = View.inflate(mCommonPopupContext, R.layout.popup_area_select, null);
        wheel_ll = view.findViewById(R.id.wheel_ll);
        wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_in));
        TextView cancel_tv = view.findViewById(R.id.cancel_tv);
        TextView confirm_tv = view.findViewById(R.id.confirm_tv);
        cancel_tv.setOnClickListener(this);
        confirm_tv.setOnClickListener(this);
        view.findViewById(R.id.v1).setOnClickListener(this);
        String color = AppSettingUtil.getFontColor();
        // An empty setting keeps the layout's colours. A non-empty one must be a string
        // Color.parseColor accepts, because parseColor throws IllegalArgumentException otherwise.
        if (!TextUtils.isEmpty(color)) {
            cancel_tv.setTextColor(Color.parseColor(color));
            confirm_tv.setTextColor(Color.parseColor(color));
        }
        provinceView = view.findViewById(R.id.province);
        cityView = view.findViewById(R.id.city);
        areaView = view.findViewById(R.id.area);

        provinces = AddressJsonUtil.getProvinceNames(mCommonPopupContext);
        // indexOf gives -1 for a missing or null name, and max turns that into 0, so an unknown
        // province selects the first one.
        int provinceIndex = Math.max(provinces.indexOf(province), 0);
        // Each level is loaded only when the level above has entries, so an empty province list
        // also leaves cities and districts empty.
        cities = provinces.isEmpty() ? new ArrayList<String>()
                : AddressJsonUtil.getCityNames(mCommonPopupContext, provinceIndex, provinces.get(provinceIndex));
        int cityIndex = Math.max(cities.indexOf(city), 0);
        areas = cities.isEmpty() ? new ArrayList<String>()
                : AddressJsonUtil.getDistrictNames(mCommonPopupContext, provinceIndex, cityIndex,
                provinces.get(provinceIndex), cities.get(cityIndex));
        int areaIndex = Math.max(areas.indexOf(area), 0);

        provinceAdapter = new StringWheelAdapter(mCommonPopupContext, provinces);
        cityAdapter = new StringWheelAdapter(mCommonPopupContext, cities);
        areaAdapter = new StringWheelAdapter(mCommonPopupContext, areas);
        setupWheel(provinceView, provinceAdapter, provinceIndex);
        setupWheel(cityView, cityAdapter, cityIndex);
        setupWheel(areaView, areaAdapter, areaIndex);
        show(mCommonPopupContext, view, true);
    }

    private void setupWheel(WheelView wheelView, StringWheelAdapter adapter, int selection) {
        wheelView.setScrollCycle(false);
        wheelView.setAdapter(adapter);
        wheelView.setOnEndFlingListener(this);
        wheelView.setOnItemSelectedListener((TosAdapterView.OnItemSelectedListener) this);
        wheelView.setSelection(selection);
    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        if (parent == provinceView) {
            reloadCities(position);
        } else if (parent == cityView) {
            // The province index comes from the province wheel, because only the city position
            // arrives with this event.
            reloadAreas(provinceView.getSelectedItemPosition(), position);
        }
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {
    }

    private void reloadCities(int provinceIndex) {
        // Out-of-range indices, such as a selection on an empty wheel, leave the lists as they
        // are.
        if (provinceIndex < 0 || provinceIndex >= provinces.size()) {
            return;
        }
        cities = AddressJsonUtil.getCityNames(mCommonPopupContext, provinceIndex, provinces.get(provinceIndex));
        cityAdapter.setItems(cities);
        cityView.setSelection(0);
        // The districts are loaded for the city that was just reset to index 0.
        reloadAreas(provinceIndex, 0);
    }

    private void reloadAreas(int provinceIndex, int cityIndex) {
        // Bad indices, e.g. a province without cities, give an empty district wheel rather than a
        // failed lookup.
        if (provinceIndex < 0 || provinceIndex >= provinces.size() || cityIndex < 0 || cityIndex >= cities.size()) {
            areas = new ArrayList<>();
        } else {
            areas = AddressJsonUtil.getDistrictNames(mCommonPopupContext, provinceIndex, cityIndex,
                    provinces.get(provinceIndex), cities.get(cityIndex));
        }
        areaAdapter.setItems(areas);
        areaView.setSelection(0);
    }

    @Override
    public void onEndFling(TosGallery parent) {
        // Applies the wheel's selected position again once a fling ends.
        parent.setSelection(parent.getSelectedItemPosition());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            // Cancel and confirm both play the slide-out animation before the delayed dismiss; a
            // tap on v1 dismisses without it.
            wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
            dismissPopupDelay();
        } else if (id == R.id.confirm_tv) {
            wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
            dismissPopupDelay();
            // itemAt gives null for a wheel with no entries or no selection, so the listener may
            // receive null names.
            String province = itemAt(provinces, provinceView.getSelectedItemPosition());
            String city = itemAt(cities, cityView.getSelectedItemPosition());
            String area = itemAt(areas, areaView.getSelectedItemPosition());
            if (listener != null) {
                listener.onLocationSelected(province, city, area);
            }
        } else if (id == R.id.v1) {
            dismissPopupDelay();
        }
    }

    private static String itemAt(List<String> list, int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }
}
