/*
 * Fetches the brand list for one remote category over the network, sorts it by initial and shows
 * it through a BrandListAdapter; a tap on a brand hands the brand to the base class's
 * fetchRemoteIds. onCreate reads the extras, sets the title and an empty adapter, then calls
 * loadBrands, which shows a progress dialog until one of the two callbacks runs. getCategory is
 * used both for loading and for selection, so the listed brands and the remote lookup always use
 * the same category.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.BrandList;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.MagicCubeApi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.device.magiccube.BaseRemoteDataActivity;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the IR library's brands of one remote type ("deviceType" extra: 5 air conditioner, 6 TV,
 * 32 set-top box...), sorted by initial with letter headers. Picking a brand loads all its remotes
 * by the family's country code (Scope mode) and opens the remote screen to try them.
 * "isGetRemoteSTB" marks a set-top box looked up by brand outside mainland China, instead of by
 * operator as StbBrandListActivity does.
 */
public class DeviceBrandListActivity extends BaseRemoteDataActivity implements BrandListAdapter.BrandClickListener {

    private ListView brandListView;
    private TextView noDataTipView;
    private BrandListAdapter adapter;
    private int remoteDeviceType;
    private boolean isGetRemoteSTB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_brand_list);
        isShouldFinish = true;
        // -1 when the extra is missing; it is still passed on to getDeviceTypeName and
        // getRemoteCategory.
        remoteDeviceType = getIntent().getIntExtra("deviceType", -1);
        isGetRemoteSTB = getIntent().getBooleanExtra("isGetRemoteSTB", false);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(DeviceTypeUtil2.getDeviceTypeName(remoteDeviceType));
        }
        noDataTipView = (TextView) findViewById(R.id.brandNoDataTip);
        brandListView = (ListView) findViewById(R.id.brandList);
        // The adapter starts with no brands (null) and is filled only from loadBrands' success
        // callback.
        adapter = new BrandListAdapter(this, null, true, this);
        brandListView.setAdapter(adapter);
        loadBrands();
    }

    private int getCategory() {
        // With isGetRemoteSTB set, type 32 wins over the extra: deviceType 6 with the flag true
        // still asks for set-top box brands.
        return DeviceTypeUtil2.getRemoteCategory(isGetRemoteSTB ? 32 : remoteDeviceType);
    }

    private void loadBrands() {
        showDialog();
        MagicCubeApi.getBrandListFromNet(getCategory(), CommonUtil2.getLanguageCode(ViHomeApplication.getContext()),
                new IRequestResult<BrandList>() {
                    @Override
                    public void onSuccess(String msg, BrandList brandList) {
                        // The reply can arrive after the screen has closed; returning here keeps
                        // the callback from touching the dialog and views.
                        if (isFinishingOrDestroyed()) {
                            return;
                        }
                        dismissDialog();
                        // A null reply or null list becomes an empty list, which shows the no-data
                        // tip; the copy keeps sorting from reordering the response's own list.
                        List<BrandList.Brand> brands = brandList == null || brandList.brandList == null
                                ? new ArrayList<BrandList.Brand>() : new ArrayList<>(brandList.brandList);
                        sortByInitial(brands);
                        adapter.updateBrands(brands, true);
                        noDataTipView.setVisibility(brands.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (isFinishingOrDestroyed()) {
                            return;
                        }
                        dismissDialog();
                        // The adapter is not updated, so the list keeps what it had (empty on the
                        // first load) under the tip.
                        noDataTipView.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(R.string.allone_error_data_tip);
                    }
                });
    }

    /**
     * Brands with a letter come first, A to Z; those without an initial ("#") go last.
     */
    private static void sortByInitial(List<BrandList.Brand> brands) {
        Collections.sort(brands, new Comparator<BrandList.Brand>() {
            @Override
            public int compare(BrandList.Brand b1, BrandList.Brand b2) {
                String i1 = initialOf(b1);
                String i2 = initialOf(b2);
                // Collections.sort is stable, so brands with the same initial keep the server's
                // order.
                if (i1.equals(i2)) {
                    return 0;
                }
                // For example "#" against "B" returns 1, putting the "#" brand after it.
                if ("#".equals(i1)) {
                    return 1;
                }
                if ("#".equals(i2)) {
                    return -1;
                }
                return i1.compareTo(i2);
            }
        });
    }

    private static String initialOf(BrandList.Brand brand) {
        // A null brand, an empty initial or one starting with a non-letter, such as "3", maps to
        // "#"; Character.isLetter also accepts letters outside A to Z, and those sort by char
        // value.
        if (brand == null || TextUtils.isEmpty(brand.initial) || !Character.isLetter(brand.initial.charAt(0))) {
            return "#";
        }
        // Only the first character counts, upper-cased: "sony" gives "S".
        return brand.initial.substring(0, 1).toUpperCase();
    }

    @Override
    public void onBrandSelected(Object object) {
        // Anything other than a brand is ignored.
        if (object instanceof BrandList.Brand) {
            BrandList.Brand brand = (BrandList.Brand) object;
            fetchRemoteIds(true, getCategory(), brand.brandId, null, 0, brand);
        }
    }
}
