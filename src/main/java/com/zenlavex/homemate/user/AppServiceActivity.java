/*
 * Builds a grouped list of app services for the current brand and app version, shows it in a
 * RecyclerView, and opens a camera list or a web page when a service row is tapped. initData fills
 * the shared items list with localized group headers (AppServiceLanguage) placed before the
 * AppService rows of each group. onCreate must call initData before it creates the adapter,
 * because the adapter receives that same list. openServiceAt reads the tapped entry back from the
 * list by position and acts on its viewId, a pipe-separated string whose first part is a kind
 * ("id" or "url") and whose second part is a target.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppServiceDao;
import com.zenlavex.homemate.dao.AppServiceLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.velravik.server.CameraServerActivity;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServiceActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ServiceGroupAdapter adapter;
    private String title;
    /**
     * Mixed list of AppServiceLanguage group headers and AppService rows in display order; adapter
     * positions index it directly.
     */
    private List<Object> items;
    /**
     * Highest group index for the brand and version; services are listed only when it is above
     * zero.
     */
    private int count=0;
    private AppServiceDao appServiceDao;
    private AppServiceLanguageDao appServiceLanguageDao;
    private List<AppService> appServices;

    protected void initData() {
        appServiceDao=new AppServiceDao();
        appServiceLanguageDao=new AppServiceLanguageDao();
        items = new ArrayList<>();
        // If this is zero or less, items stays empty and the screen shows no rows, however many
        // services the next query returns.
        count = appServiceDao.getMaxGroupIndex(AppConstants.brandNameMutable,AppUtils.getVersionCode(mAppContext));

        appServices= appServiceDao.getServicesByFactory(AppConstants.brandNameMutable,AppUtils.getVersionCode(mAppContext));
        if(count>0){
            /**转换*/
            for (AppService appService : appServices) {
                /**摄像头不显示在默认服务列表内*/
                String viewId = appService.getViewId();
                // For example, "id|camera_cloud_video" splits into two parts and is left out of
                // the list, while a viewId with no "|" gives one part and the service is kept.
                if(!TextUtils.isEmpty(viewId)){
                    String[] viewIdStr = viewId.split("\\|");
                    if(viewIdStr.length>=2){
                        // id|camera_cloud_video
                        if(viewIdStr[0].equals("id")
                                && viewIdStr[1].equals("camera_cloud_video")){
                            continue;
                        }
                    }
                }
                // The name is replaced by its translation for the current language code, and a
                // service with no translation row is dropped entirely.
                AppServiceLanguage appServiceLanguage = appServiceLanguageDao.getByServiceAndLanguage(appService.getId(), CommonUtil2.getLanguageCode(mAppContext));
                if(appServiceLanguage!=null){
                    appService.setName(appServiceLanguage.getName());
                }else {
                    continue;
                }
                //1.服务名称为空的时候，不显示该条服务
                if (StringUtil2.isEmpty(appService.getName())) {
                    continue;
                }
                    // The header comes from the group id looked up in the same language table. It
                    // is added only before the first service of its group, as far as
                    // AppServiceLanguage.equals treats repeat lookups as equal, so rows follow the
                    // order of appServices.
                    AppServiceLanguage groupAppServiceLanguage = appServiceLanguageDao.getByServiceAndLanguage(appService.getGroupId(), CommonUtil2.getLanguageCode(mAppContext));
                    if(groupAppServiceLanguage!=null
                            &&!items.contains(groupAppServiceLanguage)){
                        items.add(groupAppServiceLanguage);
                    }
                    items.add(appService);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_service);
        StatusBarHelper.setStatusBarColorAndDark(this,getResources().getColor(R.color.color_F2F2F7),true);
        // The screen title comes from the caller's "item_text" extra.
        title = getIntent().getStringExtra("item_text");
        // Must run before the adapter is built below, since the adapter is handed the list this
        // fills.
        initData();

        NavigationBar navigationBar = findViewById(R.id.nb);
        navigationBar.setCenterTitleText(title);

        recyclerView = findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The transparent 10dp divider only adds spacing between rows.
        recyclerView.addItemDecoration(new DividerGridItemDecoration(RecyclerView.VERTICAL, (int) getResources().getDimension(R.dimen.dp10), ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
        adapter = new ServiceGroupAdapter(mContext,items);
        adapter.setItemClickListener(new ServiceGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openServiceAt(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * position comes from the adapter and indexes items directly, so the two must not get out of
     * step.
     */
    private void openServiceAt(int position) {
        Object obj = items.get(position);

        AppService appService = null;
        // Group header rows are not AppService, so tapping one does nothing.
        if(obj instanceof AppService)
            appService = (AppService) obj;

        if(appService!=null){
            String viewId = appService.getViewId();
            if(!TextUtils.isEmpty(viewId)){
                String[] viewIdStr = viewId.split("\\|");
                if(viewIdStr.length>=2){
                    // id|camera_cloud_video
                    if(viewIdStr[0].equals("id")){
                        // An "id" kind with any other target does nothing.
                        if(viewIdStr[1].equals("camera_cloud_video")){
                            //打开摄像头列表
                            Intent intent = new Intent(mAppContext, CameraServerActivity.class);
                            startActivity(intent);
                        }
                    }else if(viewIdStr[0].equals("url")){
                        //如果是链接走这里，打开网页
                        Intent intent = new Intent(mAppContext, ThirdPlatformRelationActivity.class);
                        intent.putExtra("app_service_key",appService);
                        intent.putExtra("webTitle",appService.getName());
                        // Only the "url|json|..." form starts the web page; any other second part
                        // builds the intent but does not start it.
                        if (viewIdStr[1].equals("json")) {
                            if(viewIdStr.length>=3){
                                try {
                                    // The third part is a JSON array of objects with "language"
                                    // and "url" keys, one per language.
                                    JSONArray jsonArray = new JSONArray(viewIdStr[2]);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String language = jsonObject.getString("language");
                                        String url = jsonObject.getString("url");
                                        // Each entry whose language equals the current language
                                        // code sets webURL and starts the page; if no entry
                                        // matches, nothing opens.
                                        if(!StringUtil2.isEmpty(language)&&language.equals(CommonUtil2.getLanguageCode(mContext))){
                                            intent.putExtra("webURL",url);
                                            startActivity(intent);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON or a missing key is logged, and the page
                                    // opens only if an earlier entry had already matched.
                                    e.printStackTrace();
                                    MyLogger.commLog().e(e);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
