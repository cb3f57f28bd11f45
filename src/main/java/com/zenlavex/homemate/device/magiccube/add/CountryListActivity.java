/*
 * Lets the user pick a country for the current device's home and saves it on the server. On create
 * it asks for location permissions and fetches the country list from KookongSDK in the app
 * language. Each country is tagged with an initial letter, sorted, and shown in a list with a
 * side-bar letter index and a header row for the located country. A pick from the list or the
 * header is kept in selectedCountry. The bar's right button sends it through requestCountryCode,
 * and a zero result leads to openNextPage, which saves it and routes on. The header exists only
 * after the fetch succeeds, so a location that arrives earlier is kept in currentCountry and shown
 * afterwards.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.karumi.dexter.Dexter;
import com.seldeno.app.data.CountryInfo;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.MixPadGGLMagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.device.fenrofen.PhoneCodeLoader;
import com.zenlavex.homemate.device.rfhub.RfHubControlActivity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.ModifyHomeNameRequest;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceLauncher;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PinyinUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.sortlistview.CountryComparator;
import com.zenlavex.homemate.view.custom.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CountryListActivity extends BaseControlActivity {
    private NavigationBar navBar;
    private ListView countryListView;
    private TextView letterHintView;
    private SideBar sideBar;

    private CountryComparator countryComparator;
    private List<CountryInfo> countries = new ArrayList<>();
    private CountryListAdapter countryAdapter;

    /**
     * Country code to country name, filled by the fetch callback; it is also the source of the
     * name sent with a code in requestCountryCode.
     */
    private HashMap<String, String> countryMap = new HashMap<>();

    //选择国家头布局
    private TextView countryNameView;
    private TextView countryCodeView;
    private View headView;

    private ImageView choiceImage;
    //定位国家代码
    private String locatedCountry = null;

    private String selectedCountry;
    private String toMainSource;
    private Intent launchIntent;

    private MultiplePermissionsHandler permissionListener;

    private BrandListAdapter.BrandClickListener choiceListener;

    private String currentCountry = "";

    /**
     * Inflated only once the country list has arrived, so the header fields stay null until then.
     */
    private View createHeadView() {
        View innerHeadView = getLayoutInflater().inflate(R.layout.view_list_head_allone_country, null);
        countryNameView = innerHeadView.findViewById(R.id.countryName);
        countryCodeView = innerHeadView.findViewById(R.id.countryCode);

        headView = innerHeadView.findViewById(R.id.countryHeadView);
        choiceImage = innerHeadView.findViewById(R.id.imageChoice);
        return innerHeadView;
    }

    /**
     * Remembers the code first, so a location that arrives before the list can be shown again
     * later. The header appears only when the code is a key of countryMap. While the list is still
     * loading the map is empty, so nothing is shown yet.
     */
    private void showLocatedCountry(String countryCode) {
        this.currentCountry = countryCode;

        if (countryCode != null && countryMap.containsKey(countryCode)) {
            headView.setVisibility(View.VISIBLE);
            countryCodeView.setText(countryCode);
            countryNameView.setText(countryMap.get(countryCode));
            locatedCountry = countryCode;
            // If nothing was chosen yet, the located country becomes the selection, and the header
            // gets the check mark. Otherwise the mark shows only when the located code equals the
            // saved choice, ignoring case.
            if (TextUtils.isEmpty(selectedCountry)) {
                selectedCountry = countryCode;
                choiceImage.setVisibility(View.VISIBLE);
            } else if (countryCode.equalsIgnoreCase(selectedCountry)) {
                choiceImage.setVisibility(View.VISIBLE);
            } else {
                choiceImage.setVisibility(View.GONE);
            }
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceImage.setVisibility(View.VISIBLE);
                    // Passing false keeps the header's check mark shown, and the adapter moves its
                    // own mark to the same code.
                    updateSelection(locatedCountry, false);
                }
            });

        } else if (headView != null) {
            headView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows the progress bar only when the network is up; the callback always cancels it and
     * proceeds only on result 0.
     */
    private void requestCountryCode(final String countryCode) {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            navBar.showLoadProgressBar();
            ModifyHomeNameRequest request = new ModifyHomeNameRequest(getApplicationContext()) {
                @Override
                public void onModifyResult(String baseEvent, long homeId, int result) {
                    navBar.cancelLoadProgressBar(true);
                    if (result == 0) {
                        openNextPage(countryCode);
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
            // Devices of the 114E2 type or with type 150 go through sendModifyHome; all others go
            // through modifyHome. Both get the code and its name from countryMap.
            if (ProductManager.getInstance().isType114E2(device)
                    || (device != null && device.getDeviceType() == 150)) {//如果是114 E2,改用下面这个.
                request.sendModifyHome(userName, uid, "", countryCode, countryMap.get(countryCode), true);
            } else {
                request.modifyHome(userName, uid, "", countryCode, countryMap.get(countryCode));
            }
        } else {
            ToastUtil.showToastWithDuration(R.string.net_not_connect, 0);
        }
    }


    /**
     * An empty saved country code marks the first selection. That case routes to a page picked by
     * toMainSource or by the device kind. Otherwise only the MixPad manager source opens a page
     * again, and the code is just saved.
     */
    private void openNextPage(String code) {
        if (TextUtils.isEmpty(AcStatePreferences.getSavedCountryCode())) {
            AcStatePreferences.saveCountryCode(code);
            Intent intent = new Intent();
            // For the two remote pages the launch intent is reused, so whatever extras started
            // this screen are passed on with only the target class changed.
            if (RemoteControlActivity.class.getName().equals(toMainSource)) {
                if (launchIntent != null) {
                    intent = launchIntent;
                }
                intent.setClass(this, RemoteControlActivity.class);
            } else if (RemoteLearnActivity.class.getName().equals(toMainSource)) {
                if (launchIntent != null) {
                    intent = launchIntent;
                }
                intent.setClass(this, RemoteLearnActivity.class);
            } else if (MixpadManagerActivity.class.getName().equals(toMainSource)) {
                intent.setClass(this, MixPadGGLMagicCubeActivity.class);
            } else if (ProductManager.isMagicCube(device)) {
                intent.setClass(this, MagicCubeActivity.class);
            } else if (ProductManager.getInstance().isType114OrM4(device)) {
                AcStatePreferences.saveCountryCode(code);
                finish();
                return;
            } else {
                intent.setClass(this, RfHubControlActivity.class);
            }
            // Every routed page gets the current device, overriding any "device" extra carried by
            // a reused launch intent.
            intent.putExtra("device", device);
            startActivity(intent);

        } else {
            if (MixpadManagerActivity.class.getName().equals(toMainSource)) {
                Intent intent = new Intent();
                intent.setClass(this, MixPadGGLMagicCubeActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
            AcStatePreferences.saveCountryCode(code);
        }
        finish();
    }

    /**
     * isNewSelected is true for a tap in the list and false for a tap on the header. For a list
     * tap, the header's mark stays only if the picked code equals the located one. If no country
     * was located, the header is hidden and left unchanged.
     */
    private void updateSelection(String code, boolean isNewSelected) {
        countryAdapter.setSelectedCode(code);
        selectedCountry = code;
        if (!isNewSelected) {
            choiceImage.setVisibility(View.VISIBLE);
        } else {
            if (locatedCountry != null) {
                if (locatedCountry.equalsIgnoreCase(code)) {
                    choiceImage.setVisibility(View.VISIBLE);
                } else {
                    choiceImage.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initData() {
        // The saved choice is read by the hub or non-hub rule for this uid, so an earlier pick is
        // pre-selected in the list.
        if (ProductManager.getInstance().isUidHub(uid)) {
            selectedCountry = AcStatePreferences.getHubCountryCode(uid);
        } else {
            selectedCountry = AcStatePreferences.getCountryCode(uid);
        }
        toMainSource = getIntent().getStringExtra("toMainSource");

        // A granted permission lands in showPermissionGranted, which starts the location service.
        permissionListener = new MultiplePermissionsHandler(this, "", "");
        Dexter.withActivity(this)
                .withPermissions(LocationPermissionUtils.getLocationPermissions())
                .withListener(permissionListener)
                .withErrorListener(new PermissionErrorLogger())
                .check();

        // The bar's right button is wired only inside the success callback. Before the list loads,
        // or after a failure, it has no listener from this screen.
        navBar.showLoadProgressBar();
        final String language = CommonUtil2.getLanguageCode(getApplicationContext());
        KookongSDK.getCountry(language, new IRequestResult<List<CountryInfo>>() {
                    @Override
                    public void onSuccess(String remoteId, List<CountryInfo> countryList) {
                        navBar.cancelLoadProgressBar(true);
                        // The callback rebuilds the list from scratch, so entries from an earlier
                        // fetch are not kept.
                        countries.clear();
                        if (!CollectionUtils.isEmptyCollection(countryList)) {
                            for (int i = 0; i < countryList.size(); i++) {
                                CountryInfo info = countryList.get(i);
                                //首字母
                                String initial = "";
                                // For Chinese the initial is the upper-cased first pinyin letter;
                                // for other languages it is the lower-cased first character, so
                                // "France" gives "f". An empty name or pinyin leaves the initial
                                // empty.
                                if ("zh".equals(language)) {
                                    String pinyin = PinyinUtil.toPinyin(info.getCountryName());
                                    if (!TextUtils.isEmpty(pinyin)) {
                                        initial = pinyin.toUpperCase().substring(0, 1);
                                    }
                                } else {
                                    String countryName = info.getCountryName();
                                    if (!TextUtils.isEmpty(countryName)) {
                                        initial = countryName.toLowerCase().substring(0, 1);
                                    }
                                }

                                info.setInitial(initial);
                                countryMap.put(info.getCountryCode(), info.getCountryName());
                                // The shared phone-code map is replaced with a copy of countryMap
                                // after each entry. After the loop it holds every fetched country.
                                PhoneCodeLoader.phoneCodes.clear();
                                PhoneCodeLoader.phoneCodes.putAll(countryMap);
                                countries.add(info);
                            }
                        }

                        countryComparator = new CountryComparator();
                        Collections.sort(countries, countryComparator);
                        countryAdapter = new CountryListAdapter(CountryListActivity.this, countries, selectedCountry, choiceListener);

                        // The header is added before setAdapter and is not selectable. It takes
                        // list position 0, so every adapter position is shifted by one.
                        countryListView.addHeaderView(createHeadView(), null, false);
                        countryListView.setAdapter(countryAdapter);

                        navBar.setBarRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(selectedCountry)) {
                                    requestCountryCode(selectedCountry);
                                } else {
                                    ToastUtil.showToast(R.string.title_area_select);
                                }
                            }
                        });
                        // Shows a location that came in before the list was ready.
                        if (!StringUtil2.isEmpty(currentCountry)) { //当前位置不为空
                            showLocatedCountry(currentCountry);
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        navBar.cancelLoadProgressBar(true);
                        ToastUtil.showToast(R.string.allone_error_data_tip);
                    }
                }
        );
    }

    private void initView() {
        navBar = (NavigationBar) findViewById(R.id.nbTitle);
        countryListView = (ListView) findViewById(R.id.device_lv);
        letterHintView = (TextView) findViewById(R.id.toast_click_letter);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        // The side bar shows the touched letter in this hint view.
        sideBar.setTextView(letterHintView);


        MyLogger.jLog().d("kk=" + Locale.getDefault().toString() + "  our=" + CommonUtil2.getLanguageCode(getApplicationContext()));
        // Created before initData runs, because the adapter built in the fetch callback is given
        // this listener.
        choiceListener = new BrandListAdapter.BrandClickListener() {
            @Override
            public void onBrandSelected(Object item) {
                if (item instanceof CountryInfo) {
                    CountryInfo info = (CountryInfo) item;
                    updateSelection(info.getCountryCode(), true);
                }
            }
        };
    }

    private void initListener() {
        //触摸选择监听事件
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                //查找grid里面第一个首字母为当前选择字母的position
                if (countryAdapter != null) {
                    // -1 means no country starts with that letter, and the list does not move. The
                    // +1 skips the header. If the first "B" country is at adapter position 3, the
                    // list jumps to position 4.
                    int position = countryAdapter.getPositionForSection(letter.charAt(0));
                    if (position != -1) {
                        countryListView.setSelection(position + 1);
                    }
                } else {
                    MyLogger.hlog().w("未获取到国家列表数据");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        // Kept so openNextPage can forward this intent and its extras to the remote pages.
        launchIntent = getIntent();
        // The views must exist before initData, whose callbacks use navBar and the list view.
        initView();
        initData();
        initListener();
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        ServiceLauncher.startServiceByClass(getApplicationContext(), LocationService.class);
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {

    }

    /**
     * The country text is upper-cased, and "中国" or "china" in any case becomes "CN". So "china"
     * ends as "CN", while other names are passed on as upper-cased text. The header appears only
     * if the result is a key of countryMap.
     */
    public final void onEventMainThread(LocationResultEvent event) {
        if (event != null) {
            String country = null;
            if (!TextUtils.isEmpty(event.getCountry())) {
                country = event.getCountry().toUpperCase();
            }
            if (country != null && (country.equalsIgnoreCase("中国") || country.equalsIgnoreCase("china"))) {
                country = "CN";
            }
            MyLogger.kLog().d("Get country code is " + country);
            showLocatedCountry(country);
        }
    }

}
