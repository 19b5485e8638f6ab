/*
 * Holds one splash-screen response: a request id plus a Splash record. Every Splash attribute is
 * kept as a String, including times, sizes and the opacity value. Nothing here validates or
 * converts those values, so code that reads the record must parse numbers itself and handle null
 * or non-numeric text. The class extends BaseResponseData, so it can be passed wherever that base
 * type is expected.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class SplashEntity extends BaseResponseData {

	private String requestId;
	/**
	 * Null until set, so readers of getSplash() must check for null before touching any Splash
	 * field.
	 */
	private Splash splash;

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public Splash getSplash() {
		return splash;
	}

	public void setSplash(Splash splash) {
		this.splash = splash;
	}

	/**
	 * Declared as a non-static inner class, so every Splash instance holds a reference to an
	 * enclosing SplashEntity and can only be constructed through one, for example outer.new
	 * Splash().
	 */
	public class Splash {

		private String title;
		private String titleEn;
		private String imgurl;
		/**
		 * Kept as text, so a caller wanting a duration has to parse it; this class says nothing
		 * about its unit.
		 */
		private String displayTime;
		private String osType;
		private String endTime;
		private String jopUrl;
		private String type;
		private String isDownload; // 下一次打开闪屏页 是否需要切换 图片 0为不下载 1为 下载

		private String contentType ; // 开屏类型  1 为 图片  2为 视频

		/**
		 * Width and height are separate strings with no check that both are present, so any
		 * aspect-ratio computation must guard against a missing or zero height.
		 */
		private String resolutionWidth ;// 略缩图 宽

		private String resolutionHeight ;// 略缩图 高

		private String transparency ;// 透明度

		private String ifShading ;// 是否 用黑色渐变盖住

		public String getIsDownload() {
			return isDownload;
		}

		public void setIsDownload(String isDownload) {
			this.isDownload = isDownload;
		}

		public String getContentType() {
			return contentType;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public String getTransparency() {
			return transparency;
		}

		public void setTransparency(String transparency) {
			this.transparency = transparency;
		}

		public String getIfShading() {
			return ifShading;
		}

		public void setIfShading(String ifShading) {
			this.ifShading = ifShading;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitleEn() {
			return titleEn;
		}

		public void setTitleEn(String titleEn) {
			this.titleEn = titleEn;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getDisplayTime() {
			return displayTime;
		}

		public void setDisplayTime(String displayTime) {
			this.displayTime = displayTime;
		}

		public String getOsType() {
			return osType;
		}

		public void setOsType(String osType) {
			this.osType = osType;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getJopUrl() {
			return jopUrl;
		}

		public void setJopUrl(String jopUrl) {
			this.jopUrl = jopUrl;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getResolutionWidth() {
			return resolutionWidth;
		}

		public void setResolutionWidth(String resolutionWidth) {
			this.resolutionWidth = resolutionWidth;
		}

		public String getResolutionHeight() {
			return resolutionHeight;
		}

		public void setResolutionHeight(String resolutionHeight) {
			this.resolutionHeight = resolutionHeight;
		}
	}
}
