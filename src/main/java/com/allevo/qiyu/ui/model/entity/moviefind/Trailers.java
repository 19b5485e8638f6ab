/*
 * Adds no members to TrailersBloopersBase but, unlike Bloopers, declares Serializable itself.
 */
package com.allevo.qiyu.ui.model.entity.moviefind;

import java.io.Serializable;

public class Trailers extends TrailersBloopersBase implements Serializable {
}
