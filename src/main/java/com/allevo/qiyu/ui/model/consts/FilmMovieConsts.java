/*
 * A mutable static flag shared across the process, not a constant; it starts at 0.
 */
package com.allevo.qiyu.ui.model.consts;

public class FilmMovieConsts {
    public static int  ISPERSON = 0;//人物标记  1为是，0为否
}
