/*
 * Holds a list of Cmsdaymarklist entries; the getter returns the stored list itself, so changes
 * made by callers show up here.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.List;

public class SignEntity  extends BaseResponseData{
    private List<Cmsdaymarklist> cmsDaymarkList;

    public List<Cmsdaymarklist> getCmsDaymarkList() {
        return cmsDaymarkList;
    }

    public void setCmsDaymarkList(List<Cmsdaymarklist> cmsDaymarkList) {
        this.cmsDaymarkList = cmsDaymarkList;
    }
}
