/*
 * Shows a region picker with a searchable list, a sticky group header and a letter index bar, and
 * returns the tapped RegionCodeBean to the caller as a result. onCreate finds the views, wires the
 * two adapters and their listeners, then loads and sorts region data into the list the country
 * adapter already holds. Typing in the search box is debounced through a Handler, which rebuilds
 * filteredRegions and swaps the adapter between the full and the filtered list. The searching flag
 * and the mask views track whether the search bar is open. Scrolling updates the header text and
 * the highlighted letter, and tapping or dragging on the letter bar scrolls to the first region of
 * that letter.
 */
package com.zenlavex.homemate.user.selectregion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectRegionActivity extends BaseActivity {

    private String logTag = SelectRegionActivity.class.getSimpleName();
    public final static int REGION_REQUEST_CODE=2;

    /**
     * 国家列表
     */
    private List<RegionCodeBean> regions = new ArrayList<>();
    /**
     * 搜索结果
     */
    private List<RegionCodeBean> filteredRegions = new ArrayList<>();

    private CountryAdapter countryAdapter;
    private LetterIndexAdapter letterAdapter;

    /**
     * letter list scroll position, use it after click.
     */
    private int scrollPosition;
    /**
     * 当前显示区域列表的header字母
     */
    private String currentLetter;
    /**
     * letter bar height
     */
    private int letterBarHeight;
    /**
     * 当前选中的字母下标
     */
    private int selectedLetterIndex;
    /**
     * 当前是否进入搜索
     */
    private boolean searching;

    private RecyclerView countryList;
    private RecyclerView fastLetterList;

    private View navigationView;
    private View searchLayout;
    private View openSearchView;
    private View maskView;
    private View searchTagView;
    private EditText searchEdit;

    /**
     * 区域标签，显示区域名字
     */
    private TextView areaHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates countryAdapter and finds the views the listeners use,
        // and loadRegionData fills regions only after the adapter is attached to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);
        initView();
        initListener();
        loadRegionData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending debounced search, so the handler does not touch views after the
        // activity is destroyed.
        searchHandler.removeCallbacksAndMessages(null);
    }

    private void initListener() {
        initCountryList();
        initLetterList();

        openSearchView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_cancel_search).setOnClickListener(this);
        // The mask consumes every touch, so the list beneath cannot be scrolled or tapped while it
        // is shown.
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //屏蔽事件
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending search and queues a new one. An empty box is
                // handled on the next loop pass, and other text after 250 ms without typing. The
                // message carries the Editable itself, so its text is read when the message is
                // handled.
                searchHandler.removeMessages(1);
                Message message = Message.obtain();
                message.obj = s;
                message.what = 1;
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    searchHandler.sendMessage(message);
                } else {
                    searchHandler.sendMessageDelayed(message, 250);
                }
            }
        });
    }

    /**
     * Runs searches on the looper of the thread that constructs the activity. Returning false lets
     * the Handler also call its own handleMessage, which does nothing by default.
     */
    private Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                filteredRegions.clear();
                Object object = msg.obj;
                if (object != null && !TextUtils.isEmpty(object.toString())) {
                    setSearchMaskVisible(false);
                    setListVisibility(false, false);
                    String searchKey = object.toString();
                    for (RegionCodeBean regionCodeBean : regions) {
                        boolean match = false;
                        // Matching uses case-sensitive String.contains. In the Chinese or Taiwan
                        // branch it checks getSortLetter or getEnglishName, otherwise getCountry,
                        // and in both cases also getChinesePinYin. For example the key "ra"
                        // matches a value "Andorra" but "RA" does not.
                        if (CommonUtil2.isChineseOrTaiwan()) {
                            Log.i(logTag,"afterTextChanged,regionCodeBean.getChinesePinYin(): "+regionCodeBean.getEnglishName());
                            match = regionCodeBean.getSortLetter().contains(searchKey);
                            if (!match && regionCodeBean.getEnglishName().contains(searchKey)) {
                                match = true;
                            }
                        } else {
                            if (!regionCodeBean.getCountry().contains(searchKey)) {
                                match = false;
                            }else{
                                match=true;
                            }
                        }
                        if(!match&&regionCodeBean.getChinesePinYin().contains(searchKey)){
                            match = true;
                        }

                        if (match) {
                            filteredRegions.add(regionCodeBean);
                        }
                    }
                    // Search results hide group letters, so every row gets TAG_NO_LETTER.
                    countryAdapter.setRegions(filteredRegions, true);
                } else {
                    // An empty key restores the full list with headers and scrolls to the top.
                    // While the search bar is still open, the letter highlight stays cleared and
                    // the mask comes back.
                    countryAdapter.setRegions(regions, false);
                    countryList.scrollToPosition(0);
                    setListVisibility(true, searching);
                    setSearchMaskVisible(searching);
                }
            }
            return false;
        }
    });


    private void initView() {
        navigationView = findViewById(R.id.fl_navigation);
        searchLayout = findViewById(R.id.ll_search_layout);
        openSearchView = findViewById(R.id.fl_open_search);
        searchTagView = findViewById(R.id.tv_search_tag);
        maskView = findViewById(R.id.view_mask);

        countryAdapter = new CountryAdapter(this);

        countryList = (RecyclerView) findViewById(R.id.rv_country_region);
        areaHeadView = (TextView) findViewById(R.id.tv_area_head);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        fastLetterList = (RecyclerView) findViewById(R.id.rv_fast_letter);
        // Called before initListener attaches the TextWatcher, so clearing the text here queues no
        // search.
        resetSearchView();
    }


    public boolean isFeatureEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.fl_open_search) {
            // The flag is set before enterSearchMode clears the text, because the empty-text
            // message that setText queues reads it when handled.
            searching=true;
            enterSearchMode();
            setSearchMaskVisible(true);
        }else if(v.getId()==R.id.tv_cancel_search){
            // Clearing the flag first makes the queued empty-text message restore the full list
            // with the letter highlight back on the first row.
            searching=false;
            setSearchMaskVisible(false);
            resetSearchView();
        }
    }

    /**
     * 取消搜索
     */
    private void resetSearchView(){
        navigationView.setVisibility(View.VISIBLE);
        openSearchView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        searchEdit.setText("");
        searchEdit.clearFocus();
        KeyboardUtils.hideSoftInput(this,searchEdit);
    }

    /**
     * 加载国家区号数据
     */
    private void loadRegionData() {
        long time1 = System.currentTimeMillis();
        try {
            // The rows are appended to regions, which countryAdapter already references from
            // initCountryList, so notifyDataSetChanged is enough to show them.
            List<RegionCodeBean> list = RegionCodeLoader.loadRegionCodes(getApplicationContext());
            RegionCodeLoader.sortRegionCodes(getApplicationContext(), list);
            Log.i(logTag, "initJsonData,need times1: " + (System.currentTimeMillis() - time1));
            regions.addAll(list);
            countryAdapter.notifyDataSetChanged();
        } finally {
            Log.i(logTag, "initJsonData,need times2: " + (System.currentTimeMillis() - time1));
        }
    }

    private void initCountryList() {
        //初始化区域列表
        countryList.setLayoutManager(new LinearLayoutManager(this));
        countryList.setHasFixedSize(true);
        countryList.setAdapter(countryAdapter);
        countryList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Probes a point 5 px below the list's top, halfway across the header's width. The
                // row found there supplies its group key through its content description, and a
                // new key updates both the header text and the letter bar highlight.
                View view = recyclerView.findChildViewUnder(areaHeadView.getMeasuredWidth() / 2, 5);
                if (view != null) {
                    CharSequence region = view.getContentDescription();
                    if (!TextUtils.isEmpty(region)) {
                        String newRegion = String.valueOf(region);
                        if (!TextUtils.equals(currentLetter, newRegion)) {
                            currentLetter = newRegion;
                            areaHeadView.setText(currentLetter);
                            letterAdapter.selectLetter(currentLetter);
                        }
                    }
                }

                // A second probe just below the header's bottom edge finds the row the header is
                // about to overlap. If that row starts a new group and its top is still positive,
                // the header shifts up by the overlap: with a 40 px header and the row's top at
                // 25, offset is -15. A row without a header resets the shift, and a
                // TAG_LETTER_FIRST row leaves it as it is.
                View sub = recyclerView.findChildViewUnder(areaHeadView.getMeasuredWidth() / 2, areaHeadView.getMeasuredHeight() + 1);
                if (sub != null && sub.getTag() != null) {
                    int tag = (int) sub.getTag();
                    int offset = sub.getTop() - areaHeadView.getMeasuredHeight();
                    if (tag == CountryAdapter.TAG_LETTER_START) {
                        //将要遇见下一个区域
                        if (sub.getTop() > 0) {
                            areaHeadView.setTranslationY(offset);
                        } else {
                            areaHeadView.setTranslationY(0);
                        }
                    } else if (tag == CountryAdapter.TAG_NO_LETTER) {
                        areaHeadView.setTranslationY(0);
                    }
                }
            }
        });
        countryAdapter.setOnRegionClickListener((position, regionCodeBean) -> onRegionSelected(position,regionCodeBean));
        countryAdapter.setRegions(regions, false);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initLetterList() {
        fastLetterList.setLayoutManager(new LinearLayoutManager(this));
        letterAdapter = new LetterIndexAdapter(this);
        letterAdapter.setOnLetterClickListener(new LetterIndexAdapter.OnLetterClickListener() {
            @Override
            public void onLetterClick(String letter) {
                Log.i(logTag, "onItemClick,letter: " + letter);
                // Searches the full regions list, not the filtered one, for the first entry whose
                // getCountryCode equals the tapped letter; with no match nothing scrolls.
                scrollPosition = 0;
                boolean find = false;
                for (RegionCodeBean region : regions) {
                    if (TextUtils.equals(region.getCountryCode(), letter)) {
                        find = true;
                        scrollPosition = regions.indexOf(region);
                        break;
                    }
                }
                Log.i(logTag, "onItemClick,indexOf: " + scrollPosition);
                if (find) {
                    //滚动到最下面，再滚动回当前位置
                    countryList.scrollToPosition(regions.size() - 1);
                    // The delayed jump runs after the scroll to the end; coming from below,
                    // scrollToPosition places the target row at the top edge of the list rather
                    // than the bottom.
                    countryList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            countryList.scrollToPosition(scrollPosition);
                        }
                    }, 50);
                }
            }
        });
        fastLetterList.setAdapter(letterAdapter);
        List<String> dataList = new ArrayList<>();
        String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        dataList.addAll(Arrays.asList(letters));
        final int letterCount = dataList.size();
        fastLetterList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {//按下、移动
                    // The bar height is read on the first touch and reused afterwards.
                    if (letterBarHeight == 0) {
                        letterBarHeight = v.getHeight();
                    }
                    // y is clamped to the bar height and scaled to a letter index. With a 520 px
                    // bar, y = 130 gives 130 / 520 * 26 = 6.5, truncated to 6, the seventh letter.
                    // A y equal to the height gives 26, for which getChildAt returns null, so
                    // nothing is clicked.
                    float y = event.getY() > letterBarHeight ? letterBarHeight : event.getY();
                    int selectPos = (int) (y / letterBarHeight * letterCount);
                    // A new index clicks that child, which highlights it in the adapter and
                    // scrolls the country list. Returning false below keeps the RecyclerView's own
                    // touch handling running.
                    if (selectedLetterIndex != selectPos) {
                        selectedLetterIndex = selectPos;
                        Log.i(logTag, "onTouch: getY:" + event.getY() + ", selectPosition:" + selectedLetterIndex);
                        View subView = fastLetterList.getChildAt(selectedLetterIndex);
                        if (subView != null) {
                            subView.performClick();
                        }
                    }
                }
                return false;
            }
        });
        letterAdapter.setLetters(dataList);
    }

    private void onRegionSelected(int position, RegionCodeBean regionCodeBean) {
        returnResult(regionCodeBean);
    }

    private void returnResult(RegionCodeBean regionCodeBean){
        Intent intent=new Intent();
        // The result goes under the key "RegionCodeBean" with RESULT_OK, and the activity finishes
        // right away.
        intent.putExtra("RegionCodeBean",regionCodeBean);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Shows or hides the mask and the search tag together; the visibility checks skip calls that
     * would change nothing.
     */
    private void setSearchMaskVisible(boolean visible) {
        if (visible) {
            if (maskView.getVisibility() != View.VISIBLE) {
                maskView.setVisibility(View.VISIBLE);
            }
            if (searchTagView.getVisibility() != View.VISIBLE) {
                searchTagView.setVisibility(View.VISIBLE);
            }
        } else {
            if (maskView.getVisibility() == View.VISIBLE) {
                maskView.setVisibility(View.GONE);
            }
            if (searchTagView.getVisibility() == View.VISIBLE) {
                searchTagView.setVisibility(View.GONE);
            }
        }
    }

    private void enterSearchMode() {
        navigationView.setVisibility(View.GONE);
        openSearchView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.setText("");
        searchEdit.requestFocus();
        KeyboardUtils.showKeyboard(this,searchEdit);
    }


    /**
     * Shows or hides the group header and the letter bar. When shown, the search tag follows the
     * mask and needHideTag switches the letter bar's search mode; the null check covers calls made
     * before initLetterList creates letterAdapter.
     */
    private void setListVisibility(boolean visibility, boolean needHideTag) {
        if (visibility) {
            if (areaHeadView.getVisibility() != View.VISIBLE) {
                areaHeadView.setVisibility(View.VISIBLE);
            }
            if (fastLetterList.getVisibility() != View.VISIBLE) {
                fastLetterList.setVisibility(View.VISIBLE);
            }
            if (maskView.getVisibility() == View.VISIBLE && searchTagView.getVisibility() != View.VISIBLE) {
                searchTagView.setVisibility(View.VISIBLE);
            }
            if (letterAdapter != null) {
                letterAdapter.setSearchMode(needHideTag);
            }
        } else {
            if (areaHeadView.getVisibility() == View.VISIBLE) {
                areaHeadView.setVisibility(View.GONE);
            }
            if (fastLetterList.getVisibility() == View.VISIBLE) {
                fastLetterList.setVisibility(View.GONE);
            }
            if (maskView.getVisibility() != View.VISIBLE && searchTagView.getVisibility() == View.VISIBLE) {
                searchTagView.setVisibility(View.GONE);
            }
        }
    }
}
