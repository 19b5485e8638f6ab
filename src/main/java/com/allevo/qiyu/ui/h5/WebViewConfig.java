/*
 * Keeps a static list of URL patterns, each with extra HTTP headers. The list is filled from a
 * JSON array and looked up by URL. setConfig replaces the whole list, and getUrlHeader scans it
 * for patterns contained in a given URL. The list is shared by all callers and stays null until
 * the first non-null array arrives.
 */
package com.allevo.qiyu.ui.h5;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewConfig {

    /**
     * Null until setConfig runs; after that the same list is reused and cleared on each call.
     */
    private static ArrayList<UrlConfig> urlConfigList;

    private static final String TAG = "WebViewConfig";

    public static void setConfig(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray == null) {
            //当前没有配置
            return;
        }
        try {
            if (urlConfigList == null) {
                urlConfigList = new ArrayList<UrlConfig>();
            }
            // Cleared before parsing so old entries never mix with a new config.
            urlConfigList.clear();
            int jsonArraySize = jsonArray.length();
            for (int i = 0; i < jsonArraySize; i++) {
                UrlConfig urlConfig = new UrlConfig();
                JSONObject itemJsonObject = jsonArray.optJSONObject(i);
                String url = itemJsonObject.optString("url");
                urlConfig.setUrl(url);
                JSONObject headerJSONObject = itemJsonObject.optJSONObject("header");
                // Any exception, such as an item without a header object, ends parsing; items
                // added before it stay in the list.
                Iterator<?> iterator = headerJSONObject.keys();
                // Stays null when the header object has no keys, so that entry yields a null
                // header.
                HashMap<String, String> headMap = null;
                while (iterator.hasNext()) {
                    if (headMap == null) {
                        headMap = new HashMap<String, String>();
                    }
                    String key = iterator.next().toString();
                    String value = headerJSONObject.getString(key);
                    headMap.put(key, value);
                }
                urlConfig.setHeader(headMap);
                urlConfigList.add(urlConfig);
            }
        } catch (Throwable e) {

        }
    }

    public static HashMap<String, String> getUrlHeader(String url) {
        if (TextUtils.isEmpty(url) || urlConfigList == null) {
            return null;
        }
        HashMap<String, String> header = null;
        int size = urlConfigList.size();
        for (int i = 0; i < size; i++) {
            UrlConfig urlConfig = urlConfigList.get(i);
            if (urlConfig.getUrl() == null) {
                continue;
            }
            if (url.indexOf(urlConfig.getUrl()) != -1) {
                header = urlConfig.getHeader();
            }
        }
        return header;
    }

    public static class UrlConfig {

        private String url;
        private HashMap<String, String> header;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public HashMap<String, String> getHeader() {
            return header;
        }

        public void setHeader(HashMap<String, String> header) {
            this.header = header;
        }

    }

}
