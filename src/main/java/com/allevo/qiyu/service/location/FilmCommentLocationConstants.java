package com.allevo.qiyu.service.location;

/**
 * 电影点评定位信息的存储键
 *
 */
public interface FilmCommentLocationConstants {


    /**
     * 电影点评 定位信息——纬度
     */
    String FILM_COMMENT_LATITUDE = "film_comment_latitude";

    /**
     * 电影点评 定位信息——经度
     */
    String FILM_COMMENT_LONGITUDE = "film_comment_longitude";

    /**
     * 电影点评 定位信息——所在城市
     */
    String FILM_COMMENT_CITY = "film_comment_city";
    /**
     * 电影点评 定位信息——省名称
     */
    String FILM_COMMENT_PROVINCENAME = "film_comment_provincename";


    /**
     * 电影点评 定位信息——区域名称
     */
    String FILM_COMMENT_AOINAME = "film_comment_aoiname";

    /**
     * 电影点评 定位信息——格式化地址
     */
    String FILM_COMMENT_FORMATTEDADDRESS = "film_comment_formattedaddress";


}
