/*
 * Recycler adapter that shows each condition's authorized id in a text line. Every text view
 * shares one click listener. The bound condition is stored under tag_linkageCondition on both the
 * row and its text view, so the listener can tell which condition was tapped. updateConditions
 * replaces the list reference and rebinds all rows.
 */
package com.zenlavex.homemate.scenelinkage.individuation.wordList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

/**
 * Description: 列表中的文字适配器
 */
public class WordListRecyclerAdapter extends RecyclerView.Adapter<WordListRecyclerAdapter.WordViewHolder> {
    private List<LinkageCondition> conditions;
    private View.OnClickListener clickListener;

    public WordListRecyclerAdapter(List<LinkageCondition> conditions, View.OnClickListener clickListener) {
        this.conditions = conditions;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows instead of failing on size().
        if (CollectionUtil.isEmptyCollection(conditions))
            return 0;
        return conditions.size();
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        LinkageCondition linkageCondition = conditions.get(position);
        holder.textView.setText(linkageCondition.getAuthorizedId());
        holder.textView.setOnClickListener(clickListener);
        // The same content description is set on every text view, whatever the condition.
        holder.textView.setContentDescription("swipe_enable");

        holder.itemView.setTag(R.id.tag_linkageCondition, linkageCondition);
        holder.textView.setTag(R.id.tag_linkageCondition, linkageCondition);
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the application context; passing the parent with attachToRoot false lets
        // the row's layout params apply without adding it yet.
        View itemView = LayoutInflater.from(ViHomeProApp.getStaticContext()).inflate(R.layout.item_text_line, parent, false);
        return new WordViewHolder(itemView);
    }

    protected class WordViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public WordViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    /**
     * 更新列表中的数据
     *
     * @param conditions 条件列表
     */
    public void updateConditions(List<LinkageCondition> conditions) {
        this.conditions = conditions;
        notifyDataSetChanged();
    }
}
