/*
 * Serializable row model for an add-action list. Each item has an item type (category or content),
 * a content-type code from the constants 0 to 11, an icon resource id, a title, an optional
 * description and a bottom-divider flag. Each constructor fills a different subset of fields, and
 * setters can change any field later. Nothing checks that either code stays within its declared
 * constants.
 */
package com.zenlavex.homemate.smartscene.manager;

import java.io.Serializable;

public class AddActionItem implements Serializable {

    /**
     * Content-type codes stored in actionItemContentType. Each of the twelve values from 0 to 11
     * is distinct, so callers can switch on them.
     */
    public final static int ACTION_CONTENT_TYPE_DEVICE = 0;
    public final static int ACTION_CONTENT_TYPE_SECURITY = 1;
    // 任务执行情景模式
    public final static int ACTION_CONTENT_TYPE_SCENE = 2;
    // 任务执行联动
    public final static int ACTION_CONTENT_TYPE_LINKAGE = 3;
    // 任务推送通知内容
    public final static int ACTION_CONTENT_TYPE_NOTIFICATION = 4;
    // 任务的语音通知
    public final static int ACTION_CONTENT_TYPE_VOICE_ANNOUNCEMENTS = 5;
    // 音乐服务
    public final static int ACTION_CONTENT_TYPE_PLAY_MUSIC = 6;
    public final static int ACTION_CONTENT_TYPE_LIGHTING = 7;
    public final static int ACTION_CONTENT_TYPE_LIGHT_DEVICE = 8;
    public final static int ACTION_CONTENT_TYPE_CURTAIN_DEVICE = 9;
    public final static int ACTION_CONTENT_TYPE_OTHER_DEVICE = 10;
    public final static int ACTION_CONTENT_TYPE_APPLICATION_AND_SERVICE = 11;
    /**
     * Item-type codes stored in actionItemType, separate from the content-type codes. Both sets
     * start at 0, so a 0 means something different in each field.
     */
    public final static int ACTION_ITEM_TYPE_CATEGORY = 0;
    public final static int ACTION_ITEM_TYPE_CONTENT = 1;
    private int actionItemType;
    private int actionItemContentType;
    /**
     * Android resource id for the row icon. It stays 0 when a constructor does not set it.
     */
    private int actionItemIconResId;
    private String actionItemText;
    private String actionItemTextDesc;
    // 是否显示底部分割线
    private boolean showBottomLine;

    /**
     * Leaves the ints at 0, the strings null and showBottomLine false, so every field must come
     * from setters.
     */
    public AddActionItem() {
    }

    /**
     * Content type and icon stay 0, so the item reads as ACTION_CONTENT_TYPE_DEVICE with no icon
     * id unless setters change them. The description stays null.
     */
    public AddActionItem(int actionItemType, String actionItemText) {
        this.actionItemType = actionItemType;
        this.actionItemText = actionItemText;
    }


    public AddActionItem(int actionItemType, int actionItemContentType, int actionItemIconResId, String actionItemText) {
        this.actionItemType = actionItemType;
        this.actionItemContentType = actionItemContentType;
        this.actionItemIconResId = actionItemIconResId;
        this.actionItemText = actionItemText;
        this.actionItemTextDesc = actionItemTextDesc;
    }

    /**
     * The argument order differs from the other constructors: icon id comes second and content
     * type last. Swapping the two int arguments still compiles but stores the wrong values. The
     * description stays null.
     */
    public AddActionItem(int actionItemType, int actionItemIconResId, String actionItemText, boolean showBottomLine, int actionItemContentType) {
        this.actionItemType = actionItemType;
        this.actionItemIconResId = actionItemIconResId;
        this.actionItemText = actionItemText;
        this.showBottomLine = showBottomLine;
        this.actionItemContentType = actionItemContentType;
    }

    /**
     * Sets every field except showBottomLine, which stays false.
     */
    public AddActionItem(int actionItemType, int actionItemContentType, int actionItemIconResId, String actionItemText, String actionItemTextDesc) {
        this.actionItemType = actionItemType;
        this.actionItemContentType = actionItemContentType;
        this.actionItemIconResId = actionItemIconResId;
        this.actionItemText = actionItemText;
        this.actionItemTextDesc = actionItemTextDesc;
    }

    public int getActionItemContentType() {
        return actionItemContentType;
    }

    public int getActionItemIconResId() {
        return actionItemIconResId;
    }

    public String getActionItemText() {
        return actionItemText;
    }

    public String getActionItemTextDesc() {
        return actionItemTextDesc;
    }

    public int getActionItemType() {
        return actionItemType;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public void setActionItemContentType(int actionItemContentType) {
        this.actionItemContentType = actionItemContentType;
    }

    public void setActionItemIconResId(int actionItemIconResId) {
        this.actionItemIconResId = actionItemIconResId;
    }

    public void setActionItemText(String actionItemText) {
        this.actionItemText = actionItemText;
    }

    public void setActionItemTextDesc(String actionItemTextDesc) {
        this.actionItemTextDesc = actionItemTextDesc;
    }

    public void setActionItemType(int actionItemType) {
        this.actionItemType = actionItemType;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }
}
