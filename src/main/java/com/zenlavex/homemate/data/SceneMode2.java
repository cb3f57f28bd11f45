/*
 * Three consecutive int constants, 0, 1 and 2, for a scene mode.
 */
package com.zenlavex.homemate.data;

/**
 * 场景模式2
 */
public class SceneMode2 {


    public static final int SCENE_ZERO = 0;
    public static final int SCENE_ONE = 1;
    public static final int SCENE_TWO = 2;
}
