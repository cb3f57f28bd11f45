/*
 * Feeds a RecyclerView with a fixed set of music categories, each shown as a background image with
 * a localized name and a play button. The constructor fills the list once through populateItems.
 * onCreateViewHolder inflates an item and keeps its four child views in the holder, and
 * onBindViewHolder fills those views for a position. The play button and the item frame carry the
 * same map as their tag and share the listener given to the constructor, so that listener can read
 * the category title and tag from whichever view was clicked.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyViewHolder> {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Never reassigned, so the null guards in getItemCount and populateItems are not taken; after
     * construction the list holds the nine categories.
     */
    private List<MusicCategory> items = new ArrayList<>();
    /**
     * Shared by every bound item; the view it receives is either the play button or the frame, and
     * both have the category map as their tag.
     */
    private View.OnClickListener clickListener;

    public ClassifyAdapter(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.clickListener = listener;
        populateItems();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Clears before adding, so a repeated call keeps exactly nine entries instead of appending
     * duplicates; the order here is the display order, so position 0 is the popular category.
     */
    public void populateItems() {
        if (items != null) {
            items.clear();
            items.add(new MusicCategory(R.string.popular, R.drawable.music_pic_popular));
            items.add(new MusicCategory(R.string.classic, R.drawable.music_pic_classic));
            items.add(new MusicCategory(R.string.children_song, R.drawable.music_pic_children_song));
            items.add(new MusicCategory(R.string.rock, R.drawable.music_pic_rock));
            items.add(new MusicCategory(R.string.jazz, R.drawable.music_pic_jazz));
            items.add(new MusicCategory(R.string.hip_hop, R.drawable.music_pic_hiphop));
            items.add(new MusicCategory(R.string.folk, R.drawable.music_pic_ballad));
            items.add(new MusicCategory(R.string.electronic_music, R.drawable.music_pic_electronic));
            items.add(new MusicCategory(R.string.light_music, R.drawable.music_pic_light_music));
        }
    }

    @Override
    public void onBindViewHolder(ClassifyViewHolder holder, int position) {
        if (CollectionUtil.isNotEmptyCollection(items)) {
            MusicCategory musicCategory = items.get(position);
            if (musicCategory != null) {
                holder.background.setImageResource(musicCategory.getImageResId());
                holder.nameText.setText(musicCategory.getNameResId());
            }
            // the zh-CN category name is used as the music tag
            String queryMusicString = LocaleUtil.getStringForLocale(activity, musicCategory.getNameResId(), "zh", "CN");

            // music_title is the name in the device's current locale, for display, while music_tag
            // keeps one value across app languages; under an English locale the title would be the
            // English name and the tag still the zh-CN one.
            Map map = new HashMap();
            map.put("music_title", activity.getResources().getString(musicCategory.getNameResId()));
            map.put("music_tag", queryMusicString);
            // The same map instance goes on both views, so a click on either gives the listener
            // identical data.
            holder.tagLayout.setTag(map);
            holder.playButton.setTag(map);
            holder.playButton.setOnClickListener(clickListener);
            holder.tagLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_music_classify, parent, false);

        ClassifyViewHolder rv = new ClassifyViewHolder(view);
        // Views are looked up once here and kept on the holder, so binding does not search the
        // layout on each call.
        rv.playButton = (ImageView) view.findViewById(R.id.ivTagPlay);
        rv.tagLayout = (FrameLayout) view.findViewById(R.id.flMusicTag);
        rv.background = (ImageView) view.findViewById(R.id.ivBg);
        rv.nameText = (TextView) view.findViewById(R.id.tvClassifyName);
        return rv;
    }

    public class ClassifyViewHolder extends RecyclerView.ViewHolder {

        ImageView playButton;
        FrameLayout tagLayout;
        ImageView background;
        TextView nameText;

        public ClassifyViewHolder(View itemView) {
            super(itemView);

        }
    }
}
