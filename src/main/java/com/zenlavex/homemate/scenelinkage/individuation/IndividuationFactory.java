/*
 * Builds the default content for the six personalized modes, numbered 1 to 6. Each mode number
 * selects resource arrays and strings. These become linkage conditions, one per phrase, and
 * outputs: a spoken reply, an optional security action and matching scenes. The same resources
 * also produce list rows marked by whether an existing linkage already uses that mode. In every
 * resource lookup, any type outside 2 to 6 falls back to the mode-1 (go-home) resources. The file
 * also builds the per-mode web page URL and compares phrases with punctuation ignored.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.LoginSharedPrefs;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.SceneUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IndividuationFactory {
    public static final String isAddedKey = "isAdded";

    public static final int TYPE_NONE = 0;
    /**
     * Equals mode 1. buildDefaultOutputs adds the inside-security output for this value and the
     * outside-security output for this value plus one, which is mode 2.
     */
    public static final int TYPE_INSIDE_SECURITY = 1;

    /**
     * 返回条件数组id
     */
    public static int getConditionArrayId(int type) {
        // Every branch below assigns a resource id, so callers receive a real array id for any
        // input.
        int conditionStringsId = -1;
        switch (type) {
            case 1:
                conditionStringsId = R.array.individuation_default_condition_gohome;
                break;
            case 2:
                conditionStringsId = R.array.individuation_default_condition_leavehome;
                break;
            case 3:
                conditionStringsId = R.array.individuation_default_condition_getup;
                break;
            case 4:
                conditionStringsId = R.array.individuation_default_condition_sleep;
                break;
            case 5:
                conditionStringsId = R.array.individuation_default_condition_movie;
                break;
            case 6:
                conditionStringsId = R.array.individuation_default_condition_visitor;
                break;
            // Unknown values such as 0 or 7 map to the go-home array, the same as mode 1.
            default:
                conditionStringsId = R.array.individuation_default_condition_gohome;
        }
        return conditionStringsId;
    }

    /**
     * 创建默认条件列表
     */
    public static List<LinkageCondition> buildDefaultConditions(Context context, Device device, int type) {
        // Builds one condition per phrase in the mode's condition array; the device must be
        // non-null because its id is read for each condition.
        List<LinkageCondition> linkageconditions = new ArrayList<>(10);
        int conditionStringsId = getConditionArrayId(type);
        if (conditionStringsId != -1) {
            String[] conditionStrings = context.getResources().getStringArray(conditionStringsId);
            LinkageCondition condition;
            // keyNo numbers the conditions in array order from 0, so a three-phrase array yields
            // 0, 1 and 2.
            int keyNo = 0;
            for (String conditionStr : conditionStrings) {
                condition = new LinkageCondition();
                condition.setKeyNo(keyNo);
                keyNo++;
                condition.setLinkageType(8);
                condition.setCondition(0);
                condition.setDeviceId(device.getDeviceId());
                // The phrase text itself is stored in the authorizedId field.
                condition.setAuthorizedId(conditionStr);
                condition.setUid("");
                linkageconditions.add(condition);
            }
        }

        return linkageconditions;
    }

    /**
     * 创建默认输出列表
     */
    public static List<LinkageOutput> buildDefaultOutputs(Context context, Device device, int type) {
        // Output indexes are consecutive from 0: the TTS reply comes first, then the security
        // output if there is one, then the scenes.
        List<LinkageOutput> linkageOutputs = new ArrayList<>(10);
        // The reply speaks the same description text that buildDefaultItem shows in quotes.
        LinkageOutput ttsLinkageOutput = buildTtsOutput(device.getDeviceId(), getDefaultDescription(context, type));
        ttsLinkageOutput.setIndex(0);
        linkageOutputs.add(ttsLinkageOutput);
        // Only modes 1 and 2 get a security output at index 1, and its device id is the current
        // family id.
        if (type == TYPE_INSIDE_SECURITY) {//内部安防开启
            LinkageOutput securityLinkageOutput = buildSecurityOutput(FamilyHelper.getCurrentFamilyId(), "inside security");
            securityLinkageOutput.setIndex(1);
            linkageOutputs.add(securityLinkageOutput);
        } else if (type == IndividuationFactory.TYPE_INSIDE_SECURITY + 1) {//外部安防开启
            LinkageOutput securityLinkageOutput = buildSecurityOutput(FamilyHelper.getCurrentFamilyId(), "outside security");
            securityLinkageOutput.setIndex(1);
            linkageOutputs.add(securityLinkageOutput);
        }
        SceneDao sceneDao = new SceneDao();
        // Only scenes whose names match the mode's default scene names in the current family are
        // added, so missing scenes are silently skipped.
        List<Scene> scenes = sceneDao.findScenesByNames(FamilyHelper.getCurrentFamilyId(), getDefaultSceneNames(context, type));
        if (CollectionUtil.isNotEmptyCollection(scenes)) {
            LinkageOutput sceneOutput;
            // Scene indexes continue from the current size: mode 1 gives TTS 0, security 1, scenes
            // 2, 3 and so on, while mode 3 starts its scenes at 1.
            int index = linkageOutputs.size();
            for (int i = 0; i < scenes.size(); i++) {
                sceneOutput = buildSceneOutput(scenes.get(i));
                sceneOutput.setIndex(index);
                linkageOutputs.add(sceneOutput);
                index++;
            }
        }
        return linkageOutputs;
    }

    /**
     * 去除特殊字符
     */
    public static String stripPunctuation(String content) {
        if (!TextUtils.isEmpty(content)) {
            // The class removes runs of ASCII and full-width punctuation, brackets, quotes, dashes
            // and spaces. For example, "Good night!" becomes "Goodnight". The pattern is compiled
            // again on every call.
            Pattern pattern = Pattern.compile("[\\.\\)\\(\\\\\\[\\?\\\\\\\\{\\|\\]\\}'\",，。‘？！、-【】 ·_——……:;：；<>《》‘’“”!\\-]+");
            Matcher matcher = pattern.matcher(content);
            return matcher.replaceAll("").trim();
        }
        // Null or empty input is returned as it is.
        return content;
    }

    /**
     * The description is wrapped in double quotes; TitleDescribeAdapter keeps the closing quote
     * when it shortens this text.
     */
    private static HMItem buildDefaultItem(Context context, int type) {
        HMItem item = new HMItem();
        //每个type第一个条件即是标题
        item.setTitle(context.getResources().getStringArray(getConditionArrayId(type))[0]);
        item.setDescribe("\"" + getDefaultDescription(context, type) + "\"");
        return item;
    }

    /**
     * Always returns six rows with ids "1" to "6". A row is selected when any non-null linkage has
     * a mode equal to its number. A null or empty list leaves all six rows unselected. The
     * capacity of 5 is only a starting size.
     */
    public static List<HMItem> buildSelectableItems(Context context, List<Linkage> linkages) {
        boolean notEmpty = CollectionUtil.isNotEmptyCollection(linkages);
        int size = 5;
        List<HMItem> items = new ArrayList<>(size);
        HMItem item;
        for (int i = 1; i <= 6; i++) {
            item = buildDefaultItem(context, i);
            item.setId("" + i);
            item.setSelected(false);
            if (notEmpty) {
                for (Linkage linkage : linkages) {
                    if (linkage != null && linkage.getMode() == i) {
                        item.setSelected(true);
                        break;
                    }
                }
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Types 0 and 1 and any unknown value use "personal/back". The result is the mixpad base URL
     * plus the path plus a language query parameter taken from the app context.
     */
    public static String getPersonalUrl(int type) {
        String url = "personal/back";

        switch (type) {
            case TYPE_NONE:
                break;
            case 2://离家美居模式
                url = "personal/out";
                break;
            case 3://起床模式
                url = "personal/up";
                break;
            case 4://睡前模式
                url = "personal/sleep";
                break;
            case 5://电影院模式
                url = "personal/movie";
                break;
            case 6://访客模式
                url = "personal/guest";
                break;
        }
        return ServerUrls.getMixpadUrl() + url + "?language=" + CommonUtil2.getLanguageCode(ViHomeProApp.getStaticContext());
    }

    /**
     * 返回默认场景名称
     */
    private static String[] getDefaultSceneNames(Context context, int type) {
        int conditionStringsId = R.array.individuation_default_scene_gohome;
        switch (type) {
            case 2:
                conditionStringsId = R.array.individuation_default_scene_leavehome;
                break;
            case 3:
                conditionStringsId = R.array.individuation_default_scene_getup;
                break;
            case 4:
                conditionStringsId = R.array.individuation_default_scene_sleep;
                break;
            case 5:
                conditionStringsId = R.array.individuation_default_scene_movie;
                break;
            case 6:
                conditionStringsId = R.array.individuation_default_scene_visitor;
                break;
        }
        return context.getResources().getStringArray(conditionStringsId);
    }

    /**
     * The scene number goes in deviceId and the scene id in value1; the user name is the last
     * login name.
     */
    private static LinkageOutput buildSceneOutput(Scene scene) {
        LinkageOutput sceneLinkageOutput;
        sceneLinkageOutput = new LinkageOutput();
        sceneLinkageOutput.setUid("");
        sceneLinkageOutput.setUserName(LoginSharedPrefs.getLastLoginUserName(ViHomeProApp.getStaticContext()));
        sceneLinkageOutput.setLinkageOutputId("");
        sceneLinkageOutput.setItemId(SceneUtils.nextItemId());
        sceneLinkageOutput.setDeviceId(scene.getSceneNo());
        sceneLinkageOutput.setDelayTime(0);
        sceneLinkageOutput.setDelFlag(0);
        sceneLinkageOutput.setOutputType(0);
        sceneLinkageOutput.setValue1(scene.getSceneId());
        sceneLinkageOutput.setCommand("scene control");
        return sceneLinkageOutput;
    }

    /**
     * The index is left unset here, so callers such as buildDefaultOutputs must assign it.
     */
    public static LinkageOutput buildSecurityOutput(String deviceId, String command) {
        LinkageOutput securityLinkageOutput = new LinkageOutput();
        securityLinkageOutput.setItemId(SceneUtils.nextItemId());
        securityLinkageOutput.setCommand(command);
        securityLinkageOutput.setDeviceId(deviceId);
        securityLinkageOutput.setOutputType(0);
        securityLinkageOutput.setDelayTime(0);
        return securityLinkageOutput;
    }

    /**
     * The text to speak is carried in actionName, and the caller sets the index.
     */
    public static LinkageOutput buildTtsOutput(String deviceId, String describe) {
        LinkageOutput ttsLinkageOutput = new LinkageOutput();
        ttsLinkageOutput.setItemId(SceneUtils.nextItemId());
        ttsLinkageOutput.setCommand("tts play");
        ttsLinkageOutput.setOutputType(0);
        ttsLinkageOutput.setDeviceId(deviceId);
        ttsLinkageOutput.setActionName(describe);
        ttsLinkageOutput.setDelayTime(0);
        return ttsLinkageOutput;
    }

    /**
     * 返回默认开启个性化的描述
     */
    private static String getDefaultDescription(Context context, int type) {
        int id = R.string.individuation_default_condition_gohome_desc;
        switch (type) {
            case 2:
                id = R.string.individuation_default_condition_leavehome_desc;
                break;
            case 3:
                id = R.string.individuation_default_condition_getup_desc;
                break;
            case 4:
                id = R.string.individuation_default_condition_sleep_desc;
                break;
            case 5:
                id = R.string.individuation_default_condition_movie_desc;
                break;
            case 6:
                id = R.string.individuation_default_condition_visitor_desc;
                break;
        }
        return context.getResources().getString(id);
    }

    /**
     * 判断两个字符串内容是否相同
     */
    public static boolean isSameWord(String original, String dest) {
        if (!TextUtils.isEmpty(original) && !TextUtils.isEmpty(dest)) {
            boolean same;
            same = StringUtil2.isEqual(original, dest);
            if (same) {
                return true;
            }
            String originalWord = IndividuationFactory.stripPunctuation(original);
            String destWord = IndividuationFactory.stripPunctuation(dest);
            MyLogger.kLog().d("word1:" + original + ",realWord1:" + originalWord + ",word2:" + dest + ",realWord2:" + destWord);
            same = StringUtil2.isEqual(originalWord, destWord);
            return same;
        }
        return false;
    }
}
