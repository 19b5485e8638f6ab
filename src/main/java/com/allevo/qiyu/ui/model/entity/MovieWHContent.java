/*
 * Holds a single content entry typed as the nested ContentList class of
 * MoviedetailRecommendEntity, so that one item travels in its own response object; the field is
 * null until set.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;

//图文id的content
public class MovieWHContent extends BaseResponseData {

    private MoviedetailRecommendEntity.ContentList content;

    public MoviedetailRecommendEntity.ContentList getContent() {
        return content;
    }

    public void setContent(MoviedetailRecommendEntity.ContentList content) {
        this.content = content;
    }
}
