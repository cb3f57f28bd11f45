/*
 * Shows four fixed intro layouts in a ViewPager with a row of dot indicators that follow the
 * selected page. The button on the last page records the guide version, then opens the main screen
 * if a valid login session exists and the login screen if not. onCreate relies on order: initView
 * fills the shared page list before initIndicators sizes its array from it.
 */
package com.zenlavex.homemate.common.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.sharedPreferences.GuideVersionPreferences;
import com.zenlavex.homemate.user.LoginActivity;

import java.util.ArrayList;

public class GuidePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "GuidePageActivity";

    /**
     * Taken at the very start of onCreate so that enterMain2 can log the elapsed milliseconds.
     */
    private long startTime;

    /**
     * Serves pre-inflated views from a list it shares with the activity, so pages added to that
     * list later are reflected in the count.
     */
    public class PageAdapter extends PagerAdapter {

        private ArrayList<View> pages;

        public PageAdapter(ArrayList<View> pages) {
            this.pages = pages;
        }

        /**
         * Detaches the view from the pager but keeps it in the list, so the same view is added
         * back when the page returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }


        @Override
        public int getCount() {
            if (pages != null) {
                return pages.size();
            }
            return 0;
        }


        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 引导页
     */
    private ViewPager viewPager;

    /**
     * 显示页面数据
     */
    private ArrayList<View> pageViews;

    private View guidePage1View, guidePage2View, guidePage3View, guidePage4View;


    /**
     * 页卡适配器
     */
    private PageAdapter adapter;

    // 底部小点图片
    private ImageView[] indicators;
    /**
     * Index of the dot currently shown as disabled, which marks the selected page.
     */
    private int currentIndex;

    private Button centerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pageViews = new ArrayList<>();
        // The adapter holds the still-empty list; initView fills it before attaching the adapter.
        adapter = new PageAdapter(pageViews);
        initView();
        initIndicators();

    }

    /**
     * Puts the same value under four extras along with startApp; the last-page button calls it
     * with 1.
     */
    private void enterMain2(int result) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("bottomTabType", result);
        intent.putExtra("gatewayUids", result);
        intent.putExtra("loginResult", result);
        intent.putExtra("loginServerResult", result);
        intent.putExtra("startApp", true);
        startActivity(intent);
        MyLogger.commLog().d("enterMain()-cost " + (System.currentTimeMillis() - startTime) + "ms");
        finish();
    }

    private void initIndicators() {
        LinearLayout llPoint = (LinearLayout) findViewById(R.id.guide_bottom_point_ll);
        // Dot i is the i-th child of the dot layout, so that layout needs at least four children
        // or getChildAt returns null and setEnabled throws.
        indicators = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            indicators[i] = (ImageView) llPoint.getChildAt(i);
            indicators[i].setEnabled(true);
            indicators[i].setTag(i);
        }
        currentIndex = 0;
        // Enabled dots mark the pages not shown; the selected page's dot is disabled, starting
        // with page 0.
        indicators[currentIndex].setEnabled(false);
    }

    private void gotoLogin() {
        Intent intent = new Intent(GuidePageActivity.this, LoginActivity.class);
        intent.putExtra("login_entry", "GuideActivity");
        intent.putExtra("launch", true);
        startActivity(intent);
        finish();
    }

    /**
     * 页面
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        guidePage1View = inflater.inflate(R.layout.guide_view_01_layout, null);
        guidePage2View = inflater.inflate(R.layout.guide_view_02_layout, null);
        guidePage3View = inflater.inflate(R.layout.guide_view_03_layout, null);
        guidePage4View = inflater.inflate(R.layout.guide_view_04_layout, null);

        centerButton = (Button) guidePage4View.findViewById(R.id.center_button);
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide version is saved before either navigation happens.
                GuideVersionPreferences.saveGuideShowVersion(mAppContext);
                if (LoginSessionManager.getInstance(mAppContext).hasValidLogin()) {
                    enterMain2(1);
                } else {
                    gotoLogin();
                }
            }
        });

        pageViews.add(guidePage1View);
        pageViews.add(guidePage2View);
        pageViews.add(guidePage3View);
        pageViews.add(guidePage4View);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Out-of-range positions and reselecting the current page are ignored; otherwise the
        // disabled state moves from the old dot to the new one.
        if (position < 0 || position > indicators.length - 1 || currentIndex == position) {
            return;
        }
        indicators[position].setEnabled(false);
        indicators[currentIndex].setEnabled(true);
        currentIndex = position;
    }
}
