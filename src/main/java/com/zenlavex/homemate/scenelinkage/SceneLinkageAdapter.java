/*
 * Shows each SmartScene's linkage as a draggable, swipeable RecyclerView row. Each row shows the
 * linkage name, an icon for its first primary condition, up to three task icons and an on/off
 * switch. Condition data is parsed once per linkage id and kept in a map that a caller can share
 * through setLinkageCache. The switch, the right-hand area and the drag view all send clicks to a
 * single external listener, which reads the tags set during binding. Drag callbacks reorder the
 * caller's list in place, save the new sequence of every linkage and then notify the order
 * listener.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageConditionProxy;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.bo.SmartScene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.model.bind.scene.ConditionRelationBuilder;
import com.zenlavex.homemate.scenelinkage.recyclerview.DragSwipeCallback;
import com.zenlavex.homemate.scenelinkage.scene.SceneResources;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.IntelligentSceneTool;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SceneLinkageAdapter extends RecyclerView.Adapter<SceneLinkageAdapter.LinkageViewHolder> implements DragSwipeCallback.ItemActionListener {
    /**
     * The payload only marks a refresh. The payload-aware bind is not overridden, so
     * RecyclerView's default sends each refresh to the full two-argument onBindViewHolder.
     */
    private static final String FRESH_PAYLOAD = "item_fresh";
    /**
     * This is the caller's own list, not a copy. onMove, onItemDismissed and clearAll change it in
     * place.
     */
    private List<SmartScene> scenes;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 3;
    private View.OnClickListener clickListener;
    /**
     * Filled lazily by onBindViewHolder and keyed by linkage id. ConcurrentHashMap rejects null
     * keys, so a linkage with a null id would throw on put.
     */
    private Map<String, ConditionRelationBuilder> linkageCache = new ConcurrentHashMap<>();
    private Context context;
    /**
     * Only stored here; no shown method of this adapter calls it.
     */
    private OnHolderActionListener holderListener;

    @Override
    public int getItemCount() {
        // A null list shows an empty view instead of throwing.
        return scenes == null ? 0 : scenes.size();
    }

    /**
     * Chooses a drawable from the result's command string, checked in order; anything unmatched
     * falls back to the device-based icon. The result must be non-null because toString is called
     * before any check.
     */
    public int getIconResource(LinkageResult linkageResult) {
        MyLogger.hlog().d("===============LinkageResult:" + linkageResult.toString());
        if ("scene control".equals(linkageResult.getCommand())) {
            // On/off flags 0 and 1 both give the lamp icon. Any other flag, for example 2, uses
            // the icon mapped from the result's pic.
            if (linkageResult.getSceneOnOffFlag() == 0) {
                return R.drawable.home_icon_lamp_svg;
            } else if (linkageResult.getSceneOnOffFlag() == 1) {
                return R.drawable.home_icon_lamp_svg;
            } else {
                return SceneResources.getLinkageListIconResId(linkageResult.getPic());
            }
        } else if ("automation control".equals(linkageResult.getCommand())) {
            return R.drawable.linkage_list_icon_robotization;
        } else if (IntelligentSceneTool.isSecurityScene(linkageResult.getCommand())) {
            return R.drawable.list_security;
        } else if ("custom notification".equals(linkageResult.getCommand())) {
            return R.drawable.list_app_notification;
        } else {
            return DeviceDescUtils.getLinkageIconRes(linkageResult);
        }
    }

    @Override
    public void onBindViewHolder(final LinkageViewHolder holder, int position) {
        LinkageItemViews linkageItemViews = holder.views;
        SmartScene smartScene = scenes.get(position);
        if (smartScene != null && smartScene.linkage != null) {
            Linkage linkage = smartScene.linkage;
            ConditionRelationBuilder builder = linkageCache.get(linkage.getLinkageId());
            List<LinkageCondition> conditions = null;
            // On a cache miss, conditions are loaded from the DAO and parsed into a builder, which
            // is then stored. Later binds of the same linkage id read conditions from the builder
            // and skip the query.
            if (builder == null) {
                conditions = LinkageConditionDao.getInstance().findByLinkageIdAndTypes(linkage.getLinkageId());
                builder = new ConditionRelationBuilder();
                builder.load(linkage.getConditionRelation(), conditions, null, null);
                linkageCache.put(linkage.getLinkageId(), builder);
            } else {
                conditions = builder.getConditions();
            }
            boolean hasPrimaryCondition = CollectionUtils.isNotEmptyCollection(builder.getPrimaryConditions());
            boolean hasSecondaryCondition = CollectionUtils.isNotEmptyCollection(builder.getSecondaryConditions());
            int primaryConditionCount = 0;
            int secondaryConditionCount = 0;
            // Counts distinct trigger sources rather than conditions. Each condition without a
            // device id counts once, and repeated device ids count once. Example: devices A, A, B
            // plus one condition with no device gives 3.
            if (hasPrimaryCondition) {
                List<LinkageCondition> primaryConditions = builder.getPrimaryConditions();
                List<String> toAddIds = new ArrayList<>();
                for (LinkageCondition linkageCondition : primaryConditions) {
                    String deviceId = linkageCondition.getDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        primaryConditionCount++;
                    } else {
                        if (!toAddIds.contains(deviceId)) {
                            primaryConditionCount++;
                            toAddIds.add(deviceId);
                        }
                    }
                }
            }
            if (hasSecondaryCondition) {
                List<LinkageCondition> secondaryConditions = builder.getSecondaryConditions();
                // This id list is separate from the primary one, so a device that appears in both
                // groups is counted in each.
                List<String> toAddIds = new ArrayList<>();
                for (LinkageCondition linkageCondition : secondaryConditions) {
                    String deviceId = linkageCondition.getDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        secondaryConditionCount++;
                    } else {
                        if (!toAddIds.contains(deviceId)) {
                            secondaryConditionCount++;
                            toAddIds.add(deviceId);
                        }
                    }
                }
            }
            //无主要条件时不考虑次要条件个数
            if (primaryConditionCount > 0) {
                // Example: 1 primary and 2 secondary gives 3, which shows the ellipsis. 0 primary
                // and 2 secondary stays 0, so no condition icon is set and the ellipsis is hidden.
                primaryConditionCount += secondaryConditionCount;
            }
            // The full condition list is attached to the drag view so the shared click listener
            // can read it.
            LinkageItemViews.getDragView(linkageItemViews).setTag(R.id.tag_linkageConditionTypes, conditions);
            // -1 marks "no icon"; only a positive id is applied further down.
            int conditionDrawableId = -1;
            if (primaryConditionCount > 0) {
                if (primaryConditionCount > 1) {
                    LinkageItemViews.getConditionEllipsis(linkageItemViews).setVisibility(View.VISIBLE);
                } else {
                    LinkageItemViews.getConditionEllipsis(linkageItemViews).setVisibility(View.GONE);
                }
                // Only the first primary condition decides the icon; the proxy supplies its
                // condition type and device.
                LinkageCondition firstCondition = builder.getPrimaryConditions().get(0);
                LinkageConditionProxy linkageConditionProxy = new LinkageConditionProxy(firstCondition, true);
                conditionDrawableId = IntelligentSceneTool.getConditionIcon(
                        linkageConditionProxy.getConditionType(), true, linkageConditionProxy.getDevice());
            } else {
                LinkageItemViews.getConditionEllipsis(linkageItemViews).setVisibility(View.GONE);
            }
            String linkageName = linkage.getLinkageName();
            if (!StringUtil2.isEmpty(linkageName)) {
                LinkageItemViews.getName(linkageItemViews).setText(linkageName);
            } else {
                // Setting an empty string on purpose clears a name left over from a recycled row.
                LinkageItemViews.getName(linkageItemViews).setText("");
            }
            List<LinkageResult> linkageResultList = SceneLinkageUtil.getLinkageResults(linkage);
            int taskIconLen = linkageResultList.size();
            // Caps the icons at three and shows the task ellipsis. Example: 5 results give 3 icons
            // plus the ellipsis; 2 results give 2 icons and no ellipsis.
            if (linkageResultList.size() > 3) {
                taskIconLen = 3;
                LinkageItemViews.getTaskEllipsis(linkageItemViews).setVisibility(View.VISIBLE);
            } else {
                taskIconLen = linkageResultList.size();
                LinkageItemViews.getTaskEllipsis(linkageItemViews).setVisibility(View.GONE);
            }
            if (taskIconLen > 0) {
                LinkageItemViews.getTaskIconList(linkageItemViews).setVisibility(View.VISIBLE);
                // The holder is reused, so old icons are removed first; without this, icons would
                // pile up on every rebind.
                LinkageItemViews.getTaskIconList(linkageItemViews).removeAllViews();
                for (int i = 0; i < taskIconLen; i++) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    ImageView imageView = new ImageView(context);
                    LinkageResult linkageResult = linkageResultList.get(i);
                    imageView.setImageResource(getIconResource(linkageResult));
                    // A flag of 0 draws the icon at half opacity; every other flag draws it fully
                    // opaque.
                    if (linkageResult.getSceneOnOffFlag() == 0) {
                        imageView.setAlpha(0.5f);
                    } else {
                        imageView.setAlpha(1.0f);
                    }
                    // The margin of 10 is raw pixels. The width and height both take the same
                    // dimension resource, converted to pixels, so each icon is square.
                    layoutParams.leftMargin = 10;
                    layoutParams.width = (int) context.getResources().getDimension(R.dimen.linkage_item_security_image_height);
                    layoutParams.height = (int) context.getResources().getDimension(R.dimen.linkage_item_security_image_height);
                    imageView.setLayoutParams(layoutParams);
                    LinkageItemViews.getTaskIconList(linkageItemViews).addView(imageView);
                }
            } else {
                LinkageItemViews.getTaskIconList(linkageItemViews).setVisibility(View.GONE);
            }
            // The click listener finds the row through this Integer position, taken when the row
            // is bound.
            LinkageItemViews.getOnOffButton(linkageItemViews).setTag(R.id.tag_linkage, position);
            LinkageItemViews.getRightLayout(linkageItemViews).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick sends the tap to the switch's listener, so tapping the
                    // right-hand area behaves like tapping the switch.
                    LinkageItemViews.getOnOffButton(linkageItemViews).performClick();
                }
            });
            // The current isPause value is stored as text on the switch, for example "0", for the
            // click listener to read.
            LinkageItemViews.getOnOffButton(linkageItemViews).setContentDescription("" + linkage.getIsPause());
            LinkageItemViews.getOnOffButton(linkageItemViews).setOnClickListener(clickListener);
            // isPause 0 means the linkage is active and the switch is on; any other value turns it
            // off.
            if (linkage.getIsPause() == 0) {
                LinkageItemViews.getOnOffButton(linkageItemViews).setIsOn(true);
            } else {
                LinkageItemViews.getOnOffButton(linkageItemViews).setIsOn(false);
            }
            if (conditionDrawableId > 0) {
                LinkageItemViews.getDeviceIcon(linkageItemViews).setImageResource(conditionDrawableId);
            } else {
                LinkageItemViews.getDeviceIcon(linkageItemViews).setImageDrawable(null);
            }
            // The same tag key holds a Linkage on the drag view but an Integer position on the
            // switch. The shared listener has to tell them apart by which view was clicked.
            LinkageItemViews.getDragView(linkageItemViews).setTag(R.id.tag_linkage, linkage);
            LinkageItemViews.getDragView(linkageItemViews).setOnClickListener(clickListener);
        }
    }

    public SceneLinkageAdapter(Context context, List<SmartScene> scenes, View.OnClickListener clickListener) {
        this.context = context;
        this.scenes = scenes;
        this.clickListener = clickListener;
    }

    public class LinkageViewHolder extends RecyclerView.ViewHolder {
        LinkageItemViews views = null;

        /**
         * Looks up every subview once per holder so binding never calls findViewById.
         */
        public LinkageViewHolder(View itemView) {
            super(itemView);
            views = new LinkageItemViews();
            LinkageItemViews.setName(views, (TextView) itemView.findViewById(R.id.nameTextView));
            LinkageItemViews.setDeviceIcon(views, (ImageView) itemView.findViewById(R.id.securityDeviceIconImageView));
            LinkageItemViews.setOnOffButton(views, (SwitchButton) itemView.findViewById(R.id.onOffButton));
            LinkageItemViews.setTaskIconList(views, (LinearLayout) itemView.findViewById(R.id.task_icon_list));
            LinkageItemViews.setArrowImage(views, (ImageView) itemView.findViewById(R.id.linkage_item_arrowImage));
            LinkageItemViews.setBottomView(views, itemView.findViewById(R.id.view_bottom));
            LinkageItemViews.setDragView(views, itemView.findViewById(R.id.item_drag_linkage));
            LinkageItemViews.setConditionEllipsis(views, (ImageView) itemView.findViewById(R.id.img_item_linkage_condition_ellipis));
            LinkageItemViews.setTaskEllipsis(views, (ImageView) itemView.findViewById(R.id.img_item_linkage_task_ellipis));
            LinkageItemViews.setRightLayout(views, (RelativeLayout) itemView.findViewById(R.id.right_layout));
        }
    }

    @Override
    public LinkageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, as RecyclerView requires; it attaches the row itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drag_linkage_item, parent, false);
        return new LinkageViewHolder(convertView);
    }

    /**
     * Empties the caller's list and the cache but does not notify, so the view refreshes only when
     * the caller notifies the adapter.
     */
    public void clearAll() {
        if (scenes != null) {
            scenes.clear();
        }
        if (linkageCache != null) {
            linkageCache.clear();
        }
    }

    /**
     * The cache is kept, so linkages whose ids are still present reuse their earlier parsed
     * conditions.
     */
    public void setScenes(List<SmartScene> scenes) {
        this.scenes = scenes;
        notifyDataSetChanged();
    }

    /**
     * Lets several adapters share parsed conditions. Any Map is accepted and replaces the current
     * one, including its entries.
     */
    public void setLinkageCache(Map<String, ConditionRelationBuilder> linkageCache) {
        this.linkageCache = linkageCache;
    }

    /**
     * Sends a separate change for each row instead of notifyDataSetChanged. Each row rebinds, but
     * cached condition builders are reused.
     */
    public void notifyDataChanged() {
        if (!CollectionUtils.isEmptyCollection(scenes)) {
            for (int i = 0; i < scenes.size(); i++) {
                notifyItemChanged(i, FRESH_PAYLOAD);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setHolderListener(OnHolderActionListener holderListener) {
        this.holderListener = holderListener;
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        MyLogger.kLog().d("from:" + fromPosition + ",to:" + toPosition);
        if (fromPosition == toPosition) return;
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(scenes, i, i + 1);
            }
        } else for (int i = fromPosition; i > toPosition; i--) {
            Collections.swap(scenes, i, i - 1);
        }
        // The list is fully reordered before RecyclerView is told about the move.
        notifyItemMoved(fromPosition, toPosition);
        // Every linkage's sequence is set to its new index and all of them are saved, not just the
        // moved one. Unlike binding, this step requires every scene to have a non-null linkage.
        if (!CollectionUtils.isEmptyCollection(scenes)) {
            List<Linkage> linkages = new ArrayList<>();
            for (int i = 0; i < scenes.size(); i++) {
                Linkage linkage = scenes.get(i).linkage;
                linkage.setSequence(i);
                linkages.add(linkage);
            }
            new LinkageDao().replaceLinkages(linkages);
        }
        // The listener fires only after the reorder has been saved.
        if (orderChangeListener != null) {
            orderChangeListener.onOrderChanged(scenes);
        }
    }

    /**
     * Callback used to start a drag for a holder; the adapter only stores it.
     */
    public interface OnHolderActionListener {
        void onStartDrag(RecyclerView.ViewHolder holder);
    }

    /**
     * A plain bag of view references for one row. Static accessors take the instance explicitly.
     */
    private static class LinkageItemViews {
        private LinearLayout taskIconList;
        private TextView nameTextView;
        private ImageView deviceIcon;
        private SwitchButton onOffButton;
        private ImageView arrowImage;
        private View bottomView;
        private View dragView;
        private ImageView conditionEllipsis;
        private ImageView taskEllipsis;
        private RelativeLayout rightLayout;


        static void setTaskIconList(LinkageItemViews linkageItemViews, LinearLayout taskIconList) {
            linkageItemViews.taskIconList = taskIconList;

        }


        static void setName(LinkageItemViews linkageItemViews, TextView nameTextView) {
            linkageItemViews.nameTextView = nameTextView;
        }

        static TextView getName(LinkageItemViews linkageItemViews) {
            return linkageItemViews.nameTextView;
        }

        static void setDeviceIcon(LinkageItemViews linkageItemViews, ImageView deviceIcon) {
            linkageItemViews.deviceIcon = deviceIcon;
        }

        static void setOnOffButton(LinkageItemViews linkageItemViews, SwitchButton onOffButton) {
            linkageItemViews.onOffButton = onOffButton;
        }

        static void setArrowImage(LinkageItemViews linkageItemViews, ImageView arrowImage) {
            linkageItemViews.arrowImage = arrowImage;
        }

        static void setBottomView(LinkageItemViews linkageItemViews, View bottomView) {
            linkageItemViews.bottomView = bottomView;
        }

        static void setDragView(LinkageItemViews linkageItemViews, View dragView) {
            linkageItemViews.dragView = dragView;
        }

        static View getDragView(LinkageItemViews linkageItemViews) {
            return linkageItemViews.dragView;
        }

        static void setConditionEllipsis(LinkageItemViews linkageItemViews, ImageView conditionEllipsis) {
            linkageItemViews.conditionEllipsis = conditionEllipsis;
        }

        static ImageView getConditionEllipsis(LinkageItemViews linkageItemViews) {
            return linkageItemViews.conditionEllipsis;
        }

        static void setTaskEllipsis(LinkageItemViews linkageItemViews, ImageView imageView) {
            linkageItemViews.taskEllipsis = imageView;
        }

        static ImageView getTaskEllipsis(LinkageItemViews linkageItemViews) {
            return linkageItemViews.taskEllipsis;
        }

        static void setRightLayout(LinkageItemViews linkageItemViews, RelativeLayout rightLayout) {
            linkageItemViews.rightLayout = rightLayout;
        }

        static ImageView getDeviceIcon(LinkageItemViews linkageItemViews) {
            return linkageItemViews.deviceIcon;
        }

        static SwitchButton getOnOffButton(LinkageItemViews linkageItemViews) {
            return linkageItemViews.onOffButton;
        }

        static RelativeLayout getRightLayout(LinkageItemViews linkageItemViews) {
            return linkageItemViews.rightLayout;
        }

        static LinearLayout getTaskIconList(LinkageItemViews linkageItemViews) {
            return linkageItemViews.taskIconList;
        }

    }

    /**
     * Public, and may be null, in which case onMove simply skips the callback.
     */
    public OnOrderChangedListener orderChangeListener;

    public interface OnOrderChangedListener {
        void onOrderChanged(List<SmartScene> scenes);
    }

    public void setOrderChangeListener(OnOrderChangedListener orderChangeListener) {
        this.orderChangeListener = orderChangeListener;
    }

    @Override
    public void onItemDismissed(int position) {
        scenes.remove(position);

        notifyItemRemoved(position);
    }
}
