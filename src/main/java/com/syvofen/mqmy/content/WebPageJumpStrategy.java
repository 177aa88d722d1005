/*
 * Classifies URLs for page navigation with static tests. isMain checks a URL against the four
 * main-page constants, and LoInStrategy checks it against the login URL. The other tests run a
 * case-insensitive regex search through mactherUrl.
 */
package com.syvofen.mqmy.content;

import com.syvofen.mqmy.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageJumpStrategy {

    /**
     * A null or empty URL gives false. Otherwise the whole string must equal one main-page URL,
     * ignoring case.
     */
    public static boolean isMain(String mUrl) {
        if (!StringUtils.isEmpty(mUrl)) {
            String url = mUrl.toLowerCase();
            if (url.equalsIgnoreCase(ServerContent.URL_HOME)
                    || url.equalsIgnoreCase(ServerContent.URL_CUST)
                    || url.equalsIgnoreCase(ServerContent.URL_LM)
                    || url.equalsIgnoreCase(ServerContent.URL_ACCOUNT)) {
                return true;
            }
        }
        return false;
    }

    public static boolean SECONDStrategy(String mURL) {
        // find succeeds wherever "http" appears, because ":*" allows zero colons, so https URLs
        // match too.
        return mactherUrl(mURL, "http:*");
    }

    public static boolean THIRDStrategy(String mURL) {
        // True when the URL ends in "#new", "#new/", or "#new/" followed by digits, as in
        // "...#new/12"; "...#new/ab" gives false. FOURTHStrategy and FIVEStrategy use the same
        // pattern, so all three return the same result.
        return mactherUrl(mURL, "#new(?:/|/\\d+|)$");
    }

    public static boolean FOURTHStrategy(String mURL) {
        return mactherUrl(mURL, "#new(?:/|/\\d+|)$");
    }

    public static boolean FIVEStrategy(String mURL) {
        return mactherUrl(mURL, "#new(?:/|/\\d+|)$");
    }


    /**
     * 登录地址
     */
    public static boolean LoInStrategy(String mURL) {
        // mURL must not be null, because equalsIgnoreCase is called on it.
        return mURL.equalsIgnoreCase(ServerContent.LOGIN_IN);
    }


    /**
     * Compiles the pattern on every call and searches anywhere in the URL, not only at its start.
     */
    private static boolean mactherUrl(String mURL, String src) {
        Pattern pattern = Pattern.compile(src, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(mURL);
        boolean isNewURL = matcher.find();
        matcher.reset();
        return isNewURL;
    }

}
