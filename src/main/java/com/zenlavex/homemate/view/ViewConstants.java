/*
 * Room data type codes passed to RoomListView.init to pick which rooms to load.
 */
package com.zenlavex.homemate.view;

public final class ViewConstants {
    // 房间列表数据的类型
    public static final int TAG_SCENE = 10;
    public static final int TAG_SCENE_LIGHT = 11;
}
