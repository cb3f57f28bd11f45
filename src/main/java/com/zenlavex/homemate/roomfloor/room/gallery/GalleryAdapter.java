/*
 * Feeds the default-gallery grid from a fixed list of thirteen numbers stored as strings, each
 * used as an image key for RoomImageUtil. Binding resolves the thumbnail path for a key. If that
 * file is already on disk, ImageManager loads it; otherwise RoomImageUtil loads the image into the
 * view asynchronously. The key string is what DefaultGalleryActivity returns when an item is
 * tapped.
 */
package com.zenlavex.homemate.roomfloor.room.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageViewHolder> {
    private Context context;
    private List<String> imagePaths=new ArrayList<>();

    public GalleryAdapter(Context context) {
        this.context = context;
        loadImagePaths();
    }

    private void loadImagePaths() {
        // Clearing first means a repeated call rebuilds the list instead of appending a second
        // copy of the keys.
        imagePaths.clear();
        RoomImageUtil.getImageTypeCount();
        // The order of these adds is the on-screen order, filled left to right across three
        // columns, so key 12 is the first cell and key 13 is the last.
        imagePaths.add(String.valueOf(12));
        imagePaths.add(String.valueOf(1));
        imagePaths.add(String.valueOf(3));
        imagePaths.add(String.valueOf(6));
        imagePaths.add(String.valueOf(2));
        imagePaths.add(String.valueOf(7));
        imagePaths.add(String.valueOf(8));
        imagePaths.add(String.valueOf(9));
        imagePaths.add(String.valueOf(10));
        imagePaths.add(String.valueOf(4));
        imagePaths.add(String.valueOf(11));
        imagePaths.add(String.valueOf(5));

        imagePaths.add(String.valueOf(13));
    }

    @Override public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_default_gallery, parent, false);
        return new ImageViewHolder(view);
    }

    @Override public int getItemCount() {
        return imagePaths.size();
    }

    /**
     * Returns null instead of throwing when the list is empty or the position is at or past the
     * end. For example, position 13 with 13 keys gives null, and the caller checks for an empty
     * value before using it.
     */
    public String getItem(int position){
        String path=null;
        if (imagePaths!=null&&imagePaths.size()>0&&position<imagePaths.size()){
            path=imagePaths.get(position);
        }
        return path;
    }

    @Override public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // The path is built from room type -1, the key string and the thumbnail variant. The
        // existence check below then chooses between a direct file load and the async route.
        String roomImagePath = RoomImageUtil.getRoomImagePath(context, -1,
                imagePaths.get(position), RoomImageUtil.ImageType.ROOM_THUMB);
        if (new File(roomImagePath).exists()) {
            ImageManager.getInstance().displayImage("file://" + roomImagePath, holder.imageView);
        } else {
            RoomImageUtil.setRoomImageAsync(holder.imageView, RoomImageUtil.ImageType.ROOM_THUMB, imagePaths.get(position));
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_iv);
        }
    }
}
