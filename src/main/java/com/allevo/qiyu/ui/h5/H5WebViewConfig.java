/*
 * Keeps a static list of URL fragments and the HTTP headers to send with pages whose URL contains
 * them. parseConfigs replaces the list from a JSON array of {"url", "header"} objects.
 * getHeadersForUrl scans it each time a page is opened, so it must have been called first for any
 * headers to apply.
 */
package com.allevo.qiyu.ui.h5;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5WebViewConfig {

    private static final String TAG = "WebViewConfig";
    /**
     * Stays null until parseConfigs runs; getHeadersForUrl then finds no headers.
     */
    private static ArrayList<UrlHeaderEntry> configs;

    public static void parseConfigs(JSONArray json) {

        if (json == null || json == null) {
            return;
        }

        try {
            if (configs == null) {
                configs = new ArrayList<UrlHeaderEntry>();
            }
            // The old list is cleared before parsing. If parsing throws partway, the earlier
            // entries are kept and the rest are lost.
            configs.clear();

            int length = json.length();

            for (int i = 0; i < length; i++) {

                UrlHeaderEntry entry = new UrlHeaderEntry();
                // Array slots that aren't objects are skipped rather than failing the whole parse.
                JSONObject jsonObj = json.optJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }
                String url = jsonObj.optString("url");
                entry.setUrl(url);
                JSONObject headers = jsonObj.optJSONObject("header");

                // Left null when "header" is missing or empty, so such entries yield null headers
                // and the plain loadUrl.
                HashMap<String, String> headerMap = null;

                @SuppressWarnings("all")
                Iterator<String> keys = headers != null ? headers.keys() : new ArrayList<String>().iterator();
                while (keys.hasNext()) {
                    if (headerMap == null) {
                        headerMap = new HashMap<String, String>();
                    }
                    String key = keys.next().toString();
                    String value = headers.getString(key);
                    headerMap.put(key, value);
                }
                entry.setHeaders(headerMap);
                configs.add(entry);
            }
        } catch (Throwable e) {

        }

    }

    public static HashMap<String, String> getHeadersForUrl(String url) {
        HashMap<String, String> target = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (configs != null) {
            int size = configs.size();
            for (int i = 0; i < size; i++) {
                UrlHeaderEntry entry = configs.get(i);
                // Entries with a null URL are skipped; any other entry matches when it appears
                // anywhere in the page URL.
                if (entry.getUrl() != null
                        && url.indexOf(entry.getUrl()) != -1) {
                    target = entry.getHeaders();
                }
            }
        }
        return target;
    }

    /**
     * One parsed config row: the URL fragment and its header map, which may be null.
     */
    public static class UrlHeaderEntry {
        private String url;
        private HashMap<String, String> headers;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public HashMap<String, String> getHeaders() {
            return headers;
        }

        public void setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
        }
    }

}
