/*
 * Defines two string keys, both tied to whether the daily paper was clicked.
 */
package com.allevo.qiyu.ui.model.consts;

public class SpConsts {

    /**
     * 日报是否点击
     */
    public static final String DAILYPAPER_ISCLICK = "dailypaper_isclick";
    public static final String DAILYPAPER_ISCLICK_TAG = "dailypaper_isclick_tag";


}
