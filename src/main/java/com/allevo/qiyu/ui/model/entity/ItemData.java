/*
 * Base type for adapter rows that tags each row with an int type code taken from the TYPE_
 * constants; the code is set once in a constructor and has no setter, so it cannot change
 * afterwards.
 */
package com.allevo.qiyu.ui.model.entity;

import java.io.Serializable;

/**
 * <p>描述：适配器数据项抽象类</p>
 */
public class ItemData implements Serializable {

    public static final int TYPE_FIND_FEED_DATA = 0;//发现电影列表
    public static final int TYPE_FEED_COMMENT_INFO = 1;//广场影评信息
    public static final int TYPE_COMMENT_NO_MORE = 2;//影评页面无更多
    public static final int TYPE_COMMENT_TITLE = 3;//影评页面标题
    public static final int TYPE_FILM_SEARCH = 4;//影视库搜索
    public static final int TYPE_FULLSCREEN_COMMENT_INFO = 5;//全屏弹幕

    private int dataType;

    public ItemData(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Leaves dataType at 0, which equals TYPE_FIND_FEED_DATA.
     */
    public ItemData() {
    }

    public int getDataType() {
        return dataType;
    }
}
