/*
 * Holds fixed groups of product ID strings and answers whether a model belongs to a group or
 * matches one of two single IDs. Each getter builds a fresh ArrayList on every call, and each
 * isInGroup check builds its list and then does an exact, case-sensitive contains. Lookups are
 * therefore linear, and a caller may change a returned list without affecting later calls. Groups
 * overlap: six IDs are in both groups one and two, all three IDs of group three are also in group
 * four, and the isSpecialProduct ID is in group two.
 */
package com.zenlavex.homemate.util;

import java.util.ArrayList;
import java.util.List;

public class ProductIdLists {

    /**
     * 获取型号组一
     * @return
     */
    public static List<String> getGroupOneIds() {
        // Eleven IDs; the last two are also the first two entries of group two.
        List<String> list = new ArrayList<>();
        list.add("4b8344b2291d4fb8a335c80887a31974");
        list.add("ab14dd765de54f199d40221d3d4a1dcd");
        list.add("a9241f3104c1422b82c7ad2cbd5d6fe0");
        list.add("e04b8c08ed8942ec9949a2b67a0da1ef");
        list.add("093199ff04984948b4c78167c8e7f47e");
        list.add("c8daea86aa9c415aa524365775b1218c");
        list.add("f0e56fcf8bc748a883d082b4c1f52254");
        list.add("2ec8d3cb654849d3953d699df1d418ee");
        list.add("cbf2ad4b5fd24f568ecabec7f07b0531");
        list.add("079d0aef983d4ee796769c8ed663a651");
        list.add("47f265ad94444080b63d6f13c17db1c3");
        return list;
    }

    /**
     * 获取型号组二
     * @return
     */
    public static List<String> getGroupTwoIds() {
        List<String> list = new ArrayList<>();
        list.add("079d0aef983d4ee796769c8ed663a651");
        list.add("47f265ad94444080b63d6f13c17db1c3");
        list.add("093199ff04984948b4c78167c8e7f47e");
        list.add("c8daea86aa9c415aa524365775b1218c");
        list.add("f0e56fcf8bc748a883d082b4c1f52254");
        list.add("2ec8d3cb654849d3953d699df1d418ee");
        // The ID matched by isSpecialProduct; the next entry is in no other group.
        list.add("312680cf5cca4130bcb34dbacda8a413");
        list.add("39cf8837129f46fcbeaead3c2239c2d3");

        return list;
    }

    /**
     * 获取型号组三
     * @return
     */
    public static List<String> getGroupThreeIds() {
        List<String> list = new ArrayList<>();
        list.add("5ada958e51094db480eb2fa52964cdd0");
        list.add("5f92953cb8414fc59de51d269443d0a9");
        list.add("8dc51527d99547a1a0fb5fed993ca01d");
        return list;
    }

    /**
     * 获取型号组4
     * @return
     */
    public static List<String> getGroupFourIds() {
        List<String> list = new ArrayList<>();

        // The first three entries repeat group three in the same order, so any model in group
        // three is also in group four.
        list.add("5ada958e51094db480eb2fa52964cdd0");
        list.add("5f92953cb8414fc59de51d269443d0a9");
        list.add("8dc51527d99547a1a0fb5fed993ca01d");
        list.add("c8daea86aa9c415aa524365775b1218c");
        list.add("f0e56fcf8bc748a883d082b4c1f52254");
        list.add("d87f64b6918e40b79055e9d0fce26005");
        list.add("c3671040423c4cc18b9360b5ee50e633");

        list.add("6d9f186f274f4c6194c1d9a325c8b1e4");

        list.add("2a103244da0b406fa51410c692f79ead");
        list.add("e168652579dd4a5786dad1ce3928ccdf");

        list.add("bc15591758484093866b3d86b6958533");

        return list;
    }

    /**
     * The literal is the receiver of equals, so a null model gives false instead of throwing.
     */
    public static boolean isSpecialProduct(String model) {
        return "312680cf5cca4130bcb34dbacda8a413".equals(model);
    }

    /**
     * 判断是否在组一
     * @param model
     * @return true - 在  false - 不在
     */
    public static boolean isInGroupOne(String model){
        boolean isInGroupOne = false;

        // An empty model, as judged by StringUtil2.isEmpty, returns false before any list is
        // built.
        if(StringUtil2.isEmpty(model)){
            return isInGroupOne;
        }

        List<String> groupOneIds = ProductIdLists.getGroupOneIds();

        return groupOneIds.contains(model);
    }

    /**
     * 判断是否在组二
     * @param model
     * @return true - 在  false - 不在
     */
    public static boolean isInGroupTwo(String model){
        boolean isInGroupTwo = false;

        if(StringUtil2.isEmpty(model)){
            return isInGroupTwo;
        }

        // Uses the same empty check and exact match as isInGroupOne, against the eight IDs of
        // group two.
        List<String> groupOneIds = ProductIdLists.getGroupTwoIds();

        return groupOneIds.contains(model);
    }
    /**
     * 判断是否在组三
     *
     * @param model
     * @return true - 在  false - 不在
     */
    public static boolean isInGroupThree(String model) {
        boolean isInGroupThree = false;

        if (StringUtil2.isEmpty(model)) {
            return isInGroupThree;
        }

        List<String> groupThreeIds = ProductIdLists.getGroupThreeIds();

        return groupThreeIds.contains(model);

    }

    public static boolean isInGroupFour(String model) {
        boolean isInGroupFour = false;

        if (StringUtil2.isEmpty(model)) {
            return isInGroupFour;
        }

        // Checks against the eleven IDs of group four.
        List<String> groupFourIds = ProductIdLists.getGroupFourIds();

        return groupFourIds.contains(model);
    }

    /**
     * 判断是否是特殊型号
     *
     * @param model
     * @return
     */
    public static boolean isSpecialModel(String model) {

        if (StringUtil2.isEmpty(model)) {
            return false;
        }

        // This ID is in none of the four groups and differs from the isSpecialProduct ID; empty
        // input is rejected before the comparison.
        return "fa45841808e54e9588e3c8e9a954208d".equals(model);
    }
}
