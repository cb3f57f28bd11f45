/*
 * String constants for WebView page loading: a default local asset page, a lookup key, and URL
 * parts.
 */
package constants;

/**
 * WebViewConstants 集中管理 WebView 相关字符串常量。
 */
public class WebViewConstants {
    /**
     * Not final, so it can be reassigned; equals filePrefix + assetPath + distPath + "index" +
     * htmlExtension.
     */
    public static String defaultUrl = "file:///android_asset/dist/index.html";
    public static final String urlKey = "Url";
    public static final String emptyString = "";
    public static final String filePrefix = "file:";
    public static final String assetPath = "///android_asset";
    public static final String distPath = "/dist/";
    public static final String htmlExtension = ".html";
    public static final String nativeJumpScheme = "native_jump";
}
