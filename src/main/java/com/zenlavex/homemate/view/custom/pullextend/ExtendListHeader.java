/*
 * Builds a vertical column inside the header, with the list taking all height the fixed title
 * strip leaves, and hands the list to the base class as its scroll child. As the pull offset
 * changes, onPull maps it to a 0..1 share of getListSize and cross-fades the list in against the
 * home background. onStateChanged replays onPull at the closed and fully open states, so the fade
 * ends exactly at 0 or 1 even when no pull step lands there. Of the stored views and objects, only
 * the background and the adapter change how this class behaves; the rest are kept for callers.
 */
package com.zenlavex.homemate.view.custom.pullextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.home.HomePagerFragment;

/**
 * The header PullExtendLayout pulls down over the home page: a list (childScrollView) above a
 * title bar (id titleView) whose click closes it again. While it is pulled the list fades in and
 * the home background fades out; a pull past getContentSize opens it fully.
 */
public class ExtendListHeader extends ExtendLayout {

    /**
     * A release pulled further than this (in dp) opens the header fully.
     */
    private static final int OPEN_TRIGGER_DP = 80;
    /**
     * Title strip height in dp; also the fallback for getBottomSize until layout has measured the
     * strip.
     */
    private static final int TITLE_HEIGHT_DP = 48;

    private final RecyclerView listView;
    private final LinearLayout titleView;
    private View refreshableView;
    private View homeImgBg;
    private HomePagerFragment homePagerFragment;

    public ExtendListHeader(Context context) {
        this(context, null);
    }

    public ExtendListHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // Starts invisible; onPull raises the list's alpha as the header comes down.
        listView.setAlpha(0f);
        // Height 0 with weight 1 gives the list all height the title strip does not use.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        titleView = new LinearLayout(context);
        titleView.setId(R.id.titleView);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(TITLE_HEIGHT_DP)));
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // childScrollView is not declared here, so it is the inherited field; the list is assigned
        // to it.
        childScrollView = listView;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 80 dp at density 1.5 gives 120 + 0.5, truncated to 120.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getContentSize() {
        return dp(OPEN_TRIGGER_DP);
    }

    @Override
    public int getBottomSize() {
        // Height is 0 before the first layout, so the dp value stands in: 48 dp at density 3 gives
        // 144 px.
        return titleView.getHeight() > 0 ? titleView.getHeight() : dp(TITLE_HEIGHT_DP);
    }

    @Override
    public void onPull(int offset, float absDiff, boolean fling) {
        int listSize = getListSize();
        // Offset 300 of a 600 px list gives ratio 0.5, so the list and the background are both
        // half visible; offsets past 600 stay at 1. A list size of 0 or less gives 0, which avoids
        // a division by zero.
        float ratio = listSize > 0 ? Math.min(1f, offset / (float) listSize) : 0f;
        listView.setAlpha(ratio);
        if (homeImgBg != null) {
            homeImgBg.setAlpha(1f - ratio);
        }
    }

    @Override
    protected void onStateChanged(State state, Direction direction) {
        if (state == State.RESET) {
            // Closed: replays a zero pull, which hides the list and shows the background fully,
            // then scrolls the list back to its first row for the next opening.
            onPull(0, 0, false);
            listView.scrollToPosition(0);
        } else if (state == State.arrivedListHeight) {
            // Fully open: replays a pull of the whole list size, so the ratio is exactly 1.
            onPull(getListSize(), 0, false);
        }
    }

    /**
     * The content below the header (the home page).
     */
    public void setRefreshableView(View refreshableView) {
        this.refreshableView = refreshableView;
    }

    public View getRefreshableView() {
        return refreshableView;
    }

    public void setBottomOnClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setHomePagerFragment(HomePagerFragment homePagerFragment) {
        this.homePagerFragment = homePagerFragment;
    }

    public HomePagerFragment getHomePagerFragment() {
        return homePagerFragment;
    }

    public ViewGroup getHomePageTitle() {
        return titleView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * The home background, faded out while the header is pulled.
     */
    public void setHomeImgBg(View homeImgBg) {
        this.homeImgBg = homeImgBg;
    }
}
