// Stand-in for the AMap location SDK's client: answers the position given by settings "qiyu.lat"/"qiyu.lng" (default: Tiananmen, Beijing), named after the nearest shipped place.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {

    private static final double DEFAULT_LAT = 39.9087;
    private static final double DEFAULT_LNG = 116.3975;
    private static final long INTERVAL = 2000;
    private static final double AOI_RADIUS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    /**
     * The context is ignored, unlike the real client, which uses it for device location.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate(option.needAddress);
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    /**
     * The position comes from the system properties qiyu.lat and qiyu.lng with a fixed accuracy,
     * and the address comes from the nearest shipped place, not from the device and reverse
     * geocoding as in the real SDK.
     */
    private static AMapLocation locate(boolean needAddress) {
        AMapLocation location = new AMapLocation("gps");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(System.getProperty("qiyu.lat", String.valueOf(DEFAULT_LAT)));
            lng = Double.parseDouble(System.getProperty("qiyu.lng", String.valueOf(DEFAULT_LNG)));
        } catch (NumberFormatException e) {
            location.setError(12, "bad qiyu.lat/qiyu.lng setting");
            return location;
        }
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        if (needAddress) {
            LatLonPoint point = new LatLonPoint(lat, lng);
            PoiItem nearest = PlaceList.nearest(point);
            boolean inside = point.distanceTo(nearest.getLatLonPoint()) <= AOI_RADIUS;
            location.setAddress("中国", nearest.getProvinceName(), nearest.getCityName(), nearest.getAdName(),
                    nearest.getSnippet(), nearest.getCityCode(), nearest.getAdCode(),
                    inside ? nearest.getTitle() : "", nearest.getTitle());
        }
        return location;
    }
}
