/*
 * Recognises scanned QR links to JDC_HOST and extracts the QR code number they carry. getJdcQrType
 * parses the text as a URI and sorts it by scheme, host, lowercased path and query names, while
 * isQrCodeSupported and parseQrCodeId use case-sensitive substring matches on the raw text.
 * getProductTypeByQrCode feeds parseQrCodeId into a QRCodeDao lookup for the product type. All
 * methods are static and share no state.
 */
package com.zenlavex.homemate.core.qrcode;

import android.net.Uri;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.QRCodeDao;

import java.util.Locale;

/**
 * 解析各种类型的二维码
 *
 */
public class QrCodeParser {
    /**
     * Results of getJdcQrType; only these three values are returned, and TYPE_NOT_QR also covers
     * parse failures.
     */
    public static final int TYPE_NOT_QR = 0;
    public static final int TYPE_PRODUCT_DETAIL = 1;
    public static final int TYPE_JDC_HTML = 2;

    private static final String JDC_HOST = "www.vendor.example";
    /**
     * Both paths are lowercase because getJdcQrType lowercases the URI path before an exact
     * equals; an uppercase letter here would never match.
     */
    private static final String JDC_HTML_PATH = "/software/jdc.html";
    private static final String PRODUCT_DETAIL_PATH = "/mobile/cn/support/productdetail";
    private static final String JDC_SOURCE_VALUE = "ZhiJiaJDC";
    /**
     * Passed to String.split, which takes a regex; & has no special meaning there, so it splits on
     * the literal character.
     */
    private static final String QUERY_SEPARATOR = "&";

