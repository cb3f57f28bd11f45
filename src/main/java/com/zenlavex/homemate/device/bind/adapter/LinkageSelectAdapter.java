/*
 * Lists linkages with a check mark each, so the user can toggle them into a set of selected
 * linkage ids and turn that set into LinkageOutput entries. The adapter keeps its own copy of the
 * linkage list. A tap toggles the row's id in selectedIds, redraws, and reports the resulting
 * state to an optional listener. In select mode 3, additions stop once selected plus existing
 * linkages reach 16. Callers read the result through getSelectedIds, hasSelection or buildOutputs.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.util.SceneUtils;
import com.zenlavex.homemate.util.ToastUtil;
import app.theme.ThemeDrawables;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联动的适配器
 *
 * @module 设备
 */
public class LinkageSelectAdapter extends BaseAdapter {

    private static final String TAG = "r";
    /**
     * 选择联动列表，Linkage数组
     */
    private List<Linkage> linkages = new ArrayList<>();
    /**
     * Holds linkage ids in the order they were selected, and buildOutputs follows that order.
     */
    private List<String> selectedIds = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    private OnLinkageCheckListener checkListener;
    private int selectMode; //选择模式，为3时限制可选数量
    private int existingCount; //已有的联动个数

    /**
     * Copies the caller's elements into this adapter's own list, so later changes to the caller's
     * list do not reach the rows. A null argument leaves the list empty.
     */
    public LinkageSelectAdapter(Context context, List<Linkage> linkages,int existingCount) {
        this.context = context;
        this.existingCount = existingCount;
        if (linkages != null) {
            this.linkages.clear();
            this.linkages.addAll(linkages);
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * 更新联动列表
     *
     * @param linkages
     */
    public void setLinkages(List<Linkage> linkages) {
        // A null argument keeps the current list but still redraws.
        if (linkages != null) {
            this.linkages.clear();
            this.linkages.addAll(linkages);
        }
        notifyDataSetChanged();
    }

    // 选择模式为3时，已选与已有的联动总数达到16个即提示并拒绝新增
    private boolean isLimitReached(){
        // For example, with existingCount 14 and 2 ids selected, 2 + 14 = 16 reaches the cap, so a
        // third addition is refused and the toast shows. Only additions call this, so deselecting
        // is never blocked.
        if(selectMode==3&&selectedIds!=null&&selectedIds.size()+existingCount>=16){
            ToastUtil.showErrorToast(10365);
            return true;
        }
        return false;
    }

    /**
     * Creates one output per selected id, each with an empty uid, the "automation control"
     * command, value1 of 0, and an item id from its own call to SceneUtils.nextItemId.
     */
    public ArrayList<LinkageOutput> buildOutputs() {
        ArrayList<LinkageOutput> linkageOutputs = new ArrayList<>();
        if (selectedIds != null) {
            for (String id : selectedIds) {
                LinkageOutput linkageOutput = new LinkageOutput();
                linkageOutput.setUid("");
                linkageOutput.setCommand("automation control");
                linkageOutput.setDeviceId(id);
                linkageOutput.setItemId(SceneUtils.nextItemId());
                linkageOutput.setValue1(0);
                linkageOutputs.add(linkageOutput);
            }
        }
        return linkageOutputs;
    }
    public List<String> getSelectedIds() {
        // Returns the live list, so changes made by the caller alter the checked rows and the cap
        // count.
        return selectedIds;
    }

    @Override
    public int getCount() {
        return linkages == null ? 0 : linkages.size();
    }

    @Override
    public Object getItem(int position) {
        return linkages == null || position >= linkages.size() ? null : linkages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinkageViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_automatic, parent, false);
            viewHolder = new LinkageViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvAutoName);
            viewHolder.checkView = (ImageView) convertView.findViewById(R.id.ivChoice);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LinkageViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(linkages.get(position).getLinkageName());
        // Both check drawables are loaded on every bind, and only the selected one is tinted by
        // the theme.
        Drawable hookSelected = ThemeDrawables.getInstance().getTopicDrawable(context.getResources().getDrawable(R.drawable.checkitemcheck));
        Drawable hookUnselected = context.getResources().getDrawable(R.drawable.checkitemuncheck);
        boolean checked = selectedIds.contains(linkages.get(position).getLinkageId()) ;
        viewHolder.checkView.setImageDrawable(!checked ? hookUnselected : hookSelected);
        // A new listener on each bind ties the click to the row's current position, so recycled
        // rows act on the right linkage.
        viewHolder.layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String linkageId = linkages.get(position).getLinkageId();
                boolean check = selectedIds.contains(linkageId); // 目前的是否选中的状态
                // Deselecting is always allowed. Selecting goes through isLimitReached, which may
                // refuse and show a toast.
                if(check) {
                    selectedIds.remove(linkageId);
                }else if (!isLimitReached()){
                    selectedIds.add(linkageId);
                }
                notifyDataSetChanged();
                // Reports the state after the click, so a refused addition reports false.
                if(checkListener !=null){
                    checkListener.onItemChecked(position,selectedIds.contains(linkageId));
                }
            }
        });

        return convertView;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public boolean hasSelection() {
        return !selectedIds.isEmpty();
    }
    public void setListener(OnLinkageCheckListener listener) {
        this.checkListener = listener;
    }

    public void setSelectMode(int selectMode) {
        // Only the value 3 turns on the cap. The default of 0 leaves selection unlimited.
        this.selectMode = selectMode;
    }

    class LinkageViewHolder {
        private RelativeLayout layout;
        private TextView nameView;
        private ImageView checkView;
    }
    public interface OnLinkageCheckListener{
        void onItemChecked(int position, boolean checked);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped before reaching the base class, which throws on null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
