/*
 * Lists automations (linkages) by name with a selected or unselected icon, lets the user toggle
 * selection by tapping a row, and turns the selected ids into LinkageOutput entries. Selection
 * state lives only in selectLinkageIds: click handlers set in getView change it and then call
 * notifyDataSetChanged to redraw the icons. When setmBindActionType sets the type to 3, a new
 * selection is refused once the bound count given to the constructor plus the current selection
 * count reaches 16. freshData replaces the shown rows but leaves the selection untouched, so
 * selected ids remain in getLinkageOutputs even if their rows are gone.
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
import com.zenlavex.homemate.skin.util.DrawableColorUtil;
import com.zenlavex.homemate.util.LibSceneTool;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 绑定选择自动化adapter
 */
public class SelectAutomaticAdapter extends BaseAdapter {

    private static final String TAG = SelectAutomaticAdapter.class.getSimpleName();
    private Context mContext;

    /**
     * The adapter's own list; the constructor and freshData copy the caller's entries into it
     * rather than keeping the caller's list.
     */
    private List<Linkage> mLinkageList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Selected linkage ids in tap order; each id appears at most once, because tapping a selected
     * row removes its id instead of adding it again.
     */
    private List<String> selectLinkageIds = new ArrayList<>();
    private int mBindActionType;
    /**
     * Number of automations already bound, added to the selection size in the limit check.
     */
    private int mBindedSize;

    public SelectAutomaticAdapter(Context context, List<Linkage> linkageList, int bindedSize) {
        mContext = context;
        mBindedSize = bindedSize;
        // A null list leaves the list empty instead of failing.
        if (linkageList != null) {
            mLinkageList.clear();
            mLinkageList.addAll(linkageList);
        }
        mInflater = LayoutInflater.from(context);
    }

    public void freshData(List<Linkage> linkageList) {
        // A null list keeps the current rows, but the list is still redrawn.
        if (linkageList != null) {
            mLinkageList.clear();
            mLinkageList.addAll(linkageList);
        }
        notifyDataSetChanged();
    }

    public int getmBindActionType() {
        return mBindActionType;
    }

    public void setmBindActionType(int mBindActionType) {
        this.mBindActionType = mBindActionType;
    }

    @Override
    public int getCount() {
        return mLinkageList == null ? 0 : mLinkageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return mLinkageList == null || position >= mLinkageList.size() ? null : mLinkageList.get(position);
    }

    /**
     * 根据已选择的自动化生成联动输出
     *
     * @return 联动输出列表
     */
    public ArrayList<LinkageOutput> getLinkageOutputs() {
        // One output per selected id, in selection order; with nothing selected the result is an
        // empty list.
        ArrayList<LinkageOutput> linkageOutputs = new ArrayList<>();
        if (selectLinkageIds != null) {
            Iterator<String> iterator = selectLinkageIds.iterator();
            while (iterator.hasNext()) {
                String id = iterator.next();
                LinkageOutput linkageOutput = new LinkageOutput();
                linkageOutput.setUid("");
                linkageOutput.setCommand("automation control");
                // The linkage id goes into the device id field, so each output targets the
                // selected automation; each entry gets its own item id from LibSceneTool.
                linkageOutput.setDeviceId(id);
                linkageOutput.setItemId(LibSceneTool.getItemId());
                linkageOutput.setValue1(0);
                linkageOutputs.add(linkageOutput);
            }
        }
        return linkageOutputs;
    }

    private List<String> getSelectLinkageIds() {
        return selectLinkageIds;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AutoHolder autoHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_select_automatic, parent, false);
            autoHolder = new AutoHolder();
            autoHolder.tvAutoName = (TextView) convertView.findViewById(R.id.tvAutoName);
            autoHolder.ivChoice = (ImageView) convertView.findViewById(R.id.ivChoice);
            autoHolder.root_layout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
            convertView.setTag(autoHolder);
        } else {
            autoHolder = (AutoHolder) convertView.getTag();
        }
        autoHolder.tvAutoName.setText(mLinkageList.get(position).getLinkageName());
        // Only the selected icon gets the color filter; both drawables are loaded again on every
        // call.
        Drawable sel = DrawableColorUtil.getInstance().getColorFilterView(mContext.getResources().getDrawable(R.drawable.checkitemcheck));
        Drawable unSel = mContext.getResources().getDrawable(R.drawable.checkitemuncheck);
        boolean isSelect = selectLinkageIds.contains(mLinkageList.get(position).getLinkageId());
        autoHolder.ivChoice.setImageDrawable(isSelect ? sel : unSel);

        // The listener is set again on every bind, so a recycled row acts on the position it now
        // shows, captured as final.
        autoHolder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkageId = mLinkageList.get(position).getLinkageId();
                // Tapping a selected row always deselects it, even at the limit; only adding is
                // blocked, and only when isSelectListOutOfSize returns true.
                if (selectLinkageIds.contains(linkageId)) {
                    selectLinkageIds.remove(linkageId);
                } else if (!isSelectListOutOfSize()) {
                    selectLinkageIds.add(linkageId);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * 绑定类型为3时，已绑定数与已选择数之和达到16则提示并返回true
     */
    private boolean isSelectListOutOfSize() {
        boolean outOfSize = false;
        if (mBindActionType == 3) {
            // With 10 bound and 6 selected, 6 + 10 = 16 reaches the limit, so the error toast
            // shows and a seventh tap adds nothing; with 5 selected, 15 passes and the selection
            // grows to 6.
            if (selectLinkageIds != null && (selectLinkageIds.size() + mBindedSize >= 16)) {
                ToastUtil.toastError(365);
                outOfSize = true;
            }
        }
        return outOfSize;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored; only non-null observers are passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class AutoHolder {
        private TextView tvAutoName;
        private ImageView ivChoice;
        private RelativeLayout root_layout;
    }
}
