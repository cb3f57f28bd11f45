package com.zenlavex.homemate.data;

import java.io.Serializable;

/**
 * "imageInfo" of an image upload reply, read with Gson.
 */
public class ImageInfo implements Serializable {

    private String imageURL;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
