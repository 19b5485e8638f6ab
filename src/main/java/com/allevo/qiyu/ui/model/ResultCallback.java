/*
 * Receives a request's result code and an optional result object.
 */
package com.allevo.qiyu.ui.model;

public interface ResultCallback {
    void onResult(int resultCode, Object result);
}
