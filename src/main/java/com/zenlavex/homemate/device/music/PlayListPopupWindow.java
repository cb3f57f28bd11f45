/*
 * A bottom popup that lists the device's play queue and lets the user switch play mode, pick or
 * remove songs, and close it. The constructor builds the views, dims the activity window, and asks
 * for page 0 of 20 songs through a MusicControlRequest whose onCommandFinished feeds each page
 * into PlayListAdapter. Scrolling to the end requests the next page until the loaded count reaches
 * the totalCount the device reported. The host pushes later changes through initModel,
 * onRefreshSongPlayStatus and removeMusicList. onDismiss undoes the dimming.
 */
package com.zenlavex.homemate.device.music;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.HopeMusic.widget.BasePopupWindow;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.device.music.MusicControlRequest;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.pullloadview.SmartRefreshLayout;
import com.zenlavex.homemate.view.custom.pullloadview.api.RefreshLayout;
import com.zenlavex.homemate.view.custom.pullloadview.listener.OnLoadMoreListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 每一页展示20条
 */
public class PlayListPopupWindow extends BasePopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

    private static final int PAGE_SIZE = 20;
    private View contentView;
    private TextView modeButton;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private Activity activity;
    private PlayListAdapter adapter;
    private LinearLayout container;
    private ProgressBar loadingBar;
    private TextView emptyView;
    /**
     * Stays -1 until a reply reports totalCount; while it is -1, hasMoreData keeps allowing more
     * pages.
     */
    private int totalCount = -1;
    /**
     * Set on the mode button and also given to the adapter for row and remove clicks, so one
     * listener handles all three and must tell them apart by view.
     */
    private View.OnClickListener modeClickListener;
    private MusicControlRequest musicCallback;
    private Device device;

    public PlayListPopupWindow(Activity activity, View.OnClickListener modeClickListener
            , Device device, Object iMode, Music currentPlayingMusic) {
        super(activity);
        this.activity = activity;
        this.device = device;
        this.modeClickListener = modeClickListener;
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_show_play_list_bottom, null);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.refreshLayout);
        modeButton = (TextView) contentView.findViewById(R.id.mode_ibtn);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycleViewList);
        emptyView = contentView.findViewById(R.id.empty_tv);
        loadingBar = contentView.findViewById(R.id.loadingBar);
        contentView.findViewById(R.id.tvClose).setOnClickListener(this);
        modeButton.setOnClickListener(modeClickListener);
        // Tag first holds the raw mode object; setPlayMode replaces it with an Integer for modes 1
        // to 3.
        modeButton.setTag(iMode);

        // Any non-Integer mode, including null, shows as mode 2.
        setPlayMode((iMode instanceof Integer) ? (int) iMode : 2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new PlayListAdapter(activity, modeClickListener, currentPlayingMusic);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.take_photo_anim);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置背景颜色变暗
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Dims the activity window to 70% while the popup is open. onDismiss puts alpha back to
        // 1.0 and clears the flag; without that the activity would stay dim.
        layoutParams.alpha = 0.7f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
        setOnDismissListener(this);
        // The callback must exist before the first query below, which is sent through it.
        initMusicCallback();
        initRefreshLayout();
        musicCallback.queryMusicList(this.device.getUid(), PAGE_SIZE, 0);
    }

    private boolean hasMoreData() {
        // No more data only when totalCount is known and the loaded count has reached it. With
        // totalCount 45, 40 rows still load more, while 45 rows stop.
        if (adapter != null && (adapter.getItemCount() >= totalCount && totalCount != -1)) {
            return false;
        } else {
            return true;
        }
    }

    private void initMusicCallback() {
        musicCallback = new MusicControlRequest() {
            @Override
            public void onCommandFinished(BaseEvent event) {
                MyLogger.kLog().d("Receive music control result." + event);
                // Replies that arrive after the popup is closed are dropped, so views of a
                // dismissed window are not touched.
                if (!isShowing()) {
                    return;
                }
                if (event.isSuccess()) {
                    JSONObject payloadJson = event.getPayloadJson();
                    if (payloadJson != null) {
                        try {
                            JSONObject dataJson = payloadJson.getJSONObject("data");
                            // A reply without totalCount resets it to -1, which lets loading go on
                            // without a limit.
                            totalCount = dataJson.optInt("totalCount", -1);
                            // limit and pageIndex come from the reply, not from the request, and
                            // fix where addPage inserts the page; missing values read as 0, which
                            // inserts at the top.
                            int limit = dataJson.optInt("limit");
                            int pageIndex = dataJson.optInt("pageIndex");
                            JSONArray musicArrays = dataJson.getJSONArray("data");
                            if (musicArrays != null) {
                                Gson gson = new Gson();
                                List<Music> musics = gson.fromJson(musicArrays.toString(), new TypeToken<List<Music>>() {
                                }.getType());
                                // An empty page on a later load also hides the spinner and shows
                                // the empty view, even though earlier rows are still loaded.
                                if (CollectionUtil.isNotEmptyCollection(musics)) {
                                    adapter.addPage(limit, pageIndex, musics);
                                    loadingBar.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    loadingBar.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                loadingBar.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A failure shows an error toast only when isMusicOrderSupported returns false
                    // for this result and device.
                    if (!MusicControlRequest.isMusicOrderSupported(event.getResult(), device)) {
                        ToastUtil.showErrorToast(event.getResult());
                    }
                }
            }
        };
    }

    private void initRefreshLayout() {
        // Pull-to-refresh is off; the layout is used only to load more at the bottom.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // The 300 ms delay runs the check and request on the layout's thread after the
                // load-more gesture starts.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!hasMoreData()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The next page number is the loaded count divided by 20, rounded down; 40
                        // rows ask for page 2, and 45 rows also ask for page 2.
                        int pageIndex = adapter.getItemCount() / PAGE_SIZE;
                        musicCallback.queryMusicList(device.getUid(), PAGE_SIZE, pageIndex);
                        // Load-more ends at once, without waiting for the reply; new rows arrive
                        // later through addPage.
                        refreshLayout.finishLoadMore();
                    }
                }, 300);
            }
        });
        refreshLayout.autoRefresh();
    }


    @Override
    public void initModel(int mode) {
        setPlayMode(mode);
    }

    /**
     * Modes 1, 2 and 3 set the label, icon and Integer tag; any other value leaves the button as
     * it was.
     */
    public void setPlayMode(int iMode) {
        switch (iMode) {
            case 2:
                modeButton.setText(R.string.music_play_mode_circle);
                modeButton.setTag(2);
                Drawable nLeft = activity.getResources().getDrawable(R.drawable.play_icon_loop_n);
                modeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(nLeft, null, null, null);
                break;
            case 3:
                modeButton.setText(R.string.single);
                modeButton.setTag(3);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.play_icon_single);
                modeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                break;
            case 1:
                modeButton.setText(R.string.music_play_mode_random);
                modeButton.setTag(1);
                Drawable drawableRandom = activity.getResources().getDrawable(R.drawable.play_icon_random);
                modeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRandom, null, null, null);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvClose) {
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Any exception while restoring the window is swallowed, so dismissing never throws from
        // here.
        try {
            if (activity != null) {
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(layoutParams);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRefreshSongPlayStatus(Object music) {
        if (adapter != null && music != null && music instanceof Music) {
            // Scrolls only when the song is among the loaded rows; otherwise only the highlight
            // changes.
            int position = adapter.setPlayingMusic((Music) music);
            if (position != -1) {
                recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * 删除歌曲
     *
     * @param musicIds 移除歌曲ID
     */
    @Override
    public void removeMusicList(List<String> musicIds) {
        if (adapter != null) {
            adapter.removeSongs(musicIds);
            // Closes the popup once the last loaded row is removed.
            if (adapter.getItemCount() == 0) {
                dismiss();
            }
        }
    }

}
