/*
 * Shows each scene as a left-aligned, vertically centred TextView row, built in code and reused
 * when recycled. The rows follow the list order as given, with no sorting. The adapter keeps a
 * copy of the list, replaced only by the constructor or refresh. Clicks elsewhere get the scene
 * back through the row's tag.
 */
package com.zenlavex.homemate.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the scene management list: the scene's name, in the order given. Every row carries its
 * scene under R.id.tag_scene.
 */
public class SceneManageAdapter extends BaseAdapter {

    private final Context context;
    private List<Scene> scenes = new ArrayList<>();

    public SceneManageAdapter(Context context, List<Scene> scenes) {
        this.context = context;
        setData(scenes);
    }

    public void refresh(List<Scene> scenes) {
        setData(scenes);
        notifyDataSetChanged();
    }

    private void setData(List<Scene> scenes) {
        // A null list gives no rows. Otherwise the list is copied, so the caller's later edits
        // show only after refresh.
        this.scenes = scenes == null ? new ArrayList<Scene>() : new ArrayList<>(scenes);
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Scene getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change whenever the order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row;
        // A recycled TextView is reused as is. Only a new row gets its padding and gravity.
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            row = new TextView(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
        }
        Scene scene = getItem(position);
        row.setText(scene.getSceneName());
        // The tag is rewritten on every bind so a reused row never keeps the previous scene.
        row.setTag(R.id.tag_scene, scene);
        return row;
    }
}
