/*
 * Binds each LinkageCondition to an item_text_line row showing its authorized id. updateConditions
 * swaps in a new list and redraws; the activity calls it after each add, edit or delete.
 */
package com.zenlavex.homemate.scenelinkage.individuation.wordList;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.List;

public class WordListAdapter extends CommonAdapter<LinkageCondition> {

    public WordListAdapter(Context context, List mDatas, int mItemLayoutId) {
        super(context, mDatas, mItemLayoutId);
    }


    @Override
    public void convert(ViewHolder holder, LinkageCondition condition) {
        holder.setText(R.id.tv_text, condition.getAuthorizedId());
    }

    public void updateConditions(List<LinkageCondition> conditions) {
        mDatas = conditions;
        notifyDataSetChanged();
    }
}
