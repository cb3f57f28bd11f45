/*
 * Shows each scene as a centred TextView cell, built in code and reused when recycled. The adapter
 * holds its own copy of the scene list, replaced only through the constructor or refresh. The
 * grid's click handler finds the scene through the cell's tag rather than by position.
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
 * Cells of the scene grid: the scene's name. Every cell carries its scene under R.id.tag_scene,
 * which the grid's click reads.
 */
public class SceneAdapter extends BaseAdapter {

    private final Context context;
    private List<Scene> scenes = new ArrayList<>();

    public SceneAdapter(Context context, List<Scene> scenes) {
        this.context = context;
        setData(scenes);
    }

    public void refresh(List<Scene> scenes) {
        setData(scenes);
        notifyDataSetChanged();
    }

    private void setData(List<Scene> scenes) {
        // A null list gives an empty grid. Otherwise the list is copied, so changes to the
        // caller's list show only after refresh.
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
        // Ids are positions and shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell;
        // Only a recycled TextView is reused. Padding and gravity are set once, when a cell is
        // created.
        if (convertView instanceof TextView) {
            cell = (TextView) convertView;
        } else {
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
        }
        Scene scene = getItem(position);
        cell.setText(scene.getSceneName());
        // The keyed tag is rewritten on every bind so a reused cell points at the scene it now
        // shows.
        cell.setTag(R.id.tag_scene, scene);
        return cell;
    }
}
