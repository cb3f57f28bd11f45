/*
 * Feeds the personal-center menu list. It filters AppMyCenter entries by center type and keeps
 * each kept entry in step with a localized AppMyCenterLanguage in a parallel list. getView builds
 * one of two row layouts, normal or ad, chosen by getItemViewType. Rows in the same group are
 * joined by a divider, and a new group starts after a top gap. Clicks go to the one listener given
 * to the constructor, and the clicked view carries its AppMyCenter as its tag.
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
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.ad.AddedServiceTool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.FindNewVersion;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppMyCenterUtil;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAdapter extends BaseAdapter {
    /**
     * Both view-type values must stay between 0 and getViewTypeCount()-1, as BaseAdapter requires.
     */
    private final int NORMAL_ITEM_TYPE = 0;
    private final int AD_ITEM_TYPE = 1;
    private List<AppMyCenter> appMyCenters;
    /**
     * Kept index-aligned with appMyCenters: refresh adds one entry here, possibly null, for every
     * item it keeps.
     */
    private List<AppMyCenterLanguage> appMyCenterLanguages;

    private Activity context;
    /**
     * Supplies the base URL for icons. It is looked up for the phone language, falls back to the
     * default language, and may still be null.
     */
    private AppSettingLanguage appSettingLanguage;
    private View.OnClickListener onClickListener;

    public PersonalAdapter(Activity context, List<AppMyCenter> appMyCenters, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(Constant.SOURCE, PhoneUtil.getLocalLanguage(context));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(Constant.SOURCE, PhoneUtil.getAppSettingDefaultLanguage());
        }
        // The lists must exist before refresh, because refresh clears and fills them in place
        // rather than replacing them.
        this.appMyCenters = new ArrayList<AppMyCenter>();
        this.appMyCenterLanguages = new ArrayList<AppMyCenterLanguage>();
        refresh(appMyCenters);
    }


    public void refresh(List<AppMyCenter> appMyCenters) {
        // The caller's list is only read. Its kept items are copied into the adapter's own lists.
        this.appMyCenters.clear();
        this.appMyCenterLanguages.clear();
        if (!CollectionUtils.isEmpty(appMyCenters)) {
            AppMyCenterLanguageDao appMyCenterLanguageDao = new AppMyCenterLanguageDao();
            for (AppMyCenter appMyCenter : appMyCenters) {
                // Filters by center type. Types not handled here are always kept.
                switch (AppMyCenterUtil.getCenterType(appMyCenter)) {
                    case 4:
                    case 8:
                    case 3:
                        // Types 3, 4 and 8 are dropped together when the incoming list contains an
                        // added-service entry that AddedServiceTool says not to show. Without such
                        // an entry they are kept.
                        AppMyCenter addedServiceMyCenter = AddedServiceTool.getAddedServiceMyCenter(appMyCenters);
                        if (addedServiceMyCenter!=null && !AddedServiceTool.isShowAddedService(addedServiceMyCenter)) {
                            continue;
                        }
                        break;
                    // Type 9 entries are never shown.
                    case 9:
                        // 此类型菜单不显示
                        continue;
                    case 1:
                        // Type 1 is hidden when the current family's user type is 1.
                        String userId = FamilyManager.getCurrentFamilyId();
                        Family family = FamilyDao.getInstance().getFamily(userId);
                        if (family != null && family.getUserType() == 1) {
                            continue;
                        }
                        break;
                    case 7:
                        // Type 7 stays only if AddedServiceTool.isShowNewAD approves it.
                        if (!AddedServiceTool.isShowNewAD(context, appMyCenter)) {
                            continue;
                        }
                        break;
                    case 2:
                        FamilyManager.getCurrentFamilyHubUidsExceptMixPad();
                        // Type 2 stays only when the current family is an admin family.
                        if (!FamilyManager.isAdminFamilyByCurrentFamily()) {
                            continue;
                        }
                        break;
                }
                this.appMyCenters.add(appMyCenter);
                // Tries the phone language first, then the default language. A null result is
                // still added so positions stay aligned.
                AppMyCenterLanguage appMyCenterLanguage = appMyCenterLanguageDao.getMyCenterLanguage(appMyCenter.getMyCenterId(), PhoneUtil.getLocalLanguage(context));
                if (appMyCenterLanguage == null) {
                    appMyCenterLanguage = appMyCenterLanguageDao.getMyCenterLanguage(appMyCenter.getMyCenterId(), PhoneUtil.getAppSettingDefaultLanguage());
                }
                this.appMyCenterLanguages.add(appMyCenterLanguage);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return !CollectionUtils.isEmpty(appMyCenters) ? appMyCenters.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list. A position out of range on a non-empty list throws.
        return !CollectionUtils.isEmpty(appMyCenters) ? appMyCenters.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Entries that AddedServiceTool recognises as ads get the ad layout.
        if (!CollectionUtils.isEmpty(appMyCenters) && AddedServiceTool.isADItem(appMyCenters.get(position))) {
            return AD_ITEM_TYPE;
        }
        return NORMAL_ITEM_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the ListView only hands a recycled convertView to a row of the same
        // type. That keeps the view-holder casts in getView valid.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RelativeLayout.LayoutParams params;
        switch (getItemViewType(position)) {
            case NORMAL_ITEM_TYPE:
                NormalViewHolder normalViewHolder = null;
                // New rows get a fixed list_item_height. Recycled rows reuse their existing params
                // object, and its top margin is changed below.
                if (view == null) {
                    view = View.inflate(context, R.layout.personal_item, null);
                    normalViewHolder = new NormalViewHolder();
                    normalViewHolder.personalItemLayout = view.findViewById(R.id.personalItemLayout);
                    normalViewHolder.lineImageView = (ImageView) view.findViewById(R.id.lineImageView);
                    normalViewHolder.iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
                    normalViewHolder.redTipsImageView = (ImageView) view.findViewById(R.id.redTipsImageView);
                    normalViewHolder.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
                    normalViewHolder.arrowImageView = (ImageView) view.findViewById(R.id.arrowImageView);
                    normalViewHolder.secondNameTextView = (TextView) view.findViewById(R.id.secondNameTextView);
                    view.setTag(normalViewHolder);
                    int height = context.getResources().getDimensionPixelSize(R.dimen.list_item_height);
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                            .MATCH_PARENT, height);
                    normalViewHolder.personalItemLayout.setLayoutParams(params);
                } else {
                    normalViewHolder = (NormalViewHolder) view.getTag();
                    params = (RelativeLayout.LayoutParams) normalViewHolder
                            .personalItemLayout.getLayoutParams();
                }
                AppMyCenter appMyCenter = (AppMyCenter) getItem(position);
                // A row with the same groupIndex as the row before it gets no top margin and shows
                // the divider. The first row of a group gets a 14dp gap instead. With group
                // indexes 1, 1, 2, rows 0 and 2 get the gap and row 1 gets the divider.
                if (position != 0 && appMyCenters.get(position - 1).getGroupIndex() == appMyCenter
                        .getGroupIndex()) {
                    params.topMargin = 0;
                    normalViewHolder.lineImageView.setVisibility(View.VISIBLE);
                } else {
                    params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_14dp);
                    normalViewHolder.lineImageView.setVisibility(View.GONE);
                }
                AppMyCenterLanguage appMyCenterLanguage = appMyCenterLanguages.get(position);
                // The icon URL is the setting's source URL, then AppTool.getUrlSource(), then
                // "/my/" and the entry's icon path, all lowercased. Without a setting or a
                // non-empty name the icon is cleared, so a recycled row doesn't keep an old image.
                if (appSettingLanguage != null && appMyCenterLanguage != null && !TextUtils.isEmpty(appMyCenterLanguage.getName())) {
                    String iconUrl = appSettingLanguage.getSourceUrl() + AppTool.getUrlSource() + "/my/" + appMyCenter.getIconUrl();
                    MyLogger.kLog().d("itemName:" + appMyCenterLanguage.getName() + ",iconUrl:" + iconUrl);
                    ImageLoader.getInstance().display(iconUrl.toLowerCase(), normalViewHolder.iconImageView);
                } else {
                    normalViewHolder.iconImageView.setImageDrawable(null);
                }
                if (appMyCenterLanguage != null) {
                    normalViewHolder.nameTextView.setText(appMyCenterLanguage.getName());
                    normalViewHolder.personalItemLayout.setContentDescription(appMyCenterLanguage.getName());
                } else {
                    normalViewHolder.nameTextView.setText(null);
                }
                // The second line and the red dot are reset on every bind so recycled rows show no
                // stale state. The checks below turn them back on.
                normalViewHolder.secondNameTextView.setVisibility(View.GONE);
                normalViewHolder.redTipsImageView.setVisibility(View.GONE);

                String viewId = appMyCenter.getViewId();
                if (!TextUtils.isEmpty(viewId)) {
                    // Family-manage rows show the current family name. If it is empty, they fall
                    // back to the first family of the current user.
                    if (viewId.contains("family_manage")) {
                        String currentFamilyName = FamilyManager.getCurrentFamilyName();
                        if (!StringUtil.isEmpty(currentFamilyName)) {
                            normalViewHolder.secondNameTextView.setText(currentFamilyName);
                            normalViewHolder.secondNameTextView.setVisibility(View.VISIBLE);
                        } else {
                            List<Family> families = FamilyDao.getInstance().getFamilies(UserCache.getCurrentUserId(context));
                            if (families != null && families.size() > 0) {
                                Family family = families.get(0);
                                if (family != null && !StringUtil.isEmpty(family.getFamilyName())) {
                                    normalViewHolder.secondNameTextView.setText(family.getFamilyName());
                                    normalViewHolder.secondNameTextView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (viewId.contains("about")) {
                        if (checkAboutNewFlagShowState()) {
                            normalViewHolder.redTipsImageView.setVisibility(View.VISIBLE);
                        }
                    }
                    // A viewId of the form "url|json|<JSON array>" fills the second line from each
                    // object's "sub_title". Each element overwrites the text, so
                    // [{"sub_title":"A"},{"sub_title":"B"}] shows B. Only the third '|'-separated
                    // piece is parsed, so the JSON must not contain '|'.
                    String[] viewIds = viewId.split("\\|");
                    try {
                        if (viewIds.length >= 3) {
                            if (viewIds[0].equals("url") && viewIds[1].equals
                                    ("json")) {
                                try {
                                    JSONArray urlJsonArray = new JSONArray(viewIds[2]);
                                    for (int j = 0; j < urlJsonArray.length(); j++) {
                                        JSONObject urlJObject = urlJsonArray.getJSONObject(j);
                                        String sub_title = urlJObject.optString("sub_title");
                                        normalViewHolder.secondNameTextView.setText(sub_title);
                                        normalViewHolder.secondNameTextView.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    MyLogger.commLog().e(e);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The listener gets the tapped AppMyCenter from the clicked view's tag.
                normalViewHolder.personalItemLayout.setTag(appMyCenter);
                normalViewHolder.personalItemLayout.setOnClickListener(onClickListener);
                break;
            case AD_ITEM_TYPE:
                ADViewHolder adViewHolder = null;
                if (view == null) {
                    view = View.inflate(context, R.layout.personal_ad_item, null);
                    adViewHolder = new ADViewHolder();
                    adViewHolder.personalItemLayout = view.findViewById(R.id.personalItemLayout);
                    adViewHolder.deleteImageView = (ImageView) view.findViewById(R.id
                            .deleteImageView);
                    adViewHolder.iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
                    view.setTag(adViewHolder);
                    // Ad rows use the taller list_item_height_72.
                    int height = context.getResources().getDimensionPixelSize(R.dimen
                            .list_item_height_72);
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                            .MATCH_PARENT, height);
                    adViewHolder.personalItemLayout.setLayoutParams(params);
                } else {
                    adViewHolder = (ADViewHolder) view.getTag();
                    params = (RelativeLayout.LayoutParams) adViewHolder.personalItemLayout
                            .getLayoutParams();
                }
                AppMyCenter myCenter = (AppMyCenter) getItem(position);
                // Same group spacing rule as normal rows, but ad rows have no divider.
                if (position != 0 && appMyCenters.get(position - 1).getGroupIndex() == myCenter
                        .getGroupIndex()) {
                    params.topMargin = 0;
                } else {
                    params.topMargin = context.getResources().getDimensionPixelSize(R.dimen
                            .margin_14dp);
                }
                ImageLoader.getInstance().display(AddedServiceTool.getAdBgUrl(context,
                        myCenter), adViewHolder.iconImageView);
                adViewHolder.personalItemLayout.setTag(myCenter);
                adViewHolder.personalItemLayout.setOnClickListener(onClickListener);
                // The delete button shares the row's listener and tag, so the listener must tell a
                // delete from a row tap by the view it receives.
                adViewHolder.deleteImageView.setOnClickListener(onClickListener);
                adViewHolder.deleteImageView.setTag(myCenter);
                break;
            default:
                break;
        }
        return view;
    }
    /**
     * Caches the views of a normal row and is stored as the row view's tag.
     */
    class NormalViewHolder {
        View personalItemLayout;
        ImageView lineImageView;
        ImageView iconImageView;
        ImageView redTipsImageView;
        TextView nameTextView;
        ImageView arrowImageView;
        TextView secondNameTextView;
    }

    /**
     * Caches the views of an ad row, stored the same way.
     */
    class ADViewHolder {
        View personalItemLayout;
        ImageView iconImageView;
        ImageView deleteImageView;
    }

    /**
     * 关于是否显示新版本小红点
     */
    private boolean checkAboutNewFlagShowState() {

        // Starts from the stored new-version flag.
        boolean showFeedBackView = FindNewVersion.getIsNewVersion(context);

        // Unread feedback is counted only when PhoneUtil.isCN() is true. Otherwise the result is
        // the new-version flag alone.
        if (!PhoneUtil.isCN()) {
            MyLogger.hlog().d("this phone's language is not CN");
        } else {
            int feedBackNewCount = getFeedBackCount();
            // Any unread feedback forces the dot on. A count of 0 leaves the new-version flag
            // unchanged.
            showFeedBackView = feedBackNewCount > 0 ? true : showFeedBackView;
        }
        return showFeedBackView;
    }

    /**
     * 获取未读的feedback数目
     *
     * @return 如果没有未读的则返回0
     */
    public int getFeedBackCount() {
        int count = 0;
        try {
            // Reads "key_feed_unread" with a default of 0. If the stored value can't be cast to
            // Integer, the exception is logged and 0 is returned.
            count = (Integer) SPUtils.get(ViHomeProApp.getContext(), "key_feed_unread", 0);
        } catch (Exception e) {
            MyLogger.hlog().e("feedback未读数转换格式错误");
        }
        return count;
    }
}
