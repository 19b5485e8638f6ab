/*
 * Obtains a single high-accuracy fix through the AMap location SDK and stores its parts as strings
 * in preferences under the LocationConstants keys. registerListener starts a client with this
 * object as listener, and the SDK calls onLocationChanged. On success that callback stores
 * coordinates, AOI, POI, address and city, then broadcasts "location_success" through
 * NotifyManager. On failure it logs, clears only the address and broadcasts "location_error". The
 * getters read the stored values at any time, and unRegisterListener stops the client and blanks
 * all six keys.
 */
package com.allevo.qiyu.service.location;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.PrefrencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定位管理类
 */
public class LocationManager implements AMapLocationListener{
    /**
     * Created lazily by getInstance; the private constructor makes that method the only way to get
     * an instance.
     */
    private static LocationManager instance;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    private LocationManager() {

    }

    /**
     * 静态方法创建实例
     *
     * @return
     */
    public static LocationManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }




    /**
     * Each call builds a new client and option set and starts one request; with
     * setOnceLocation(true) the client delivers a single result, so a fresh fix needs another
     * call. setNeedAddress is what fills the address, city, AOI and POI fields that
     * onLocationChanged stores.
     */
    public void registerListener() {
        //初始化定位
        mLocationClient = new AMapLocationClient(MainApplication.getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);

        //获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置开启wifi主动扫描
        mLocationOption.setWifiActiveScan(true);
        //设置允许模拟位置
        mLocationOption.setMockEnable(true);
        //设置定位请求超时时间，单位是毫秒
        mLocationOption.setHttpTimeOut(30000);
        //开启定位缓存
        mLocationOption.setLocationCacheEnable(true);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

        // Taken after startLocation returns, so the logged duration runs from request start to the
        // success callback.
        starttime = System.currentTimeMillis();
    }

    public void unRegisterListener() {
        // Guards against unregistering when registerListener never ran and no client exists; the
        // stored values are cleared either way.
        if(mLocationClient!= null){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }

        // All six values are reset to the empty string, so every getter returns "" until the next
        // successful fix.
        clearLocation();
        clearLocationCity();
        clearLatitude();
        clearLongitude();
        clearAoiName();
        clearPoiName();
    }

    public String getLocation() {
        return PrefrencesUtils.getValueFromPrefrences(LocationConstants.LOCATION, "");
    }

    public void setLocation(String value) {
        // Null is ignored, so a null field from the SDK leaves the previously stored value in
        // place instead of erasing it; every setter below behaves the same way.
        if (value != null) {
            PrefrencesUtils.setValueToPrefrences(LocationConstants.LOCATION, value);
        }
    }

    public void clearLocation() {
        // Clearing writes "" rather than removing the key, which matches the "" default the getter
        // reads with.
        PrefrencesUtils.setValueToPrefrences(LocationConstants.LOCATION, "");
    }
    public String getLocationCity() {
        return PrefrencesUtils.getValueFromPrefrences(LocationConstants.CITY, "");
    }
    public void setLocationCity(String value) {
        if (value != null) {
            PrefrencesUtils.setValueToPrefrences(LocationConstants.CITY, value);
        }
    }
    public void clearLocationCity() {
        PrefrencesUtils.setValueToPrefrences(LocationConstants.CITY, "");
    }
    public String getLatitude() {
        return PrefrencesUtils.getValueFromPrefrences(LocationConstants.LATITUDE, "");
    }
    public void setLatitude(String value) {
        if (value != null) {
            PrefrencesUtils.setValueToPrefrences(LocationConstants.LATITUDE, value);
        }
    }
    public void clearLatitude() {
        PrefrencesUtils.setValueToPrefrences(LocationConstants.LATITUDE, "");
    }

    public String getLongitude() {
        return PrefrencesUtils.getValueFromPrefrences(LocationConstants.LONGITUDE, "");
    }
    public void setLongitude(String value) {
        if (value != null) {
            PrefrencesUtils.setValueToPrefrences(LocationConstants.LONGITUDE, value);
        }
    }
    public void clearLongitude() {
        PrefrencesUtils.setValueToPrefrences(LocationConstants.LONGITUDE, "");
    }

    /**
     * 获取区域名称
     * @return
     */
    public String getAoiName() {
        return PrefrencesUtils.getValueFromPrefrences(LocationConstants.AOINAME, "");
    }
    public void setAoiName(String value) {
        if (value != null) {
            PrefrencesUtils.setValueToPrefrences(LocationConstants.AOINAME, value);
        }
    }
    public void clearAoiName() {
        PrefrencesUtils.setValueToPrefrences(LocationConstants.AOINAME, "");
    }

    /**
     * 获取地点名称
     * @return
     */
    public String getPoiName() {
        return PrefrencesUtils.getValueFromPrefrences(LocationConstants.POINAME, "");
    }
    public void setPoiName(String value) {
        if (value != null) {
            PrefrencesUtils.setValueToPrefrences(LocationConstants.POINAME, value);
        }
    }
    public void clearPoiName() {
        PrefrencesUtils.setValueToPrefrences(LocationConstants.POINAME, "");
    }

    //计时
    long starttime;
    long endtime;
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is ignored entirely: nothing is stored and no notification is sent.
        if (aMapLocation != null) {
            // Any code other than LOCATION_SUCCESS takes the error branch.
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //可在其中解析amapLocation获取相应内容。
                //计算定位耗时
                endtime = System.currentTimeMillis();
                Log.v("kaka","获取定位花费的时间");
                // Long division truncates to whole seconds, so a fix that took 2500 ms logs 2.
                Log.v("kaka", "" + (endtime - starttime)/1000);


                //获取定位类型
                int locationType = aMapLocation.getLocationType();
                //获取纬度
                double latitude = aMapLocation.getLatitude();
                //获取经度
                double longitude = aMapLocation.getLongitude();
                //获取精度信息
                float accuracy = aMapLocation.getAccuracy();

                //定位时间
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);

                //定位信息
                aMapLocation.getAddress();
                //国家
                aMapLocation.getCountry();
                //省
                aMapLocation.getProvince();
                //城市
                aMapLocation.getCity();
                //区
                aMapLocation.getDistrict();
                //街道
                aMapLocation.getStreet();
                //街道门牌号信息
                aMapLocation.getStreetNum();
                //城市编码
                aMapLocation.getCityCode();
                //地区编码
                aMapLocation.getAdCode();
                //AOI区域信息
                aMapLocation.getAoiName();
                //POI名称
                aMapLocation.getPoiName();

                Log.v("kaka", "" + aMapLocation.getCity());
                // Coordinates are stored as decimal strings, for example 39.9 becomes "39.9", so
                // readers must parse them back into numbers.
                setLatitude("" + latitude);
                setLongitude("" + longitude);

                setAoiName(aMapLocation.getAoiName());
                setPoiName(aMapLocation.getPoiName());
                setLocation(aMapLocation.getAddress());
                setLocationCity(aMapLocation.getCity());

                // The notification is sent only after all values are stored, so a receiver that
                // reads the getters sees the new fix.
                NotifyManager.getInstance().notify(aMapLocation, "location_success");
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError","location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                //清除定位信息
                clearLocation();

                // Only the address key is cleared in the error branch; latitude, longitude, city,
                // AOI and POI keep the values from the last successful fix.
                NotifyManager.getInstance().notify("", "location_error");
            }
        }
    }
}
