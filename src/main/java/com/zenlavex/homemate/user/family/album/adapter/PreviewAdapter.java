/*
 * Pages through a list of local media paths, showing each item as a zoomable photo or as a video
 * surface with a play button, chosen by how the path ends. Playback itself is left to the
 * OnVideoPlayListener. Tapping the play icon hides it, marks the position as played in
 * playedStates, and hands the listener the path, the item's SurfaceView and its position.
 * resetPlayed clears that mark and rebinds the item so the icon shows again. It posts through the
 * Activity, so it can be called off the main thread.
 */
package com.zenlavex.homemate.user.family.album.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_IMAGE = 0;
    protected static final int TYPE_VIDEO = 1;
    /**
     * The adapter keeps its own copy of the paths, filled by both the constructor and replaceData.
     * Later changes to the caller's list are not seen until replaceData is called again, and
     * passing a null list to either throws.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private Context context;
    /**
     * Play state per adapter position: true means the video there has been started and its play
     * icon stays hidden. A missing entry or false shows the icon.
     */
    private HashMap<Integer, Boolean> playedStates;
    private OnVideoPlayListener listener;


    public PreviewAdapter(Context context, List<String> paths, OnVideoPlayListener listener) {
        this.context = context;
        this.paths.addAll(paths);
        this.listener = listener;
        playedStates = new HashMap<>();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmptyCollection(paths) ? 0 : paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a path ending exactly in lowercase mp4 is a video, e.g. clip.mp4. Both clip.MP4 and
        // a.jpg are shown as images.
        String path = paths.get(position);
        if (path.endsWith("mp4")) {
            return TYPE_VIDEO;
        }
        return TYPE_IMAGE;
    }

    public void replaceData(List<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        notifyDataSetChanged();
    }

    /**
     * The context must be an Activity, because the rebind is posted with runOnUiThread; any other
     * Context throws ClassCastException.
     */
    public void resetPlayed(int position) {
        if (playedStates == null) {
            playedStates = new HashMap<>();
        }
        playedStates.put(position, false);
        ((Activity) context).runOnUiThread(() -> refreshItem(position));
    }

    private void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            Glide.with(context).load(paths.get(position)).into(photoViewHolder.photoView);
        } else {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            if (playedStates != null && playedStates.get(position) != null && true == playedStates.get(position)) {
                videoViewHolder.playIcon.setVisibility(View.GONE);
            } else {
                videoViewHolder.playIcon.setVisibility(View.VISIBLE);
            }
            // The click reads play state at tap time, so tapping again while the entry is true
            // does nothing.
            videoViewHolder.playIcon.setOnClickListener(view -> playVideo(position, videoViewHolder, view));
        }
    }

    private void playVideo(int position, VideoViewHolder videoViewHolder, View view) {
        if (playedStates != null && playedStates.get(position) != null && true == playedStates.get(position)) {
            //当前播放中
            return;
        }
        videoViewHolder.playIcon.setVisibility(View.GONE);
        // The position is marked before the listener is called, so a tap that arrives while the
        // callback runs is ignored as well.
        playedStates.put(position, true);
        listener.onPlay(paths.get(position), videoViewHolder.surfaceView, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_IMAGE) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_album_preview, parent, false);
            return new PhotoViewHolder(inflate);
        }
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_album_preview_video, parent, false);
        return new VideoViewHolder(inflate);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Resets the surface to fill its parent, clearing any width or height set on it while
        // bound, so a reused holder starts full size. The cast requires the surface's layout
        // params to be FrameLayout ones.
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoViewHolder.surfaceView.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            videoViewHolder.surfaceView.setLayoutParams(layoutParams);
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        PhotoView photoView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_view);
        }
    }


    class VideoViewHolder extends RecyclerView.ViewHolder {

        SurfaceView surfaceView;
        ImageView playIcon;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            surfaceView = itemView.findViewById(R.id.surfaceVideo);
            playIcon = itemView.findViewById(R.id.ivPlay);
        }
    }


    public interface OnVideoPlayListener {
        void onPlay(String path, SurfaceView surfaceView, int position);
    }
}
