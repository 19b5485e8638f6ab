/*
 * Serializable holder for one count entry: a type, a status and a total.
 */
package com.allevo.qiyu.ui.model.entity.doubanbean;

import java.io.Serializable;

/** 豆瓣用户的一类条目统计 */
public class Itemlist implements Serializable {
    private String type;
    private String status;
    /**
     * total is a long, so it can exceed the int range, and copying it into an int would truncate
     * the value.
     */
    private long total;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
