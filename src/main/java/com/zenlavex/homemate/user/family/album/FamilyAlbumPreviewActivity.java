/*
 * Shows album media from the intent as a pager that snaps one page at a time, with a 1-based
 * "current/total" title, and plays videos through one VideoPlayer shared by the activity. When the
 * adapter asks to play a page, PreviewItemListener records the page, increments playRequest and
 * starts a thread. That thread plays only if no later play request, scroll state change or destroy
 * has incremented the counter in the meantime. Scroll state changes and onDestroy increment the
 * counter under the activity's lock and pause the current player, so a play request that is still
 * waiting is dropped.
 */
package com.zenlavex.homemate.user.family.album;

import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.user.family.album.adapter.PreviewAdapter;
import com.zenlavex.homemate.user.family.album.common.SnapPageScrollListener;

import java.text.MessageFormat;
import java.util.List;

public class FamilyAlbumPreviewActivity extends BaseActivity {
    PreviewAdapter adapter;
    VideoPlayer videoPlayer;
    private int startIndex;
    /**
     * Page whose video was requested last; notifyStateChanged asks the adapter to reset the played
     * state of this page when it pauses.
     */
    private int playingPosition;
    /**
     * Counter guarded by the activity's monitor. Each play request, scroll state change and
     * destroy increments it, and a worker thread whose captured value no longer matches skips
     * playback.
     */
    private int playRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_album_preview);
        initStatusBar(findViewById(R.id.status_bar));
        // Defaults to the first page when the intent carries no index.
        startIndex = getIntent().getIntExtra("currentIndex", 0);
        final List<String> imageList = (List<String>) getIntent().getSerializableExtra("imageList");
        RecyclerView recyclerView = findViewById(R.id.rv_data);
        final TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(MessageFormat.format("{0}/{1}", 1, imageList.size()));
        if (adapter == null) {
            adapter = new PreviewAdapter(this, imageList, new PreviewItemListener(this));
            // The position is set before the adapter is attached, so the list opens at the
            // requested item.
            recyclerView.scrollToPosition(startIndex);
            recyclerView.setAdapter(adapter);
            // Replaces the provisional title with the start page, e.g. startIndex 2 with 5 items
            // shows 3/5.
            tvTitle.setText(MessageFormat.format("{0}/{1}", startIndex + 1, imageList.size()));
        } else {
            adapter.replaceData(imageList);
        }
        // Pages settle one at a time; SnapPageScrollListener uses the same helper to report which
        // page is selected.
        SnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new SnapPageScrollListener(snapHelper, new SnapPageScrollListener.PageScrollCallback() {

            @Override
            public void onPageSelected(int position) {
                tvTitle.setText(MessageFormat.format("{0}/{1}", position + 1, imageList.size()));
            }

            @Override
            public void notifyScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void notifyStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state change, settling included, drops a play request still waiting
                // on its thread, pauses the current video and resets its page in the adapter.
                synchronized (FamilyAlbumPreviewActivity.this) {
                    playRequest++;
                    if (videoPlayer != null) {
                        videoPlayer.pause();
                        adapter.resetPlayed(playingPosition);
                    }
                }
            }
        }));
        recyclerView.setItemAnimator(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            // Incrementing here makes any pending worker skip playback once the player is
            // released.
            playRequest++;
            if (videoPlayer != null) {
                videoPlayer.pause();
                videoPlayer.release();
            }
        }
    }

    static class PreviewItemListener implements PreviewAdapter.OnVideoPlayListener {
        private final FamilyAlbumPreviewActivity activity;

        PreviewItemListener(FamilyAlbumPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPlay(final String path, final SurfaceView surfaceView, final int position) {
            // Recorded before the lock is taken, so a later pause resets the page requested last.
            activity.playingPosition = position;
            final int request;
            synchronized (activity) {
                // Captured under the lock so the worker can detect a newer request, scroll or
                // destroy that came after it.
                request = ++activity.playRequest;
            }
            // Player setup runs off the UI thread but holds the activity's lock, so it cannot
            // interleave with the pause in notifyStateChanged or onDestroy.
            new Thread(() -> {
                synchronized (activity) {
                    if (request == activity.playRequest) {
                        playVideo(path, surfaceView, position);
                    }
                }
            }).start();
        }

        /**
         * Keeps one player at a time: the previous player is paused and released before a new one
         * is created for this page. Exceptions are only printed.
         */
        private void playVideo(final String path, final SurfaceView surfaceView, final int position) {
            try {
                if (activity.videoPlayer != null) {
                    activity.videoPlayer.pause();
                    activity.videoPlayer.release();
                }
                activity.videoPlayer = new VideoPlayer();
                activity.videoPlayer.play(path, surfaceView, position, new PagePlaybackListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class PagePlaybackListener implements VideoPlayer.PlaybackListener {

            @Override
            public void onComplete(int position) {
                // Called when a video ends or its source cannot be opened, so the page's played
                // state is reset in both cases.
                activity.adapter.resetPlayed(position);
            }
        }

    }
}
