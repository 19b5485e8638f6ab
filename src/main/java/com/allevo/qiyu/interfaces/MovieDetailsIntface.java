/*
 * Single-method callback interface, invoked through lodingFinish with no arguments.
 */
package com.allevo.qiyu.interfaces;

public interface MovieDetailsIntface {
    void lodingFinish();
}
