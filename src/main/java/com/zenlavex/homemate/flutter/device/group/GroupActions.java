/*
 * Defines public string constants naming device group actions: creating a group, editing its
 * members, creating, editing or enabling group timing, and reading or editing group members.
 */
package com.zenlavex.homemate.flutter.device.group;

public class GroupActions {

    // 创建设备组
    public static final String CREATE_DEVICE_GROUP = "createDeviceGroup";

    // 编辑分组成员
    public static final String EDIT_DEVICE_GROUP_MEMBER = "editDeviceGroupMember";

    // 创建分组定时任务
    public static final String CREATE_DEVICE_GROUP_TIMING = "createDeviceGroupTiming";

    // 编辑分组定时任务
    public static final String MODIFY_DEVICE_GROUP_TIMING = "modifyDeviceGroupTiming";

    // 启用定时
    public static final String ACTIVE_TIMING_GROUP = "activeTimingGroup";

    // 获取组成员
    public static final String GROUP_MEMBER = "groupMember";

    // 编辑组成员
    public static final String EDIT_GROUP_MANAGE_MEMBER = "editGroupManageMember";
}
