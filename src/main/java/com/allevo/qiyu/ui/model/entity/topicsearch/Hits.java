/*
 * One search hit: a string _id beside a Source holding the item's fields; both stay null until
 * their setters run.
 */
package com.allevo.qiyu.ui.model.entity.topicsearch;

import java.io.Serializable;

public class Hits implements Serializable {

    private String _id;
    private Source _source;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Source get_source() {
        return _source;
    }

    public void set_source(Source _source) {
        this._source = _source;
    }
}
