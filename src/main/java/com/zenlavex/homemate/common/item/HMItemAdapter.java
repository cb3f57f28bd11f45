/*
 * Binds a list of HMItem rows to a RecyclerView, each showing a title, an optional description, a
 * selection marker and a divider. In select mode a row shows a tinted check icon for selected
 * items and hides the checkbox; otherwise it shows a checkbox that reflects the same selected
 * flag. Every row shares one click listener, and the bound HMItem is stored as the row's tag so
 * that listener can tell which item was tapped.
 */
package com.zenlavex.homemate.common.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;

import app.theme.ThemeDrawables;

import java.util.List;

public class HMItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<HMItem> items;
    private View.OnClickListener clickListener;
    /**
     * Read only at bind time; setSelectMode does not notify the adapter, so visible rows keep
     * their old look until they are bound again.
     */
    private boolean selectMode=false;

    public HMItemAdapter(Context context,List<HMItem> items,View.OnClickListener clickListener) {
        this.context=context;
        this.items=items;
        this.clickListener=clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setItems(List<HMItem> items) {
        this.items=items;
        // Rebinds every row; the list is kept by reference, so later changes to it show up at the
        // next bind.
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode=selectMode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh=(ItemViewHolder)holder;
        HMItem item=items.get(position);
        String title=item.getTitle();
        vh.titleView.setText(title);
        // An empty or null description hides its view entirely, so a row then shows only its
        // title.
        if(TextUtils.isEmpty(item.getDescribe())){
            vh.describeView.setVisibility(View.GONE);
        }else{
            vh.describeView.setVisibility(View.VISIBLE);
        }
        if(selectMode){
            vh.checkBox.setVisibility(View.GONE);
            if(item.isSelected()){
                vh.selectIcon.setVisibility(View.VISIBLE);
                vh.selectIcon.setImageDrawable(ThemeDrawables.getInstance().getTopicTintedDrawable(context,R.drawable.icon_choice));
            }else{
                // INVISIBLE instead of GONE keeps the icon's space, so selected and unselected
                // rows stay aligned.
                vh.selectIcon.setVisibility(View.INVISIBLE);
            }
        }else{
            vh.selectIcon.setVisibility(View.GONE);
            vh.checkBox.setVisibility(View.VISIBLE);
            // The checkbox drawable comes from the theme on every bind because recycled rows may
            // have come from select mode.
            vh.checkBox.setButtonDrawable(ThemeDrawables.getInstance().getWhiteCheckboxBackground(context));
            vh.checkBox.setChecked(item.isSelected());
        }
        vh.describeView.setText(item.getDescribe());
        // The tag lets the shared click listener get the tapped HMItem back from the clicked view.
        holder.itemView.setTag(R.id.tag_hmitem, item);
        // Only the last row hides its divider; for a list of 3, position 2 hides it and positions
        // 0 and 1 show it.
        if (position == getItemCount() - 1) {
            vh.dividerView.setVisibility(View.GONE);
        } else {
            vh.dividerView.setVisibility(View.VISIBLE);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_title_describe_select, parent, false);
        ItemViewHolder holder=new ItemViewHolder(view);
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        TextView describeView;
        CheckBox checkBox;
        ImageView selectIcon;
        View dividerView;
        public ItemViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            // Every row root gets this same id, and the shared click listener is attached to the
            // root, so the listener receives views with this id.
            rootView.setId(R.id.item_title_describe_check);
            this.rootView.setOnClickListener(clickListener);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            dividerView=rootView.findViewById(R.id.lineview);
            describeView = (TextView) rootView.findViewById(R.id.tv_describe);
            checkBox = (CheckBox) rootView.findViewById(R.id.memberCheckBox);
            selectIcon = (ImageView) rootView.findViewById(R.id.single_select_iv);
        }
    }
}
