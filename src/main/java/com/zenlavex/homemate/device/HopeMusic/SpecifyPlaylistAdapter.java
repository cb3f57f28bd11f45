/*
 * Shows playlist entries in a RecyclerView, one row per entry, with a name and a check mark shown
 * only for checked entries. The list comes from setPlaylistItemList and is read on each bind. A
 * row click passes that row's bound position to the listener, if one is set. ZenlavexSongListItem
 * entries show their sheetName and other entries show their name. The subclass adds an id, a
 * picture and an index, and setSheetName keeps its name and sheetName in step.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecifyPlaylistAdapter extends RecyclerView.Adapter<SpecifyPlaylistAdapter.SpecifyPlaylistViewHolder> {
    private List<SpecifyPlaylistItem> playlistItemList;
    private OnItemClickListener onItemClickListener;

    public SpecifyPlaylistAdapter(){
        // Starts with an empty list, so getItemCount returns 0 before any list is set.
        playlistItemList=new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return playlistItemList.size();
    }

    @NonNull
    @Override
    public SpecifyPlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specify_playlist,parent,false);
        return new SpecifyPlaylistViewHolder(view);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public void setPlaylistItemList(List<SpecifyPlaylistItem> playlistItemList) {
        // Keeps the caller's list itself rather than a copy, and does not notify the adapter, so
        // rows refresh only when the caller does. A null list would make getItemCount throw.
        this.playlistItemList = playlistItemList;
    }

    @Override
    public void onBindViewHolder(@NonNull SpecifyPlaylistViewHolder holder, int position) {
        SpecifyPlaylistItem specifyPlaylistItem=playlistItemList.get(position);

        // Subclass entries are shown by sheetName, which differs from name if setName was called
        // on them directly, since only setSheetName updates both.
        if(specifyPlaylistItem instanceof ZenlavexSongListItem) {
            ZenlavexSongListItem zenlavexSongListItem=(ZenlavexSongListItem)specifyPlaylistItem;
            holder.tv_name.setText(zenlavexSongListItem.getSheetName());
        }
        else{
            holder.tv_name.setText(specifyPlaylistItem.getName());
        }
        // The Boolean flag is unboxed here, so every item must carry a non-null flag.
        if(SpecifyPlaylistItem.isItemChecked(specifyPlaylistItem)){
            holder.iv_check.setVisibility(View.VISIBLE);
        }
        else {
            holder.iv_check.setVisibility(View.GONE);
        }

        // The position is stored as a tag at bind time and read back on click, so a click reports
        // the position from this row's most recent bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(view -> {
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick((int)view.getTag());
            }
        });

    }

    public static class SpecifyPlaylistViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_check)
        ImageView iv_check;
        @BindView(R.id.tv_name)
        TextView tv_name;
        public SpecifyPlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public static class SpecifyPlaylistItem  implements Serializable {
        private String name;
        private String songSheetName;
        private Boolean isChecked;

        public SpecifyPlaylistItem(String name, String songSheetName, Boolean isChecked) {
            this.name = name;
            this.isChecked = isChecked;
            this.songSheetName=songSheetName;
        }

        /**
         * Returns the stored Boolean as is, which is null if the item was built or set with null.
         */
        static Boolean isItemChecked(SpecifyPlaylistItem item){
            return item.isChecked;
        }

        public Boolean getChecked() {
            return isChecked;
        }

        public String getName() {
            return name;
        }

        public String getSongSheetName() {
            return songSheetName;
        }

        public void setChecked(Boolean checked) {
            isChecked = checked;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSongSheetName(String songSheetName) {
            this.songSheetName = songSheetName;
        }

        @Override
        public String toString() {
            return "SpecifyPlaylistItem{" +
                    "name='" + name + '\'' +
                    ", songSheetName='" + songSheetName + '\'' +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }


    public static class ZenlavexSongListItem extends SpecifyPlaylistItem{

        private long sheetId;
        private String sheetName;
        private String sheetPic;
        private int sheetIndex;

        public ZenlavexSongListItem(String name, Boolean isChecked) {
            // The name goes to both the base name and sheetName, while songSheetName is null.
            // sheetId and sheetIndex stay 0 and sheetPic stays null until set.
            super(name, null, isChecked);
            this.sheetName=name;
        }

        public long getSheetId() {
            return sheetId;
        }

        public int getSheetIndex() {
            return sheetIndex;
        }

        public String getSheetName() {
            return sheetName;
        }

        public String getSheetPic() {
            return sheetPic;
        }

        public void setSheetId(long sheetId) {
            this.sheetId = sheetId;
        }

        public void setSheetIndex(int sheetIndex) {
            this.sheetIndex = sheetIndex;
        }

        public void setSheetName(String sheetName) {
            // Updates the base name too, so getName and getSheetName stay equal; setName alone
            // changes only the base name.
            super.setName(sheetName);
            this.sheetName=sheetName;
        }

        public void setSheetPic(String sheetPic) {
            this.sheetPic = sheetPic;
        }
    }
}
