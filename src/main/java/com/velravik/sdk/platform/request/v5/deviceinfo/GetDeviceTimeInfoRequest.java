/*
 * Builds a "GetDeviceTimeInfo" request for one device, pairing the given device id with a language
 * code derived from the JVM's default locale.
 */
package com.velravik.sdk.platform.request.v5.deviceinfo;

import android.util.Log;

import com.velravik.sdk.platform.base.V5BaseRequest;

import java.util.Locale;

public class GetDeviceTimeInfoRequest extends V5BaseRequest {

    public GetDeviceTimeInfoRequest(int requestId, String device_id) {
        super("GetDeviceTimeInfo", requestId);
        body = new Body();
        body.device_id = device_id;
        body.language_code = getLanguageCode();
    }

    static class Body {
        String device_id;
        String language_code;
    }

    Body body;
    /**
     * Compares the locale's language against a fixed list, ignoring case. ja, en, ko, fr, it and
     * de pass through unchanged. es, ru, pl, cs and any unlisted language map to "en". Chinese is
     * split by country: zh_CN yields "zh_Hans", while zh_TW or a zh locale with no country yields
     * "zh_Hant".
     */
    private String getLanguageCode(){
        Locale locale = Locale.getDefault();
        String languageCode = locale.getLanguage();
        String countryCode = locale.getCountry();
        // Logs the raw language and country at error level each time the method runs.
        Log.e("getSystemLanguage","language"+languageCode+"; country "+countryCode);

        if(languageCode.equalsIgnoreCase("ja")){
            return "ja";
        }else if(languageCode.equalsIgnoreCase("en")){
            return "en";
        }else if(languageCode.equalsIgnoreCase("ko")){
            return "ko";
        }else if(languageCode.equalsIgnoreCase("fr")){
            return "fr";
        }else if(languageCode.equalsIgnoreCase("es")){
            return "en";
        }else if(languageCode.equalsIgnoreCase("it")){
            return "it";
        }else if(languageCode.equalsIgnoreCase("ru")) {
            return "en";
        }else if(languageCode.equalsIgnoreCase("pl")) {
            return "en";
        }else if(languageCode.equalsIgnoreCase("de")) {
            return "de";
        }else if(languageCode.equalsIgnoreCase("cs")) {
            return "en";
        } else if(languageCode.equalsIgnoreCase("zh")){
            if (countryCode.equalsIgnoreCase("CN")){
                return "zh_Hans";
            }
            return "zh_Hant";
        }else {
            return "en";
        }
    }

}
