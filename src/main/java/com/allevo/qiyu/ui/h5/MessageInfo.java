/*
 * Integer codes for Handler messages about H5 page loading, plus the TITLE key. MyWebChromeClient
 * sends RECEIVE_TITLE with the title in obj and MSG_PROGRESS with the progress in arg1.
 */
package com.allevo.qiyu.ui.h5;

public class MessageInfo {
    //网页加载的状态标示开始
    //标题
    public static final int RECEIVE_TITLE = 1;
    public static final String TITLE = "title";
    //页面开始
    public static final int PAGE_STARTED = 2;
    //页面结束
    public static final int PAGE_FINISH = 3;
    //页面错误
    public static final int PAGE_ERROR = 4;
    /**
     * 上次点击时间还没有结束，不能再次点击
     */
    public static final int PAGE_OVER_LOAD = 5;
    /**
     * 处理特殊scheme
     */
    public static final int MSG_START_SPECIAL_URL = 6;
    /**
     * 重新获取页面数据
     */
    public static final int PAGE_RETRY_GET_DATA = 7;
    /**
     * 加载进度
     */
    public static final int MSG_PROGRESS = 8;
    //网页加载的状态标示结束
}
