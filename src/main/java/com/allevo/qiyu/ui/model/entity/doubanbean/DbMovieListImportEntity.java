/*
 * Response page carrying a total count and a list of Interests, on top of the common fields from
 * BaseResponseData.
 */
package com.allevo.qiyu.ui.model.entity.doubanbean;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;
import java.util.List;

/** 豆瓣片单导入的一页 */
public class DbMovieListImportEntity extends BaseResponseData implements Serializable {
    /**
     * total is stored independently of interests, and nothing here ties it to interests.size().
     */
    private int total;
    private List<Interests> interests;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Interests> getInterests() {
        return interests;
    }

    public void setInterests(List<Interests> interests) {
        this.interests = interests;
    }
}
