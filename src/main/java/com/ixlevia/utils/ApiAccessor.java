package com.ixlevia.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds request URLs: the endpoint followed by its parameters as a URL-encoded query string.
 */
public class ApiAccessor {

    public static String getFormattedUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        String sep = "?";
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Parameters without a value are left out.
                if (e.getValue() == null) {
                    continue;
                }
                sb.append(sep)
                        .append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = "&";
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    // The parameters as a form-encoded body, for values that must not appear in a URL.
    public static String getFormBody(Map<String, String> params) {
        return getFormattedUrl("", params).substring(1);
    }

    // Fund data endpoints take their parameters the same way.
    public static String getAdvisorkhojMfApiFormattedUrl(String url, Map<String, String> params) {
        return getFormattedUrl(url, params);
    }
}
