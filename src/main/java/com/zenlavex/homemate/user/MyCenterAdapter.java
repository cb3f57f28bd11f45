/*
 * Builds the rows of a personal-center ListView from AppMyCenter records. setCenters filters the
 * records and, for each one kept, looks up a localized name, so centers and centerLanguages stay
 * the same length and are read by the same position. getView draws each row from both lists: a
 * divider only inside a group, an icon from the setting language's source URL, a sub-title parsed
 * from the viewId, and a red dot for "about" or "my_host" rows. Every row layout carries its
 * AppMyCenter as tag plus the shared click listener, and setCenters, setAdsData and setDeviceCount
 * all end by refreshing the list.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.ad.AdsBean;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.sharedPreferences.VersionCache;
import com.zenlavex.homemate.util.AppMyCenterUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterAdapter extends BaseAdapter {

    private Activity activity;
    private List<AppMyCenter> centers;
    private List<AppMyCenterLanguage> centerLanguages;
    /**
     * Resolved once in the constructor. It stays null when neither the phone's language nor
     * English has a record, and getView checks for that before building an icon URL.
     */
    private AppSettingLanguage settingLanguage;
    /**
     * One listener is shared by every row, so the handler tells rows apart through the AppMyCenter
     * stored as the row layout's tag.
     */
    private View.OnClickListener clickListener;
    /** The personal-center ad shown with the list (null when none, or after the user removed it). */
    private AdsBean.AdsDataBean adsData;
    /** Devices of the family with a new firmware: a positive count puts the red dot on "my_host". */
    private int deviceCount;

    public MyCenterAdapter(Activity activity, List<AppMyCenter> centers, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        AppSettingLanguageDao settingLanguageDao = new AppSettingLanguageDao();
        settingLanguage = settingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(activity));
        // Falls back to the English record for the same brand when the phone's language has none.
        if (null == settingLanguage) {
            settingLanguage = settingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
        }
        // Both lists are created once and then cleared and refilled in place by setCenters.
        this.centers = new ArrayList<>();
        this.centerLanguages = new ArrayList<>();
        setCenters(centers);
    }

    /**
     * Replaces the rows with the filtered records. A null or empty list leaves both lists empty,
     * so getCount returns 0.
     */
    public void setCenters(List<AppMyCenter> centers) {
        this.centers.clear();
        centerLanguages.clear();
        if (!CollectionUtils.isEmptyCollection(centers)) {
            AppMyCenterLanguageDao appMyCenterLanguageDao = new AppMyCenterLanguageDao();
            for (AppMyCenter center : centers) {
                int centerType = AppMyCenterUtil.getCenterType(center);
                int insideFlag = AppMyCenterUtil.getInsideFlag(center);
                // && binds tighter than ||, so this reads (insideFlag 1 and type not 14) or type
                // 6. For example, insideFlag 0 with type 6 is kept, and insideFlag 1 with type 14
                // is dropped.
                if (1 == insideFlag && centerType != 14 || centerType == 6) {
                    this.centers.add(center);
                    AppMyCenterLanguage appMyCenterLanguage = appMyCenterLanguageDao.findByMyCenterIdAndLanguage(center.getMyCenterId(),
                            CommonUtil2.getLanguageCode(activity));
                    if (null == appMyCenterLanguage) {
                        appMyCenterLanguage = appMyCenterLanguageDao.findByMyCenterIdAndLanguage(center.getMyCenterId(), CommonUtil2.getEnglishCode());
                    }
                    // A null language is still added so that index i here matches centers index i;
                    // getView handles the null.
                    centerLanguages.add(appMyCenterLanguage);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (!CollectionUtils.isEmptyCollection(centers)) {
            return centers.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (!CollectionUtils.isEmptyCollection(centers)) {
            return centers.get(position);
        }
        // Only reached with an empty list, where getCount is 0 and no row is asked for.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyCenterViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.setting_personal_item, null);
            holder = new MyCenterViewHolder();
            holder.personalItemLayout = convertView.findViewById(R.id.personalItemLayout);
            holder.lineImage = convertView.findViewById(R.id.lineImageView);
            holder.iconImage = convertView.findViewById(R.id.iconImageView);
            holder.redTipsImage = convertView.findViewById(R.id.redTipsImageView);
            holder.nameText = convertView.findViewById(R.id.nameTextView);
            holder.arrowImage = convertView.findViewById(R.id.arrowImageView);
            holder.secondNameText = convertView.findViewById(R.id.secondNameTextView);
            convertView.setTag(holder);
            // A new row gets a fixed height from list_item_height; a recycled row keeps the params
            // it already has.
            int height = activity.getResources().getDimensionPixelSize(R.dimen.list_item_height);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            holder.personalItemLayout.setLayoutParams(layoutParams);
        } else {
            holder = (MyCenterViewHolder) convertView.getTag();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.personalItemLayout.getLayoutParams();
        }
        AppMyCenter myCenter = (AppMyCenter) getItem(position);
        // The divider is hidden on the first row and on the first row of each new group. With
        // group indexes [1,1,2], row 0 and row 2 have no line and row 1 has one.
        if (position == 0 || !(centers.get(position - 1).getGroupIndex() == myCenter.getGroupIndex())) {
            holder.lineImage.setVisibility(View.GONE);
        } else {
            holder.lineImage.setVisibility(View.VISIBLE);

        }

        AppMyCenterLanguage currentCenterLanguage = centerLanguages.get(position);
        if (null != settingLanguage && null != currentCenterLanguage && !TextUtils.isEmpty(currentCenterLanguage.getName())) {
            // The URL is source URL + AppUtils.getLowerCaseValue() + "/my/" + icon name, and the
            // whole string is lower-cased before loading.
            String url = settingLanguage.getSourceUrl() + AppUtils.getLowerCaseValue() + "/my/" + myCenter.getIconUrl();
            MyLogger.kLog().d("itemName:" + currentCenterLanguage.getName() + ",iconUrl:" + url);
            ImageManager.getInstance().displayImage(url.toLowerCase(), holder.iconImage);
        } else {
            holder.iconImage.setImageDrawable(null);
        }
        holder.iconImage.setVisibility(View.GONE);
        // Text and accessibility description are cleared when there is no language record, so a
        // recycled row does not keep the previous row's name.
        if (currentCenterLanguage != null) {
            holder.nameText.setText(currentCenterLanguage.getName());
            holder.personalItemLayout.setContentDescription(currentCenterLanguage.getName());
        } else {
            holder.nameText.setText(null);
            holder.personalItemLayout.setContentDescription(null);
        }
        // Sub-title and red dot are reset first, because a recycled view may still show them from
        // another row.
        holder.secondNameText.setVisibility(View.GONE);
        holder.redTipsImage.setVisibility(View.GONE);
        String viewId = myCenter.getViewId();
        if (!TextUtils.isEmpty(viewId)) {
            // These are substring matches, so any viewId containing "about" or "my_host"
            // qualifies.
            if (viewId.contains("about") && shouldShowRedTips()) {
                holder.redTipsImage.setVisibility(View.VISIBLE);
            }
            if (viewId.contains("my_host") && deviceCount > 0) {
                holder.redTipsImage.setVisibility(View.VISIBLE);
            }
            // viewId format: url|json|[{"sub_title":...}]
            String split[] = viewId.split("\\|");
            // Only the third '|' part is parsed, so the JSON must not contain '|'. Anything after
            // a further '|' is dropped.
            if (split.length >= 3) {
                try {
                    if (split[0].equals("url") && split[1].equals("json")) {
                        try {
                            JSONArray jsonArray = new JSONArray(split[2]);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each array element overwrites the sub-title, so the last element
                                // wins. optString gives "" for a missing key, and the view is
                                // still made visible.
                                String subTitle = jsonObject.optString("sub_title");
                                holder.secondNameText.setText(subTitle);
                                holder.secondNameText.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyLogger.commLog().e(e);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }


        }

        // The click listener reads this tag to learn which AppMyCenter was tapped.
        holder.personalItemLayout.setTag(myCenter);
        holder.personalItemLayout.setOnClickListener(clickListener);
        return convertView;
    }

    /** Same as setCenters: rebuilds the rows from the given list. */
    public void setData(List<AppMyCenter> centers) {
        setCenters(centers);
    }

    public AdsBean.AdsDataBean getAdsData() {
        return adsData;
    }

    /**
     * Refreshes the list after storing the ad.
     */
    public void setAdsData(AdsBean.AdsDataBean adsData) {
        this.adsData = adsData;
        notifyDataSetChanged();
    }

    /**
     * Refreshes the list so the "my_host" red dot follows the new count.
     */
    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
        notifyDataSetChanged();
    }

    /**
     * For non-Chinese phones only a new app version counts. For Chinese phones, unread feedback
     * also shows the dot.
     */
    private boolean shouldShowRedTips() {
        boolean isNewVersion = VersionCache.isNewVersion(activity);
        boolean isChinese = CommonUtil2.isChinese();
        if (!isChinese) {
            MyLogger.hlog().d("this phone's language is not CN");
            return isNewVersion;
        }
        return getFeedbackUnreadCount() > 0 || isNewVersion;
    }

    /**
     * Reads "key_feed_unread" from preferences with default 0. A stored value that is not an
     * Integer, or a null, throws inside the try and yields 0.
     */
    public int getFeedbackUnreadCount() {
        int feedbackUnreadCount = 0;
        try {
            feedbackUnreadCount = (Integer) SPUtils.get(ViHomeProApp.getStaticContext(), "key_feed_unread", 0);
        } catch (Exception e) {
            MyLogger.hlog().e("feedback未读数转换格式错误");
        }
        return feedbackUnreadCount;
    }

    /**
     * Stored as the row view's tag so that recycled rows skip the findViewById lookups.
     */
    class MyCenterViewHolder {
        View personalItemLayout;
        ImageView lineImage;
        ImageView iconImage;
        TextView nameText;
        TextView secondNameText;
        ImageView arrowImage;
        ImageView redTipsImage;
    }
}
