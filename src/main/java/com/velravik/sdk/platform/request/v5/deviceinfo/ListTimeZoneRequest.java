/*
 * Builds a "ListTimeZone" request whose body carries only a language code taken from the default
 * locale. It uses the four-argument V5 base constructor with the extra values 1 and 65535.
 */
package com.velravik.sdk.platform.request.v5.deviceinfo;

import android.util.Log;

import com.velravik.sdk.platform.base.V5BaseRequest;

import java.util.Locale;

public class ListTimeZoneRequest extends V5BaseRequest {

    public ListTimeZoneRequest(int requestId) {
        super("ListTimeZone", requestId,1,65535);
        body = new Body();
        body.language_code = getLanguageCode();
    }

    static class Body {
        String language_code;
    }

    Body body;
    /**
     * Uses the same mapping as the device time request. ja, en, ko, fr, it and de are kept. es,
     * ru, pl, cs and unknown languages become "en". zh becomes "zh_Hans" only with country CN and
     * "zh_Hant" otherwise, so zh_HK gives "zh_Hant".
     */
    private String getLanguageCode(){
        Locale locale = Locale.getDefault();
        String languageCode = locale.getLanguage();
        String countryCode = locale.getCountry();
        // Writes language and country to the error log each time a request is built.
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
