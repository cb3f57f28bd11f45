/*
 * Shows a list of already-built View objects in a RecyclerView, one per row. Each row is an
 * inflated container, and onBindViewHolder moves the list's view into it. The same View object
 * therefore goes to whichever row its position is currently bound to.
 */
package com.zenlavex.homemate.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;

import java.util.List;

/**
 * @Description RecyclerView适配器
 */
public class ViewListAdapter extends RecyclerView.Adapter<ViewListAdapter.ContentViewHolder> {

    private Context context;
    /**
     * The views are created by the caller and reparented into rows as they bind.
     */
    private List<View> views;

    public ViewListAdapter(Context context, List<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getItemCount() {
        return views.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        // Each child fills the container in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Adds the list's View instance into the holder's container on every bind. A View can have
        // only one parent, so the entry is detached from any previous container first.
        View child = views.get(position);
        // Clears the view that a recycled container held for an earlier position before this one
        // is added.
        holder.content.removeAllViews();
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        holder.content.addView(child, params);
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_service_list_item, parent, false);
        return new ContentViewHolder(view);
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout content;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            // The container is looked up as a RelativeLayout, so the layout must declare it with
            // that type.
            content = itemView.findViewById(R.id.fragment_service_list_item_content_tv);
        }
    }
}
