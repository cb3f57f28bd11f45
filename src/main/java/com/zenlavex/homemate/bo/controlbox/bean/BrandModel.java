package com.zenlavex.homemate.bo.controlbox.bean;

import com.zenlavex.homemate.bo.BaseBo;

import java.util.List;

/**
 * Describes one model under a brand, with its id, name, language, a sort sequence, a selection
 * flag and the list of Profile entries linked to it.
 */
public class BrandModel extends BaseBo{
    private String brandId;
    private String language;
    private String modelId;
    private String modelName;
    private int sequence;
    private boolean isSelectNum;
    private List<Profile> profile;

    public String getBrandId() {
        return brandId;
    }

    public String getLanguage() {
        return language;
    }

    public String getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * The list is exposed under the name profileList but kept in the field profile; getter and
     * setter hand over the same list reference, so changes made through either side are shared.
     */
    public List<Profile> getProfileList() {
        return profile;
    }

    public int getSequence() {
        return sequence;
    }

    public boolean isSelectNum() {
        return isSelectNum;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setProfileList(List<Profile> profileList) {
        this.profile = profileList;
    }

    /**
     * Paired with isSelectNum(); the flag reads false until set.
     */
    public void setSelectNum(boolean selectNum) {
        isSelectNum = selectNum;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
