// Stand-in for the AMap search SDK's place search: searches the shipped place list by keyword and city, or by distance around a point.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private static final int CODE_SUCCESS = 1000;

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Searches the local list on a new thread and always reports code 1000; the real SDK queries
     * AMap's servers and can report error codes.
     */
    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final OnPoiSearchListener l = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult(search(q, b));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onPoiSearched(result, CODE_SUCCESS);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    static ArrayList<PoiItem> search(Query q, final SearchBound b) {
        List<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem item : PlaceList.all()) {
            // The query's category is never used, and keyword matching is a plain case-insensitive
            // substring test on title and address, not the real service's search.
            if (!isEmpty(q.keyword) && !contains(item.getTitle(), q.keyword) && !contains(item.getSnippet(), q.keyword)) {
                continue;
            }
            if (!isEmpty(q.city) && !sameCity(item.getCityName(), q.city)) {
                continue;
            }
            if (b != null && b.center.distanceTo(item.getLatLonPoint()) > b.radiusInMeters) {
                continue;
            }
            found.add(item);
        }
        if (b != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem x, PoiItem y) {
                    return Double.compare(b.center.distanceTo(x.getLatLonPoint()), b.center.distanceTo(y.getLatLonPoint()));
                }
            });
        }
        int size = q.pageSize > 0 ? q.pageSize : 20;
        int from = Math.max(q.pageNum, 0) * size;
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.trim().toLowerCase());
    }

    /** "北京" matches "北京市". */
    private static boolean sameCity(String cityName, String city) {
        return cityName != null && (cityName.contains(city.trim()) || city.contains(cityName));
    }

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {

        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {

        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }
}
