/*
 * Response holding a list of Itemlist entries on top of the common fields from BaseResponseData;
 * itemlist stays null until set.
 */
package com.allevo.qiyu.ui.model.entity.doubanbean;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;
import java.util.List;

/** 豆瓣用户条目统计 */
public class DbMovieListEntity extends BaseResponseData implements Serializable {
    private List<Itemlist> itemlist;

    public List<Itemlist> getItemlist() {
        return itemlist;
    }

    public void setItemlist(List<Itemlist> itemlist) {
        this.itemlist = itemlist;
    }
}
