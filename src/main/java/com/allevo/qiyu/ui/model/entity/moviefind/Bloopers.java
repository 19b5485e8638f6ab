/*
 * Adds nothing to TrailersBloopersBase; it only gives that data a distinct type.
 */
package com.allevo.qiyu.ui.model.entity.moviefind;

public class Bloopers extends TrailersBloopersBase {

}