    public static int getJdcQrType(String code) {
        if (TextUtils.isEmpty(code)) {
            return TYPE_NOT_QR;
        }
        try {
            Uri uri = Uri.parse(code.trim());
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return TYPE_NOT_QR;
            }
            // A null host fails equalsIgnoreCase, and any host other than JDC_HOST, other
            // subdomains included, is rejected.
            if (!JDC_HOST.equalsIgnoreCase(host) || TextUtils.isEmpty(path)) {
                return TYPE_NOT_QR;
            }
            path = path.toLowerCase(Locale.US);
            if (PRODUCT_DETAIL_PATH.equals(path)) {
                String source = getQueryValueIgnoreCase(uri, "source");
                if (source != null && JDC_SOURCE_VALUE.equalsIgnoreCase(source.trim())) {
                    return TYPE_PRODUCT_DETAIL;
                }
                return TYPE_NOT_QR;
            }
            if (!JDC_HTML_PATH.equals(path)) {
                return TYPE_NOT_QR;
            }
            // Any listed JDC parameter wins over an id, so jdc.html?id=5&uuid=a is TYPE_JDC_HTML.
            for (String name : uri.getQueryParameterNames()) {
                if (isJdcParamName(name)) {
                    return TYPE_JDC_HTML;
                }
            }
            // Without JDC parameters, only a non-empty id turns a jdc.html link into a product
            // detail.
            if (TextUtils.isEmpty(getQueryValueIgnoreCase(uri, "id"))) {
                return TYPE_JDC_HTML;
            }
            return TYPE_PRODUCT_DETAIL;
        } catch (Exception e) {
            MyLogger.commLog().e("Failed to parse JDC QR code", e);
            return TYPE_NOT_QR;
        }
    }

    /**
     * code must not be null, since contains is called on it directly; unlike getJdcQrType, a
     * lowercase productdetail path does not satisfy the second test.
     */
    public static boolean isQrCodeSupported(String code) {
        boolean isMatchOldQrCode1 = code.contains("vendor.example") && code.contains("html?id=");
        boolean isMatchUnityQrCode = code.contains("https://www.vendor.example/mobile/cn/support/productDetail?");
        MyLogger.commLog().i("二维码识别 isMatchOldQrCode=" + isMatchOldQrCode1 + "；isMatchUnityQrCode=" + isMatchUnityQrCode);
        return isMatchOldQrCode1 || isMatchUnityQrCode;
    }

    public static String getProductTypeByQrCode(String code) {
        String productType = null;
        // Ids of zero or below, including the -1 failure value, skip the database lookup and leave
        // the result null.
        int qrCodeId = parseQrCodeId(code);
        if (qrCodeId > 0) {
            QRCode qrCode = new QRCodeDao().findByQrCodeNo(qrCodeId);
            if (qrCode != null) {
                productType = qrCode.getType();
            }
        }
        return productType;
    }

    /**
     * Returns -1 for null input, an unmatched link, or an id that is not a valid int. The three
     * forms are tried in order, so a link holding html?id= is read from ?id= even if it also has
     * &id=.
     */
    public static int parseQrCodeId(String code) {
        int qrCodeId = -1;
        if (code != null) {
            boolean isMatchOldQrCode1 = code.contains("vendor.example") && code.contains("html?id=");
            boolean isMatchOldQrCode4 = code.contains("vendor.example") && code.contains("&id=");
            boolean isMatchUnityQrCode = code.contains("https://www.vendor.example/mobile/cn/support/productDetail?");
            MyLogger.commLog().i("二维码识别 isMatchOldQrCode1=" + isMatchOldQrCode1 + ", isMatchOldQrCode4: " + isMatchOldQrCode4 + "；isMatchUnityQrCode=" + isMatchUnityQrCode);
            String stamp = null;
            if (isMatchOldQrCode1) {
                // Matching html?id= guarantees ?id= is present, so indexOf is never -1 here; the
                // id is everything after those four characters.
                int start = code.indexOf("?id=") + 4;
                stamp = code.substring(start);
                MyLogger.commLog().i("二维码识别，isMatchOldQrCode1 id=" + stamp);
            } else if (isMatchOldQrCode4) {
                int start = code.indexOf("&id=") + 4;
                stamp = code.substring(start);
                MyLogger.commLog().i("二维码识别，isMatchOldQrCode4 id=" + stamp);
            } else if (isMatchUnityQrCode) {
                try {
                    Uri uri = Uri.parse(code);
                    stamp = uri.getQueryParameter("qrCodeNo");
                    MyLogger.commLog().i("二维码识别，isMatchUnityQrCode id=" + stamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(stamp)) {
                if (stamp.contains(QUERY_SEPARATOR)) {
                    String[] split = stamp.split(QUERY_SEPARATOR);
                    try {
                        qrCodeId = Integer.parseInt(split[0]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Values outside int range or with non-digit characters throw
                        // NumberFormatException, which is caught and leaves -1.
                        qrCodeId = Integer.valueOf(stamp);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return qrCodeId;
    }

    private static String getQueryValueIgnoreCase(Uri uri, String key) {
        for (String name : uri.getQueryParameterNames()) {
            if (key.equalsIgnoreCase(name)) {
                return uri.getQueryParameter(name);
            }
        }
        return null;
    }

    public static String getParamValue(String url, String key) {
        String value = null;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || !url.contains(key)) {
            return value;
        } else {
            String[] arr = url.split("\\?");
            if (arr != null && arr.length > 0) {
                for (String str : arr) {
                    if (str.startsWith("http")) {
                        continue;
                    }
                    // Only the first non-http segment containing key is searched; the outer loop
                    // stops there even if no exact key= pair was found.
                    if (str.contains(key)) {
                        String[] split = str.split(QUERY_SEPARATOR);
                        for (String s : split) {
                            if (s.startsWith(key + "=")) {
                                // Only the text between the first and second = is returned, so
                                // a=b=c yields b, and a bare key= yields null because split drops
                                // the trailing empty part.
                                String[] param = s.split("=");
                                if (param != null && param.length >= 2) {
                                    value = param[1];
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return value;
    }

    private static boolean isJdcParamName(String name) {
        return QrCodeConstants.CONTENT_PARAM.equalsIgnoreCase(name)
                || "domain".equalsIgnoreCase(name)
                || "idc".equalsIgnoreCase(name)
                || "mac".equalsIgnoreCase(name)
                || "uuid".equalsIgnoreCase(name)
                || "type".equalsIgnoreCase(name)
                || "familyId".equalsIgnoreCase(name);
    }
    /**
     * 是否是搭载mixpad的产品（包括mix）
     *
     * @param productType 产品的类型
     */
    public static boolean isMixpadProduct(String productType) {
        // Exact names are case-sensitive except SpritiController, and any type containing
        // lowercase mixpad matches, so mixpadS is accepted while MixPad is not.
        if (TextUtils.isEmpty(productType)) {
            return false;
        }
        if ("mixpad".equals(productType) || "mixpadDefault".equals(productType)
                || productType.contains("mixpad") || "mixmirror".equals(productType)
                || "ElvesSwitch_Touch".equals(productType)
                || "MixDimmer2".equals(productType)
                || "SpritiController".equalsIgnoreCase(productType)) {
            return true;
        } else {
            return false;
        }
    }

    // Under the names the scan screens use.

    public static int getQrCodeId(String code) {
        return parseQrCodeId(code);
    }

    public static String getType(String code) {
        return getProductTypeByQrCode(code);
    }

    public static boolean isMixPadType(String productType) {
        return isMixpadProduct(productType);
    }

    public static boolean isZenlavexQrCode(String code) {
        return isQrCodeSupported(code);
    }

    public static int getJdcType(String code) {
        return getJdcQrType(code);
    }

}
