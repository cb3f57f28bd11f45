/*
 * Lets the user pick a country or region from a sorted list with an A to Z index bar and a sticky
 * letter header, then continues device setup. onViewCreated reads the setup arguments and then
 * runs initView, initListener and loadRegionData in that order: the adapter made by initView is
 * used by both list setups and filled by the load. Tapping a region toggles a single selection
 * tracked by selectedRegionPosition. The right bar button saves the chosen region's values for the
 * current family and opens either the wired search or the Wi-Fi config step.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.user.selectregion.CountryAdapter;
import com.zenlavex.homemate.user.selectregion.LetterIndexAdapter;
import com.zenlavex.homemate.user.selectregion.RegionCodeBean;
import com.zenlavex.homemate.user.selectregion.RegionCodeLoader;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 选择国家
 */
public class SelectCountryFragment extends NewBaseFragment {
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.rv_country_region)
    RecyclerView mRvCountryRegion;
    @BindView(R.id.view_mask)
    View mViewMask;
    @BindView(R.id.tv_area_head)
    TextView mTvAreaHead;
    @BindView(R.id.rv_fast_letter)
    RecyclerView mRecyclerViewLetter;

    //顶部选择的国家
    @BindView(R.id.tv_country)
    TextView tvCountry;
    private String currentLetter;
    private String deviceTypeName;
    private AppProductType productType;
    private String addDeviceScheme;

    private RegionCodeBean selectedRegion;
    private List<RegionCodeBean> regionList = new ArrayList<>();
    /**
     * -1 means no region is selected; onBarRightClick refuses to continue in that state.
     */
    private int selectedRegionPosition = -1;
    private CountryAdapter regionAdapter;
    /**
     * First index whose country code equals the tapped letter; kept in a field so the delayed
     * scroll can read it.
     */
    private int matchedPosition;
    /**
     * Last letter index computed from a touch on the index bar; a child is clicked only when this
     * changes.
     */
    private int selectPosition;
    private LetterIndexAdapter letterAdapter;
    /**
     * Index bar height, cached on the first touch and used to map touch y to a letter index.
     */
    private int touchHeight;
    private int connectType; //连接类型，wifi(0) 或者 有线（1）
    private Unbinder unbinder;
    private Bundle arguments;

    /**
     * 加载并排序国家信息
     */
    private void loadRegionData() {
        long l = System.currentTimeMillis();
        try {
            regionList.clear();
            // Clearing and notifying before the load keeps old entries off screen while the list
            // is rebuilt; loading and sorting run on the calling thread, and the two logs time the
            // load and the whole method.
            regionAdapter.notifyDataSetChanged();
            List<RegionCodeBean> regionCodes = RegionCodeLoader.loadRegionCodes(ViHomeProApp.getAppContext());
            RegionCodeLoader.sortRegionCodes(ViHomeProApp.getAppContext(), regionCodes);

            MyLogger.hzqLog().d("initJsonData,need times1: " + (System.currentTimeMillis() - l));
            regionList.addAll(regionCodes);
            regionAdapter.notifyDataSetChanged();
        } finally {
            MyLogger.hzqLog().d("initJsonData,need times2: " + (System.currentTimeMillis() - l));
        }
    }

    /**
     * 初始化region数据
     */
    private void setupRegionList() {
        mRvCountryRegion.setLayoutManager(new LinearLayoutManager(context));
        mRvCountryRegion.setHasFixedSize(true);
        mRvCountryRegion.setAdapter(regionAdapter);
        mRvCountryRegion.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Looks at the row just under the top edge (x at half the header width, or 20
                // without a header, y 5); its content description holds the section letter, which
                // updates the header and the highlighted index letter only when it changes.
                View c = recyclerView.findChildViewUnder(mTvAreaHead != null ? mTvAreaHead.getMeasuredWidth() / 2 : 20, 5);
                if (c != null) {
                    CharSequence sortLetter = c.getContentDescription();
                    if (!TextUtils.isEmpty(sortLetter)) {
                        String firstLetter = String.valueOf(sortLetter);
                        if (!TextUtils.equals(currentLetter, firstLetter)) {
                            currentLetter = firstLetter;
                            mTvAreaHead.setText(currentLetter);
                            letterAdapter.selectLetter(currentLetter);
                        }
                    }
                }
                // The row just below the header sets its offset: for tag 2 the header moves by
                // that row's top minus the header height, e.g. top 30 with height 40 gives -10,
                // pushing it up; once the top is 0 or less, and for tag 3, the offset returns to
                // 0.
                View view = recyclerView.findChildViewUnder(mTvAreaHead.getMeasuredWidth() / 2, mTvAreaHead.getMeasuredHeight() + 1);

                if (view != null && view.getTag() != null) {
                    int position = (Integer) view.getTag();
                    int dx2 = view.getTop() - mTvAreaHead.getMeasuredHeight();
                    if (position == 2) {
                        if (view.getTop() > 0) {
                            mTvAreaHead.setTranslationY(dx2);
                        } else {
                            mTvAreaHead.setTranslationY(0);
                        }
                    } else if (position == 3) {
                        mTvAreaHead.setTranslationY(0);
                    }
                }
            }
        });

        //设置点击监听和国家列表
        regionAdapter.setOnRegionClickListener((position, regionCodeBean) -> onRegionClicked(position, regionCodeBean));
        // The adapter gets regionList here, before loadRegionData fills it and notifies the
        // adapter.
        regionAdapter.setRegions(regionList, false);
    }

    /**
     * 设置尾部字母列表
     */
    private void setupLetterList() {
        mRecyclerViewLetter.setLayoutManager(new LinearLayoutManager(context));
        letterAdapter = new LetterIndexAdapter(context);
        letterAdapter.setOnLetterClickListener(letter -> onLetterClicked(letter));
        mRecyclerViewLetter.setAdapter(letterAdapter);
        List<String> letters = new ArrayList<>();
        // A fixed set of 26 letters; the index bar does not depend on which letters the region
        // list actually contains.
        letters.addAll(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
                "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));

        int size = letters.size();
        mRecyclerViewLetter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (touchHeight == 0) {
                        touchHeight = view.getHeight();
                    }
                    float y = event.getY();
                    if (y > touchHeight) {
                        y = touchHeight;
                    }
                    // Maps touch y to an index: y is capped at the bar height, then scaled by
                    // 26/height. With height 520, y 130 gives 6 ("G"); y equal to the height gives
                    // 26, where getChildAt returns null and nothing is clicked.
                    int position = (int) (y / touchHeight * size);
                    if (selectPosition != position) {
                        selectPosition = position;
                        Log.i(TAG, "onTouch: getY:" + event.getY() + ", selectPosition:" + selectPosition);
                        View itemView = mRecyclerViewLetter.getChildAt(selectPosition);
                        if (itemView != null) {
                            itemView.performClick();
                        }
                    }
                }
                // Returning false leaves the event to the RecyclerView's own touch handling.
                return false;
            }
        });
        letterAdapter.setLetters(letters);
    }

    private void onRegionClicked(int position, RegionCodeBean regionCodeBean) {
        MyLogger.hzqLog().d("position: " + position + ",mSelectRegionCodeBeanPosition: " + selectedRegionPosition + ",mRegionCodeBean: " + selectedRegion);
        // Tapping the selected row again toggles it, and a row that was selected is cleared with
        // the position reset to -1, which blocks continuing again; tapping another row selects it
        // and clears the previously selected one.
        if (position == selectedRegionPosition) {
            if (regionCodeBean.getSelected()) {
                selectedRegionPosition = -1;
            }
            regionCodeBean.setSelected(!regionCodeBean.getSelected());
            regionAdapter.notifyDataSetChanged();
        } else {
            regionCodeBean.setSelected(true);
            if (selectedRegionPosition != -1) {
                regionList.get(selectedRegionPosition).setSelected(false);
            }
            regionAdapter.notifyDataSetChanged();
            selectedRegionPosition = position;
        }
        // Updated even on deselect; onBarRightClick reads it only while selectedRegionPosition is
        // not -1.
        selectedRegion = regionCodeBean;
        tvCountry.setText(regionCodeBean.getSortLetter());
    }

    private void onLetterClicked(String letter) {
        Log.i(TAG, "onItemClick,letter: " + letter);
        boolean contains = false;
        // Reset so a letter with no match leaves 0 rather than an earlier index; contains decides
        // whether any scroll happens.
        matchedPosition = 0;
        //找到字母在列表中的位置
        for (RegionCodeBean regionCodeBean : regionList) {
            // Rows match when getCountryCode equals the letter, and the first match wins.
            if (TextUtils.equals(regionCodeBean.getCountryCode(), letter)) {
                matchedPosition = regionList.indexOf(regionCodeBean);
                contains = true;
                break;
            }
        }
        Log.i(TAG, "onItemClick,indexOf: " + matchedPosition);
        if (contains) {
            // Jumping to the end first and then, 50 ms later, back to the match makes
            // scrollToPosition approach from below, so LinearLayoutManager puts the matched row at
            // the top of the list instead of at the bottom edge.
            mRvCountryRegion.scrollToPosition(regionList.size() - 1);
            mRvCountryRegion.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRvCountryRegion.scrollToPosition(matchedPosition);
                }
            }, 50);
        }
    }

    private void initListener() {
        setupRegionList();
        setupLetterList();
        // The mask consumes every touch, so views beneath it receive none.
        mViewMask.setOnTouchListener((view, motionEvent) -> {
            return true;
        });
    }

    private void initView() {
        regionAdapter = new CountryAdapter(context);
        regionAdapter.setHideCountryCode(true);
        navigationBar.setCenterTitleText(getString(R.string.select_country_region));

    }

    @Override
    protected View createContentView() {
        MyLogger.hzqLog().d("Fragment Lifecycle onCreateView....");
        // Inflation and argument capture happen only once; later view creations reuse rootView,
        // and setData gets the same bundle that onBarRightClick fills later.
        if (rootView == null) {
            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_select_country, null);
            rootView = view;
            arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            setData(arguments);
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onBarRightClick(View view) {
        MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "mSelectRegionCodeBeanPosition:%d", selectedRegionPosition));
        // Continuing needs a selected region; otherwise a tip is shown and nothing is saved.
        if (selectedRegionPosition == -1) {
            ToastUtil.showMessage(getString(R.string.add_device_select_country_tips));
            return;
        }

        MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "countryZipCode: %s, phoneCode: %s", selectedRegion.getChineseName(), selectedRegion.getChinesePinYin()));
        // Stored under the current family id: the region's getChinesePinYin value as the country
        // code and its getChineseName value as the short description.
        FenrofenUtils.saveCountryCode(FamilyPrefs.getCurrentFamilyId(), selectedRegion.getChinesePinYin());
        FenrofenUtils.saveCountrySimpleDesc(FamilyPrefs.getCurrentFamilyId(), selectedRegion.getChineseName());
        // The bundle received is sent on, with the setup values and connect type written back for
        // the next step.
        arguments.putString("deviceTypeName", deviceTypeName);
        arguments.putSerializable("productType", productType);
        arguments.putString("add_device_scheme", addDeviceScheme);
        arguments.putInt("connect_type_key", connectType);
        NewBaseFragment fragment;
        // Only 1 opens the wired search; any other value, including the default 0, goes to Wi-Fi
        // config.
        if (connectType == 1) {
            fragment = new FenrofenWiredSearchFragment();
        } else {
            fragment = new NewWifiConfigFragment();
        }
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        MyLogger.hzqLog().d("Fragment Lifecycle onDestroyView....");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLogger.hzqLog().d("Fragment Lifecycle onViewCreated....");
        // Reset on every view creation because loadRegionData rebuilds the list, so earlier
        // positions no longer apply.
        selectedRegionPosition = -1;
        Bundle extras = getArguments();
        deviceTypeName = extras.getString("deviceTypeName");
        productType = (AppProductType) extras.getSerializable("productType");
        addDeviceScheme = extras.getString("add_device_scheme");
        // A missing connect type falls back to 0, which takes the Wi-Fi path.
        connectType = extras.getInt("connect_type_key", 0);
        initView();
        initListener();
        loadRegionData();
    }
}
