/*
 * Serializable record of one family album picture: its id, owning family, path, type, picture
 * parameters string and delete flag. Accessors copy values without any checks. Its field names
 * match the keys in FamilyAlbumConstant.FamilyPics, except delFlag, which has no key there.
 */
package com.zenlavex.homemate.model.family;

import java.io.Serializable;

public class FamilyPics implements Serializable {
    private String id;
    private String familyId;
    private String picPath;
    private int type;
    /**
     * A single string; the top, left, width and height keys in FamilyAlbumConstant are kept apart
     * from it.
     */
    private String picParams;
    private int delFlag;

    public int getDelFlag() {
        return delFlag;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getId() {
        return id;
    }

    public String getPicParams() {
        return picParams;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getType() {
        return type;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicParams(String picParams) {
        this.picParams = picParams;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setType(int type) {
        this.type = type;
    }
}
