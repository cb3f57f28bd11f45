/*
 * Maps file-object kind codes 0 to 2 (uploaded file, normal folder, special folder) to constants
 * and back.
 */
package com.velravik.sdk.platform.constant.cloud;

/**
 * 文件类型
 */
public enum FileObjectType {
    /** 用户上传的文件*/
    USER_UPLOAD_FILE(0),
    /** 普通文件夹*/
    NORMAL_DIR(1),
    /** 特殊文件夹*/
    SPECIAL_DIR(2),
    ;
    private int num;

    FileObjectType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Unknown codes, such as 3, fall back to USER_UPLOAD_FILE, so the result is never null.
     */
    public static FileObjectType getType(int num) {
        if (num == USER_UPLOAD_FILE.num) {
            return USER_UPLOAD_FILE;
        } else if (num == NORMAL_DIR.num) {
            return NORMAL_DIR;
        } else if (num == SPECIAL_DIR.num) {
            return SPECIAL_DIR;
        } else {
            return USER_UPLOAD_FILE;
        }
    }
}
