/*
 * Mutable holder for a share's title, image URL and link, with plain getters and setters.
 */
package model;

public class ShareContent {

    /**
     * Key names for the three fields; no shown code links them to the instance fields.
     */
    public final static transient String TITLE_KEY = "title";
    public final static transient String IMAGE_URL_KEY = "imageUrl";
    public final static transient String URL_KEY = "url";

    private String title;
    private String imageUrl;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
