// Stand-in for the AMap search SDK: one place (point of interest) of the place list that ships with the stand-in.
package com.amap.api.services.core;

public class PoiItem {

    private final String poiId;
    private final String title;
    private final String snippet;
    private final String provinceName;
    private final String cityName;
    private final String cityCode;
    private final String adName;
    private final String adCode;
    private final String businessArea;
    private final LatLonPoint latLonPoint;

    public PoiItem(String poiId, String title, String snippet, String provinceName, String cityName, String cityCode,
                   String adName, String adCode, String businessArea, LatLonPoint latLonPoint) {
        this.poiId = poiId;
        this.title = title;
        this.snippet = snippet;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adName = adName;
        this.adCode = adCode;
        this.businessArea = businessArea;
        this.latLonPoint = latLonPoint;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /**
     * Direction, parking type and website are always empty strings in this stub, whereas the real
     * item carries them when the search service returns them.
     */
    public String getDirection() {
        return "";
    }

    public String getParkingType() {
        return "";
    }

    public String getWebsite() {
        return "";
    }

    @Override
    public String toString() {
        return title;
    }
}
