/*
 * Declares nothing itself; all fields and methods come from BaseDirectors.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseDirectors;

public class Casts extends BaseDirectors {
}
