/*
 * The contract for list rows: bind a data object, then load images on request.
 */
package com.allevo.qiyu.view;

public interface ItemView {

	void setData(Object object);

	void loadImage();

}
