package com.allevo.qiyu.service.location;

/**
 * 定位信息的存储键
 *
 */
public interface LocationConstants {

    /**
     * 纬度
     */
    String LATITUDE = "latitude";

    /**
     * 经度
     */
    String LONGITUDE = "longitude";

    /**
     * 所在城市
     */
    String CITY = "city";
    /**
     * 位置描述
     */
    String LOCATION = "location";

    /**
     * 区域名称
     */
    String AOINAME = "aoiname";

    /**
     * 地点名称
     */
    String POINAME = "poiname";


}
