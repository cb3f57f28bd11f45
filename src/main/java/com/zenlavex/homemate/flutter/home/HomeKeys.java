/*
 * Holds the three string keys that NativePageView compares against its creation argument.
 */
package com.zenlavex.homemate.flutter.home;

public class HomeKeys {
    public static final String PRODUCT_ID = "kHMProductId";
    public static final String SCENE_ID = "kHMSceneId";
    public static final String MINE_ID = "kHMMineId";
}
