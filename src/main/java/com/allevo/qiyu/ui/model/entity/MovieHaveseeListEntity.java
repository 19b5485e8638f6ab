/*
 * Wraps one list of MoviedetailRecommendEntity.ContentList entries for watched movies in a
 * Serializable reply object.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *看过电影对象数据
 */
public class MovieHaveseeListEntity extends BaseResponseData implements Serializable{

    /**
     * Java serialization of this object also writes each list element, so ContentList must itself
     * be serializable for it to succeed.
     */
    private ArrayList<MoviedetailRecommendEntity.ContentList> contentList ;

    public ArrayList<MoviedetailRecommendEntity.ContentList> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<MoviedetailRecommendEntity.ContentList> contentList) {
        this.contentList = contentList;
    }
}
