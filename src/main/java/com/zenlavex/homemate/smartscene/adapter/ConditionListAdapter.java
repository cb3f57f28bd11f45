/*
 * Lists condition types as rows with an icon, a title and a lock marker, plus blank spacer rows
 * for the types -10, -11 and -12. The constructor keeps the integer list as given, and that list
 * drives getCount, getItem and getView. Setters for logic type, selected types, limit,
 * ignore-limit and scene or linkage mode feed the lock decision on each bind. They do not notify
 * observers, so the caller must refresh the list. Every row, spacer or not, carries its condition
 * type under the tag_conditionType key.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IntelligentSceneTool;

import java.util.ArrayList;
import java.util.List;

public class ConditionListAdapter extends BaseAdapter {

    /**
     * 条件逻辑类型，"and" 或 "or"
     */
    private String logicType;

    /**
     * This must be set before a condition row of any type other than 51 is bound, because getView
     * calls contains on it with no null check.
     */
    private List<Integer> selectedTypes;

    private List<Integer> conditionTypes;

    /**
     * Takes effect only above zero, and then only together with ignoreLimit or scene mode.
     */
    private int selectLimit;

    private boolean ignoreLimit;

    private boolean sceneMode = false;

    private boolean linkageMode = false;

    private Context context;

    /**
     * There are two kinds of row, matching getItemViewType: 0 for condition rows and 1 for
     * spacers, so a recycled view is reused only for a row of the same kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param conditions 条件集合
     */
    public ConditionListAdapter(Context context, List<Integer> conditions) {
        filterLinkageTypes(conditions);
        filterDelayTypes(conditions);
        // Held by reference, so the caller's later changes appear in the counts and rows.
        conditionTypes = conditions;
        this.context = context;
    }

    /**
     * Builds a new list holding only types 35, 41 and 42 in their input order and skips nulls; the
     * input is left unchanged. Example: [35, 7, null, 42] yields [35, 42].
     */
    private List<Integer> filterLinkageTypes(List<Integer> conditions) {
        List<Integer> linkageConditions = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(conditions)) {
            for (Integer conditionType : conditions) {
                if (conditionType != null) {
                    if (conditionType != 35
                            && conditionType != 41
                            && conditionType != 42) {
                        continue;
                    }
                    linkageConditions.add(conditionType);
                }
            }
        }
        return linkageConditions;
    }

    /**
     * Same scan as filterLinkageTypes, but it keeps types 37, 38 and 39. Example: [39, 51, 37]
     * yields [39, 37].
     */
    private List<Integer> filterDelayTypes(List<Integer> conditions) {
        List<Integer> linkageConditions = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(conditions)) {
            for (Integer conditionType : conditions) {
                if (conditionType != null) {
                    if (conditionType != 39
                            && conditionType != 38
                            && conditionType != 37) {
                        continue;
                    }
                    linkageConditions.add(conditionType);
                }
            }
        }
        return linkageConditions;
    }


    /**
     * A position at or past the end gives -1 instead of throwing; a negative position still
     * reaches List.get and throws.
     */
    public int getConditionType(int position) {
        return position < conditionTypes.size() ? conditionTypes.get(position) : -1;
    }


    public void setLogicType(String logicType) {
        this.logicType = logicType;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setSelectedTypes(List<Integer> selectedTypes) {
        this.selectedTypes = selectedTypes;
    }

    public void setIgnoreLimit(boolean ignoreLimit) {
        this.ignoreLimit = ignoreLimit;
    }

    @Override
    public int getCount() {
        if (null == conditionTypes) {
            return 0;
        } else {
            return conditionTypes.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return conditionTypes == null ? null : conditionTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Types -10, -11 and -12 become spacer rows (kind 1); every other type is a condition row
     * (kind 0).
     */
    @Override
    public int getItemViewType(int position) {
        int conditionType = conditionTypes.get(position);
        if (conditionType == -10
                || conditionType == -11
                || conditionType == -12) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Integer conditionType = conditionTypes.get(position);
        int type = conditionType;
        if (getItemViewType(position) == 0) {
            ConditionViewHolder holder;
            if (convertView == null) {
                holder = new ConditionViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.intelligent_linkage_condition_item, null);
                holder.setConditionLayout((RelativeLayout) convertView.findViewById(R.id.rl_condition));
                holder.setTypeIcon((ImageView) convertView.findViewById(R.id.typeIcon_iv));
                holder.setTypeName((TextView) convertView.findViewById(R.id.typeName_tv));
                holder.setLockIcon((ImageView) convertView.findViewById(R.id.img_condition_locked));
                holder.setLineView(convertView.findViewById(R.id.lineView));
                convertView.setTag(holder);
            } else {
                holder = (ConditionViewHolder) convertView.getTag();
            }
            // The first matching branch wins. Type 51 is tested before the selected list, so it
            // stays unlocked even when selected. The selected check comes before "or", so a
            // selected type stays locked under "or" logic.
            holder.getTypeIcon().setVisibility(View.VISIBLE);
            if (type == 51) {
                holder.getLockIcon().setVisibility(View.GONE);
            } else if (selectedTypes.contains(conditionType)) {
                // 已选择的条件类型项变灰
                holder.getLockIcon().setVisibility(View.VISIBLE);
            } else if ("or".equals(logicType)) {
                //选择或条件逻辑时 所有条件都可选
                holder.getLockIcon().setVisibility(View.GONE);
            } else if (type == 42
                    || type == 41
                    || type == 35) {
                // This branch is reached only when logic is not "or", so 35, 41 and 42 lock under
                // "and" or an unset logic type.
                holder.getLockIcon().setVisibility(View.VISIBLE);

            } else if (linkageMode && type == 37
                    || sceneMode && type == 37
                    || selectLimit > 0 && (ignoreLimit || sceneMode)) {
                // && binds tighter than ||, so this locks type 37 in linkage or scene mode, or any
                // type when selectLimit is above zero and ignoreLimit or scene mode is on.
                // Example: "and" logic, scene mode, limit 1 and an unselected type 20 show the
                // lock.
                holder.getLockIcon().setVisibility(View.VISIBLE);
            } else {
                holder.getLockIcon().setVisibility(View.GONE);
            }

            //更新标题
            holder.getTypeName().setText(IntelligentSceneTool.getConditionTitle(type));
            // 更新图标
            int typeIconId = IntelligentSceneTool.getAutomationIcon(type);
            // A zero from getAutomationIcon counts as no icon, so the condition icon is looked up
            // instead.
            if (typeIconId == 0) {
                typeIconId = IntelligentSceneTool.getConditionIcon(type, true, null);
            }
            holder.getTypeIcon().setImageResource(typeIconId);

            // The position-0 test comes first, so in a one-row list that row is top-rounded with
            // its line shown. In a three-row list, row 0 is top-rounded, row 1 is plain and row 2
            // is bottom-rounded with its line hidden.
            if (position == 0) {
                //第一个Item 设置上圆角
                holder.getConditionLayout().setBackgroundResource(R.drawable.common_item_top_round_12_selector);
                holder.getLineView().setVisibility(View.VISIBLE);
            } else if (position == getCount() - 1) {
                //最后一个Item 设置底圆角
                holder.getConditionLayout().setBackgroundResource(R.drawable.common_item_bottom_round_12_selector);
                holder.getLineView().setVisibility(View.GONE);
            } else {
                holder.getConditionLayout().setBackgroundResource(R.drawable.common_item_selector);
                holder.getLineView().setVisibility(View.VISIBLE);
            }
        } else {
            if (convertView == null) {
                // Spacers are bare views without a holder; a recycled spacer is returned as it is,
                // since it has no content that changes per row.
                convertView = new View(parent.getContext());
                int divider = context.getResources().getDimensionPixelOffset(R.dimen.margin_x4);
                // The spacer fills the width and takes its height from margin_x4; if setting the
                // params throws ClassCastException, that is logged and the spacer is returned
                // without them.
                try {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, divider));
                } catch (ClassCastException e) {
                    MyLogger.kLog().w(e);
                }
            }
        }
        // Set on both kinds of row, including recycled ones, so the current type replaces the one
        // from the view's previous use.
        convertView.setTag(R.id.tag_conditionType, conditionType);
        return convertView;
    }

    public void setSceneMode(boolean sceneMode) {
        this.sceneMode = sceneMode;
    }

    public void setLinkageMode(boolean linkageMode) {
        this.linkageMode = linkageMode;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is dropped here instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    static class ConditionViewHolder {
        private ImageView typeIcon;
        private TextView typeName;
        private ImageView lockIcon;
        private View lineView;
        private RelativeLayout conditionLayout;

        public RelativeLayout getConditionLayout() {
            return conditionLayout;
        }

        public void setConditionLayout(RelativeLayout conditionLayout) {
            this.conditionLayout = conditionLayout;
        }

        public ImageView getTypeIcon() {
            return typeIcon;
        }

        public void setTypeIcon(ImageView typeIcon) {
            this.typeIcon = typeIcon;
        }

        public TextView getTypeName() {
            return typeName;
        }

        public void setTypeName(TextView typeName) {
            this.typeName = typeName;
        }

        public ImageView getLockIcon() {
            return lockIcon;
        }

        public void setLockIcon(ImageView lockIcon) {
            this.lockIcon = lockIcon;
        }

        public View getLineView() {
            return lineView;
        }

        public void setLineView(View lineView) {
            this.lineView = lineView;
        }
    }
}
