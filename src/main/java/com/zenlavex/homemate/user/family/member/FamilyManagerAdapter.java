/*
 * Lists the user's families with member and service provider counts, and colors each row by
 * whether it is the current family or locked. Locking applies only while showLock is on and only
 * to families the user created. Such a family is locked unless its ID is in lockedFamilyIds, so a
 * null or empty list locks every created family. A locked row is dimmed and shows a lock icon, and
 * every tap reports both the position and the lock flag to OnItemClickListener. The user ID and
 * language code are read once in the constructor.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMemberStatisticsBean;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.CollectionUtil;

import crypto.LocaleUtil;

import java.util.List;

public class FamilyManagerAdapter extends RecyclerView.Adapter {

    private List<FamilyMemberStatisticsBean> families;
    private Context context;
    private final int viewTypeItem = 1;
    private final int viewTypeHeader = 2;
    private OnItemClickListener onItemClickListener;
    private boolean showLock;
    private String currentUserId;
    private List<String> lockedFamilyIds;
    private String language;

    public FamilyManagerAdapter(Context context, List<FamilyMemberStatisticsBean> families) {
        this.context = context;
        this.families = families;
        // Captured once, so a later account switch is not seen by countOwnedFamilies or by the
        // language branch in binding.
        currentUserId = UserAccountPreferences.getCurrentUserId(context);
        language = CommonUtil2.getLanguageCode(context);
    }


    /**
     * Position 0 gets its own type only so RecyclerView keeps its holder apart when recycling;
     * onCreateViewHolder inflates the same layout for both types, and position 0 is bound as an
     * ordinary family.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return viewTypeHeader;
        } else {
            return viewTypeItem;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_family_manager, parent, false);
        return new ManagerViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ManagerViewHolder) {
            ManagerViewHolder viewHolder = (ManagerViewHolder) holder;
            // Binding is skipped for positions past the end of the list and for null entries.
            if (position < families.size()) {
                FamilyMemberStatisticsBean family = families.get(position);
                if (family != null) {
                    // With showLock on and lockedFamilyIds ["a"], a created family "a" stays
                    // unlocked, a created family "b" is locked, and a family the user did not
                    // create is never locked.
                    boolean lock = showLock && family.isCreator() && (CollectionUtil.isEmptyCollection(lockedFamilyIds) || !lockedFamilyIds.contains(family.getFamilyId()));
                    if (lock) {
                        viewHolder.familyNameView.setTextColor(ColorUtils.getColor(R.color.color_33000000));
                    } else {
                        // The current family gets the orange color and every other unlocked family
                        // gets black; locked rows skip this and always use the dim color.
                        if (FamilyHelper.getCurrentFamilyId().equals(family.getFamilyId())) {
                            viewHolder.familyNameView.setTextColor(ColorUtils.getColor(R.color.color_FF9A32));
                        } else {
                            viewHolder.familyNameView.setTextColor(ColorUtils.getColor(R.color.color_000000));
                        }
                    }
                    viewHolder.memberCountView.setTextColor(ColorUtils.getColor(lock ? R.color.color_33000000 : R.color.color_4d000000));
                    StringBuilder builder = new StringBuilder();
                    // With total 5 and 2 providers the text is the member count followed by the
                    // provider count in full-width parentheses; with no providers the parentheses
                    // are left out, and with total 0 the text is empty.
                    int familyMemberCount = family.getTotal();
                    int providerCount = family.getServiceProvider();
                    if (familyMemberCount > 0) {
                        // For Arabic the pattern is formatted with LocaleUtil.DEFAULT_LOCALE
                        // instead of the locale the resources would use, so the numbers follow
                        // that fixed locale.
                        if ("ar".equals(language)) {
                            builder.append(String.format(LocaleUtil.DEFAULT_LOCALE, StringUtils.getString(R.string.family_member_count), familyMemberCount));
                            if (providerCount > 0) {
                                builder.append("（" + String.format(LocaleUtil.DEFAULT_LOCALE, StringUtils.getString(R.string.family_service_provider_count), providerCount) + "）");
                            }
                        } else {
                            builder.append(StringUtils.getString(R.string.family_member_count, familyMemberCount));
                            if (providerCount > 0) {
                                builder.append("（" + StringUtils.getString(R.string.family_service_provider_count, providerCount) + "）");
                            }
                        }
                        viewHolder.memberCountView.setText(builder.toString());
                    } else {
                        viewHolder.memberCountView.setText("");
                    }
                    // The share marker appears only on families the user did not create.
                    if (family.isCreator()) {
                        viewHolder.shareView.setVisibility(View.GONE);
                    } else {
                        viewHolder.shareView.setVisibility(View.VISIBLE);
                    }
                    final String displayName = getDisplayName(context, family.getFamilyName(), family.getRemark());

                    viewHolder.familyNameView.setText(displayName);
                    viewHolder.arrowView.setImageResource(lock ? R.drawable.ic_family_lock : R.drawable.arrow_right_small);

                    // The lambda captures this bind's position and lock flag; onItemClickListener
                    // must be set before the first tap, because it is called directly.
                    viewHolder.itemView.getRootView().setOnClickListener(view -> onItemClick(position, lock, view));
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        if (families != null) {
            return families.size();
        }
        return 0;
    }

    /**
     * Looks up the signed-in account on every call. A service provider account with a non-empty
     * remark sees the remark, and every other case sees the family name.
     */
    public static String getDisplayName(final Context context, String familyName, String remark) {
        final Account account = AccountDao.getInstance().findByUserId(UserAccountPreferences.getCurrentUserId(context));
        final String familyDisplayName;
        if (account != null && account.isServiceProviderUser() && !StringUtil.isEmpty(remark)) {
            familyDisplayName = remark;
        } else {
            familyDisplayName = familyName;
        }
        return familyDisplayName;
    }

    /**
     * Counts entries whose creator equals the user ID captured at construction, reading each entry
     * as a Family; a null or empty list gives 0. Unlike the binding, this compares getCreator()
     * instead of using isCreator().
     */
    public int countOwnedFamilies() {
        int ownCount = 0;
        if (CollectionUtil.isNotEmptyCollection(families)) {
            for (Family family : (List<Family>) (List) families) {
                if (StringUtil.isNotEmpty(family.getCreator()) && family.getCreator().equals(currentUserId)) {
                    ownCount++;
                }
            }
        }
        return ownCount;
    }

    public class ManagerViewHolder extends RecyclerView.ViewHolder {

        public TextView shareView;
        public TextView familyNameView;
        public TextView memberCountView;
        public ImageView arrowView;

        public ManagerViewHolder(@NonNull View itemView) {
            super(itemView);
            shareView = itemView.findViewById(R.id.tvShare);
            familyNameView = itemView.findViewById(R.id.tvFamilyName);
            memberCountView = itemView.findViewById(R.id.tvMemberCount);
            arrowView = itemView.findViewById(R.id.ivArrow);
        }
    }

    public void setFamilies(List<FamilyMemberStatisticsBean> families) {
        this.families = families;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void onItemClick(int position, boolean lock, View view) {
        onItemClickListener.onItemClick(position, lock);
    }

    /**
     * Both values are replaced together and all rows are redrawn, so the lock state is recomputed
     * on every row.
     */
    public void setLockedFamilies(boolean showLock, List<String> lockedFamilyIds) {
        this.showLock = showLock;
        this.lockedFamilyIds = lockedFamilyIds;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, boolean lock);
    }
}
