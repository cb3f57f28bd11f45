/*
 * RecyclerView adapter for a fixed gallery of default room images. The list holds twelve image ids
 * as strings in a set display order. Each bind resolves a thumbnail path for its id and loads that
 * file when it exists; otherwise it hands the id to RoomImageUtil's asynchronous loader.
 */
package com.zenlavex.homemate.roomfloor.room.gallery;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageRecyclerViewAdapter extends RecyclerView.Adapter<ImageRecyclerViewAdapter.ImageViewHolder> {

    /**
     * Filled only by initData; list order is both the on-screen order and the position mapping
     * used by getItemData.
     */
    private List<String> mData = new ArrayList<>();
    private Context mContext;

    public ImageRecyclerViewAdapter(Context context) {
        mContext = context;
        initData();
    }

    private void initData() {
        // Clearing first means the list holds exactly these twelve ids, in this order.
        mData.clear();
        RoomImageUtil.getDefaultGallerySize();
        mData.add(String.valueOf(12));
        mData.add(String.valueOf(1));
        mData.add(String.valueOf(3));
        mData.add(String.valueOf(6));
        mData.add(String.valueOf(2));
        mData.add(String.valueOf(7));
        mData.add(String.valueOf(8));
        mData.add(String.valueOf(9));
        mData.add(String.valueOf(10));
        mData.add(String.valueOf(4));
        mData.add(String.valueOf(11));
        mData.add(String.valueOf(5));
    }

    public String getItemData(int position) {
        // Returns null for an empty list or a position at or past the end; for example, position
        // 12 gives null here.
        return mData != null && mData.size() > 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_default_gallery, parent, false);
        return new ImageViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Builds the thumbnail path for this id. If no file exists there yet, the same id goes to
        // setRoomImageAsync instead.
        String roomImagePath = RoomImageUtil.getRoomImagePath(mContext, -1, mData.get(position), RoomImageUtil.ImageType.ROOM_THUMB);
        File file = new File(roomImagePath);
        if (file.exists()) {
            ImageLoader.getInstance().display("file://" + roomImagePath, holder.image_iv);
        } else {
            RoomImageUtil.setRoomImageAsync(holder.image_iv, RoomImageUtil.ImageType.ROOM_THUMB, mData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image_iv;

        ImageViewHolder(View v) {
            super(v);
            image_iv = (ImageView) v.findViewById(R.id.image_iv);
        }

    }
}
