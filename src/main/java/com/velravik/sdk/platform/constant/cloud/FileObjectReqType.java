/*
 * Maps request-type codes 0 to 5 to enum constants and back through getNum and getType.
 */
package com.velravik.sdk.platform.constant.cloud;

public enum FileObjectReqType {
    /** 图片和视频 */
    ALL(0),
    /** 图片 */
    PICTURE(1),
    /** 视频 */
    VIDEO(2),
    /** 最近 */
    RECENTLY(3),
    /** 文件 */
    FILE(4),
    /** 文件夹 */
    FOLDER(5),
    ;
    private int num;

    FileObjectReqType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Codes outside 0 to 5, such as 6, fall back to ALL, which code 0 also yields, so the result
     * is never null.
     */
    public static FileObjectReqType getType(int num) {
        if (num == ALL.num) {
            return ALL;
        } else if (num == PICTURE.num) {
            return PICTURE;
        } else if (num == VIDEO.num) {
            return VIDEO;
        } else if (num == RECENTLY.num) {
            return RECENTLY;
        } else if (num == FILE.num) {
            return FILE;
        } else if (num == FOLDER.num) {
            return FOLDER;
        } else {
            return ALL;
        }
    }
}
