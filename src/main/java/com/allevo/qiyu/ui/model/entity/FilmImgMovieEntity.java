/*
 * Response body that carries a single Data object, plus a request id, on top of the base response
 * fields; it is Serializable.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.io.Serializable;

public class FilmImgMovieEntity extends BaseResponseData implements Serializable {


    private String requestId;
    /**
     * Null until setData is called; the getter returns the same object it was given.
     */
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }


}
