/*
 * Answers whether a device model id belongs to one of three fixed model sets. Each check builds
 * the matching list and tests exact string membership, and an empty model gives false. Lists are
 * built anew on each call, so a caller that changes a returned list does not affect later lookups.
 */
package com.zenlavex.homemate.util;

import java.util.ArrayList;
import java.util.List;

public class ModelTool {

    /**
     * 获取支持阴阳历转换的设备model列表
     *
     * @return
     */
    public static List<String> getSupportSDTCModels() {
        // These four ids also start getSupportSLMR; the lists are separate, so adding a model here
        // does not add it there.
        List<String> models = new ArrayList<>();
        models.add("5ada958e51094db480eb2fa52964cdd0");//SL602
        models.add("5f92953cb8414fc59de51d269443d0a9");//SL601
        models.add("8dc51527d99547a1a0fb5fed993ca01d");//SL603
        models.add("c8daea86aa9c415aa524365775b1218c");//603
        return models;
    }

    /**
     * 该设备是否支持阴阳历转换
     *
     * @param model
     * @return
     */
    public static boolean isSupportSDTC(String model) {
        boolean isSupport;
        // An empty model returns false without building the list.
        if (StringUtil.isEmpty(model)) {
            isSupport = false;
        } else {
            List<String> models = ModelTool.getSupportSDTCModels();
            // contains compares with equals, so a match must be exact and case-sensitive.
            isSupport = models.contains(model);
        }
        return isSupport;
    }

    /**
     * 获取支持恒定暖液、机械冷暖吊顶风暖的设备列表。
     *
     * @return
     */
    public static List<String> getSupportSLMR() {
        List<String> models = new ArrayList<>();
        models.add("5ada958e51094db480eb2fa52964cdd0");//SL602
        models.add("5f92953cb8414fc59de51d269443d0a9");//SL601
        models.add("8dc51527d99547a1a0fb5fed993ca01d");//SL603
        models.add("c8daea86aa9c415aa524365775b1218c");//603
        models.add("d87f64b6918e40b79055e9d0fce26005");//SL650, 燃气热水器
        models.add("c3671040423c4cc18b9360b5ee50e633");//sl605 温泉机主版单联动
        models.add("6d9f186f274f4c6194c1d9a325c8b1e4");//sl605 温泉机从板双联动吹风单控
        models.add("2a103244da0b406fa51410c692f79ead");//sl605 温泉机从板双联动吹风双控
        models.add("e168652579dd4a5786dad1ce3928ccdf");//sl605 机械温控
        return models;
    }


    /**
     * 该设备是否支持恒定暖液、机械冷暖吊顶风暖的设备
     *
     * @param model
     * @return
     */
    public static boolean isSupportSLMR(String model) {
        boolean isSupport;
        if (StringUtil.isEmpty(model)) {
            isSupport = false;
        } else {
            // Same lookup as isSupportSDTC, but against the longer nine-entry list.
            List<String> models = ModelTool.getSupportSLMR();
            isSupport = models.contains(model);
        }
        return isSupport;
    }

    /**
     * 获取只支持红外转发的设备
     *
     * @return
     */
    public static List<String> getSupportReverseOnly() {
        // This list shares no ids with the other two, so these models are never reported as
        // supporting the features above.
        List<String> models = new ArrayList<>();
        models.add("4b8344b2291d4fb8a335c80887a31974");//风暖灯主机
        models.add("ab14dd765de54f199d40221d3d4a1dcd");//300风暖灯主机
        models.add("a9241f3104c1422b82c7ad2cbd5d6fe0");//智能排气 687
        models.add("e04b8c08ed8942ec9949a2b67a0da1ef");//智能副灶 687
        models.add("093199ff04984948b4c78167c8e7f47e");//SP-02双联动
        models.add("cbf2ad4b5fd24f568ecabec7f07b0531");//单联灯
        models.add("079d0aef983d4ee796769c8ed663a651");//报警器子设备
        return models;
    }

    /**
     * 该设备是否只支持红外转发
     *
     * @param model
     * @return
     */
    public static boolean isSupportReverseOnly(String model) {
        boolean isSupport;
        if (StringUtil.isEmpty(model)) {
            isSupport = false;
        } else {
            List<String> models = ModelTool.getSupportReverseOnly();
            isSupport = models.contains(model);
        }
        return isSupport;
    }
}
