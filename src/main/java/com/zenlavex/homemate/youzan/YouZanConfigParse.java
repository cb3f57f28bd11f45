package com.zenlavex.homemate.youzan;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the store menu from the personal-center entry "id|store|json|CONFIG". CONFIG is a JSON
 * array; an element is either one item {"title","url","iconUrl"(or "icon"),"groupIndex"} or an
 * array of such items, which then form one group (its position is the group index). Items
 * without a url are left out.
 */
public class YouZanConfigParse {
    private final List<YouZanStoreItemBean> youZanStoreItemBeanList = new ArrayList<>();

    public void parseYouZanConfig(String configJson) {
        youZanStoreItemBeanList.clear();
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(configJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object element = jsonArray.get(i);
                if (element instanceof JSONArray) {
                    JSONArray group = (JSONArray) element;
                    for (int j = 0; j < group.length(); j++) {
                        addItem(group.optJSONObject(j), i);
                    }
                } else if (element instanceof JSONObject) {
                    JSONObject item = (JSONObject) element;
                    addItem(item, item.optInt("groupIndex", 0));
                }
            }
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
    }

    private void addItem(JSONObject item, int groupIndex) {
        if (item == null) {
            return;
        }
        String url = item.optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        YouZanStoreItemBean bean = new YouZanStoreItemBean();
        bean.setTitle(item.optString("title"));
        bean.setUrl(url);
        bean.setIconUrl(item.has("iconUrl") ? item.optString("iconUrl") : item.optString("icon"));
        bean.setGroupIndex(groupIndex);
        youZanStoreItemBeanList.add(bean);
    }

    public boolean hadConfigItem() {
        return !youZanStoreItemBeanList.isEmpty();
    }

    public List<YouZanStoreItemBean> getYouZanStoreItemBeanList() {
        return youZanStoreItemBeanList;
    }
}
