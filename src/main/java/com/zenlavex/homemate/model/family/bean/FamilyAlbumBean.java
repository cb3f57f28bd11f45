/*
 * One album image's state on the album screens: its remote url and local paths, whether it is
 * downloading, uploaded, selected or shown as the default image, and its position, size and crop
 * size. The fields are plain and mutable, with no checks in any setter, so booleans start false,
 * ints 0 and strings null until set.
 */
package com.zenlavex.homemate.model.family.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so adding, removing or retyping a field changes
 * the computed id and makes earlier serialized objects fail to load.
 */
public class FamilyAlbumBean implements Serializable {
    private String url;
    private boolean downloading;
    /**
     * left, top, width and height are stored as given; no setter rejects negative or zero values,
     * and nothing here ties width and height to cropWidth and cropHeight.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    private String modifySnapPath;
    private String path;
    private String id;
    private boolean translated;
    private int cropWidth;
    private int cropHeight;
    /**
     * Each boolean flag is set on its own and nothing keeps them consistent, so a bean can be
     * downloading and uploadSuccess at the same time.
     */
    private boolean uploadSuccess;
    private boolean showDefaultImg;
    private boolean selected;
    private String params;
    private boolean hadReDownload;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getModifySnapPath() {
        return modifySnapPath;
    }

    public void setModifySnapPath(String modifySnapPath) {
        this.modifySnapPath = modifySnapPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isTranslated() {
        return translated;
    }

    public void setTranslated(boolean translated) {
        this.translated = translated;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public boolean isShowDefaultImg() {
        return showDefaultImg;
    }

    public void setShowDefaultImg(boolean showDefaultImg) {
        this.showDefaultImg = showDefaultImg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setHadReDownload(boolean hadReDownload) {
        this.hadReDownload = hadReDownload;
    }

    /**
     * name is a field like the others even though it is declared after the methods; its place in
     * the source does not change its default of null.
     */
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
